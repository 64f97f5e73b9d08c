// Stand-in for the sinovoice hcicloud SDK: system init.
package com.sinovoice.hcicloudsdk.api;

import android.content.Context;

public class HciCloudSys {
    public static boolean initialized;

    // config is "key=value,..."; refused unless it holds appKey, developerKey and cloudUrl
    public static int hciInit(String config, Context context) {
        for (String key : new String[]{"appKey", "developerKey", "cloudUrl"}) {
            if (!("," + config).matches(".*," + key + "=[^,]+.*")) {
                return 1;
            }
        }
        initialized = true;
        return 0;
    }

    public static String hciGetErrorInfo(int code) {
        return code == 0 ? "success" : "error " + code;
    }
}
