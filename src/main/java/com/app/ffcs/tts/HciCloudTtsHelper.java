package com.app.ffcs.tts;

import android.content.Context;

public class HciCloudTtsHelper {
    public static String getInitConfig(Context context) {
        return "initCapKeys=" + AccountInfo.getInstance().get("capKey") + ",dataPath=" + context.getFilesDir().getPath();
    }

    // 云端合成配置; property 为发音人等由 JS 给出的配置
    public static String getCloudSynthConfig(String property) {
        return "capKey=" + AccountInfo.getInstance().get("capKey") + ",property=" + property;
    }
}
