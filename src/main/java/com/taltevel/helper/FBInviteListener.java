package com.taltevel.helper;

import java.util.List;

/**
 * The outcome of a Facebook app invite: the ids of the invited friends, or a failure.
 */
public interface FBInviteListener {
    void onInviteSuccess(List<String> invitedIds);

    void onInviteFailed();
}
