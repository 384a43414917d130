package com.taltevel.helper.callback;

/**
 * A logged-in player as the channel reports it to the game: the channel's user id and token, and
 * the id of the third-party account (Facebook, Google) it was reached through, if any.
 */
public class AuthInfo
{
    private String channelUserId;
    private String token;
    private String thirdUserId;
    private String userType;

    public AuthInfo(String channelUserId, String token)
    {
        this.channelUserId = channelUserId;
        this.token = token;
    }

    public String getChannelUserId()
    {
        return channelUserId;
    }

    public String getToken()
    {
        return token;
    }

    public void setThirdUserId(String thirdUserId)
    {
        this.thirdUserId = thirdUserId;
    }

    public String getUserType()
    {
        return userType;
    }

    @Override
    public String toString()
    {
        return "AuthInfo [channelUserId=" + channelUserId + ", token=" + token + ", thirdUserId=" + thirdUserId
                + ", userType=" + userType + "]";
    }
}
