/*
 * Provides static helpers used across the app: a centred toast, opening a link, a blocking
 * progress dialog, a device identifier, date re-formatting, and typed getters and setters over one
 * private preferences file named "EtollaPreference". Each accessor opens that file by name, so
 * every caller sees the same stored values. Getters return "" or false when nothing is stored, and
 * cleardata removes every key at once, including the login flag. Setters write with commit, so the
 * value is on disk when they return.
 */
package com.evvenex.cwadmin.helper;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ETUtils {

    public static boolean deleteStatus = false;
    private static Context mContext;
    static ConnectionDetector cd;


    public static void showToastShort(Context ctx, String message) {
        Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

    }

    /**
     * java.net.URL only checks the text; a malformed link is logged and nothing is opened.
     */
    public static void openURL(Context ctx, String userUrl) {
        URL url = null;
        try {
            url = new URL(userUrl);
        } catch (MalformedURLException e) {
            Log.v("myApp", "bad url entered");
        }
        if (url != null) {
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            // Uri.parse gets the original string, not the URL object, and an ACTION_VIEW intent
            // lets the system pick the app that shows it.
            myIntent.setData(Uri.parse(userUrl));
            ctx.startActivity(myIntent);
        }
    }

    public static void showLogoutAlert(final Context ctx, String title,
                                       String Msg) {
    }

    /**
     * The dialog cannot be dismissed by the user, so the caller must dismiss it when its work
     * ends.
     */
    public static ProgressDialog initializeProgressDialog(Context ctx) {
        ProgressDialog pd = new ProgressDialog(ctx);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("Please wait");
        return pd;
    }

    @SuppressLint("MissingPermission")
    public static String getdeviceid(Context context) {
        String deviceid = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Calling equals on a null id throws, which sends control to the fallback instead of
            // returning null.
            telephonyManager.getDeviceId().equals(null);
            deviceid = telephonyManager.getDeviceId();
        } catch (Exception e) {
            // no device id available: fall back to the secure Android id
            deviceid = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        return deviceid;
    }

    /**
     * Parses dd-MM-yyyy with the English locale and prints it back in the same pattern; input must
     * not be null, since length() is called on it. Strings of six characters or fewer are returned
     * as they are, and text that cannot be parsed becomes "". The parser is lenient, so
     * "32-01-2021" rolls over to "01-02-2021".
     */
    public static String getFormattedDOB_New(String input_value) {

        if (input_value.length() > 6) {
            String dateInString = input_value;

            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy",
                    Locale.ENGLISH);
            SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy");
            Date date;

            try {
                date = format.parse(dateInString);
                dateInString = format2.format(date);
                input_value = dateInString;
            } catch (ParseException e) {
                e.printStackTrace();
                input_value = "";
            }
        }

        return input_value;
    }

    /**
     * Applies the same steps as getFormattedDOB_New: the same pattern, the six-character
     * threshold, rollover of out-of-range days, and "" on a parse failure.
     */
    public static String getFormattedNew_(String caldate) {

        if (caldate.length() > 6) {
            String dateInString = caldate;

            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy",
                    Locale.ENGLISH);
            SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy");
            Date date;

            try {
                date = format.parse(dateInString);
                dateInString = format2.format(date);
                caldate = dateInString;
            } catch (ParseException e) {
                e.printStackTrace();
                caldate = "";
            }
        }

        return caldate;
    }

    public static void openNavDrawer(int i, Context ctx) {

        cd = new ConnectionDetector(ctx);

    }




    /**
     * Uses apply, so the clear is written in the background, unlike the setters below, which use
     * commit.
     */
    public static void cleardata(Context applicationContext) {
        SharedPreferences preference = applicationContext.getSharedPreferences(
                "EtollaPreference",
                Context.MODE_PRIVATE);
        preference.edit().clear().apply();
    }

    /**
     * Returns false until setLoginVerifyPreferences stores a value, and again after cleardata.
     */
    public static boolean getLoginVerifyPreferences(Context applicationContext) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        return preference.getBoolean("isVerified", false);
    }

    public static void setLoginVerifyPreferences(Context applicationContext, boolean value) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("isVerified", value);
        editor.commit();
    }

    /**
     * Stored under the key "access_key"; get_AccessKeyPreference returns "" when it is absent.
     */
    public static void set_AccessKeyPreference(Context applicationContext, String value) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("access_key", value);
        editor.commit();
    }

    public static String get_AccessKeyPreference(Context applicationContext) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        return preference.getString("access_key", "");
    }
    /**
     * Stored under "ip_address"; the getter returns "" when no value has been set.
     */
    public static void set_IpAddressPreference(Context applicationContext, String value) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("ip_address", value);
        editor.commit();
    }

    public static String get_IpAddressPreference(Context applicationContext) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        return preference.getString("ip_address", "");
    }
    /**
     * Stored under "role", with "" as the value when absent.
     */
    public static void set_RolePreference(Context applicationContext, String value) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("role", value);
        editor.commit();
    }

    public static String get_RolePreference(Context applicationContext) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        return preference.getString("role", "");
    }

    /**
     * Stored under "username", with "" as the value when absent.
     */
    public static void set_UsernamePreference(Context applicationContext, String value) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("username", value);
        editor.commit();
    }

    public static String get_UsernamePreference(Context applicationContext) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        return preference.getString("username", "");
    }

    /**
     * Stored under "reading", with "" as the value when absent.
     */
    public static void set_ReadingPreference(Context applicationContext, String value) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("reading", value);
        editor.commit();
    }

    public static String get_ReadingPreference(Context applicationContext) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        return preference.getString("reading", "");
    }

    /**
     * The key is the bare "id", so any other code writing "id" to this file overwrites it.
     */
    public static void set_Calc_ID_Preference(Context applicationContext, String value) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("id", value);
        editor.commit();
    }
    public static String get_Calc_ID_Preference(Context applicationContext) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        return preference.getString("id", "");
    }
    /**
     * Stored under "centre_code", with "" as the value when absent.
     */
    public static void set_centreCodePreference(Context applicationContext, String value) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("centre_code", value);
        editor.commit();
    }

    public static String get_centreCodePreference(Context applicationContext) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        return preference.getString("centre_code", "");
    }
    /**
     * Keeps one string under "rcvd_string"; any structure inside it is up to the callers, and each
     * write replaces the old value.
     */
    public static void set_ArrayString_Preference(Context applicationContext, String value) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("rcvd_string", value);
        editor.commit();
    }

    public static String get_ArrayString_Preference(Context applicationContext) {
        SharedPreferences preference = applicationContext.getSharedPreferences("EtollaPreference",
                Context.MODE_PRIVATE);
        return preference.getString("rcvd_string", "");
    }



}
