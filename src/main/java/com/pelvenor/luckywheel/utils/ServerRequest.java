/*
 * Sends one POST at a time to the server, but only after the root, signature and VPN gate in
 * AppUtils.detectVpn passes. Each request adds login credentials, device identifiers and signing
 * data to the caller's params. The isRequesting flag is shared with the response handler: while it
 * is set, new calls are ignored, and the handler clears it in onSuccess, onFinish and every
 * onFailure. A successful reply is rebuilt from known fields only, with data, config_data and
 * box_data decrypted by AesCipher, then passed to the JsonCallback with the caller's code. A
 * failed request replaces the screen with the maintenance screen.
 */
package com.pelvenor.luckywheel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luckywheel.R;
import com.pelvenor.luckywheel.ServerMaintanceScreen;
import com.pelvenor.luckywheel.config.AppConfig;

import cz.msebera.android.httpclient.Header;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerRequest {
    /**
     * This must be an Activity: sendRequest casts it for detectVpn, isFinishing, finish and the
     * dialogs.
     */
    Context context;
    JsonCallback listener;
    /**
     * Set from the start of sendRequest until the response handler clears it. While it is true,
     * sendRequest returns without posting and without calling the listener.
     */
    boolean isRequesting = false;
    /**
     * Exists only while a loading request is in flight; it is dismissed and set back to null when
     * the request ends.
     */
    SweetAlertDialog loadingDialog;

    public ServerRequest(Context context, JsonCallback listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * isLoading shows a blocking progress dialog during the call. code is passed back unchanged so
     * one listener can tell its requests apart. params is changed in place: the common fields
     * below are added to the caller's object.
     */
    public void sendRequest(final boolean isLoading, String url, RequestParams params, final int code){
        AsyncHttpClient client = new AsyncHttpClient();

        // A blocked device gets the exit dialog and nothing else: no request is sent and the
        // listener is never called.
        if(!AppUtils.detectVpn((Activity)context)) {
            if (!isRequesting) {
            isRequesting = true;

            // With a stored login, the user id is added, plus a key/value pair whose key name is
            // itself taken from the stored user data. Logged-out calls carry only the device
            // fields.
            if(!AppUtils.getStringPref(context, PrefKeys.dataLoginKey).equalsIgnoreCase("")) {
                AppConfig loginData = new Gson().fromJson(AppUtils.getStringPref(context, PrefKeys.dataLoginKey),AppConfig.class);
                params.put(PrefKeys.userIdKey, loginData.getUser().getUserId());
                params.put(loginData.getUser().getRequestKey(), loginData.getUser().getRequestValue());
            }
            // The version sent is this fixed string, not one read from the package info.
            params.put("version_name", "1.27");

            TimeZone tz = TimeZone.getDefault();
            // ANDROID_ID is sent under both imeiKey and androidIdKey; concatenating with "" turns
            // a null value into the text "null".
            params.put(PrefKeys.imeiKey, ""+Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            params.put(PrefKeys.macAddressKey, AppUtils.getMacAddress(context));
            params.put(PrefKeys.androidIdKey, AppUtils.getAndroidId(context));
            params.put("gsf", AppUtils.getGsfId(context));
            params.put("time_zone", tz.getID());
            params.put("time_zone_gmt", tz.getDisplayName(false, TimeZone.SHORT));
            params.put(PrefKeys.hashKey, AppUtils.getAppSignatureHash(context));
            params.put(PrefKeys.tokenKey, AppUtils.getStringPref(context, PrefKeys.tokenKey));

            params.put(PrefKeys.userDeviceTypeKey, AppUtils.getCertFingerprint(context));
            params.put("lbs", AppUtils.getCertFingerprint(context));

            params.put("pkg_name",context.getPackageName());
            // substring needs at least 16 characters; with the fixed 59-character fingerprint the
            // upper bound is min(59, 32) = 32, so the sixteen characters starting at index 16 are
            // sent.
            String lbsSub = AppUtils.getCertFingerprint(context).substring(16, Math.min(AppUtils.getCertFingerprint(context).length(), 32));
            params.put(PrefKeys.userSubDeviceTypeKey, lbsSub);

            try {
                // The raw first signing certificate is sent. If the package lookup throws here,
                // the catch below is reached and nothing is posted.
                params.put("lbs_sign", context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString());

                // An activity that is already finishing sends nothing, so no dialog or screen
                // change is started from a window that is closing.
                if (!((Activity) context).isFinishing()) {
                    client.post(url, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // onStart runs once the request begins; the progress dialog is made
                        // cancel-proof so the user can't dismiss it mid-request.
                        isRequesting = true;
                        if (isLoading) {
                            loadingDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                            loadingDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
                            loadingDialog.setTitleText("Loading");
                            loadingDialog.setCancelable(false);
                            loadingDialog.show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after success and after failure alike, so the dismissal is
                        // repeated here to cover the failure paths too.
                        isRequesting = false;
                        try {
                            if (isLoading && null != loadingDialog && loadingDialog.isShowing()) {
                                loadingDialog.dismissWithAnimation();
                                loadingDialog = null;
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // The dialog is dismissed before the listener is called, so any UI the
                        // listener opens is not covered by the progress dialog.
                        isRequesting = false;
                        try {
                            if (isLoading && null != loadingDialog && loadingDialog.isShowing()) {
                                loadingDialog.dismissWithAnimation();
                                loadingDialog = null;
                            }

                            if (response != null) {
                                // Only the listed fields are copied. status and msg are required:
                                // if either is missing, the reply ends like a failed request, on
                                // the maintenance screen. hourly_scratch_min and
                                // is_daily_spin_jp_show default to 0 when absent.
                                JSONObject newResponse = new JSONObject();
                                // A new AesCipher is built from the context for each response and
                                // used for all three encrypted fields.
                                AesCipher cipher = new AesCipher(context);

                                newResponse.put("status", response.getInt("status"));
                                newResponse.put("msg", response.getString("msg"));
                                if (response.has("is_hourly_scratch_watch")) {
                                    newResponse.put("is_hourly_scratch_watch", response.getInt("is_hourly_scratch_watch"));
                                }
                                newResponse.put("hourly_scratch_min", 0);
                                if (response.has("hourly_scratch_min")) {
                                    newResponse.put("hourly_scratch_min", response.getInt("hourly_scratch_min"));
                                }

                                if (response.has("is_gvideo_watch")) {
                                    newResponse.put("is_gvideo_watch", response.getString("is_gvideo_watch"));
                                }
                                if (response.has("is_unity_video_watch")) {
                                    newResponse.put("is_unity_video_watch", response.getString("is_unity_video_watch"));
                                }
                                if (response.has("unity_video_remain_time")) {
                                    newResponse.put("unity_video_remain_time", response.getDouble("unity_video_remain_time"));
                                }
                                if (response.has("is_box_watch")) {
                                    newResponse.put("is_box_watch", response.getString("is_box_watch"));
                                }

                                if (response.has("user_box_id")) {
                                    newResponse.put("user_box_id", response.getString("user_box_id"));
                                }

                                if (response.has("min_wait")) {
                                    newResponse.put("min_wait", response.getString("min_wait"));
                                }

                                if (response.has("last_time")) {
                                    newResponse.put("last_time", response.getString("last_time"));
                                }

                                if (response.has("current_date_time")) {
                                    newResponse.put("current_date_time", response.getString("current_date_time"));
                                }

                                if (response.has("is_user_exist")) {
                                    newResponse.put("is_user_exist", response.getInt("is_user_exist"));
                                }

                                newResponse.put("is_daily_spin_jp_show", 0);
                                if (response.has("is_daily_spin_jp_show")) {
                                    newResponse.put("is_daily_spin_jp_show", response.getInt("is_daily_spin_jp_show"));
                                }

                                if (response.has("data")) {
                                    // data may be either an object or an array. Object decryption
                                    // is tried first, and an empty result (a failure, or "{}")
                                    // falls back to array parsing, so an encrypted "{}" reaches
                                    // the listener as an empty array.
                                    if(AppUtils.decryptToJsonObject(response.getString("data"), cipher).length() == 0) {
                                        newResponse.put("data",
                                                AppUtils.decryptToJsonArray(response.getString("data"), cipher)
                                        );
                                    }else{
                                        newResponse.put("data",
                                                AppUtils.decryptToJsonObject(response.getString("data"), cipher)
                                        );
                                    }
                                }

                                // config_data is always decoded as an object and box_data always
                                // as an array; if decryption fails, an empty one is stored.
                                if (response.has("config_data")) {
                                    newResponse.put("config_data",
                                            AppUtils.decryptToJsonObject(response.getString("config_data"), cipher)
                                    );
                                }

                                if (response.has("box_data")) {
                                    newResponse.put("box_data",
                                            AppUtils.decryptToJsonArray(response.getString("box_data"), cipher)
                                    );
                                }

                                // This call is inside the try block, so an exception thrown by the
                                // listener itself also lands in the catch and opens the
                                // maintenance screen.
                                listener.onResult2(newResponse, code);

                            } else {
                                // A null body still produces a callback, carrying status 0 and a
                                // retry message, rather than a failure.
                                JSONObject err = new JSONObject();
                                err.put("status", 0);
                                err.put("msg", "please try again");

                                listener.onResult2(err, code);
                            }

                        } catch (Exception e) {
                            // This calls the object-body onFailure below, so a malformed reply or
                            // a missing status or msg ends on the maintenance screen.
                            onFailure(statusCode, headers, e, (JSONObject) null);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // Each failure variant (object body, array body, raw string body) ends the
                        // same way, and the listener is never called.
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        isRequesting = false;
                        Intent intent = new Intent(context, ServerMaintanceScreen.class);
                        // These flags start a fresh task and clear the old one, so back navigation
                        // can't return to the screens that were open before.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        isRequesting = false;
                        Intent intent = new Intent(context, ServerMaintanceScreen.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                        super.onFailure(statusCode, headers, res, throwable);
                        isRequesting = false;
                        Intent intent = new Intent(context, ServerMaintanceScreen.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        }else{
            // The message is taken from resources, but showExitDialog replaces it when
            // accessStatus is 4 or 2.
            AppUtils.showExitDialog((Activity) context,context.getString(R.string.msg_alert_root_vpn));
        }
    }


}
