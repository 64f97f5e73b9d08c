/*
 * Posts a JSON body built in RequestParams and wraps the response text in a RetModel, whatever the
 * HTTP status.
 */
package com.app.ffcs.server;

import com.app.ffcs.http.RequestParams;
import com.app.ffcs.model.RetModel;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

public class AppServer {
    private static AppServer one;
    private final OkHttpClient client = new OkHttpClient();

    public static AppServer getInstance() {
        if (one == null) {
            one = new AppServer();
        }
        return one;
    }

    public Observable<RetModel> fetchPost(String url, RequestParams params) {
        // Deferred until subscription; the blocking execute runs on the subscribing thread, and
        // I/O failures surface as Observable errors.
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.getBody()))
                    .build();
            // Try-with-resources closes the response once its body string has been read.
            try (Response response = client.newCall(request).execute()) {
                return new RetModel(response.body().string());
            }
        });
    }
}
