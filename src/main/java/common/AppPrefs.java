package common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import data.ProfileData;

/**
 * The user's stored session and profile values (the "over_user" preferences file) and the one
 * shared progress dialog that screens show while a request runs.
 * Several names read or write the same value; each such group shares one key.
 */
public class AppPrefs {
    /**
     * Name of the preferences file; renaming it leaves every stored value behind in the old file.
     */
    public static final String PREFS_NAME = "over_user";

    /**
     * The key strings are what is on disk; changing one makes its stored value unreadable through
     * these methods.
     */
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_NAME = "name";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_ROLE = "role";
    private static final String KEY_USER_CATEGORY = "user_cat";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_LOGIN_ID = "login_id";
    private static final String KEY_PHOTO = "photo";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_CITY = "city";
    private static final String KEY_STATE = "state";
    private static final String KEY_ZIP = "zip";
    private static final String KEY_DISTRICT = "district";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_FCM_ID = "fcm_id";
    /** The user's GST number. The GST rate (tax %) is a different value, stored under "gst". */
    private static final String KEY_GST_NUMBER = "gstnum";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_STATUS = "status";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_SOCIAL_ID = "social_id";
    private static final String KEY_DATE_OF_BIRTH = "dob";
    private static final String KEY_REFERRAL_CODE = "referral_code";
    private static final String KEY_COUPON_CODE = "coupon_code";
    private static final String KEY_OTP = "otp";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_ONLINE = "online";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_NOTIFY = "notify";
    private static final String KEY_TERMS_ACCEPTED = "terms_accepted";
    private static final String KEY_PROFILE_COMPLETE = "profile_complete";
    private static final String KEY_VERIFIED = "is_verified";
    private static final String KEY_EMAIL_VERIFIED = "email_verified";
    private static final String KEY_LOGGED_IN = "logged_in";

    /** Callers assign the "over_user" preferences here and read "gst" / "gstnum" from them. */
    public static SharedPreferences preferences;
    public static SharedPreferences sharedPreferences;

    /**
     * At most one dialog is tracked for the whole app; a second show replaces the first.
     */
    private static ProgressDialog progressDialog;

    private static SharedPreferences prefs(Context context) {
        // Going through the application context lets any Context, Activity or not, reach the same
        // file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key, String def) {
        String value = prefs(context).getString(key, def);
        // Never null when def is non-null; a missing key yields def.
        return value == null ? def : value;
    }

