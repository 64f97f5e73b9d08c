/*
 * Loads account settings from the AccountInfo.properties asset into a process-wide singleton for
 * the TTS helpers to read.
 */
package com.app.ffcs.tts;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AccountInfo {
    private static AccountInfo one;
    private final Properties account = new Properties();

    public static AccountInfo getInstance() {
        if (one == null) {
            one = new AccountInfo();
        }
        return one;
    }

    public void loadAccountInfo(Context context) {
        try (InputStream in = context.getAssets().open("AccountInfo.properties")) {
            // On failure the error is only logged, and every lookup then gives an empty string.
            account.load(in);
        } catch (IOException e) {
            Log.w("com_ffcs_media", e);
        }
    }

    String get(String key) {
        return account.getProperty(key, "");
    }
}
