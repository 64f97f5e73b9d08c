/*
 * Starts HciCloudSys with a comma-separated key=value config built from AccountInfo, so
 * AccountInfo must be loaded first or the keys go in empty.
 */
package com.app.ffcs.tts;

import android.content.Context;

import com.sinovoice.hcicloudsdk.api.HciCloudSys;

public class HciCloudSysHelper {
    private static HciCloudSysHelper one;

    public static HciCloudSysHelper getInstance() {
        if (one == null) {
            one = new HciCloudSysHelper();
        }
        return one;
    }

    // 返回错误码, 0 为成功
    public int init(Context context) {
        AccountInfo account = AccountInfo.getInstance();
        String config = "appKey=" + account.get("appKey") + ",developerKey=" + account.get("developerKey")
                + ",cloudUrl=" + account.get("cloudUrl") + ",authPath=" + context.getFilesDir().getPath();
        return HciCloudSys.hciInit(config, context);
    }
}
