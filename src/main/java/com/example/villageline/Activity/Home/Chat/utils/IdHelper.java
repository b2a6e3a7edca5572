package com.example.villageline.Activity.Home.Chat.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app package, so screens can find their views and strings
 * without the generated R fields.
 */
public class IdHelper {

    /**
     * Id of the view resource with this name, or 0 when there is none.
     */
    public static int getViewID(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    /**
     * Text of the string resource with this name. A missing name throws Resources.NotFoundException.
     */
    public static String getString(Context context, String stringName) {
        return context.getString(context.getResources().getIdentifier(stringName, "string", context.getPackageName()));
    }
}
