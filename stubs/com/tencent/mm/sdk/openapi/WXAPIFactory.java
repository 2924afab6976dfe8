// Stand-in for the WeChat SDK's factory: WeChat is not installed, so no payment request goes out.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static boolean installed;

    /** For tests only: whether WeChat counts as installed and takes requests. */
    public static void setInstalledForTest(boolean wxInstalled) {
        installed = wxInstalled;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean registerApp(String id) {
                return installed;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return installed;
            }
        };
    }
}
