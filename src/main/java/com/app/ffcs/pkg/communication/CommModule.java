/*
 * A React Native bridge module, registered as "CommModule", that exposes native helpers to
 * JavaScript. These cover plugin downloads, SM4 encryption and hex conversion, drawable tinting,
 * manifest channel lookup, WeChat mini program launch, multipart upload, cloud TTS control, IP
 * address and cache size and clearing. Most methods return their result through the per-call
 * Callback. SM4 decryption, hex decoding and tinting run on RxJava's io scheduler and invoke the
 * callback from that thread. Scanning is asynchronous through an event instead: openScanView
 * starts ScanActivity with request code 1, and onActivityResult forwards the scan's "result" extra
 * to JavaScript as a "nativeCallRn" event.
 */
package com.app.ffcs.pkg.communication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.app.ffcs.http.FormParams;
import com.app.ffcs.http.HttpServer;
import com.app.ffcs.scan.zbar.ScanActivity;
import com.app.ffcs.service.DownloadPluginService;
import com.app.ffcs.tts.TTSInstance;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.BPMUtils;
import com.app.ffcs.utils.CleanDataUtils;
import com.app.ffcs.utils.FileUtils;
import com.app.ffcs.utils.PhoneUtils;
import com.app.ffcs.utils.SM4Utils;
import com.app.ffcs.utils.Util;
import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.sinovoice.hcicloudsdk.common.tts.TtsSynthSyllable;
import com.sinovoice.hcicloudsdk.player.PlayerEvent;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CommModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    public static final String MODULE_NAME = "CommModule";
    public static final String EVENT_NAME = "nativeCallRn";
    private ReactApplicationContext mContext;

    public CommModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
        // Registering here lets onActivityResult receive results of activities started for result
        // from the current activity, such as the scanner.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one openScanView uses; cancelled scans and other request codes are
        // ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            nativeCallRn(data.getStringExtra("result"));
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Emits str under the name "nativeCallRn" through RCTDeviceEventEmitter; JavaScript must
     * subscribe to that event name to receive scan results.
     */
    public void nativeCallRn(String str) {
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_NAME, str);
    }

    @ReactMethod
    public void downloadPlugin(String downUrl, String version) {
        // Needs an attached activity, since getCurrentActivity returns null when none is in the
        // foreground; unlike PluginManager, version is put as a String extra here.
        Activity activity = getCurrentActivity();
        Intent intent = new Intent(activity.getApplicationContext(), DownloadPluginService.class);
        intent.putExtra("url", downUrl);
        intent.putExtra("version", version);
        activity.startService(intent);
    }

    @ReactMethod
    public void SM4Encryp(String source, Callback callback) {
        // Uses the same key literal, hexString setting and hex-then-encrypt order as
        // PluginManager's request body; the ciphertext is returned synchronously on the bridge
        // thread.
        SM4Utils sm4 = new SM4Utils();
        sm4.secretKey = "SM4_KEY_16_BYTES";
        sm4.hexString = false;
        callback.invoke(sm4.EncryptData_ECB(Util.str2HexStr(source)));
    }

    @ReactMethod
    public void MiniProgram(String appId, String userName, String path) {
        // A WeChat API object is created per call for the given appId, and the request opens the
        // release build of the mini program named by userName at path.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        msgApi.sendReq(req);
    }

    @ReactMethod
    public void SM4Decrypt(String source, Callback callback) {
        // Reverses SM4Encryp: DecryptData_ECB first, then hexStr2Str turns the hex back into text,
        // with the time of each stage logged; errors are returned as their message through the
        // same callback, so JavaScript gets either the plain text or an error message.
        final long startTime = System.currentTimeMillis();
        final SM4Utils sm4 = new SM4Utils();
        sm4.secretKey = "SM4_KEY_16_BYTES";
        sm4.hexString = false;

        // Wrapping the work in just(...).map defers it until subscription, so subscribeOn(io)
        // moves decryption off the bridge thread; the context value itself is unused.
        Observable.just(mContext).flatMap(new Func1<Context, Observable<String>>() {
            @Override
            public Observable<String> call(Context context) {
                return Observable.just(context).map(new Func1<Context, String>() {
                    @Override
                    public String call(Context context) {
                        String sourceString = sm4.DecryptData_ECB(source);
                        long endTime1 = System.currentTimeMillis();
                        FLog.w("com_ffcs_media", "The first：" + (endTime1 - startTime) + " ms");
                        String text = Util.hexStr2Str(sourceString);
                        FLog.w("com_ffcs_media", "The second Time：" + (System.currentTimeMillis() - endTime1) + " ms");
                        return text;
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.invoke(e.getMessage());
            }

            @Override
            public void onNext(String result) {
                long time = System.currentTimeMillis() - startTime;
                callback.invoke(result);
                FLog.w("com_ffcs_media", "Decrypt Time Consuming：" + time + " ms");
            }
        });
    }

    @ReactMethod
    public void stringToHex(String str, Callback callback) {
        callback.invoke(Util.str2HexStr(str));
    }

    /**
     * Same deferred io-thread pipeline as SM4Decrypt, but only decodes hex to text.
     */
    @ReactMethod
    public void hexToString(String hex, Callback callback) {
        final long startTime = System.currentTimeMillis();
        Observable.just(mContext).flatMap(new Func1<Context, Observable<String>>() {
            @Override
            public Observable<String> call(Context context) {
                return Observable.just(context).map(new Func1<Context, String>() {
                    @Override
                    public String call(Context context) {
                        return Util.hexStr2Str(hex);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.invoke(e.getMessage());
            }

            @Override
            public void onNext(String result) {
                long time = System.currentTimeMillis() - startTime;
                callback.invoke(result);
                FLog.w("com_ffcs_media", "Decrypt Time Consuming：" + time + " ms");
            }
        });
    }

    @ReactMethod
    public void tintDrawable(String path, final String color, String name, final Callback callback) {
        // Resolves the drawable named by path, tints it with color, converts it to a bitmap and
        // saves it under name, returning the saved path from saveImageToGallery. Color.parseColor
        // accepts forms such as "#RRGGBB" and throws IllegalArgumentException otherwise; this and
        // any other failure arrive in onError as the exception message.
        Observable.just(mContext).flatMap(new Func1<Context, Observable<String>>() {
            @Override
            public Observable<String> call(Context context) {
                return Observable.just(context).map(new Func1<Context, String>() {
                    @Override
                    public String call(Context context) {
                        Drawable drawable = mContext.getResources().getDrawable(BPMUtils.getResIdByName(mContext, path, "drawable"));
                        Bitmap bitmap = BPMUtils.drawableToBitmap(BPMUtils.setTintDrawable(drawable, ColorStateList.valueOf(Color.parseColor(color))));
                        return BPMUtils.saveImageToGallery(mContext, bitmap, name);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                callback.invoke(e.getMessage());
            }

            @Override
            public void onNext(String path) {
                callback.invoke(path);
            }
        });
    }

    @ReactMethod
    public void getMeta(String name, Callback callback) {
        // Synchronously returns the channel value that AppUtils.getChannel reads for the given
        // name.
        callback.invoke(AppUtils.getChannel(mContext.getApplicationContext(), name));
    }

    @ReactMethod
    public void openScanView() {
        Activity activity = getCurrentActivity();
        Intent intent = new Intent(activity, ScanActivity.class);
        // Request code 1 is matched in onActivityResult, which emits the scan result as an event
        // rather than through a callback.
        activity.startActivityForResult(intent, 1);
    }

    @ReactMethod
    public void postMultipart(ReadableMap param, final Callback callback) {
        // The "params" entry is a JSON object in string form: its "files" entry, an array of URI
        // strings, becomes the upload file list, and every other key becomes a string form field.
        try {
            String params = null;
            String url = null;
            String token = null;
            // Type defaults to "image", which uploads all files; any other value uploads only the
            // first file as a video.
            String type = "image";
            FormParams formParams = new FormParams();
            if (param.hasKey("params")) {
                params = param.getString("params");
            }
            if (param.hasKey("url")) {
                url = param.getString("url");
            }
            if (param.hasKey("token")) {
                token = param.getString("token");
            }
            if (param.hasKey("type")) {
                type = param.getString("type");
            }
            if (param.hasKey("fileKey")) {
                formParams.setFileKey(param.getString("fileKey"));
            }
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> iterator = jsonObject.keys();
            List<File> filePathList = new ArrayList<>();
            Map<String, String> optMap = new HashMap<>();
            Log.w(this.getClass().getSimpleName(), "postMultipart-type--" +type);
            Log.w(this.getClass().getSimpleName(), "postMultipart---" + jsonObject.toString());
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("files")) {
                    // getString returns the array's text whether "files" was stored as a nested
                    // array or as a string, and that text is parsed again, so both forms work.
                    JSONArray array = new JSONArray(jsonObject.getString(key));
                    for (int i = 0; i < array.length(); i++) {
                        Uri uri = Uri.parse(array.getString(i));
                        // Each URI is resolved to a filesystem path by FileUtils.getPath;
                        // existence is only logged below, not checked before upload.
                        filePathList.add(new File(FileUtils.getPath(mContext, uri)));
                    }
                } else {
                    optMap.put(key, jsonObject.getString(key));
                }
            }

            for (File file : filePathList) {
                Log.w(this.getClass().getSimpleName(), " f.exists()-----=" + file.exists() + "-----path---" +  file.getAbsolutePath());
            }
            // With no files, the request carries only the form fields, token and URL.
            if (filePathList.size() > 0) {
                if ("image".equals(type)) {
                    formParams.setFiles(filePathList);
                } else {
                    formParams.setVideo(filePathList.get(0));
                }
            }
            formParams.setParams(optMap);
            formParams.setToken(token);
            formParams.setUrl(url);
            // Results are delivered on the main thread; the response body on success and the error
            // message on failure go to the same callback.
            HttpServer.getInstance().postMultipart(formParams).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            callback.invoke(e.getMessage());
                            Log.w(this.getClass().getSimpleName(), String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onNext(String s) {
                            callback.invoke(s);
                            Log.w(this.getClass().getSimpleName(), s);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            callback.invoke(e.getMessage());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            callback.invoke(e.getMessage());
        } catch (NullPointerException e) {
            e.printStackTrace();
            callback.invoke(e.getMessage());
        }

    }
    @ReactMethod
    public void playCloundTTS(String text, String cloudConfig, final  Callback callback) {
        // Arguments are passed as config first, then text; the callback fires only on the "END"
        // player event, and all other events, including errors, are only logged or ignored.
        TTSInstance.getInstance().playCloundTTS(cloudConfig, text, new TTSPlayerListener() {
            @Override
            public void onPlayerEventStateChange(PlayerEvent event) {
                Log.i("TTSPlayer--",event.name()+"--");
                if(event.name().equals("END")){
                    callback.invoke(event.name());
                }
            }

            @Override
            public void onPlayerEventProgressChange(PlayerEvent event, int beginPos, int endPos, int currentPos) {

            }

            @Override
            public void onPlayerEventProgressChange(PlayerEvent event, int beginPos, int endPos, String tag, TtsSynthSyllable syllable) {

            }

            @Override
            public void onPlayerEventSeek(PlayerEvent event, int seekPos) {

            }

            @Override
            public void onPlayerEventPlayerError(PlayerEvent event, int errorCode) {

            }
        });
    }
    @ReactMethod
    public void stopCloundTTS(){
        // Stop, pause and resume all delegate to the shared TTSInstance and act on whatever
        // playback it currently holds.
        TTSInstance.getInstance().stopCloundTTS();
    }
    @ReactMethod
    public void pauseCloundTTS(){
        TTSInstance.getInstance().pauseCloundTTS();
    }
    @ReactMethod
    public void resumeCloundTTS(){
        TTSInstance.getInstance().resumeCloundTTS();
    }
    @ReactMethod
    public void getIpAddress(Callback callback) {
        // Returns the address text trimmed of surrounding whitespace.
        callback.invoke(PhoneUtils.getIpAddress().trim());
    }

    @ReactMethod
    public void getTotalCacheSize(Callback callback) {
        // requireNonNull throws if mContext is null; the constructor always sets it.
        callback.invoke(CleanDataUtils.getTotalCacheSize(Objects.requireNonNull(mContext)));
    }

    @ReactMethod
    public void clearAllCache() {
        CleanDataUtils.clearAllCache(Objects.requireNonNull(mContext));
    }

    /**
     * 与js交互
     */

    @ReactMethod
    public void rnCallNativeFromCallback(String msg, Callback callback) {
        // Example bridge call that echoes msg behind a fixed "processing result:" prefix through a
        // callback; the next method does the same through a Promise.
        callback.invoke("处理结果：" + msg);
    }

    @ReactMethod
    public void rnCallNativeFromPromise(String msg, Promise promise) {
        Log.e("---", "adasdasda");
        promise.resolve("处理结果：" + msg);
    }

    /**
     * React Native exposes this map to JavaScript as the module's constants, here a single
     * "Constant" entry.
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constant = new HashMap<>();
        constant.put("Constant", "我是常量，传递给RN");
        return constant;
    }
}
