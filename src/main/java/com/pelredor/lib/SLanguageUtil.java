package com.pelredor.lib;

/**
 * The game's texts in the player's language, from the string resources of the same name.
 */
public class SLanguageUtil {

    public static String getString(String szKey) {
        int id = SUtility.gCurActivity.getResources().getIdentifier(szKey, "string", SUtility.gCurActivity.getPackageName());
        return id == 0 ? szKey : SUtility.gCurActivity.getString(id);
    }
}
