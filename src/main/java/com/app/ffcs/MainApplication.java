/*
 * Sets up the TTS singleton once per process, giving it the application context before initSDK.
 */
package com.app.ffcs;

import android.app.Application;

import com.app.ffcs.tts.TTSInstance;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TTSInstance.getInstance().setContext(this);
        TTSInstance.getInstance().initSDK();
    }
}
