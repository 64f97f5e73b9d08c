// Stand-in for the sinovoice hcicloud SDK: what the player reports.
package com.sinovoice.hcicloudsdk.player;

import com.sinovoice.hcicloudsdk.common.tts.TtsSynthSyllable;

public interface TTSPlayerListener {
    void onPlayerEventStateChange(PlayerEvent event);

    void onPlayerEventProgressChange(PlayerEvent event, int beginPos, int endPos, int currentPos);

    void onPlayerEventProgressChange(PlayerEvent event, int beginPos, int endPos, String tag, TtsSynthSyllable syllable);

    void onPlayerEventSeek(PlayerEvent event, int seekPos);

    void onPlayerEventPlayerError(PlayerEvent event, int errorCode);
}
