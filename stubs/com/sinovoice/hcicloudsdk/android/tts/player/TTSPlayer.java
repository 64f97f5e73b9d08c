// Stand-in for the sinovoice hcicloud SDK's player: logs the text, plays 100 ms a character, silently.
package com.sinovoice.hcicloudsdk.android.tts.player;

import android.content.Context;
import android.util.Log;

import com.sinovoice.hcicloudsdk.api.tts.HciCloudTts;
import com.sinovoice.hcicloudsdk.player.PlayerEvent;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

import java.util.concurrent.locks.LockSupport;

public class TTSPlayer {
    // 0: not initialised, 1: idle, 2: playing, 3: paused
    private volatile int state;
    private final TTSPlayerListener listener;

    public TTSPlayer(TTSPlayerListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        state = context != null && HciCloudTts.initialized ? 1 : 0;
    }

    public void setRouteFlag(int flag) {
    }

    public int getPlayerState() {
        return state;
    }

    public void play(String text, String config) {
        if (change(1, 2, PlayerEvent.BEGIN)) {
            Log.i("TTSPlayer", "synth [" + config + "] " + text);
            new Thread(() -> {
                for (int played = 0; played < text.length() && state != 1; played += state == 2 ? 1 : 0) {
                    LockSupport.parkNanos(100_000_000);
                }
                change(2, 1, PlayerEvent.END);
            }).start();
        }
    }

    public void stop() {
        if (!change(2, 1, PlayerEvent.STOP)) {
            change(3, 1, PlayerEvent.STOP);
        }
    }

    public void pause() {
        change(2, 3, PlayerEvent.PAUSE);
    }

    public void resume() {
        change(3, 2, PlayerEvent.RESUME);
    }

    private boolean change(int from, int to, PlayerEvent event) {
        synchronized (this) {
            if (state != from) {
                return false;
            }
            state = to;
        }
        listener.onPlayerEventStateChange(event);
        return true;
    }
}
