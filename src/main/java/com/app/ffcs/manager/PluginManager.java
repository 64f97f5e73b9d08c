/*
 * Asks a plugin-management endpoint for the plugin matching an org id and the app's version name,
 * and starts DownloadPluginService when the reply reports success. updatePlugin builds the JSON
 * body and posts it through AppServer on a new thread. When the base URL contains "fjgdwl", it
 * first hex-encodes the body and encrypts it with SM4 ECB. The reply is parsed on the main thread
 * and decrypted with the same SM4Utils instance under the same URL test. Only a reply with code 1
 * reaches updateService, which passes the download URL and version to the service as extras.
 */
package com.app.ffcs.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.ffcs.http.RequestParams;
import com.app.ffcs.model.RetModel;
import com.app.ffcs.server.AppServer;
import com.app.ffcs.service.DownloadPluginService;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.SM4Utils;
import com.app.ffcs.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PluginManager {
    private static PluginManager one;

    private PluginManager() {
    }

    /**
     * Returns the one shared instance, creating it on the first call; the class holds no other
     * state.
     */
    public static PluginManager getInstance() {
        if (one == null) {
            one = new PluginManager();
        }
        return one;
    }

    /**
     * 从平台中获取插件版本信息
     */
    public void updatePlugin(final Context context, final String url, String orgUid) {
        try {
            // The subscriber captures this same sm4 object, so the key and settings set below are
            // reused to decrypt the reply.
            final SM4Utils sm4 = new SM4Utils();
            String formatUrl = url + "/api/v1/appPluginManage/non/queryByParam";
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("orgUid", orgUid);
            jsonParams.put("appVersion", AppUtils.getAppVersionName(context));
            RequestParams params = new RequestParams();
            String params_str = jsonParams.toString();
            // Only base URLs containing "fjgdwl" get an encrypted body: the JSON text is turned
            // into a hex string by Util.str2HexStr and then encrypted; any other URL is sent the
            // plain JSON text.
            if(url.contains("fjgdwl")){
                sm4.secretKey = "SM4_KEY_16_BYTES";
                sm4.hexString = false;
                params_str = sm4.EncryptData_ECB(Util.str2HexStr(jsonParams.toString()));
            }
            params.add(params_str);
            Log.w("com_ffcs_media",jsonParams.toString());
            Log.w("com_ffcs_media",params_str);
            // The request runs on a fresh thread and results are delivered on the main thread, so
            // updateService starts the service from the main thread.
            AppServer.getInstance().fetchPost(formatUrl, params)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RetModel>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.w("com_ffcs_media",String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onNext(RetModel retModel) {
                            try {
                                String result = retModel.getMessage();
                                // The reply is decrypted under the same URL test as the request,
                                // so both directions use the same format for a given server.
                                if (url.contains("fjgdwl")){
                                    result = Util.hexStr2Str(sm4.DecryptData_ECB(result));
                                }
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                // Replies with any code other than 1 are silently dropped; a
                                // missing "code" or "data" field or unparsable text throws
                                // JSONException, which is only printed.
                                if (code == 1) {
                                    JSONObject jsonData = jsonObject.getJSONObject("data");
                                    // A missing version falls back to 1 and a missing url to an
                                    // empty string, which is still handed to the service.
                                    int version = jsonData.optInt("version", 1);
                                    String downUrl = jsonData.optString("url", "");
                                    updateService(context, downUrl, version);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateService(Context context, String downUrl, int version) {
        // The service reads the extras "url" and "version"; here version is put as an int.
        Intent intent = new Intent(context.getApplicationContext(), DownloadPluginService.class);
        intent.putExtra("url", downUrl);
        intent.putExtra("version", version);
        context.startService(intent);
    }
}
