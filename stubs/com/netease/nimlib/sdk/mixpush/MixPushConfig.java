// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.mixpush;

/**
 * Vendor push (Xiaomi / Huawei / vivo / OPPO) settings; kept, no effect in the stand-in.
 */
public class MixPushConfig {

    public String xmAppId;

    public String xmAppKey;

    public String xmCertificateName;

    public String hwAppId;

    public String hwCertificateName;

    public String vivoCertificateName;

    public String oppoAppId;

    public String oppoAppKey;

    public String oppoAppSercet;

    public String oppoCertificateName;
}
