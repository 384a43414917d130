/*
 * Each public method names one resource type and passes it to get, which asks
 * Resources.getIdentifier within the context's own package.
 */
package com.taldatec.sea.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 when there is none.
 */
public class RTools {

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getString(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    /**
     * Lookup by name works without the R class. A misspelled name yields 0, which later resource
     * calls reject.
     */
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
