// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.api.model.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Recent-list customization: the digest shown for a contact whose last message is not plain text.
 */
public interface RecentCustomization {

    String getDefaultDigest(RecentContact recent);
}
