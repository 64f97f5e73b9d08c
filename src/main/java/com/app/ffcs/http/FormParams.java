/*
 * Carries one multipart upload for HttpServer.postMultipart, which reads these package-private
 * fields directly.
 */
package com.app.ffcs.http;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FormParams {
    String fileKey = "file";
    List<File> files = Collections.emptyList();
    /**
     * When set, the video is sent alone in place of files.
     */
    File video;
    /**
     * Must be set before posting; each entry becomes a text part.
     */
    Map<String, String> params;
    String token;
    String url;

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public void setVideo(File video) {
        this.video = video;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
