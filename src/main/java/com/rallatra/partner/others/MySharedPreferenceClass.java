/*
 * Stores six string fields, each under its own key, in one private preferences file, through
 * static getters and setters that all go through get and put. The getters return an empty string
 * for a key that was never set or has been cleared, so callers cannot tell an unset value from an
 * empty one. Each write and each clear uses commit, which writes to disk before it returns.
 */
package com.rallatra.partner.others;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's details, kept in the "UserDetails" preferences that detail/Logout clears.
 */
public class MySharedPreferenceClass {

    private static final String PREFERENCES = "UserDetails";
    private static final String USER_ID = "user_id";
    private static final String USER_TYPE = "user_type";
    private static final String PATIENT_ID = "patient_id";
    private static final String FIRST_NAME = "first_name";
    private static final String IMAGE = "image";
    private static final String ADDRESS = "address";

    private static SharedPreferences get(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Each setter opens its own editor and commits, so setting several fields costs one disk write
     * per field.
     */
    private static void put(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    public static String getMyUserId(Context context) {
        // Example: before setMyUserId is ever called, this returns "".
        return get(context).getString(USER_ID, "");
    }

    public static void setMyUserId(Context context, String value) {
        put(context, USER_ID, value);
    }

    public static String getMyUserType(Context context) {
        return get(context).getString(USER_TYPE, "");
    }

    public static void setMyUserType(Context context, String value) {
        put(context, USER_TYPE, value);
    }

    public static String getMyPatientId(Context context) {
        return get(context).getString(PATIENT_ID, "");
    }

    public static void setMyPatientId(Context context, String value) {
        put(context, PATIENT_ID, value);
    }

    public static String getMyFirstNamePref(Context context) {
        return get(context).getString(FIRST_NAME, "");
    }

    public static void setMyFirstNamePref(Context context, String value) {
        put(context, FIRST_NAME, value);
    }

    public static String getMyImage(Context context) {
        return get(context).getString(IMAGE, "");
    }

    public static void setMyImage(Context context, String value) {
        put(context, IMAGE, value);
    }

    public static String getMyAddress(Context context) {
        return get(context).getString(ADDRESS, "");
    }

    public static void setMyAddress(Context context, String value) {
        put(context, ADDRESS, value);
    }

    /**
     * Removes every key in this preferences file, not only the six named here.
     */
    public static void clear(Context context) {
        get(context).edit().clear().commit();
    }
}
