/*
 * Static wrappers around one private preference file named "uztaypref". Every read goes through
 * getPreferences and every write through getEditor with an immediate synchronous commit. The Lang
 * array methods store objects as Gson JSON strings. Because this file differs from "waybill",
 * doMobileLogout leaves its values in place.
 */
package com.prirolix.customerapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharedPreferenceClass {
    public static final String PREF_NAME = "uztaypref";
    public static final int MODE = Context.MODE_PRIVATE;

    public static boolean readPreference(Context context, String key,
                                         boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Reads from the same file and in the same way as readSharedString, so the two can read each
     * other's keys.
     */
    public static String readLang(Context context, String key,
                                  String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }
    /**
     * If the key is missing, the default string is parsed instead, and a null default gives null.
     * Stored text that is not valid JSON for the type makes Gson throw.
     */
    public static  <T> T  readLangArray(Context context, String key,
                                        String defaultValue, Class<T> type) {

        String json =  getPreferences(context).getString(key, defaultValue);
        Gson gson = new Gson();

        return gson.fromJson(json,type);

    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, MODE);
    }


    public static void writeLang(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();
    }

    /**
     * Writes Gson's JSON for the value, and a null value is stored as the string "null". K is not
     * used.
     */
    public static <T,K>  void writeLangArray(Context context, String key, T value) {
        Gson gson = new Gson();
        String json = gson.toJson(value);
        getEditor(context).putString(key, json).commit();
    }

    public static void writeSharedString(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();
    }

    public static String readSharedString(Context context, String key,
                                          String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * A null Long throws on unboxing before anything is written.
     */
    public static void writeSharedLong(Context context, String key, Long value) {
        getEditor(context).putLong(key, value).commit();
    }
    public static long readSharedLong(Context context, String key,
                                      Long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }
    public static void writeSharedBoolean(Context context, String key,
                                          boolean value) {
        getEditor(context).putBoolean(key, value).commit();
    }

    public static boolean readSharedBoolean(Context context, String key,
                                            boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }
    public static void writeSharedInt(Context context, String key, int value) {
        getEditor(context).putInt(key, value).commit();
    }
    public static int readSharedInt(Context context, String key,
                                    int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    /**
     * Stores the int as a long. The key must be read back with readSharedIntdata or
     * readSharedLong, because readSharedInt on it throws ClassCastException.
     */
    public static void writeSharedIntdata(Context context, String key, int value) {
        getEditor(context).putLong(key, value).commit();
    }
    public static long readSharedIntdata(Context context, String key,
                                         int defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }
    /**
     * Each call returns a new editor, so every write method commits only its own single change.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

}
