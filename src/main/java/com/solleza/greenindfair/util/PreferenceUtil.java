/*
 * Typed get, put and remove helpers over one private SharedPreferences file named by NAME. Every
 * call resolves the file through getSharedPreferences, where a null context is replaced by the
 * application, so each overload without a context passes null on. Writes go through a fresh editor
 * that is committed synchronously before the method returns, so a value can be read right after
 * the put.
 */
package com.solleza.greenindfair.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.solleza.greenindfair.TCApplication;

public class PreferenceUtil {
    private static SharedPreferences getSharedPreferences(Context context) {
        // The fallback lets callers with no context at hand use the same file, since the name and
        // mode are fixed either way.
        if (context == null) {
            context = TCApplication.getApplication();
        }
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public static String getString(Context context, String key, String defValues) {
        // The default is returned only when the key is absent; a key stored under another type
        // makes SharedPreferences throw a ClassCastException instead.
        return getSharedPreferences(context).getString(key, defValues);
    }

    public static String getString(String key, String defValues) {
        return getString(null, key, defValues);
    }

    public static void putString(Context context, String key, String value) {
        Editor editor = getEditor(context);
        editor.putString(key, value);
        // commit writes on the calling thread, and its success flag is dropped, so a failed write
        // goes unreported.
        editor.commit();
    }

    public static void putString(String key, String value) {
        putString(null, key, value);
    }

    public static int getInt(Context cxt, String key, int dftValue) {
        return getSharedPreferences(cxt).getInt(key, dftValue);
    }

    public static int getInt(String key, int dftValue) {
        return getInt(null, key, dftValue);
    }

    public static void putInt(Context context, String key, int value) {
        Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putInt(String key, int value) {
        putInt(null, key, value);
    }

    public static boolean getBoolean(Context cxt, String key,
                                     boolean dftValue) {
        return getSharedPreferences(cxt).getBoolean(key, dftValue);
    }

    public static boolean getBoolean(String key, boolean dftValue) {
        return getBoolean(null, key, dftValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(null, key, value);
    }

    public static long getLong(Context cxt, String key, long dftValue) {
        return getSharedPreferences(cxt).getLong(key, dftValue);
    }

    public static long getLong(String key, long dftValue) {
        return getLong(null, key, dftValue);
    }

    public static void putLong(Context context, String key, long value) {
        Editor editor = getEditor(context);
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putLong(String key, long value) {
        putLong(null, key, value);
    }

    public static float getFloat(Context cxt, String key, float dftValue) {
        return getSharedPreferences(cxt).getFloat(key, dftValue);
    }

    public static float getFloat(String key, float dftValue) {
        return getFloat(null, key, dftValue);
    }

    public static void putFloat(Context context, String key, float value) {
        Editor editor = getEditor(context);
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void putFloat(String key, float value) {
        putFloat(null, key, value);
    }

    public static void remove(Context context, String key) {
        Editor editor = getEditor(context);
        // Removing a key that is not present still commits, with nothing changed.
        editor.remove(key);
        editor.commit();
    }

    public static void remove(String key) {
        remove(null, key);
    }

    /**
     * Changing this name points every call at a different file and leaves the stored values
     * behind.
     */
    public static final String NAME = "imore";

}
