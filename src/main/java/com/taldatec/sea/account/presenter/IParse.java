/*
 * Implemented by presenters here to handle the body of a server reply.
 */
package com.taldatec.sea.account.presenter;

/**
 * Description:解析接口<br>
 */

public interface IParse {
    void parse(Object data);
}
