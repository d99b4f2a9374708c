/*
 * Robolectric tests cover the Say feed: publishing with text, images and a location, praising,
 * commenting and replying, the detail screen, reporting, the author's pages and the say-hi chat
 * card. startOnSayTab() grants permissions, simulates a GPS fix, logs in and opens the Say tab.
 * feed() then finds the recommended list by walking MainActivity's fragment tree. Picker and place
 * results are fed back by capturing the started-for-result intent and passing a result to
 * receiveResult. Checks read rows, toasts, the says kept in api.say, the call log and the NIM
 * message store.
 */
package com.obnonex.vlog.say;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.imkit.session.extension.HiBySayAttachment;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.obnonex.vlog.AppDriver;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.main.MainActivity;
import com.obnonex.vlog.me.activity.ReportActivity;
import com.obnonex.vlog.me.activity.VIPAuthActivity;
import com.obnonex.vlog.say.activity.SayDetailActivity;
import com.obnonex.vlog.say.activity.SayMineActivity;
import com.obnonex.vlog.say.activity.SayOtherListActivity;
import com.obnonex.vlog.say.activity.SayPraisedActivity2;
import com.obnonex.vlog.say.activity.SayPublishActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SayJobsTest {

    /**
     * Holds the images made by image(); JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final AppDriver app = new AppDriver();
    private final ApiServer api = AppDriver.api();

    /** Y9 Y10 Y1 Y2 Y3 Y11: publish with text, two images and the location; feed, praise, comment; my says, delete. */
    @Test
    public void publishedSayIsFirstInFeedAndMySays_praisedCommentedDeleted() throws Exception {
        JSONObject me = startOnSayTab("13800100001");
        app.click(R.id.mCreateButton);
        SayPublishActivity publish = app.current(SayPublishActivity.class);
        // The location button must show the place name for the fix simulated in startOnSayTab().
        assertEquals("武林广场", ((TextView) app.view(R.id.mLocationButton)).getText().toString());
        ((TextView) app.view(R.id.mContentView)).setText("周末去爬山，有人一起吗");
        // Two images, 40×30 and 20×20, in that order.
        pickImages(publish, image(40, 30), image(20, 20));
        // getDataItemCount counts only data items, not header or footer rows, so it must equal the
        // two picked images.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) ((RecyclerView) app.view(R.id.mRecyclerView)).getAdapter()).getDataItemCount());
        app.click(R.id.mPublishButton);
        // The images are posted as the upload keys key0 and key1, in pick order.
        assertTrue(api.lastCall("v2/daily/create_daily2").contains("files=[key0, key1]"));
        app.current(MainActivity.class);

        // A refresh loads the new say, which must now be row 0.
        RecyclerView feed = refresh(feed());
        View row = app.row(feed, 0);
        assertEquals("周末去爬山，有人一起吗", text(row, R.id.mContentView));
        assertEquals("武林广场", text(row, R.id.mLocationView));
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.mImageLayout)).getChildCount());
        // Row 3 is an ad row, recognised by having an mImageView.
        assertTrue("an ad row", app.row(feed, 3).findViewById(R.id.mImageView) != null);
        int id = newestSayOf(me);
        // The stored width of the first URL is 40, the width of the first picked file.
        assertEquals(40, api.say.says.get(id).getJSONArray("urls").getJSONObject(0).getIntValue("width"));

        click(row, R.id.mPraiseCountView2);
        // Row 0 is fetched again after a tap, since the list may have rebound its views.
        assertEquals("1", text(app.row(feed, 0), R.id.mPraiseCountView));
        // Tapping the comment count opens the input that mContentView and mSendButton then use.
        click(app.row(feed, 0), R.id.mCommentCountView);
        ((TextView) app.view(R.id.mContentView)).setText("我也想去");
        app.click(R.id.mSendButton);
        assertEquals("1", text(app.row(feed, 0), R.id.mCommentCountView));
        assertEquals(1, api.say.says.get(id).getJSONArray("comments").size());

        // From the Me tab to this user's own says.
        app.click(R.id.mMeTab);
        app.click(R.id.mSayButton);
        RecyclerView mine = app.current(SayMineActivity.class).findViewById(R.id.mRecyclerView);
        assertEquals("周末去爬山，有人一起吗", text(app.row(mine, 0), R.id.mContentView));
        // The more menu, then delete, then the confirm dialog.
        click(app.row(mine, 0), R.id.mMoreButton);
        app.clickText("删除");
        app.clickText("确定");
        assertFalse(api.say.says.containsKey(id));
        // The say is gone both from api.say.says and from the screen.
        assertFalse(app.texts().contains("周末去爬山"));
    }

    /** Y3 Y10 and the checks: a reply to someone's comment; your own comment can't be replied to; a chosen place; an empty say is not sent. */
    @Test
    public void replyAndPlace_ownCommentAndEmptySayRefused() {
        startOnSayTab("13800100002");
        RecyclerView feed = feed();
        ViewGroup comments = rowWith(feed, "今天去西湖边走了走，天气真好").findViewById(R.id.mCommentLayout);
        // The last child of the comment layout is another user's comment; tapping it turns the
        // input into a reply to that user.
        comments.getChildAt(comments.getChildCount() - 1).performClick();
        app.settle();
        assertEquals("回复王磊", ((TextView) app.view(R.id.mContentView)).getHint().toString());
        ((TextView) app.view(R.id.mContentView)).setText("我也去过");
        app.click(R.id.mSendButton);
        // Replies are posted with type=2.
        assertTrue(api.lastCall("v2/daily/rated"), api.lastCall("v2/daily/rated").contains("type=2"));
        // The row is looked up again because the list redrew after the post.
        comments = rowWith(feed, "今天去西湖边走了走，天气真好").findViewById(R.id.mCommentLayout);
        TextView mine = (TextView) comments.getChildAt(comments.getChildCount() - 1);
        // A reply line shows the sender's name, the reply word, the target's name, a colon and the
        // text.
        assertEquals("用户0002 回复 王磊：我也去过", mine.getText().toString());
        mine.performClick();
        // Tapping your own comment gives a toast instead of starting a reply.
        assertEquals("不能回复自己哦~", ShadowToast.getTextOfLatestToast());

        app.click(R.id.mCreateButton);
        SayPublishActivity publish = app.current(SayPublishActivity.class);
        // Count of calls before publishing, used below to show that no create call followed.
        int calls = api.received.size();
        app.view(R.id.mLocationButton).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(publish).getNextStartedActivityForResult();
        // The same start is also taken off the application's queue, so it is not seen by a later
        // check.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The place screen is started by the driver from the captured intent.
        Activity places = app.start(asked.intent);
        app.settle();
        app.clickText("西湖");
        app.click(R.id.mActionButton);
        // Its result code and intent are delivered by hand to the publish screen, as the system
        // would do on return.
        shadowOf(publish).receiveResult(asked.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("西湖", ((TextView) app.view(R.id.mLocationButton)).getText().toString());
        app.click(R.id.mPublishButton);
        assertEquals("请输入内容再发布吧", ShadowToast.getTextOfLatestToast());
        // A last index below the earlier count means the empty say made no create call.
        assertTrue(api.lastIndexOf("v2/daily/create_daily2") < calls);
        app.current(SayPublishActivity.class);
    }

    /** Y7 Y8 Y4 Y5 Y12: a say's detail, praising it there, who praised, report, the author's card, the author's says. */
    @Test
    public void detailPraisersReportAuthorAndTheirSays() {
        startOnSayTab("13800100003");
        rowWith(feed(), "今天去西湖边走了走，天气真好").performClick();
        app.settle();
        app.current(SayDetailActivity.class);
        // Row 0 of the detail list is the header, and row 1 is the first comment.
        assertEquals("西湖边的晚霞最好看", text(app.row(app.view(R.id.mRecyclerView), 1), R.id.mContentView));
        app.click(R.id.mPraiseCountView2);
        View header = app.row(app.view(R.id.mRecyclerView), 0);
        // After the tap, the header count must equal the number of praise entries stored for the
        // say.
        assertEquals(sayWith("今天去西湖边走了走，天气真好").getJSONArray("praise").size() + "个人觉得赞", text(header, R.id.mPraiseCountView3));
        click(header, R.id.mPraiseLayout);
        app.current(SayPraisedActivity2.class);
        // This user's own name must be among the praisers.
        assertTrue(app.texts(), app.texts().contains("用户0003"));
        back();

        app.click(R.id.mActionButton);
        app.clickText("举报");
        // The report screen is opened with type 2.
        assertEquals(2, app.current(ReportActivity.class).getIntent().getIntExtra("type", 0));
        back();

        app.view(R.id.mHeadView).performClick();
        app.settle();
        // The log line must match exactly: tapping the head records a visit to uid 30000001 with
        // where=1.
        assertEquals("v2/user/user_to_other_record {uid=30000001, where=1}", api.lastCall("v2/user/user_to_other_record"));
        Bundle author = new Bundle();
        author.putString("id", "30000001");
        // The author's says screen is opened directly through JumpUtil, with the author's id under
        // "id".
        JumpUtil.enter(SayOtherListActivity.class, author);
        app.settle();
        app.current(SayOtherListActivity.class);
        String list = app.texts();
        // The list shows its title and the author's West Lake say, but not the say about the
        // movie.
        assertTrue(list, list.contains("Ta的说说") && list.contains("今天去西湖边走了走") && !list.contains("周末一起去看电影吗"));
    }

    /** Y6: say hi to a say's author: the greeting goes out as a say-hi card in the user's chat with the author; the next one stops at the VIP gate (unpaid). */
    @Test
    public void sayHiSendsACard_thenTheGateForAnUnpaidUser() {
        startOnSayTab("13800100004");
        rowWith(feed(), "今天去西湖边走了走，天气真好").findViewById(R.id.mChatButton).performClick();
        app.settle();
        // The chat input must be prefilled with a greeting that quotes the say.
        String greeting = ((TextView) app.view(R.id.mEditMessage)).getText().toString();
        assertTrue(greeting, greeting.contains("今天去西湖边走了走"));
        app.click(R.id.mSendButton);
        // The query asks for one message in the P2P session with 30000001, going older from an
        // anchor one minute ahead, so the newest message comes back first.
        List<IMMessage> chat = NIMClient.getService(MsgService.class).queryMessageListExBlock(
                MessageBuilder.createEmptyMessage("30000001", SessionTypeEnum.P2P, System.currentTimeMillis() + 60000), QueryDirectionEnum.QUERY_OLD, 1, true);
        HiBySayAttachment card = (HiBySayAttachment) chat.get(0).getAttachment();
        assertEquals(greeting, card.getData().getContent());
        assertEquals("今天去西湖边走了走，天气真好", card.getData().getSayContent());
        // The card must be an outgoing message.
        assertEquals(MsgDirectionEnum.Out, chat.get(0).getDirect());

        rowWith(feed(), "周末一起去看电影吗？").findViewById(R.id.mChatButton).performClick();
        app.settle();
        // A second greeting stops at the VIP payment screen.
        app.current(VIPAuthActivity.class);
    }

    // ---------------------------------------------------------------- steps

    /** A logged-in user with location and storage permissions, on the Say tab. */
    private JSONObject startOnSayTab(String phone) {
        // Permissions, GPS enabled and a fix at 30.2741, 120.1551 are all set before launch, so
        // the app finds a location when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        JSONObject me = app.loggedIn(phone, true, true);
        app.launch();
        app.settle();
        app.click(R.id.mSayTab);
        return me;
    }

    /** The picker's result as PictureSelector hands it back to the screen that asked. */
    private void pickImages(Activity screen, File... files) {
        app.view(R.id.mAlbumButton).performClick();
        // The picker start is captured, and the matching start is taken off the application's
        // queue.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        List<LocalMedia> picked = new ArrayList<>();
        for (File f : files) {
            LocalMedia m = new LocalMedia();
            m.setPath(f.getAbsolutePath());
            // The path and the real path are both set to the absolute file path.
            m.setRealPath(f.getAbsolutePath());
            picked.add(m);
        }
        // RESULT_OK with the list packed by putIntentResult, as the picker would return it.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        app.settle();
    }

    private File image(int w, int h) throws Exception {
        // The name depends on the size, so asking for the same size twice in one test would fail
        // when newFile finds the file already there.
        File f = tmp.newFile("img" + w + "x" + h + ".png");
        // A blank RGB image of w by h pixels, written as PNG.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The list of the feed's first tab (推荐), its first topic page (全部) when it has topics. */
    private RecyclerView feed() {
        // The search starts from MainActivity's top-level fragments; finding no list fails the
        // test.
        RecyclerView list = feedIn(app.current(MainActivity.class).getSupportFragmentManager().getFragments());
        if (list == null) throw new AssertionError("no say feed");
        return list;
    }

    private static RecyclerView feedIn(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            // The wanted list is a SayLevel2Fragment with TYPE 1 and SUB_TYPE 0 whose view has
            // been created.
            if (f instanceof SayLevel2Fragment && f.getView() != null && f.getArguments().getInt("TYPE") == 1 && f.getArguments().getInt("SUB_TYPE") == 0) {
                return f.getView().findViewById(R.id.mRecyclerView);
            }
            // Depth first, descending only into fragments that have a host, since the child
            // manager of an unattached fragment cannot be used.
            RecyclerView list = f.getHost() == null ? null : feedIn(f.getChildFragmentManager().getFragments());
            if (list != null) return list;
        }
        return null;
    }

    /** Pull to refresh. */
    private RecyclerView refresh(RecyclerView list) {
        View v = list;
        while (!(v instanceof SmartRefreshLayout)) v = (View) v.getParent();
        ((SmartRefreshLayout) v).autoRefresh();
        app.settle();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void click(View row, int id) {
        row.findViewById(id).performClick();
        app.settle();
    }

    private View rowWith(RecyclerView list, String content) {
        // Scans the adapter positions through app.row and needs the mContentView text to match
        // exactly; rows without that view, such as ads, are passed over.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = app.row(list, i);
            TextView t = row.findViewById(R.id.mContentView);
            if (t != null && content.contentEquals(t.getText())) return row;
        }
        throw new AssertionError("no say " + content);
    }

    private void back() {
        app.current().onBackPressed();
        app.settle();
    }

    private JSONObject sayWith(String content) {
        // The first stored say whose content matches exactly; get() throws NoSuchElementException
        // when none does.
        return api.say.says.values().stream().filter(s -> content.equals(s.getString("content"))).findFirst().get();
    }

    private int newestSayOf(JSONObject user) {
        // Stays 0 when the user has no say.
        int id = 0;
        for (JSONObject s : api.say.says.values()) {
            // The id of the last matching say met while iterating the map is kept.
            if (s.getString("uid").equals(user.getString("uid"))) id = s.getIntValue("id");
        }
        return id;
    }
}
