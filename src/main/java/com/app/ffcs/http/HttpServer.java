/*
 * Builds multipart form uploads from a FormParams and sends them through one shared OkHttpClient,
 * returning the response body text as an Observable.
 */
package com.app.ffcs.http;

import java.io.File;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

public class HttpServer {
    private static HttpServer one;
    private final OkHttpClient client = new OkHttpClient();

    public static HttpServer getInstance() {
        if (one == null) {
            one = new HttpServer();
        }
        return one;
    }

    // 先字段, 再每个文件 (或视频), 均在 fileKey 下; token 在请求头
    public Observable<String> postMultipart(FormParams form) {
        // Nothing is sent until subscription; execute blocks the subscribing thread, and an
        // IOException reaches the subscriber as an error.
        return Observable.fromCallable(() -> {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            form.params.forEach(body::addFormDataPart);
            // Every file goes out as application/octet-stream under the same key; with video set
            // and two files listed, only the video is sent.
            for (File file : form.video != null ? Collections.singletonList(form.video) : form.files) {
                body.addFormDataPart(form.fileKey, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            Request.Builder request = new Request.Builder().url(form.url).post(body.build());
            if (form.token != null) {
                request.header("token", form.token);
            }
            // Try-with-resources closes the response, and with it the connection, once the body
            // string has been read.
            try (Response response = client.newCall(request.build()).execute()) {
                return response.body().string();
            }
        });
    }
}
