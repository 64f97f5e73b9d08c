/*
 * Builds the TTS init and synthesis config strings, both using the capKey from AccountInfo. A
 * property of xiaokun, for example, is appended after it as ,property=xiaokun.
 */
package com.app.ffcs.tts;

import android.content.Context;

public class HciCloudTtsHelper {
    public static String getInitConfig(Context context) {
        return "initCapKeys=" + AccountInfo.getInstance().get("capKey") + ",dataPath=" + context.getFilesDir().getPath();
    }

    // property: 由 JS 给出, 如发音人
    public static String getCloudSynthConfig(String property) {
        return "capKey=" + AccountInfo.getInstance().get("capKey") + ",property=" + property;
    }
}