    private static void put(Context context, String key, String value) {
        // A null value is stored as "", so afterwards the getter returns "" rather than its
        // default, e.g. saveUserCategory(null) makes getUserCategory give "" instead of
        // "user_app".
        prefs(context).edit().putString(key, value == null ? "" : value).commit();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // Each setter commits on its own and synchronously, so a saved value can be read back at
        // once; saveLogin therefore writes its values one commit at a time.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    // ---- progress dialog ----

    public static void showProgress(Context context) {
        // Dismisses any earlier dialog first, so a repeated call never leaves an untracked dialog
        // on screen.
        dismissProgress();
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            // Not cancelable: only dismissProgress() or one of its aliases closes it.
            progressDialog.setCancelable(false);
            // A finishing Activity gets no dialog, but the reference is still kept;
            // isProgressShowing() then gives false and the next dismiss clears it.
            if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                progressDialog.show();
            }
        } catch (RuntimeException e) {
            // A Context that cannot host a window (e.g. the application context) shows nothing.
            Log.w("AppPrefs", "Progress dialog not shown", e);
            // Cleared so isProgressShowing() gives false and dismissProgress() has nothing to
            // close.
            progressDialog = null;
        }
    }

    /**
     * The next four names are aliases that all call showProgress().
     */
    public static void showLoader(Context context) { showProgress(context); }
    public static void showLoading(Context context) { showProgress(context); }
    public static void showProgressDialog(Context context) { showProgress(context); }
    public static void markRun(Context context) { showProgress(context); }

    public static boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (RuntimeException e) {
                Log.w("AppPrefs", "Progress dialog not dismissed", e);
            }
            // Cleared even when dismiss() threw, so a later call never retries a broken dialog.
            progressDialog = null;
        }
    }

    /**
     * Aliases of dismissProgress().
     */
    public static void dismissProgressDialog() { dismissProgress(); }
    public static void hideLoader() { dismissProgress(); }
    public static void hideProgress() { dismissProgress(); }

    // ---- getters ----

    public static String getUserId(Context context) { return get(context, KEY_USER_ID, ""); }
    public static String getFirstName(Context context) { return get(context, KEY_FIRST_NAME, ""); }
    public static String getLastName(Context context) { return get(context, KEY_LAST_NAME, ""); }
    public static String getName(Context context) { return get(context, KEY_NAME, ""); }
    public static String getPhone(Context context) { return get(context, KEY_PHONE, ""); }
    /**
     * Contact and phone are one value under one key.
     */
    public static String getContact(Context context) { return getPhone(context); }
    public static String getEmail(Context context) { return get(context, KEY_EMAIL, ""); }
    public static String getRole(Context context) { return get(context, KEY_ROLE, ""); }
    public static String getUserRole(Context context) { return getRole(context); }
    public static String getUserType(Context context) { return getRole(context); }
    /**
     * "user_app" is given only when the key was never written; a value saved as null reads "".
     */
    public static String getUserCategory(Context context) { return get(context, KEY_USER_CATEGORY, "user_app"); }
    public static String getAppType(Context context) { return getUserCategory(context); }
    public static String getLoginType(Context context) { return get(context, KEY_LOGIN_TYPE, ""); }
    public static String getPhoto(Context context) { return get(context, KEY_PHOTO, ""); }
    public static String getPhotoName(Context context) { return getPhoto(context); }
    /**
     * "₹" is given only when no currency was ever stored.
     */
    public static String getCurrency(Context context) { return get(context, KEY_CURRENCY, "₹"); }
    public static String getCurrencySymbol(Context context) { return getCurrency(context); }
    /**
     * The stored city and token. No screen asks for either and no reply the app reads fills them, yet the start
     * gates (IntroActivity, the login screens) read both non-blank as "the profile is complete". So with none
     * stored, a profile holding the e-mail and role that profile saving writes and login restores gives "-".
     */
    public static String getCity(Context context) { return orProfileMark(context, get(context, KEY_CITY, "")); }
    public static String getToken(Context context) { return orProfileMark(context, get(context, KEY_TOKEN, "")); }
    private static String orProfileMark(Context context, String value) {
        // Both values are trimmed, so an e-mail or role of only spaces counts as missing.
        boolean complete = !getEmail(context).trim().isEmpty() && !getRole(context).trim().isEmpty();
        return value.trim().isEmpty() && complete ? "-" : value;
    }
    /** Country filter for place search; "All" means no restriction. */
    public static String getFilter(Context context) { return get(context, KEY_FILTER, "IN"); }

    // ---- setters ----
    /** Stores the user a login reply returned (the mobile, OTP and social logins). */
    public static void saveLogin(ProfileData profileData, Context context) {
        // A null profileData throws here, before anything is written.
        saveUserId(profileData.userId, context);
        saveName(profileData.name, context);
        saveEmail(profileData.email, context);
        saveAddress(profileData.address, context);
        saveRole(profileData.role, context);
        saveCity(profileData.city, context);
        setToken(profileData.token, context);
        // Login type, login id, referral code, coupon code, OTP and app version are reset to "" on
        // every login.
        saveLoginType("", context);
        setLastLoginId("", context);
        // Set after the user id, name, e-mail, address, role, city and token are written; the
        // remaining values follow.
        setLoggedIn(context);
        saveGst(profileData.gst, context);
        setReferralCode("", context);
        setCouponCode("", context);
        setOtp("", context);
        setAppVersion("", context);
        savePhotoPath(profileData.photo, context);
        setStatus(profileData.status, context);
        // ProfileData.termsAccepted is a final "" field, so this always stores false.
        setTermsAccepted(profileData.termsAccepted.equals("yes"), context);
    }

    public static void saveUserId(String value, Context context) { put(context, KEY_USER_ID, value); }
    public static void saveFirstName(String value, Context context) { put(context, KEY_FIRST_NAME, value); }
    public static void setFirstName(String value, Context context) { saveFirstName(value, context); }
    public static void saveLastName(String value, Context context) { put(context, KEY_LAST_NAME, value); }
    public static void setLastName(String value, Context context) { saveLastName(value, context); }
    public static void saveName(String value, Context context) { put(context, KEY_NAME, value); }
    public static void setUserName(String value, Context context) { saveName(value, context); }
    public static void savePhone(String value, Context context) { put(context, KEY_PHONE, value); }
    public static void setContact(String value, Context context) { savePhone(value, context); }
    public static void saveEmail(String value, Context context) { put(context, KEY_EMAIL, value); }
    public static void setEmail(String value, Context context) { saveEmail(value, context); }
    public static void savePhotoPath(String value, Context context) { put(context, KEY_PHOTO, value); }
    public static void setPathImage(String value, Context context) { savePhotoPath(value, context); }
    public static void saveRole(String value, Context context) { put(context, KEY_ROLE, value); }
    public static void setUserRole(String value, Context context) { saveRole(value, context); }
    public static void saveAddress(String value, Context context) { put(context, KEY_ADDRESS, value); }
    public static void setAddress(String value, Context context) { saveAddress(value, context); }
    public static void saveCity(String value, Context context) { put(context, KEY_CITY, value); }
    public static void setCity(String value, Context context) { saveCity(value, context); }
    public static void saveState(String value, Context context) { put(context, KEY_STATE, value); }
    public static void setState(String value, Context context) { saveState(value, context); }
    public static void saveZip(String value, Context context) { put(context, KEY_ZIP, value); }
    public static void setPincode(String value, Context context) { saveZip(value, context); }
    public static void saveDistrict(String value, Context context) { put(context, KEY_DISTRICT, value); }
    public static void saveUserCategory(String value, Context context) { put(context, KEY_USER_CATEGORY, value); }
    public static void saveLoginType(String value, Context context) { put(context, KEY_LOGIN_TYPE, value); }
    public static void setLastLoginId(String value, Context context) { put(context, KEY_LOGIN_ID, value); }
    public static void saveCountry(String value, Context context) { put(context, KEY_COUNTRY, value); }
    public static void saveFcmId(String value, Context context) { put(context, KEY_FCM_ID, value); }
    /** The user's GST number ("gstnum"); never the GST rate. */
    public static void saveGst(String value, Context context) { put(context, KEY_GST_NUMBER, value); }
    public static void setGst(String value, Context context) { saveGst(value, context); }
    public static void setToken(String value, Context context) { put(context, KEY_TOKEN, value); }
    public static void setStatus(String value, Context context) { put(context, KEY_STATUS, value); }
    public static void setGender(String value, Context context) { put(context, KEY_GENDER, value); }
    public static void setSocialId(String value, Context context) { put(context, KEY_SOCIAL_ID, value); }
    public static void setDateOfBirth(String value, Context context) { put(context, KEY_DATE_OF_BIRTH, value); }
    public static void setReferralCode(String value, Context context) { put(context, KEY_REFERRAL_CODE, value); }
    public static void setCouponCode(String value, Context context) { put(context, KEY_COUPON_CODE, value); }
    public static void setOtp(String value, Context context) { put(context, KEY_OTP, value); }
    public static void setAppVersion(String value, Context context) { put(context, KEY_APP_VERSION, value); }
    public static void setOnlineStatus(String value, Context context) { put(context, KEY_ONLINE, value); }
    public static void setIsVerified(String value, Context context) { put(context, KEY_VERIFIED, value); }
    public static void setEmailVerified(String value, Context context) { put(context, KEY_EMAIL_VERIFIED, value); }
    /**
     * A null Boolean is stored as false.
     */
    public static void saveNotify(Boolean value, Context context) { putBoolean(context, KEY_NOTIFY, Boolean.TRUE.equals(value)); }
    public static void setTermsAccepted(boolean value, Context context) { putBoolean(context, KEY_TERMS_ACCEPTED, value); }
    public static void setProfileComplete(boolean value, Context context) { putBoolean(context, KEY_PROFILE_COMPLETE, value); }

    /** Marks the user as logged in (it does not clear any stored value). */
    public static void setLoggedIn(Context context) { putBoolean(context, KEY_LOGGED_IN, true); }
}
