/*
 * Drives CommModule's JS-facing methods under Robolectric, with MockWebServer answering HTTP and
 * Robolectric shadows for the camera, services, package manager, content resolver and logs. call
 * turns callback methods into return values by idling the main looper until the callback fires.
 * Plugin tests go through PluginManager and then run by hand the DownloadPluginService that it
 * asked to start.
 */
package com.app.ffcs.pkg.communication;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.hardware.Camera;
import android.net.Uri;

import com.app.ffcs.manager.PluginManager;
import com.app.ffcs.scan.zbar.ScanActivity;
import com.app.ffcs.service.DownloadPluginService;
import com.app.ffcs.utils.*;
import com.facebook.react.bridge.*;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.*;

import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class CommModuleTest {
    /**
     * Mixes multi-byte UTF-8 characters with ASCII, so the hex and SM4 round trips cover non-ASCII
     * text.
     */
    private static final String TEXT = "你好, ffcs 1.0";
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity, module, mock
     * server and cipher.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
    private final CommModule module = (CommModule) new CommPackage().createNativeModules(context).get(0);
    private final MockWebServer server = new MockWebServer();
    private final SM4Utils sm4 = new SM4Utils();
    /**
     * A plugin query answer with code 1, version 3 and a download URL on the same mock server, so
     * the download is served from there too.
     */
    private final String reply = "{\"code\":1,\"data\":{\"version\":3,\"url\":\"" + server.url("/p.zip") + "\"}}";

    // waits for the job's JS callback
    static Object call(Consumer<Callback> job) {
        // Callback.invoke takes varargs, so answer::set stores the whole argument array, and the
        // first argument is returned.
        AtomicReference<Object[]> answer = new AtomicReference<>();
        job.accept(answer::set);
        waitFor(() -> answer.get() != null);
        return answer.get()[0];
    }

    // runs the main looper until condition holds, 10 s at most
    static void waitFor(BooleanSupplier condition) {
        // 1000 rounds of 10 ms cap the wait at about 10 s; idling the main looper in each round
        // lets work posted to the main thread run.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue(i < 1000);
            ShadowLooper.idleMainLooper();
            LockSupport.parkNanos(10_000_000);
        }
    }

    @Test
    public void bridgeDemos() {
        assertEquals("处理结果：hi", call(js -> module.rnCallNativeFromCallback("hi", js)));
        Promise promise = mock(Promise.class);
        module.rnCallNativeFromPromise("hi", promise);
        verify(promise).resolve("处理结果：hi");
        assertEquals("我是常量，传递给RN", module.getConstants().get("Constant"));
    }

    @Test
    public void scannedCodeReachesJs() throws Exception {
        // Makes the activity current, so openScanView can start ScanActivity for a result from it.
        context.onResume(activity);
        module.openScanView();
        var started = shadowOf(activity).getNextStartedActivityForResult();
        var scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame holds width×height luminance bytes plus half as many chroma bytes; an
        // all-zero frame holds no code, so the activity keeps scanning.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scan.isFinishing());
        BitMatrix code = new QRCodeWriter().encode("CODE-1", BarcodeFormat.QR_CODE, size.width, size.height);
        for (int i = 0; i < size.width * size.height; i++) {
            // Writes the QR code into the luminance plane row by row: black modules as 0 and white
            // as 255, at column i % width and row i / width.
            frame[i] = (byte) (code.get(i % size.width, i / size.width) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The deep-stubbed catalyst hands back the mock emitter, so the module's event to JS can
        // be verified.
        var catalyst = mock(CatalystInstance.class, RETURNS_DEEP_STUBS);
        var emitter = mock(RCTDeviceEventEmitter.class);
        doReturn(emitter).when(catalyst).getJSModule(RCTDeviceEventEmitter.class);
        context.initializeWithInstance(catalyst);
        context.onActivityResult(started.requestCode, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        verify(emitter).emit("nativeCallRn", "CODE-1");
    }

    // also the README's example, -Dtext=... giving the text
    @Test
    public void sm4RoundTrip() {
        String text = System.getProperty("text", TEXT);
        String cipher = (String) call(js -> module.SM4Encryp(text, js));
        Object plain = call(js -> module.SM4Decrypt(cipher, js));
        System.out.println("SM4Encryp: " + cipher + "\nSM4Decrypt: " + plain);
        assertNotEquals(Util.str2HexStr(text), cipher);
        assertEquals(text, plain);
    }

    @Test
    public void cipherOfAnotherKeyDoesNotDecrypt() {
        // Encrypts under one key and decrypts under another; the padding check in crypt fails and
        // is rethrown as IllegalArgumentException.
        sm4.secretKey = "ANOTHER_KEY_0016";
        String cipher = sm4.EncryptData_ECB("6869");
        sm4.secretKey = "SM4_KEY_16_BYTES";
        assertThrows(IllegalArgumentException.class, () -> sm4.DecryptData_ECB(cipher));
    }

    @Test
    public void hexRoundTrip() {
        String hex = (String) call(js -> module.stringToHex(TEXT, js));
        assertEquals(TEXT, call(js -> module.hexToString(hex, js)));
    }

    private String serve(String... bodies) {
        for (String body : bodies) {
            // Responses are queued and answered in request order; the returned base URL ends in a
            // slash.
            server.enqueue(new MockResponse().setBody(body));
        }
        return server.url("/").toString();
    }

    // runs the started service; returns the version it saved
    private String runStartedService() throws Exception {
        Intent[] started = new Intent[1];
        // Polled because the start request can arrive after updatePlugin returns; the array lets
        // the lambda keep the intent it found.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedService()) != null);
        // Robolectric records started services without running them, so the service is built here
        // and given start id 1 by hand.
        Robolectric.buildService(DownloadPluginService.class, started[0]).create().startCommand(0, 1);
        var plugin = activity.getSharedPreferences("plugin", 0);
        // The download thread saves the version only after the file is written, so its presence
        // means the copy has finished.
        waitFor(() -> plugin.contains("version"));
        assertEquals("PLUGIN", Files.readString(activity.getFileStreamPath("p.zip").toPath()));
        return plugin.getString("version", null);
    }

    @Test
    public void updatePluginOnCode1Downloads() throws Exception {
        // Appending a to the base URL shows that the query path is added to the given plugin URL;
        // the queue answers the query first, then the download.
        PluginManager.getInstance().updatePlugin(activity, serve(reply, "PLUGIN") + "a", "org1");
        assertEquals("3", runStartedService());
        var request = server.takeRequest();
        assertEquals("/a/api/v1/appPluginManage/non/queryByParam", request.getPath());
        assertEquals("{\"orgUid\":\"org1\",\"appVersion\":\"1.0.0\"}", request.getBody().readUtf8());
    }

    @Test
    public void updatePluginOnFjgdwlIsEncrypted() throws Exception {
        sm4.secretKey = "SM4_KEY_16_BYTES";
        // A plugin URL ending in fjgdwl makes both directions encrypted. The reply is hex-encoded
        // JSON, SM4-encrypted under the key set above, and the request body is unwrapped the same
        // way in reverse.
        PluginManager.getInstance().updatePlugin(activity, serve(sm4.EncryptData_ECB(Util.str2HexStr(reply)), "PLUGIN") + "fjgdwl", "org1");
        assertEquals("3", runStartedService());
        String sent = Util.hexStr2Str(sm4.DecryptData_ECB(server.takeRequest().getBody().readUtf8()));
        assertEquals("org1", new JSONObject(sent).getString("orgUid"));
    }

    @Test
    public void updatePluginOnAnotherCodeStartsNoService() throws Exception {
        PluginManager.getInstance().updatePlugin(activity, serve("{\"code\":0}"), "org1");
        // Waits for the query first, then gives any background work half a second before checking
        // that code 0 started no download.
        server.takeRequest();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void downloadPlugin() throws Exception {
        context.onResume(activity);
        // Here the version is passed as a string, unlike the number in the plugin reply.
        module.downloadPlugin(serve("PLUGIN") + "p.zip", "2");
        assertEquals("2", runStartedService());
    }

    // posts two files and a field; returns the body sent
    private String postMultipart(String type) throws Exception {
        // type decides whether all files or only the first are sent, and fileKey names their
        // parts.
        var fields = new HashMap<String, Object>(Map.of("url", serve("sent"), "token", "t0k", "type", type, "fileKey", "img"));
        JSONArray files = new JSONArray();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(context.getFilesDir(), name);
            Files.write(file.toPath(), new byte[1]);
            files.put(Uri.fromFile(file));
        }
        fields.put("params", new JSONObject().put("name", "ffcs").put("files", files).toString());
        var param = mock(ReadableMap.class);
        // Only the keys in fields exist for the module, and getString returns their values.
        when(param.hasKey(anyString())).thenAnswer(call -> fields.containsKey(call.getArgument(0)));
        when(param.getString(anyString())).thenAnswer(call -> fields.get(call.getArgument(0)));
        assertEquals("sent", call(js -> module.postMultipart(param, js)));
        var request = server.takeRequest();
        assertEquals("t0k", request.getHeader("token"));
        return request.getBody().readUtf8();
    }

    @Test
    public void postMultipartSendsFieldsAndFiles() throws Exception {
        String body = postMultipart("image");
        // Content-Length 4 is the length of ffcs; both files appear as parts under the img key.
        assertTrue(body.contains("name=\"name\"\r\nContent-Length: 4\r\n\r\nffcs"));
        assertTrue(body.contains("name=\"img\"; filename=\"a.png\"") && body.contains("name=\"img\"; filename=\"b.png\""));
        body = postMultipart("video"); // the first file only
        assertTrue(body.contains("filename=\"a.png\"") && !body.contains("b.png"));
    }

    @Test
    public void postMultipartWithoutParamsSendsNothing() {
        // A bare mock answers false to every hasKey, yet the callback still fires and no request
        // is made.
        call(js -> module.postMultipart(mock(ReadableMap.class), js));
        assertEquals(0, server.getRequestCount());
    }

    /**
     * Native graphics mode renders real pixels, so the tint colour can be read back from the saved
     * PNG.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tintDrawable() {
        call(js -> module.tintDrawable("no_such_drawable", "#FF0000", "none.png", js));
        String saved = (String) call(js -> module.tintDrawable("ic_launcher", "#FF0000", "tint.png", js));
        assertEquals(Color.RED, BitmapFactory.decodeFile(saved).getPixel(24, 24));
    }

    @Test
    public void getMeta() {
        assertEquals("ffcs", call(js -> module.getMeta("CHANNEL", js)));
        assertNull(call(js -> module.getMeta("NO_SUCH_NAME", js)));
    }

    @Test
    public void getIpAddress() {
        String ip = (String) call(module::getIpAddress);
        assertTrue(ip.matches("\\d+(\\.\\d+){3}") && !ip.startsWith("127."));
    }

    @Test
    public void cacheSizeAndClear() throws Exception {
        new File(context.getCacheDir(), "d").mkdir();
        Files.write(Paths.get(context.getCacheDir().getPath(), "d", "a"), new byte[2048]);
        Files.write(Paths.get(context.getExternalCacheDir().getPath(), "b"), new byte[1024]);
        // 2048 bytes in the subdirectory plus 1024 in the external cache make 3072, shown as 3.07
        // kB; after clearing, the total is 0 B.
        assertEquals("3.07 kB", call(module::getTotalCacheSize));
        module.clearAllCache();
        assertEquals("0 B", call(module::getTotalCacheSize));
    }

    @Test
    public void miniProgramReachesWeChat() throws Exception {
        // WeChat, with its certificate; a cursor keeps its query
        var weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The signature comes from the SDK's own constant, so the SDK's WeChat signature check
        // passes.
        weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(context.getPackageManager()).installPackage(weChat);
        var provider = new RoboCursor();
        shadowOf(context.getContentResolver()).setCursor(provider);
        module.MiniProgram("wxAPP", "gh_user", "pages/index?id=1");
        assertEquals("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram", provider.uri.toString());
        assertArrayEquals(new String[]{"wxAPP", "gh_user", "pages/index?id=1", "0", ""}, provider.selectionArgs);
    }

    @Test
    public void playCloundTTS() throws Exception {
        // The first play runs to its end event, and the player's log shows the synthesis config
        // ending with the property, followed by the text.
        assertEquals("END", call(js -> module.playCloundTTS(TEXT, "xiaokun", js)));
        assertTrue(ShadowLog.getLogsForTag("TTSPlayer").get(0).msg.endsWith("property=xiaokun] " + TEXT));
        ShadowLog.reset();
        Callback end = mock(Callback.class);
        module.playCloundTTS(TEXT, "xiaokun", end);
        module.pauseCloundTTS();
        module.resumeCloundTTS();
        // Playing while already playing gives STOP and then BEGIN, so the module stops the current
        // text before starting the new one.
        module.playCloundTTS(TEXT, "xiaokun", end);
        module.stopCloundTTS();
        // Gives the player threads time to exit before the event log and the unused end callback
        // are checked.
        Thread.sleep(300);
        assertEquals("[BEGIN--, PAUSE--, RESUME--, STOP--, BEGIN--, STOP--]",
                ShadowLog.getLogsForTag("TTSPlayer--").stream().map(log -> log.msg).toList().toString());
        verifyNoInteractions(end);
    }
}
