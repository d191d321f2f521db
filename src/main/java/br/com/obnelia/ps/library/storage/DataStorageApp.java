/*
 * Keeps app data in two private Android SharedPreferences files through static getters and setters
 * that each take a Context. One file holds session data: device id, e-mail, permission list, token
 * with its storage time, public key, display and user names, and a persistent counter. The other
 * file holds arbitrary named string properties that cleanAllData does not touch. Each method
 * reopens its file and fills the shared static preferences and editor fields before use, so no
 * call depends on an earlier one. String getters return "" when a key is absent.
 */
package br.com.obnelia.ps.library.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import br.com.obnelia.ps.library.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static-only holder; the private constructor below stops instances from being created.
 */
@SuppressLint("NewApi")
public final class DataStorageApp {

    /**
     * Session file; cleanAllData clears every key in it except EMAIL, which it writes back.
     */
    private static final String PREFS_NAME = "psprefs";
    /**
     * Separate file for properties set through setPermanentProp, so clearing the session file
     * leaves them in place.
     */
    private static final String PREFS_PERMANENT_NAME = "permanentpsprefs";
    public static final String PROP_FIRST_TUTORIAL = "v.1.0.0";

    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String EMAIL = "EMAIL";
    private static final String USER_PERMISISON = "USER_PERMISSION";
    private static final String TOKEN = "TOKEN";
    private static final String TOKEN_AGE = "TOKEN_AGE";
    /**
     * Token lifetime in milliseconds: 600000 ms is 10 minutes, compared against getTokenAge in
     * isTokenValid.
     */
    private static final long MAX_TOKEN_AGE = 600000L;
    private static final String PUBLIC_KEY = "PUBLIC_KEY";
    private static final String DISPLAY_NAME_TITLE = "DISPLAY_NAME_TITLE";
    private static final String DISPLAY_NAME = "DISPLAY_NAME";
    private static final String USER_NAME_TITLE = "USER_NAME_TITLE";
    private static final String USER_NAME = "USER_NAME";
    private static final String REFERENCE = "REFERENCE";
    private static final String INSTALLMENT_OPTIONS = "INSTALLMENT_OPTIONS";
    private static final String WARNING_READ = "WARNING_READ";
    private static final String TIME_CACHE_COEFFICIENTS = "TIME_CACHE_COEFFICIENTS";
    private static final String TERMINAL_SET = "TERMINAL_SET_";
    private static final String COEFFICIENTS = "COEFFICIENTS";


    /**
     * Overwritten at the start of every method, so these fields carry no state between calls.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    private DataStorageApp() {
    }

    public static String getDeviceID(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(DEVICE_ID, "");
    }

    /**
     * commit writes synchronously and returns only after the value is stored, so a get right after
     * a set sees the new value.
     */
    public static void setDeviceID(final Context ctx, final String deviceid) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(DEVICE_ID, deviceid);
        editor.commit();
    }

    public static String getEmail(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(EMAIL, "");
    }

    public static void setEmail(final Context ctx, final String email) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(EMAIL, email);
        editor.commit();
    }

    public static void setUserPermissions(Context ctx, List<String> permissions){
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Copying into a HashSet drops duplicates and loses list order, so ["a","a","b"] is stored
        // as two entries.
        Set<String> permissionSet = new HashSet<String>(permissions);
        editor.putStringSet(USER_PERMISISON, permissionSet);
        editor.commit();
    }

    public static List<String> getUserPermissions(Context ctx){
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An absent key gives an empty list; the result is a new ArrayList in set iteration order,
        // so callers may change it without touching the stored set.
        Set<String> permissionSet = sharedPreferences.getStringSet(USER_PERMISISON, new HashSet<String>());
        return new ArrayList<String>(permissionSet);
    }

    public static String getToken(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(TOKEN, "");
    }

    public static void setToken(final Context ctx, final String token) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(TOKEN, token);
        // Storing the time in the same commit as the token ties getTokenAge to this write; setting
        // a new token restarts its age at zero.
        editor.putLong(TOKEN_AGE, System.currentTimeMillis());
        editor.commit();
    }

    // Milliseconds since the token was stored; Long.MAX_VALUE if never stored or the clock went backwards.
    public static long getTokenAge(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final long tokenBirth = sharedPreferences.getLong(TOKEN_AGE, -1L);
        // Example: stored at 1000 and now 5000 gives 4000. Stored at 5000 and now 5000 gives 0,
        // which fails the > 0 test, so Long.MAX_VALUE is returned.
        return tokenBirth != -1L && (System.currentTimeMillis() - tokenBirth) > 0L ? (System.currentTimeMillis() - tokenBirth)
                : Long.MAX_VALUE;
    }

    public static boolean isTokenValid(final Context ctx) {
        // True only when a non-blank token exists and its age is under 10 minutes; an age of
        // Long.MAX_VALUE always fails the comparison.
        return !StringUtils.isBlank(getToken(ctx)) && MAX_TOKEN_AGE > getTokenAge(ctx);
    }

    public static String getPublicKey(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PUBLIC_KEY, "");
    }

    public static void setPublicKey(final Context ctx, final String publickey) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(PUBLIC_KEY, publickey);
        editor.commit();
    }

    public static String getDisplayNameTitle(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(DISPLAY_NAME_TITLE, "");
    }

    public static void setDisplayNameTitle(final Context ctx, final String displayNameTitle) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(DISPLAY_NAME_TITLE, displayNameTitle);
        editor.commit();
    }

    public static String getDisplayName(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(DISPLAY_NAME, "");
    }

    public static void setDisplayName(final Context ctx, final String displayName) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(DISPLAY_NAME, displayName);
        editor.commit();
    }

    public static String getUserNameTitle(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_NAME_TITLE, "");
    }

    public static void setUserNameTitle(final Context ctx, final String userNameTitle) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(USER_NAME_TITLE, userNameTitle);
        editor.commit();
    }

    public static String getUserName(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_NAME, "");
    }

    public static void setUserName(final Context ctx, final String userName) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    public static int getAndIncrementReference(final Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The default 0 makes the first call return 1 and store 1. Each later call returns the
        // stored value plus one. After cleanAllData the count restarts at 1. Past
        // Integer.MAX_VALUE the int addition wraps to a negative number.
        final int reference = sharedPreferences.getInt(REFERENCE,0) + 1;
        editor = sharedPreferences.edit();
        editor.putInt(REFERENCE, reference);
        editor.commit();
        return reference;
    }

    // Clears all session data but keeps the last used e-mail.
    public static void cleanAllData(final Context ctx) {
        // Read before clear because clear also removes EMAIL. When no e-mail was ever stored, this
        // is "" and an empty EMAIL entry is written back.
        final String lastEmail = getEmail(ctx);
        sharedPreferences = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        setEmail(ctx, lastEmail);
    }

    public static void setPermanentProp(String propName, String propValue, Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_PERMANENT_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(propName, propValue);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getPermanentProp already sees the value.
        editor.apply();
    }

    public static String getPermanentProp(String propName, Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_PERMANENT_NAME, Context.MODE_PRIVATE);
        // Unlike the session getters, an absent property gives null here.
        return sharedPreferences.getString(propName, null);
    }

    public static boolean isPermanentPropSet(String propName, Context ctx) {
        // A missing property arrives here as null from getPermanentProp and is passed to
        // StringUtils.isNotBlank, whose result is returned as is.
        return StringUtils.isNotBlank(getPermanentProp(propName, ctx));
    }

}
