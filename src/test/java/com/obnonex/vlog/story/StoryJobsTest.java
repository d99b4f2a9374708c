/*
 * Drives the app under Robolectric through the love-story screens: the story list, a story's
 * detail page with its blessings, and the form for writing a story. Each test puts its data
 * straight into the in-process ApiServer, logs in and reaches the list through storyList, then
 * acts on views through AppDriver. It checks both what the screens show and what the server stored
 * or received. blessings() reads the detail adapter's data so that order and duplicates can be
 * compared as one string.
 */
package com.obnonex.vlog.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.custom.OpUtil;
import com.galrafen.you.libs.widget.TitleEditText;
import com.galrafen.you.libs.widget.TitleValueText;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obnonex.vlog.AppDriver;
import com.obnonex.vlog.R;
import com.obnonex.vlog.story.activity.StoryDetailActivity;
import com.obnonex.vlog.story.activity.StoryListActivity;
import com.obnonex.vlog.story.activity.StoryWriteActivity;
import com.obnonex.vlog.story.adapter.StoryDetailAdapter;
import com.obnonex.vlog.story.adapter.StoryListAdapter;
import com.obnonex.vlog.story.model.StoryContentVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.api.ApiServer;

/** Love stories (JOBS.md ST1–ST4), from the home header's "更多". */
@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {

    private final AppDriver app = new AppDriver();
    private final ApiServer api = AppDriver.api();

    /**
     * Logs in with the given phone, writes the t_autoLike entry through OpUtil, then launches and
     * settles the app before tapping the header's more button, so the list opens on a settled home
     * screen. Returns the logged-in user so st4 can compare its uid with the stored story's.
     */
    private JSONObject storyList(String phone) {
        JSONObject me = app.loggedIn(phone, true, true);
        OpUtil.write("t_autoLike");
        app.launch();
        app.settle();
        app.click(R.id.mMoreButton);
        app.current(StoryListActivity.class);
        return me;
    }

    @Test
    public void st1_st2_st3_aStoryIsListedOpensAndTakesABlessing() {
        // The story is stored before the list opens, so the list's first load includes it. The
        // returned record is read again at the end to check bless_num.
        JSONObject story = api.home.submitStory("30000005", "30000006", "已结婚", "相亲认识，一年后结婚", api.keepFile("s1.png", new byte[]{1}));
        storyList("13950000001");
        app.rowWith(app.list(StoryListAdapter.class), "相亲认识，一年后结婚").performClick();
        app.settle();
        app.current(StoryDetailActivity.class);
        // No blessings were stored for this story, so the count line must read zero.
        assertTrue(app.texts(), app.texts().contains("我们已结婚") && app.texts().contains("刘洋") && app.texts().contains("他们的爱情已收到0份祝福"));
        app.click(R.id.mReplyButton);
        ((EditText) app.view(R.id.mEditText)).setText("祝你们幸福");
        app.click(R.id.mSendButton);
        // The sent blessing must appear as a row of the detail list.
        app.rowWith(app.list(StoryDetailAdapter.class), "祝你们幸福");
        assertEquals(1, story.getIntValue("bless_num"));
        // The text reaches the server as a content field of the rated call.
        assertTrue(api.lastCall("v2/love_story/rated").contains("content=祝你们幸福"));
        // A second blessing; the list had none at first, and each shows once
        app.click(R.id.mReplyButton);
        ((EditText) app.view(R.id.mEditText)).setText("百年好合");
        app.click(R.id.mSendButton);
        app.settle();
        // Newest first: the second blessing comes before the first.
        assertEquals("[百年好合, 祝你们幸福]", blessings());
        // Closing the detail page must return to the list.
        app.current().finish();
        app.settle();
        app.current(StoryListActivity.class);
    }

    /** A story with more blessings than one page (10) loads the rest as the list scrolls. */
    @Test
    public void st2_moreBlessingsThanOnePageLoadTheNextPage() {
        JSONObject story = api.home.submitStory("30000007", "30000008", "已订婚", "一起看过的每一场日落", api.keepFile("s2.png", new byte[]{1}));
        // computeIfAbsent lets the test add blessings whether or not submitStory already made a
        // list for this story id.
        List<JSONObject> list = api.home.blessings.computeIfAbsent(story.getIntValue("id"), k -> new ArrayList<>());
        // Twelve blessings, two more than a page of ten, all from uid 30000001.
        for (int i = 1; i <= 12; i++) list.add(JSONObject.parseObject("{\"key\":\"b" + i + "\",\"uid\":\"30000001\",\"content\":\"祝福" + i + "\"}"));
        storyList("13950000003");
        app.rowWith(app.list(StoryListAdapter.class), "一起看过的每一场日落").performClick();
        app.settle();
        app.current(StoryDetailActivity.class);
        RecyclerView detail = app.list(StoryDetailAdapter.class);
        // Scrolling to the last loaded row asks for the next page. The expected string implies
        // that the first page held 祝福12 down to 祝福3 and the second page 祝福2 and 祝福1.
        detail.scrollToPosition(detail.getAdapter().getItemCount() - 1);
        app.settle();
        assertEquals("[祝福12, 祝福11, 祝福10, 祝福9, 祝福8, 祝福7, 祝福6, 祝福5, 祝福4, 祝福3, 祝福2, 祝福1]", blessings());
    }

    /**
     * Gives the contents in adapter order, formatted by List.toString, e.g. "[百年好合, 祝你们幸福]".
     */
    private String blessings() {
        List<String> contents = new ArrayList<>();
        for (Object vo : ((StoryDetailAdapter) app.list(StoryDetailAdapter.class).getAdapter()).getData()) {
            contents.add(((StoryContentVo) vo).getContent());
        }
        return contents.toString();
    }

    @Test
    public void st4_aStoryIsCheckedSubmittedAndThenListed() throws Exception {
        JSONObject me = storyList("13950000002");
        // Storage permissions are granted before the write screen opens, for the photo steps
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click(R.id.mWriteButton);
        StoryWriteActivity write = app.current(StoryWriteActivity.class);
        // An empty form fails first on the missing ID; with ID, stage and text filled in, the next
        // failure is the missing photo.
        app.click(R.id.mActionButton);
        assertEquals("请填写Ta的ID", ShadowToast.getTextOfLatestToast());
        ((TitleEditText) write.findViewById(R.id.mOtherUIDView)).setValue("30000001");
        ((TitleValueText) write.findViewById(R.id.mSpeedView)).setValue("正在恋爱");
        ((EditText) write.findViewById(R.id.mContentView)).setText("在这里遇见了她");
        app.click(R.id.mActionButton);
        assertEquals("请提供你们双方共同出镜的照片", ShadowToast.getTextOfLatestToast());
        // one photo from the picker
        File photo = File.createTempFile("story", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 8×8 PNG is written so the picked file decodes as an image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        // The next screen started from the picker's package answers with an intent carrying this
        // one photo.
        app.answerNext("com.luck.picture.lib", PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // Row 0 of the photo grid holds the take button that opens the picker.
        app.row(app.view(R.id.mRecyclerView), 0).findViewById(R.id.mTakeButton).performClick();
        app.settle();
        app.click(R.id.mActionButton);
        // submitted: back on the list, fetched again, the new story first
        app.current(StoryListActivity.class);
        assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
        // The new story is the last one the server stored.
        JSONObject story = api.home.stories.get(api.home.stories.size() - 1);
        assertEquals(me.getString("uid"), story.getString("uid"));
        // The photo was uploaded: its URL points under the server's files/ path.
        assertTrue(story.getJSONArray("photos").getString(0).startsWith(api.base() + "files/"));
        app.rowWith(app.list(StoryListAdapter.class), "在这里遇见了她");
    }
}
