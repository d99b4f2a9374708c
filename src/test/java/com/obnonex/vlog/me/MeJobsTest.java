/*
 * Robolectric tests for the Me tab and the screens it leads to, each starting from launch through
 * onMeTab(). onMeTab() logs in a new phone number, applies any field overrides to the returned
 * user JSON before launch, and taps the Me tab. Tests then read that same JSON as the server's
 * record of the user (nickname, album, auth flags, unread counts). The helpers act as a user
 * would: tapMe taps only inside MeFragment, type leaves a field to trigger its save, and picks
 * queues the media picker's answer before the tap that opens it. setUp grants camera, audio and
 * storage permissions so no permission prompt stands in the way. tearDown idles the main looper.
 */
package com.obnonex.vlog.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.widget.wheel.WheelPicker;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obnonex.vlog.AppDriver;
import com.obnonex.vlog.R;
import com.obnonex.vlog.home.activity.UserPreviewActivity;
import com.obnonex.vlog.main.MainActivity;
import com.obnonex.vlog.main.WebActivity;
import com.obnonex.vlog.me.activity.AboutMeActivity;
import com.obnonex.vlog.me.activity.AlbumActivity;
import com.obnonex.vlog.me.activity.AlbumPreviewActivity;
import com.obnonex.vlog.me.activity.AskActivity;
import com.obnonex.vlog.me.activity.AuthCenterActivity;
import com.obnonex.vlog.me.activity.AuthEducationActivity;
import com.obnonex.vlog.me.activity.AuthNameActivity;
import com.obnonex.vlog.me.activity.AuthPersonActivity;
import com.obnonex.vlog.me.activity.BlackListActivity;
import com.obnonex.vlog.me.activity.CancellationActivity;
import com.obnonex.vlog.me.activity.CoverActivity;
import com.obnonex.vlog.me.activity.FeedBackActivity;
import com.obnonex.vlog.me.activity.ILikeActivity;
import com.obnonex.vlog.me.activity.LikeMeActivity;
import com.obnonex.vlog.me.activity.PreviewActivity;
import com.obnonex.vlog.me.activity.ReportActivity;
import com.obnonex.vlog.me.activity.SetActivity;
import com.obnonex.vlog.me.activity.SignActivity;
import com.obnonex.vlog.me.activity.UpHeadActivity;
import com.obnonex.vlog.me.activity.UserEditActivity;
import com.obnonex.vlog.me.activity.VIPAuthActivity;
import com.obnonex.vlog.me.activity.VideoPreviewActivity;
import com.obnonex.vlog.me.activity.VisitActivity;
import com.obnonex.vlog.me.dialog.EditWxDialog;
import com.obnonex.vlog.register.activity.ShuntActivity;
import com.obnonex.vlog.say.activity.SayMineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.api.ApiServer;

