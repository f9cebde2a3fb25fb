// Stand-in for the OAID vendor SDK entry that OAIDLoadService reflects on: a plain device whose ids
// come from ANDROID_ID. It answers the listener at once and returns the vendor's success code.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20250;
    private static final int INIT_OK = 1008610;

    private MdidSdkHelper() {
    }

    public static boolean InitCert(Context context, String pem) {
        return pem != null && !pem.isEmpty();
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.onSupport(new IdSupplier(androidId));
        return INIT_OK;
    }
}
