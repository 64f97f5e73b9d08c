// Stand-in for the sinovoice hcicloud SDK: TTS init.
package com.sinovoice.hcicloudsdk.api.tts;

import com.sinovoice.hcicloudsdk.api.HciCloudSys;

public class HciCloudTts {
    public static boolean initialized;

    // needs HciCloudSys.hciInit first
    public static int hciTtsInit(String config) {
        initialized = HciCloudSys.initialized;
        return initialized ? 0 : 2;
    }
}
