package com.taltevel.helper.modle;

/**
 * What the game passes to init; this channel needs nothing from it.
 */
public class InitParams {
}
