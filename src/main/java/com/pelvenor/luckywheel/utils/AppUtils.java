/*
 * Static helpers shared across the app. One SharedPreferences file, named by prefsName, backs
 * every get/put helper. The login JSON stored under PrefKeys.dataLoginKey is parsed with Gson into
 * AppConfig by updateUserData and detectVpn. detectVpn runs root, signing-certificate and VPN
 * checks in that order and records the reason in the static accessStatus. showExitDialog later
 * reads accessStatus to pick its message and to decide whether to clear the login. The remaining
 * helpers gather device identifiers, format date strings, validate input and decrypt JSON payloads
 * with an AesCipher; several return an empty value or null instead of throwing on bad input.
 */
package com.pelvenor.luckywheel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Patterns;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.pelvenor.luckywheel.config.AppConfig;
import com.pelvenor.luckywheel.models.UserData;
import com.pelvenor.luckywheel.security.RootChecker;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Every preference helper opens the file by this name, so changing it makes values saved
     * earlier (login JSON, token, flags) unreadable.
     */
    public static String prefsName = "MyPREFERENCES";

    public static String countryCode = "";
    // reason of the last block: 1 rooted, 3 VPN, 4 signature mismatch
    public static int accessStatus = -1;

    /**
     * Builds a dialog that can't be dismissed by back or an outside tap; its only button, "Ok",
     * cancels it, and the caller gets no notice when it closes.
     */
    public static void showMessageDialog(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg).setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The only way out of this dialog is its button, which closes every activity of the task
     * through finishAffinity. The msg argument is replaced when accessStatus is 4 or 2, so the
     * caller's text shows only for other values, such as 1 or 3 from detectVpn.
     */
    public static void showExitDialog(Activity a,String msg){
        if(accessStatus == 4){
            msg = "Please Contact to support mail...";
        }else if(accessStatus == 2){
            msg = "Please Contact to Admin...";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // On a signature mismatch the login flag, the stored login JSON and the login type
                // are cleared before exiting, so the next launch starts logged out.
                if(accessStatus == 4){
                    //signout if it is in login
                    putBooleanPref(a,PrefKeys.isLoginKey,false);
                    putStringPref(a,PrefKeys.dataLoginKey,"");
                    putStringPref(a,PrefKeys.loginTypeKey,"");
                }
                // This runs after the preference writes; those use commit, which is synchronous,
                // so the cleared login is already on disk when the activities close.
                a.finishAffinity();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads the stored login JSON, replaces only its user part and writes the whole object back,
     * so settings and other fields keep their stored values. It needs a saved login to exist,
     * since an empty preference gives no AppConfig to update.
     */
    public static void updateUserData(Context context, UserData userData) {
        AppConfig loginData = new Gson().fromJson(getStringPref(context, PrefKeys.dataLoginKey), AppConfig.class);
        loginData.setUserData(userData);
        putStringPref(context, PrefKeys.dataLoginKey, new Gson().toJson(loginData));
    }

    /**
     * Each put helper uses commit, which blocks until the value is written, so a read straight
     * after sees it; the success flag commit returns is dropped.
     */
    public static void putBooleanPref(Context context, String key, boolean data) {
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putBoolean(key, data);
        edits.commit();
    }

    public static void putIntPref(Context context, String key, int data) {
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putInt(key, data);
        edits.commit();
    }

    public static void putStringPref(Context context, String key, String data) {
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edits = pref.edit();
        edits.putString(key, data);
        edits.commit();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defVal) {
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return pref.getBoolean(key, defVal);
    }

    public static int getIntPref(Context context, String key, int defVal) {
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return pref.getInt(key, defVal);
    }

    /**
     * A missing key reads as an empty string. detectVpn and ServerRequest treat that empty value
     * as "not logged in".
     */
    public static String getStringPref(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    /**
     * Same as getStringPref, except the caller chooses the fallback for a missing key, and that
     * fallback may be null.
     */
    public static String getStringPrefOrDefault(Context context, String key, String defVal) {
        SharedPreferences pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return pref.getString(key, defVal);
    }

    /**
     * Text that is only whitespace counts as empty, because it is trimmed before the length test.
     */
    public static boolean isEditTextEmpty(EditText e) {
        return e.getText().toString().trim().length() == 0;
    }

    /**
     * True whenever the system reports an active network; it does not check that the network
     * actually reaches the internet.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * The whole string must match Android's built-in Patterns.PHONE, not just a part of it.
     */
    public static boolean isValidPhone(String target) {
        return Patterns.PHONE.matcher(target).matches();
    }

    public static boolean isValidEmail(String email) {
        String emailRegEx;
        Pattern pattern;
// Regex for a valid email address
        emailRegEx = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // Compare the valid regex to the input email
        pattern = Pattern.compile(emailRegEx);
        return pattern.matcher(email).matches();
    }

    /**
     * Returns the same fixed fingerprint string whatever context is passed. ServerRequest sends it
     * under two keys and a slice of it under a third.
     */
    public static String getCertFingerprint(Context con){
        return "E8:9C:A9:25:E3:14:C4:65:65:E8:59:6E:37:2B:AA:14:F4:C2:6F:19";
    }

    /**
     * check comes from the stored signature mode: 0 skips the test and reports a match, and any
     * other value compares the first signing certificate's char string exactly with sign. If the
     * package lookup fails, the process is killed before the false result can matter.
     */
    public static boolean checkSignature(Context con, String sign, int check) {
        if(check == 0){
            return true;
        }

        try {
            // compare the first signing certificate with the expected one
            return con.getPackageManager().getPackageInfo(con.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toCharsString().equals(sign);
        } catch (PackageManager.NameNotFoundException e) {
            android.os.Process.killProcess(android.os.Process.myPid());
            return false;
        }
    }

    /**
     * Despite the name, this returns true for any of three blocks, tested in order: rooted device
     * (status 1), signing certificate that doesn't match the stored settings (4), or a VPN (3).
     * accessStatus is reset to -1 first so an old reason can't linger, and once an earlier check
     * blocks, the later ones are skipped.
     */
    public static boolean detectVpn(Activity a){
        boolean isVpn = false;

        accessStatus = -1;
        if(RootChecker.isRooted()){
            accessStatus = 1;
            isVpn = true;
        }else if(!getStringPref(a,PrefKeys.dataLoginKey).isEmpty() && !getStringPref(a,PrefKeys.dataLoginKey).equals("")){
            AppConfig loginData = new Gson().fromJson(getStringPref(a,PrefKeys.dataLoginKey),AppConfig.class);
            // A null or blank signature mode, or a null or blank signature, skips the certificate
            // check altogether.
            if(loginData.getSettings().getSignatureMode() != null && !loginData.getSettings().getSignatureMode().isEmpty() && !loginData.getSettings().getSignatureMode().equals("")) {
                if (loginData.getSettings().getSignature() != null && !loginData.getSettings().getSignature().isEmpty() && !loginData.getSettings().getSignature().equals("")) {
                    if (!checkSignature(a, loginData.getSettings().getSignature(), Integer.parseInt(loginData.getSettings().getSignatureMode()))) {
                        accessStatus = 4;
                        isVpn = true;
                    }
                }
            }
        }

        if(!isVpn){
            // On API 21 and later every network the system knows is checked, and the first one
            // with VPN transport blocks. If none has it, false is returned and accessStatus stays
            // at -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] mNetworks = mConnectivityManager.getAllNetworks();
                for(int i=0;i<mNetworks.length;i++){
                    NetworkCapabilities capabilities = mConnectivityManager.getNetworkCapabilities(mNetworks[i]);
                    if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)){
                        accessStatus = 3;
                        return true;
                    }
                }

                return false;
            }else{
                // Older releases have no transport flags, so an up interface named tun0 is taken
                // as a VPN, and any error while listing the interfaces is also treated as one.
                boolean vpnInUse;
                List<String> networkList = new ArrayList<>();
                try {
                    for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
                    {
                        if (networkInterface.isUp())
                            networkList.add(networkInterface.getName());
                    }
                    vpnInUse = networkList.contains("tun0");
                }
                catch (Exception ex) {
                    vpnInUse = true;
                }
                accessStatus = 3;
                return vpnInUse;
            }
        }

        // This line is reached only when the root or signature check already blocked, so it always
        // returns true.
        return isVpn;
    }

    //format date; input that is not a yyyy-MM-dd date gives an empty string
    public static String formatDateShort(String input){
        // Output is dd-MMM-yyyy, with the month abbreviated in the default locale. The parser is
        // lenient by default, so out-of-range day or month values roll over rather than fail.
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        String parsedDate = "";
        try {
            date = parseFormat.parse(input);
            parsedDate = displayFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * Parses a full timestamp but keeps only the day. Input without the HH:mm:ss part fails to
     * parse and gives an empty string, with the stack trace printed.
     */
    public static String formatDateTime(String input){
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        String parsedDate = "";
        try {
            date = parseFormat.parse(input);
            parsedDate = displayFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * Returns the ANDROID_ID secure setting, which ServerRequest sends under two separate keys.
     */
    public static String getAndroidId(Context c){
        return Settings.Secure.getString(c.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Today's date in the default time zone as yyyy-MM-dd, the same shape that formatDateShort and
     * formatDateDisplay parse.
     */
    public static String getTodayDate(){
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return displayFormat.format(new Date());
    }

    /**
     * Any failure, whether in decryption or because the text is not a JSON object, returns an
     * empty JSONObject instead of throwing. ServerRequest relies on that length of 0 to retry the
     * payload as an array.
     */
    public static JSONObject decryptToJsonObject(String data,AesCipher mCipher){
        JSONObject jsonData = new JSONObject();
        String decrypted= null;
        try {
            decrypted = new String(mCipher.decrypt(data));
            jsonData = new JSONObject(decrypted);
        } catch (Exception e) {

        }


        return jsonData;
    }

    /**
     * Same contract as decryptToJsonObject, but for arrays: any failure returns an empty
     * JSONArray.
     */
    public static JSONArray decryptToJsonArray(String data,AesCipher mCipher) {
        JSONArray jsonData = new JSONArray();
        String decrypted= null;
        try {
            decrypted = new String(mCipher.decrypt(data));
            jsonData = new JSONArray(decrypted);
        }catch (Exception e) {

        }

        return jsonData;
    }

    /**
     * Always returns the text of an empty JSON object, "{}".
     */
    public static String emptyJsonString(){
        return new JSONObject().toString();
    }

    /**
     * Reads system properties through reflection in a fixed order (gsm.sn1, ril.serialnumber,
     * ro.serialno, sys.serialnumber) and then Build.SERIAL. The first non-empty value wins, and if
     * every source is empty or reflection throws, the result is "".
     */
    public static String getSerialNumber(){
        String serial = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String value = (String) get.invoke(c, "gsm.sn1");

            if (value.equals("")){
                value = (String) get.invoke(c, "ril.serialnumber");
            }

            if (value.equals("")){
                value = (String) get.invoke(c, "ro.serialno");
            }

            if (value.equals("")){
                value = (String) get.invoke(c, "sys.serialnumber");
            }

            if (value.equals("")){
                value = android.os.Build.SERIAL;
            }

            // If none of the methods above worked the default stays
            if (!value.equals("")){
                serial = value;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return serial;
    }

    /**
     * Works like formatDateShort but separates the parts with spaces and swallows errors silently;
     * unparseable input gives "".
     */
    public static String formatDateDisplay(String input){
        String parsedDate = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date d = df.parse(input);

            // CONVERT DATE TO STRING
            DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
            parsedDate = outputFormat.format(d);

        } catch (Exception ee) {

        }
        return parsedDate;
    }

    /**
     * Returns whatever WifiInfo reports as the Wi-Fi MAC address; ServerRequest sends it with
     * every request.
     */
    public static String getMacAddress(Context con){
        WifiManager wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    /**
     * Hashes each signing certificate with the "SHA" digest and Base64-encodes the result. With
     * several signers the last one's hash is kept. Base64.DEFAULT adds a trailing line break, and
     * any failure returns null.
     */
    public static String getAppSignatureHash(Context context) {
        Signature[] sigs;
        String hash = null;
        try {
            String packageName = context.getApplicationContext().getPackageName();
            // Once we have the name we can grab the package info
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            sigs = info.signatures;
            for (Signature sign : sigs) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(sign.toByteArray());
                hash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }

        } catch (Exception ignored) {
        }
        return hash;
    }

    /**
     * Queries the Google Services Framework provider for android_id. Column 1 holds a decimal
     * long, which is returned in hex, so "255" becomes "ff". The result is null when the cursor is
     * missing, has no row, has fewer than two columns, or holds a value that isn't numeric.
     */
    public static String getGsfId(Context con){
        final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
        final String ID_KEY = "android_id";
        final String[] params = { ID_KEY };
        Cursor c = con.getContentResolver().query(URI, null, null, params, null);

        if (c!=null && (!c.moveToFirst() || c.getColumnCount() < 2)) {
            if(!c.isClosed()){
                c.close();
            }
            return null;
        }

        try {
            String ret = null;
            if(c!=null){
                ret = Long.toHexString(Long.parseLong(c.getString(1)));
                if(!c.isClosed()){
                    c.close();
                }
            }
            return ret;
        } catch (NumberFormatException e) {
            if(!c.isClosed()){
                c.close();
            }
            return null;
        }
    }

}
