// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.List;

/**
 * Message events. Got with NIMClient.getService(MsgServiceObserve.class). register true adds the
 * observer, false removes the same instance. Events come on the main thread.
 */
public interface MsgServiceObserve {

    /** Received messages (and local ones saved with notify). */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    /** Recent contacts that were added or changed (copies). */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);

    /** A message's status or attachment changed. */
    void observeMsgStatus(Observer<IMMessage> observer, boolean register);

    /** A recent contact was deleted. */
    void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register);

    /** A message was revoked by its sender. */
    void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register);
}
