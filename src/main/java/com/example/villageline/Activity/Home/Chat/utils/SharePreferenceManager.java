package com.example.villageline.Activity.Home.Chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.villageline.MyApplication;

/**
 * Chat settings kept in the app's preferences: the measured soft keyboard height, which sizes the
 * bottom menu of the chat screen, and whether that height may still be written.
 */
public class SharePreferenceManager {
    private static final String FILE_NAME = "chat_configs";
    private static final String KEY_KEYBOARD_HEIGHT = "CachedKeyboardHeight";
    private static final String KEY_WRITABLE = "CachedWritableFlag";

    /**
     * The file is opened through the application, so no screen has to initialise it first.
     */
    private static SharedPreferences sp() {
        return MyApplication.getIns().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until the first keyboard height has been stored.
     */
    public static boolean getCachedWritableFlag() {
        return sp().getBoolean(KEY_WRITABLE, true);
    }

    public static void setCachedWritableFlag(boolean writable) {
        sp().edit().putBoolean(KEY_WRITABLE, writable).apply();
    }

    /**
     * Keyboard height in pixels, 0 while none has been measured.
     */
    public static int getCachedKeyboardHeight() {
        return sp().getInt(KEY_KEYBOARD_HEIGHT, 0);
    }

    public static void setCachedKeyboardHeight(int height) {
        sp().edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply();
    }
}
