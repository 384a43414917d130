/*
 * Carries four boolean startup flags as a Parcelable and renders them, together with the constant
 * versionCode, as a JSON string. Each public constructor sets only some of the flags and leaves
 * the rest at their field defaults. The setters can change the three UI flags afterwards.
 * toJSONString logs its result through Logger.d, so Logger.init must already have run whenever
 * file logging is on.
 */
package com.taltevel.helper.callback;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevel.helper.utils.Logger;

import org.json.JSONObject;

public class InitInfo implements Parcelable
{

    /**
     * These defaults apply to any flag a constructor leaves unset: isMusic starts true and the
     * other three start false.
     */
    private boolean isMusic = true;
    private boolean hasLogoutUI = false;
    private boolean hasExitUI = false;
    private boolean hasUserCenter = false;

    public static final int versionCode = 301000;

    public InitInfo(boolean isMusic)
    {
        super();
        this.isMusic = isMusic;
    }

    public InitInfo(boolean hasLogoutUI, boolean hasExitUI)
    {
        super();
        this.hasLogoutUI = hasLogoutUI;
        this.hasExitUI = hasExitUI;
    }

    public boolean isMusic()
    {
        return isMusic;
    }

    public boolean isHasLogoutUI()
    {
        return hasLogoutUI;
    }

    public void setHasLogoutUI(boolean hasLogoutUI)
    {
        this.hasLogoutUI = hasLogoutUI;
    }

    public boolean isHasExitUI()
    {
        return hasExitUI;
    }

    public void setHasExitUI(boolean hasExitUI)
    {
        this.hasExitUI = hasExitUI;
    }

    public boolean isHasUserCenter()
    {
        return hasUserCenter;
    }

    public void setHasUserCenter(boolean hasUserCenter)
    {
        this.hasUserCenter = hasUserCenter;
    }

    /**
     * Only the value 1 turns hasUserCenter on; values such as 0, 2 or -1 leave it false, and
     * isMusic keeps its default of true.
     */
    public InitInfo(int hasUserCenter)
    {
        if (hasUserCenter == 1)
            this.hasUserCenter = true;
    }

    /**
     * Reads the flags in the same order writeToParcel writes them, so reordering either side would
     * shift every flag. Any int other than 1, including 2, reads back as false.
     */
    private InitInfo(Parcel in)
    {
        isMusic = in.readInt() == 1;
        hasLogoutUI = in.readInt() == 1;
        hasExitUI = in.readInt() == 1;
        hasUserCenter = in.readInt() == 1;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(isMusic ? 1 : 0);
        dest.writeInt(hasLogoutUI ? 1 : 0);
        dest.writeInt(hasExitUI ? 1 : 0);
        dest.writeInt(hasUserCenter ? 1 : 0);
    }

    public static final Parcelable.Creator<InitInfo> CREATOR = new Parcelable.Creator<InitInfo>() {

        public InitInfo createFromParcel(Parcel source)
        {
            return new InitInfo(source);
        }

        public InitInfo[] newArray(int size)
        {
            return new InitInfo[size];
        }
    };

    /**
     * A put that throws is printed and skipped, so the returned string can lack keys rather than
     * the method failing.
     */
    public String toJSONString()
    {
        JSONObject jObject = new JSONObject();
        try
        {
            jObject.put("versionCode", versionCode);
            jObject.put("isMusic", isMusic);
            jObject.put("hasLogoutUI", hasLogoutUI);
            jObject.put("hasExitUI", hasExitUI);
            jObject.put("hasUserCenter", hasUserCenter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        String result = jObject.toString();
        Logger.d("Init : " + result);
        return result;
    }

    @Override
    public String toString()
    {
        return "InitInfo [isMusic=" + isMusic + ", hasLogoutUI=" + hasLogoutUI + ", hasExitUI=" + hasExitUI
                + ", hasUserCenter=" + hasUserCenter + "]";
    }
}
