package com.galrafen.you.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.imkit.session.activity.SessionActivity;
import com.galrafen.you.libs.utils.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.imkit.config.preference.Preferences;
import com.galrafen.you.imkit.session.extension.FirstBloodAttachment;
import com.galrafen.you.imkit.session.extension.StickerAttachment;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.standin.NimCore;
import com.obnonex.vlog.AppDriver;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.activity.AuthPersonActivity;
import com.obnonex.vlog.register.activity.ShuntActivity;
import com.obnonex.vlog.R;
import com.obnonex.vlog.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import standin.api.ApiServer;

/** The chat jobs (JOBS.md I1–I29) from the app's start, against the IM and API stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    private AppDriver app = new AppDriver();
    private final ApiServer api = AppDriver.api();

    /** Done: A sends B a text and an image; B sees the chat with its unread count, opens it, sees both, replies; a deleted chat leaves B's list. */
    @Test
    public void twoAccountsChat_I2_I3_I7_I9_I11_I13_I14_I10() throws IOException {
        String b = api.store.userByPhone("13800000202").getString("uid");
        String a = start("13800000201");
        openChat(b);
        type("你好，我是A");
        app.click(R.id.buttonSendMessage);
        pickImage();
        app.click(R.id.image_button);
        assertTrue(app.texts(), app.texts().contains("你好，我是A"));

        start("13800000202");
        app.click(R.id.mMsgTab);
        RecyclerView list = app.view(R.id.mRecentView);
        int row = rowOf(list, a);
        assertEquals(2, NIMClient.getService(MsgService.class).getTotalUnreadCount());
        // unread on the row and on the tab; the preview is locked for a user without VIP: the peer's info instead
        assertEquals("2", textOf(app.row(list, row), R.id.unread_number_tip));
        assertTrue(textsOf(app.view(R.id.mMsgTab)), textsOf(app.view(R.id.mMsgTab)).contains("2"));
        assertEquals("浙江 · 本科 · 工程师", textOf(app.row(list, row), R.id.tv_message));
        tap(list, row);
        app.current(SessionActivity.class);
        assertTrue(app.texts(), app.texts().contains("你好，我是A"));
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());
        type("你好A");
        app.click(R.id.buttonSendMessage);
        app.current().onBackPressed();
        app.settle();
        longPress(list, rowOf(list, a));
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("删除该聊天", textsOf(menu.getContentView()).trim());
        menu.getContentView().performClick();
        app.settle();
        assertEquals(-1, rowOf(list, a));
        System.out.println(app.texts());
    }

    /** A kick-out or a ban ends the IM session: the re-login dialog, then the login screen; nothing logs in again at the next start. */
    @Test
    public void kickOutAndBan_I5_I4() {
        start("13800000211");
        NimStandIn.kickOut(StatusCode.KICKOUT);
        app.settle();
        assertTrue(app.texts(), app.texts().contains("请重新登录"));
        app.clickText("重新登录");
        app.current(ShuntActivity.class);
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertEquals("", Preferences.getUserToken());
        app.restartProcess();
        assertNull(NimCore.get().getAccount());

        start("13800000212");
        NimStandIn.kickOut(StatusCode.FORBIDDEN);
        app.settle();
        assertTrue(app.texts(), app.texts().contains("您的账号被禁止登录！"));
    }

    /** The message tab's status bar follows the connection. */
    @Test
    public void connectionBar_I6() {
        start("13800000221");
        app.click(R.id.mMsgTab);
        NimStandIn.setNetwork(false);
        app.settle();
        assertEquals("当前网络不可用，请检查你的网络设置", textOf(app.current(), R.id.id_status_desc));
        NimStandIn.setNetwork(true);
        app.settle();
        assertEquals(View.GONE, app.view(R.id.id_status_desc).getVisibility());
    }

    /** The chat opens from the card and from the message tab's avatar the card; the send gate and blank text stop a message. */
    @Test
    public void openChatGateAndBlankText_I12_I13_I27() {
        start("13800000231");
        JumpUtil.home(PEER);
        app.settle();
        app.click(R.id.mChatButton);
        app.current(SessionActivity.class);
        assertTrue(app.texts(), app.texts().contains("林小雨"));
        type("   ");
        app.click(R.id.buttonSendMessage);
        assertEquals("请输入发送内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, messages(PEER).size() - 1);

        // an SVIP without the real-person check is sent to it first
        api.store.userByPhone("13800000232").put("vip", 1);
        start("13800000232");
        openChat(PEER);
        type("你好");
        app.click(R.id.buttonSendMessage);
        app.current(AuthPersonActivity.class);
        assertEquals(1, messages(PEER).size());
    }

    /** Voice: held down the record button records (a plain file) and sends it; a sticker from the sticker panel. */
    @Test
    public void voiceAndSticker_I15_I16() {
        start("13800000241");
        openChat(PEER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        app.click(R.id.buttonAudioMessage);
        View record = app.view(R.id.audioRecord);
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        app.run(2000);
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        app.settle();
        IMMessage voice = last(PEER);
        assertEquals(MsgTypeEnum.audio, voice.getMsgType());
        assertTrue(((AudioAttachment) voice.getAttachment()).getDuration() >= 1000);

        app.click(R.id.buttonTextMessage);
        app.click(R.id.emoji_button);
        ViewGroup stickers = app.view(R.id.emoticonPickerView);
        stickers.getChildAt(1).performClick();
        app.settle();
        StickerAttachment sticker = (StickerAttachment) last(PEER).getAttachment();
        assertEquals("heart/heart_02.png", sticker.getCategory() + "/" + sticker.getItem());
    }

    /** WeChat exchange: a user without SVIP reaches the SVIP gate; an SVIP with a WeChat id sends the request, the backend passes
     *  it on; the receiver (no VIP) agrees and sees the sender's id masked; the reply shows the receiver's id to the SVIP sender. */
    @Test
    public void exchangeWx_I17() {
        String b = start("13800000251");
        openChat(PEER);
        app.click(R.id.wx_button);
        assertEquals("v2/user/is_change_wx", null, api.lastCall("v2/user/is_change_wx"));
        assertFalse(app.current() instanceof SessionActivity);

        JSONObject svip = api.store.userByPhone("13800000252");
        svip.putAll(JSONObject.parseObject("{\"vip\":1,\"is_real_auth\":1,\"is_auth\":1,\"is_pass_test\":1}"));
        String a = start("13800000252");
        openChat(b);
        app.click(R.id.wx_button);
        assertTrue(api.lastCall("v2/user/is_change_wx").contains(b));
        assertEquals("已申请交换微信", ShadowToast.getTextOfLatestToast());
        assertTrue(app.texts(), app.texts().contains("你已向对方发送交换微信申请"));

        start("13800000251");
        openChat(a);
        app.clickText("同意");
        assertTrue(app.texts(), app.texts().contains("用户0252的微信号：******"));
        start("13800000252");
        openChat(b);
        assertTrue(app.texts(), app.texts().contains("用户0251的微信号：wx_tester1"));
    }

    /** Ice-breaker: the backend puts a question into the chat; the chosen answer goes to the peer as a text. */
    @Test
    public void iceBreaker_I18() {
        start("13800000261");
        openChat(PEER);
        app.click(R.id.first_button);
        assertTrue(api.lastCall("v2/user/ice").contains(PEER));
        assertTrue(app.texts(), app.texts().contains("第一次约会，你更想去哪里？"));
        app.clickText("安静的咖啡馆");
        IMMessage answer = last(PEER);
        assertEquals("安静的咖啡馆", answer.getContent());
        assertEquals(2, answer.getRemoteExtension().get("textType"));
        assertEquals(0, ((FirstBloodAttachment) messages(PEER).get(messages(PEER).size() - 2).getAttachment()).getData().getResult());
    }

    /** Messages the backend sends: say-hi, link, super like (pinned on top), pat, a guess. */
    @Test
    public void receivedCards_I19_I20_I21_I22_I24() {
        start("13800000271");
        receive(PEER2, 15, "{\"content\":\"看了你的说说，打个招呼\",\"say\":{\"id\":1,\"image\":\"\",\"content\":\"周末一起去看电影吗？\"}}");
        receive(PEER2, 16, "{\"content\":\"点这里看活动\",\"url\":\"https://x.example/a\"}");
        receive(PEER2, 17, "{}");
        receive(PEER2, 1, "{\"value\":1}");
        receive(PEER, 13, "{\"content\":\"超级喜欢你\"}");
        app.click(R.id.mMsgTab);
        RecyclerView list = app.view(R.id.mRecentView);
        assertEquals(rowOf(list, PEER2) - 1, rowOf(list, PEER));
        tap(list, rowOf(list, PEER2));
        String texts = app.texts();
        assertTrue(texts, texts.contains("看了你的说说，打个招呼"));
        assertTrue(texts, texts.contains("点这里看活动"));
        assertTrue(texts, texts.contains("Ta拍了拍你"));
        List<View> guess = new java.util.ArrayList<>();
        app.current().getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) guess, "石头", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, guess.size());
    }

    /** The chat opens from the congratulation screen and from an answer on the user's own bottle. */
    @Test
    public void openChatFromCongratulationAndBottle_I12() {
        String me = start("13800000291");
        com.obnonex.vlog.home.activity.CongratulationActivity.start(app.current(), PEER, "林小雨", "", 2);
        app.settle();
        app.click(R.id.mTvTalk);
        assertTrue(app.current(SessionActivity.class).isTheSameSessionId(PEER));

        api.say.bottles.put(9001, JSONObject.parseObject("{\"id\":9001,\"uid\":\"" + me + "\",\"content\":\"睡不着\",\"is_anonymous\":0,"
                + "\"created\":\"2025-01-01 10:00:00\",\"praise\":[],\"answers\":[{\"id\":9002,\"uid\":\"" + PEER2 + "\",\"content\":\"听听音乐\",\"created\":\"2025-01-01 11:00:00\"}]}"));
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("ID", 9001);
        JumpUtil.enter(com.obnonex.vlog.bottle.activity.BottleDetailActivity.class, bundle);
        app.settle();
        app.click(R.id.mChatButton);
        assertTrue(app.current(SessionActivity.class).isTheSameSessionId(PEER2));
    }

    /** A message outside the open chat posts a notification; tapping it goes through NotifyActivity to the main screen; the chat
     *  then shows its newest message (below the peer's card, which grows when its data comes). */
    @Test
    public void notificationAndNewestMessage_I28() {
        start("13800000292");
        openChat(PEER);
        NimStandIn.receiveMessage(MessageBuilder.createTextMessage(PEER, SessionTypeEnum.P2P, "在看你的消息"));
        for (int i = 1; i <= 4; i++) {
            NimStandIn.receiveMessage(MessageBuilder.createTextMessage(PEER2, SessionTypeEnum.P2P, "消息" + i));
        }
        app.settle();
        List<android.app.Notification> posted = shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("消息4", shadowOf(posted.get(0)).getContentText());
        app.start(shadowOf(posted.get(0).contentIntent).getSavedIntent());
        app.settle();
        app.current(MainActivity.class);
        // a finger, not a key, works the phone: no row takes the focus
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        openChat(PEER2);
        RecyclerView list = app.view(R.id.messageListView);
        assertEquals(list.getAdapter().getItemCount() - 1,
                ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    /** The peer's card heads the chat. A failed send shows the failed mark and is resent after the confirmation; a refused send leaves the server's tip; a revoked message leaves a tip. */
    @Test
    public void resendTipRevokeAndUserCard_I23_I25_I26() {
        start("13800000281");
        openChat(PEER);
        NimStandIn.failNextSend(ResponseCode.RES_EXCEPTION);
        type("在吗");
        app.click(R.id.buttonSendMessage);
        assertEquals(MsgStatusEnum.fail, last(PEER).getStatus());
        RecyclerView list = app.view(R.id.messageListView);
        app.row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.message_item_alert).performClick();
        app.settle();
        // the peer's card heads the chat: age and province, info, their newest say, the safety tip
        assertTrue(app.texts(), app.texts().contains("林小雨 | 你的安全交友分值较低，完成测评，立即赠送【超级曝光】机会，去测评 | 31岁 · 浙江 | 本科 · 设计师 · 163cm | 今天去西湖边走了走"));
        assertTrue(app.texts(), app.texts().contains("重发该消息？"));
        app.clickText("确定");
        assertEquals(MsgStatusEnum.success, last(PEER).getStatus());

        NimStandIn.failNextSend(20002);
        type("还在吗");
        app.click(R.id.buttonSendMessage);
        assertTrue(app.texts(), app.texts().contains("由于违规，TA已被平台封号"));
        assertFalse(app.texts(), app.texts().contains("还在吗"));

        receive(PEER, 17, "{}");
        app.settle();
        NimStandIn.revokeMessage(last(PEER).getUuid());
        app.settle();
        assertFalse(app.texts(), app.texts().contains("Ta拍了拍你"));
        assertTrue(app.texts(), app.texts().contains("林小雨撤回了一条消息"));
    }

    // ---------------------------------------------------------------- steps

    private static final String PEER = "30000001";
    private static final String PEER2 = "30000002";

    /** A custom message of that type from a user, as the backend sends it. */
    private void receive(String from, int type, String data) {
        NimStandIn.receiveMessage(MessageBuilder.createCustomMessage(from, SessionTypeEnum.P2P, "",
                NimStandIn.parseAttachment("{\"type\":" + type + ",\"data\":" + data + "}")));
        app.settle();
    }

    /** The logged-in account's messages with uid, oldest first. */
    private List<IMMessage> messages(String uid) {
        return NIMClient.getService(MsgService.class).queryMessageListExBlock(
                MessageBuilder.createEmptyMessage(uid, SessionTypeEnum.P2P, 0), QueryDirectionEnum.QUERY_NEW, 100, true);
    }

    private IMMessage last(String uid) {
        List<IMMessage> list = messages(uid);
        return list.get(list.size() - 1);
    }

    /** The user of phone starts the app, logged in before, on the main screen (the screens of an earlier start are closed). */
    private String start(String phone) {
        app = new AppDriver();
        String uid = app.loggedIn(phone, true, true).getString("uid");
        app.launch();
        app.settle();
        app.current(MainActivity.class);
        return uid;
    }

    private void openChat(String uid) {
        SessionHelper.startP2PSession(app.current(), uid);
        app.settle();
        app.current(SessionActivity.class);
    }

    private void type(String text) {
        EditText e = app.view(R.id.editTextMessage);
        e.setText(text);
    }

    /** The picker, once opened, gives back one photo as PictureSelector's result intent carries it. */
    private void pickImage() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setMimeType("image/png");
        media.setWidth(600);
        media.setHeight(400);
        media.setSize(file.length());
        app.answerNext("com.luck.picture.lib", PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media))));
    }

    private static String textOf(Activity a, int id) {
        return textOf(a.getWindow().getDecorView(), id);
    }

    private static String textOf(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    private static String textsOf(View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + " ";
        StringBuilder out = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View c = ((android.view.ViewGroup) v).getChildAt(i);
                if (c.getVisibility() == View.VISIBLE) out.append(textsOf(c));
            }
        }
        return out.toString();
    }

    /** The adapter position of the chat with uid in the message tab, or -1. */
    private int rowOf(RecyclerView list, String uid) {
        com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter adapter =
                (com.netease.nim.uikit.business.recent.adapter.RecentContactAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (uid.equals(adapter.getItem(i).getContactId())) return i;
        }
        return -1;
    }

    private void tap(RecyclerView list, int position) {
        touch(list, app.row(list, position), 50);
    }

    private void longPress(RecyclerView list, int position) {
        touch(list, app.row(list, position), 1000);
    }

    /** A finger down on the middle of the row, up after ms. */
    private void touch(RecyclerView list, View row, long ms) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        app.run(ms);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        app.settle();
    }
}