/**
 * The Me tab's jobs (JOBS.md E1–E41), each from the app's start: a logged-in user on MainActivity's
 * Me tab, acting on the views as a user would, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * Increased before formatting, so the first login uses 13900000001; the four-digit padding
     * keeps the number at eleven digits up to 9999.
     */
    private static int phone = 0;
    private AppDriver app;
    private JSONObject user;
    private ApiServer api;

    @Before
    public void setUp() {
        app = new AppDriver();
        api = AppDriver.api();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A new user with a complete profile (and these fields), on the Me tab. */
    private void onMeTab(Object... fields) {
        // Every call logs in with a new number, so each test gets its own user.
        user = app.loggedIn(String.format("1390000%04d", ++phone), true, true);
        // Fields come as key/value pairs: an odd count throws on fields[i + 1], and a key that is
        // not a String throws on the cast. They are set before launch so the app starts with them.
        for (int i = 0; i < fields.length; i += 2) user.put((String) fields[i], fields[i + 1]);
        app.launch();
        app.settle();
        app.current(MainActivity.class);
        app.click(R.id.mMeTab);
    }

    /** Taps a view of the Me tab (the home list's rows use some of the same ids). */
    private void tapMe(int id) {
        // Looks only in MeFragment's view, because the home list's rows use some of the same ids.
        // With no MeFragment, nothing is tapped; an id missing from its view gives a null and a
        // NullPointerException.
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) f.requireView().findViewById(id).performClick();
        }
        app.settle();
    }

    @After
    public void tearDown() {
        // lets the last layout pass run before the next test closes these screens
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String texts() {
        return app.texts();
    }

    private void assertShows(String text) {
        assertTrue("\"" + text + "\" not in: " + texts(), texts().contains(text));
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types into an edit field and leaves it, as when the keyboard closes. */
    private void type(int id, String text) {
        View v = app.view(id);
        // The id may name the EditText itself or a container holding one; in that case the first
        // EditText found inside is used.
        EditText edit = v instanceof EditText ? (EditText) v : find((ViewGroup) v, EditText.class);
        // Focusing, setting the text and then clearing focus mirrors leaving the field, so checks
        // that run on focus loss see the new text.
        edit.requestFocus();
        edit.setText(text);
        edit.clearFocus();
        app.settle();
    }

    /**
     * Depth-first search in child order that returns the first view of the class, or null if there
     * is none. A matching subtree is searched a second time to return its result.
     */
    private static <T> T find(ViewGroup group, Class<T> cls) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View c = group.getChildAt(i);
            if (cls.isInstance(c)) return cls.cast(c);
            if (c instanceof ViewGroup && find((ViewGroup) c, cls) != null) return find((ViewGroup) c, cls);
        }
        return null;
    }

    /** Taps the row at position of a list. */
    private void tapRow(int listId, int position) {
        app.row(app.view(listId), position).performClick();
        app.settle();
    }

    /** Small image files, as the picker hands them over. */
    private File[] images(int n) throws Exception {
        File[] files = new File[n];
        for (int i = 0; i < n; i++) {
            files[i] = File.createTempFile("pick", ".png");
            // An 8x8 bitmap is enough to be a real PNG file; the quality of 100 makes no
            // difference for PNG, which is lossless.
            Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return files;
    }

    /** The picker's answer when the screen opens it next: these files, as PictureSelector hands them back. */
    private void picks(long duration, File... files) {
        // Each item carries the file path, an 8x8 size and the given duration: 0 for images, 30000
        // for the cover video.
        ArrayList<LocalMedia> list = new ArrayList<>();
        for (File f : files) {
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            m.setWidth(8);
            m.setHeight(8);
            m.setDuration(duration);
            list.add(m);
        }
        // Must be called before the tap that opens the picker, since only the next picker opened
        // gets this answer.
        app.answerNext("com.luck.picture.lib", PictureSelector.putIntentResult(list));
    }

    private void back() {
        // Uses onBackPressed, not finish, so the screen's own back handling runs; on the likes
        // list this brings up a dialog that must be dismissed.
        app.current().onBackPressed();
        app.settle();
    }

    /** Taps a questionnaire option, with every question laid out. */
    private void choose(String option) {
        // The row lookup's result is not used; it is called so the list is laid out before
        // clickText looks for the option.
        app.row(app.view(R.id.mListView), 1);
        app.clickText(option);
    }

    private int background(int id) {
        // Returns the resource id the background drawable was made from, which tests compare with
        // R.drawable status icons.
        return shadowOf(app.view(id).getBackground()).getCreatedFromResId();
    }

    // E1, E2: profile summary, counters from who liked/visited, the ad banner
    @Test
    public void meTabShowsTheProfileSummaryAndTheAdBanner() {
        onMeTab();
        assertShows(user.getString("nickname"));
        assertShows("ID:" + user.getString("uid"));
        // the data-file women: five visited, the one online liked
        assertShows("1人等待回应");
        assertShows("5人看过我");
        assertShows("0/3");
        tapMe(R.id.mAdsView);
        // Only the start of the URL is compared, so the app may add to the ads URL.
        assertTrue(app.current(WebActivity.class).getIntent().getStringExtra("URL").startsWith(api.me.ads.getString("url")));
    }

    // E3, E4, E5: the club page, the safety test, own posts
    @Test
    public void clubSafetyTestAndOwnPostsOpen() {
        onMeTab();
        tapMe(R.id.mClubButton);
        assertEquals(api.base() + "web/club", app.current(WebActivity.class).getIntent().getStringExtra("URL"));
        back();
        tapMe(R.id.mSafeTestButton);
        // The safety test opens a dialog; it is dismissed so the next tapMe reaches the Me tab.
        assertNotNull(app.dialog());
        app.dialog().dismiss();
        tapMe(R.id.mSayButton);
        app.current(SayMineActivity.class);
    }

    // E10, E11: an edited field shows on the Me tab and in the card preview; a wish row saves the wish
    @Test
    public void editedFieldsShowOnTheMeTabAndInThePreview() {
        onMeTab();
        tapMe(R.id.mEditButton);
        app.current(UserEditActivity.class);
        type(R.id.mNicknameView, "新名字");
        // Leaving the field saves at once, so the user record already holds the new nickname.
        assertEquals("新名字", user.getString("nickname"));
        app.click(R.id.mEducationView);
        // Confirming without moving the wheel saves the education shown first, which the check
        // below expects to be "本科".
        app.click(R.id.mConfirmButton);
        app.click(R.id.mWantEducationView);
        ((WheelPicker) app.view(R.id.wheel_simple_picker)).setSelectedItemPosition(3, false);
        app.click(R.id.mConfirmButton);
        assertEquals("本科", user.getString("education"));
        assertEquals(app.current().getResources().getStringArray(R.array.wheel_education)[3], user.getString("want_education"));
        // On the edit screen this button opens the card preview; two backs then return to the Me
        // tab.
        app.click(R.id.mActionButton);
        app.current(UserPreviewActivity.class);
        assertShows("新名字");
        back();
        back();
        app.current(MainActivity.class);
        assertShows("新名字");
    }

    // E10: the checks before a save: a bad WeChat id, a short self-introduction
    @Test
    public void badWechatIdAndShortIntroductionAreNotSaved() {
        onMeTab();
        tapMe(R.id.mEditButton);
        // The space and "!" make the id invalid, so it is not saved.
        type(R.id.mWxView, "wx id!");
        assertEquals("微信号格式有误", toast());
        // Two characters are well below the minimum the toast asks for.
        type(R.id.mAboutMeView, "你好");
        assertEquals("自我介绍需要大于10个汉字哦", toast());
        // The wx value this user starts with is unchanged, and about_me was never written.
        assertEquals("wx_tester1", user.getString("wx"));
        assertFalse(user.containsKey("about_me"));
    }

    // E12: a new avatar
    @Test
    public void newAvatarIsUploadedAndChecked() throws Exception {
        onMeTab();
        tapMe(R.id.mEditButton);
        app.click(R.id.mHeadView);
        app.current(UpHeadActivity.class);
        // Queued before the choose tap that opens the picker.
        picks(0, images(1));
        app.click(R.id.mChooseButton);
        app.current(UserEditActivity.class);
        // The avatar URL points at a file uploaded to the server, and its check status starts at
        // 0.
        assertTrue(user.getString("head_url").startsWith(api.base() + "files/"));
        assertEquals(0, user.getIntValue("head_url_status"));
    }

    // E13, E14, E15, E38: photos added appear in the album, open in the viewer and can be deleted
    @Test
    public void photosAddedAppearInTheAlbumAndCanBeDeleted() throws Exception {
        onMeTab();
        tapMe(R.id.mEditButton);
        // The answer is queued before tapping row 0, the tile that opens the picker.
        picks(0, images(2));
        tapRow(R.id.mAlbumList, 0);
        assertEquals(2, api.me.album(user).size());
        // The grid has one more item than there are photos, so count minus one gives the photo
        // count, here 2.
        assertEquals(2, ((RecyclerView) app.view(R.id.mAlbumList)).getAdapter().getItemCount() - 1);
        app.click(R.id.mAlbumButton);
        app.current(AlbumActivity.class);
        // In the album screen, row 1 opens the viewer at the first of two photos.
        tapRow(R.id.mRecyclerView, 1);
        app.current(AlbumPreviewActivity.class);
        assertShows("1/2");
        // Deleting from the viewer leaves one photo, both on the server and in the viewer's
        // counter.
        app.click(R.id.mActionButton);
        assertEquals(1, api.me.album(user).size());
        assertShows("1/1");
        back();
        back();
        app.current(UserEditActivity.class);
        assertEquals(1, ((RecyclerView) app.view(R.id.mAlbumList)).getAdapter().getItemCount() - 1);
    }

    // E16, E39: the video cover, under review on the Me tab, and played
    @Test
    public void videoCoverIsSubmittedAndPlays() throws Exception {
        onMeTab();
        tapMe(R.id.mCoverButton);
        app.current(CoverActivity.class);
        File video = File.createTempFile("video", ".mp4");
        // Registers a frame for the temp video so reading its thumbnail succeeds.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), -1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        picks(30000, video);
        app.click(R.id.mAddButton1);
        app.click(R.id.mSubmitButton);

        app.current(MainActivity.class);
        // A new cover starts with status 0 and is marked as under review on the Me tab.
        assertEquals(0, user.getJSONObject("video").getIntValue("status"));
        assertShows("审核中");
        // Opening the cover screen again shows that the video is under review and still lets it
        // play.
        tapMe(R.id.mCoverButton);
        assertShows("视频正在审核中");
        app.click(R.id.mPlayButton);
        app.current(VideoPreviewActivity.class);
    }

    // E17, E18: the auth centre, and the real-person check with the camera
    @Test
    public void realPersonCheckTakesAPhotoAndShowsInTheAuthCentre() {
        onMeTab();
        tapMe(R.id.mAuthButton);
        app.current(AuthCenterActivity.class);
        // Each check's status is shown by its icon: "never" before, "success" after.
        assertEquals(R.drawable.me_icon_auth_status_never, background(R.id.mPersonStatus));
        app.click(R.id.mPersonView);
        app.current(AuthPersonActivity.class);
        // Permissions granted in setUp let the camera step run without a prompt.
        app.click(R.id.mSubmitBt);
        assertEquals("真人认证成功", toast());
        assertEquals(1, user.getIntValue("is_real_auth"));
        // The verification request carries the URL of the uploaded photo.
        assertTrue(api.lastCall("v2/public/real_head_verify5").contains(api.base() + "files/"));
        app.current(AuthCenterActivity.class);
        assertEquals(R.drawable.me_icon_auth_status_success, background(R.id.mPersonStatus));
    }

    // E19: the real-name check: a wrong ID number costs a try, a right one passes
    @Test
    public void realNameCheckCountsWrongTriesThenPasses() {
        onMeTab();
        tapMe(R.id.mAuthButton);
        app.click(R.id.mNameView);
        app.current(AuthNameActivity.class);
        type(R.id.mNameView, "张三");
        type(R.id.mNumberView, "110105194912310021");
        app.click(R.id.mNextButton);
        // The first number is rejected, and the toast says two tries are left.
        assertEquals("姓名或身份证号码输入错误，请检查。还剩2次认证机会", toast());
        type(R.id.mNumberView, "11010519491231002X");
        app.click(R.id.mNextButton);
        assertEquals("实名认证成功", toast());
        assertEquals(1, user.getIntValue("is_auth"));
        back();
        back();
        // The Me tab's counter goes from 0/3 to 1/3 after this one check passes.
        assertShows("1/3");
        tapMe(R.id.mAuthButton);
        assertEquals(R.drawable.me_icon_auth_status_success, background(R.id.mNameStatus));
    }

    // E20: the education check (online code), then under review
    @Test
    public void educationCheckIsSubmittedAndUnderReview() {
        // Starts with is_auth already 1.
        onMeTab("is_auth", 1);
        tapMe(R.id.mAuthButton);
        app.click(R.id.mEducationView);
        app.current(AuthEducationActivity.class);
        type(R.id.mCodeView, "A1B2C3D4E5F6");
        app.click(R.id.mSubmitButton1);
        app.current(AuthCenterActivity.class);
        // The online code typed in is stored under education_cert.
        assertEquals("A1B2C3D4E5F6", user.getJSONObject("education_cert").getString("online_code"));
        assertEquals(R.drawable.me_icon_auth_status_ing, background(R.id.mEducationStatus));
        app.click(R.id.mEducationView);
        // While the check is under review, tapping it again only toasts.
        assertEquals("正在审核中，请耐心等待", toast());
    }

    // E21: who I like
    @Test
    public void usersILikeAreListed() {
        onMeTab();
        // The like is stored after login but before the list opens, so the list loads it.
        api.me.like(user.getString("uid"), "30000002");
        tapMe(R.id.mILikeTitleView);
        app.current(ILikeActivity.class);
        assertShows("陈思");
    }

    // E22: who liked me, with an unread mark that "全部已读" clears; rows gated for an unpaid user
    @Test
    public void likesOfMeShowUnreadUntilAllRead() {
        onMeTab();
        tapMe(R.id.mLikeMeTitleView);
        app.current(LikeMeActivity.class);
        View row = app.row(app.view(R.id.mRecyclerView), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.mUnreadView).getVisibility());
        // For an unpaid user, tapping a row opens the membership page instead of the user's card.
        row.performClick();
        app.settle();
        app.current(VIPAuthActivity.class);
        back();
        // Going back from the membership page brings up a dialog; this button dismisses it and
        // leaves the likes list on top.
        app.clickText("狠心放弃");
        app.click(R.id.mActionButton);
        assertEquals(View.GONE, app.row(app.view(R.id.mRecyclerView), 0).findViewById(R.id.mUnreadView).getVisibility());
        // Marking all as read hides the unread mark on the rows and sets the user's count to 0.
        assertEquals(0, user.getIntValue("unread_like_me"));
    }

    // E23: visitors; an SVIP opens one, which clears its unread mark
    @Test
    public void visitorOpenedBySvipIsRead() {
        // vip is set to 1, so opening a visitor is allowed.
        onMeTab("vip", 1);
        tapMe(R.id.mVisitTitleView);
        app.current(VisitActivity.class);
        assertShows("吴佳");
        assertEquals(5, user.getIntValue("unread_visit"));
        tapRow(R.id.mRecyclerView, 0);
        // Opening one visitor lowers the unread count from 5 to 4.
        assertEquals(4, user.getIntValue("unread_visit"));
        app.current().finish();
        app.settle();
        app.current(VisitActivity.class);
        assertEquals(View.GONE, app.row(app.view(R.id.mRecyclerView), 0).findViewById(R.id.mUnreadView).getVisibility());
    }

    // E24: log out returns to the login screen
    @Test
    public void logOutReturnsToTheLoginScreen() {
        onMeTab();
        tapMe(R.id.mSetButton);
        app.current(SetActivity.class);
        app.click(R.id.mSignOutButton);
        // Log-out waits for this confirmation before returning to the login screen.
        app.clickText("退出");
        app.current(ShuntActivity.class);
    }

    // E25, E38: feedback too short is rejected, a 7th image too; then it reaches the stand-in
    @Test
    public void feedbackReachesTheStandIn() throws Exception {
        onMeTab();
        tapMe(R.id.mSetButton);
        app.click(R.id.mFeedbackButton);
        app.current(FeedBackActivity.class);
        picks(0, images(6));
        // The first tap attaches the six queued images; with six attached, the second tap only
        // toasts.
        app.click(R.id.mTakeButton);
        app.click(R.id.mTakeButton);
        assertEquals("最多上传6张图片", toast());
        // Row 1 opens the first of the six images in the preview.
        tapRow(R.id.mRecyclerView, 1);
        app.current(PreviewActivity.class);
        assertShows("1/6");
        ((ViewGroup) app.view(R.id.mViewPager)).getChildAt(0).setId(R.id.mRecyclerView);
        tapRow(R.id.mRecyclerView, 0);
        app.current(FeedBackActivity.class);
        type(R.id.edit_text, "太短了");
        app.click(R.id.mActionButton);
        assertEquals("请输入不少于10个字的说明", toast());
        type(R.id.edit_text, "首页推荐的人太少了，希望增加同城推荐");
        app.click(R.id.mActionButton);
        app.current(SetActivity.class);
        JSONObject sent = api.me.feedbacks.get(api.me.feedbacks.size() - 1);
        // The images are sent as one comma-separated "pic" value with six entries.
        assertEquals(6, sent.getString("pic").split(",").length);
    }

    // E26: about
    @Test
    public void aboutShowsTheVersion() {
        onMeTab();
        tapMe(R.id.mSetButton);
        app.click(R.id.mAboutButton);
        app.current(AboutMeActivity.class);
        assertShows("4.6.0");
    }

    // E27: one of two blacklisted users is removed from the list, the other stays listed
    @Test
    public void blacklistedUserCanBeRemoved() {
        // Two blocked uids are set before launch, so both show in the list.
        onMeTab("black_list", JSONArray.parseArray("[\"30000003\",\"30000004\"]"));
        tapMe(R.id.mSetButton);
        app.click(R.id.mBlackButton);
        app.current(BlackListActivity.class);
        assertShows("王磊");
        assertShows("赵敏");
        app.rowWith(app.view(R.id.mRecyclerView), "王磊").findViewById(R.id.mDeleteButton).performClick();
        app.settle();
        assertFalse(texts().contains("王磊"));
        assertShows("赵敏");
        // After the removal, the stored list holds only the uid that is still blocked.
        assertEquals("[\"30000004\"]", user.getJSONArray("black_list").toJSONString());
    }

    // E28, E29: the questionnaire (every question answered), then the cancellation (reason too short rejected)
    @Test
    public void questionnaireThenCancellationReachTheStandIn() {
        onMeTab();
        tapMe(R.id.mSetButton);
        app.click(R.id.mCancellationButton);
        app.current(AskActivity.class);
        choose("已找到另一半");
        app.click(R.id.mSubmitButton);
        // With one question answered, submitting only toasts and sends nothing.
        assertEquals("请先填写完问卷", toast());
        choose("聊天体验");
        choose("会员价格");
        app.click(R.id.mSubmitButton);
        // The three choices are sent as one "question" string, with the two choices of the second
        // question grouped after "2:".
        assertEquals("1:11;2:22,23", api.me.answers.get(api.me.answers.size() - 1).getString("question"));
        app.current(CancellationActivity.class);
        // A reason this short is rejected with the same minimum-length toast as feedback.
        type(R.id.edit_text, "不用了");
        app.click(R.id.mActionButton);
        assertEquals("请输入不少于10个字的说明", toast());
        type(R.id.edit_text, "已经找到了合适的人，谢谢你们的服务");
        app.click(R.id.mActionButton);
        app.current(SetActivity.class);
        assertEquals(user.getString("uid"), api.me.cancellations.get(api.me.cancellations.size() - 1).getString("uid"));
    }

    // E30: a report needs a reason and a photo, then reaches the stand-in
    @Test
    public void reportNeedsAReasonAndAPhoto() throws Exception {
        onMeTab();
        // Opens the report screen for 30000003 directly, without a card.
        ReportActivity.userReport("30000003");
        app.settle();
        app.current(ReportActivity.class);
        // Cancelling the picker leaves no report type, which the first submit rejects.
        app.click(R.id.mCancelButton);
        app.click(R.id.mActionButton);
        assertEquals("请选择举报类型", toast());
        app.click(R.id.mReasonView);
        // Confirming the wheel without moving it sends item 0 of wheel_report as the type.
        app.click(R.id.mConfirmButton);
        app.click(R.id.mActionButton);
        assertEquals("请至少上传1张照片作为您的举报依据", toast());
        picks(0, images(1));
        app.click(R.id.mTakeButton);
        app.click(R.id.mActionButton);
        JSONObject sent = api.me.reports.get(api.me.reports.size() - 1);
        assertEquals("30000003", sent.getString("to_uid"));
        assertEquals(app.current().getResources().getStringArray(R.array.wheel_report)[0], sent.getString("type"));
    }

    // E31: completing the profile (sign)
    @Test
    public void signCompletesTheProfile() throws Exception {
        // head_url_status is set before launch; the sign screen is opened directly with its title.
        onMeTab("head_url_status", 1);
        SignActivity.start("完善资料");
        app.settle();
        app.current(SignActivity.class);
        type(R.id.mJobEt, "设计师");
        type(R.id.mAboutMeView, "喜欢旅行和摄影，周末常去爬山，希望遇到温柔的你");
        picks(0, images(1));
        // Row 0 of the album view opens the picker, which answers with the queued image.
        tapRow(R.id.mAlbumView, 0);
        app.click(R.id.mSignButton);
        assertEquals(1, user.getIntValue("is_sign"));
        assertEquals("设计师", user.getString("job"));
        assertEquals(1, api.me.album(user).size());
    }

    // E41: set the WeChat id: a bad one is rejected
    @Test
    public void wechatIdIsSetFromItsDialog() {
        onMeTab();
        // The dialog is shown over the current screen without any tap on the Me tab.
        new EditWxDialog(app.current()).show();
        app.settle();
        ((EditText) app.view(R.id.mWxEdit)).setText("wx 1");
        app.click(R.id.mSubmitButton);
        assertEquals("微信号格式有误", toast());
        ((EditText) app.view(R.id.mWxEdit)).setText("wx_new_id");
        app.click(R.id.mSubmitButton);
        assertEquals("wx_new_id", user.getString("wx"));
        // After a valid id is saved, no dialog is left open.
        assertEquals(null, app.dialog());
    }
}
