/*
 * Robolectric tests drive the app through AppDriver and check its screens, toasts and the calls
 * that ApiServer recorded. All three tests start in categories(), which logs in a fresh phone
 * number, merges extra profile flags into the user, stores a copy in UserHolder and opens the
 * prefecture page. open() then taps a category row found by its text. The tests cover a category
 * that is not open yet, a non-member sent to the payment screen, a member who joins, greets and
 * opens a user, and the checks that block or refuse a join.
 */
package com.obnonex.vlog.prefecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.imkit.session.activity.SessionActivity;
import com.galrafen.you.libs.custom.OpUtil;
import com.galrafen.you.libs.custom.UserHolder;
import com.obnonex.vlog.AppDriver;
import com.obnonex.vlog.R;
import com.obnonex.vlog.home.activity.UserCardActivity;
import com.obnonex.vlog.me.activity.VIPAuthActivity;
import com.obnonex.vlog.prefecture.activity.PrefectureActivity;
import com.obnonex.vlog.prefecture.adapter.CategoryAdapter;
import com.obnonex.vlog.prefecture.adapter.PrefectureListAdapter;
import com.obnonex.vlog.prefecture.dialog.InfoTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import standin.api.ApiServer;

/** The prefectures (专区, JOBS.md P1–P6) on the home tab's second page. */
@RunWith(RobolectricTestRunner.class)
public class PrefectureJobsTest {

    private final AppDriver app = new AppDriver();
    private final ApiServer api = AppDriver.api();

    /** A man starts the app with these extra fields and opens the 专区 page. */
    private JSONObject categories(String phone, String fields) {
        JSONObject me = app.loggedIn(phone, true, true);
        me.putAll(JSONObject.parseObject(fields));
        // A clone is held, so top-level edits to me made later in a test do not reach UserHolder;
        // p4 therefore updates both.
        UserHolder.get().setUser((JSONObject) me.clone());
        OpUtil.write("t_autoLike");
        app.launch();
        // The launch is settled first so the home tab and its pages exist before the text is
        // clicked.
        app.settle();
        app.clickText("专区");
        return me;
    }

    private void open(String category) {
        // performClick goes around the driver's own click helper, so settle() has to run the work
        // the tap queued.
        app.rowWith(app.list(CategoryAdapter.class), category).performClick();
        app.settle();
    }

    @Test
    public void p1_p2_categoriesListAndOpenForMembersOnly() {
        categories("13940000001", "{}");
        // The whole screen text is the failure message, so a failing run shows what was on screen.
        assertTrue(app.texts(), app.texts().contains("高学历专区") && app.texts().contains("硕士及以上学历的单身"));
        open("海归专区");
        assertEquals("该专区暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
        open("高学历专区");
        app.current(VIPAuthActivity.class);
        // The request made for the payment screen must carry type2=43.
        assertTrue(api.lastCall("v2/pay2/join").contains("type2=43"));
    }

    @Test
    public void p3_p4_p5_p6_aMemberBrowsesJoinsSaysHiAndOpensAUser() {
        // Member flag plus all three checks set, so the join below is accepted.
        JSONObject me = categories("13940000002", "{\"base_vip\":1,\"is_sign\":1,\"is_auth\":1,\"is_real_auth\":1}");
        open("高学历专区");
        app.current(PrefectureActivity.class);
        // This category is listed with id=1; the income category in p4 is keyed as 2 in
        // api.home.joins.
        assertTrue(api.lastCall("v2/home/get_area_list2").contains("id=1"));
        // The row is kept because its greeting button is tapped after the join.
        View row = app.rowWith(app.list(PrefectureListAdapter.class), "陈思");
        app.click(R.id.mJoinButton);
        assertEquals("我们已收到你的申请", ShadowToast.getTextOfLatestToast());
        // After an accepted join the button is disabled; after the refusal in p4 it stays enabled.
        assertFalse(app.view(R.id.mJoinButton).isEnabled());
        // api.home.joins maps a category id to the uids that applied; category 1 must now hold
        // this user.
        assertTrue(api.home.joins.get(1).contains(me.getString("uid")));
        row.findViewById(R.id.mHiButton).performClick();
        app.settle();
        app.current(SessionActivity.class);
        app.current().finish();
        app.settle();
        app.rowWith(app.list(PrefectureListAdapter.class), "陈思").performClick();
        app.settle();
        app.current(UserCardActivity.class);
    }

    @Test
    public void p4_joinNeedsTheChecksAndARefusedJoinSaysWhy() {
        JSONObject me = categories("13940000003", "{\"base_vip\":1}");
        open("高收入专区");
        // Count of recorded calls before the tap, used to show the tap itself made no join call.
        int calls = api.received.size();
        app.click(R.id.mJoinButton);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InfoTipDialog);
        // A last index below the earlier count means any join_area call came before the tap.
        assertTrue(api.lastIndexOf("v2/user/join_area") < calls);
        ShadowDialog.getLatestDialog().dismiss();
        // checked now, but the stand-in already holds an application of his
        for (String k : new String[]{"is_sign", "is_auth", "is_real_auth"}) {
            me.put(k, 1);
            // Set in UserHolder as well, because categories() gave it a separate copy.
            UserHolder.get().setValue(k, 1);
        }
        // Puts the uid under category 2 beforehand, so the join is refused as a repeat
        // application.
        api.home.joins.computeIfAbsent(2, k -> new HashSet<>()).add(me.getString("uid"));
        app.click(R.id.mJoinButton);
        assertEquals("你已提交过申请", ShadowToast.getTextOfLatestToast());
        assertTrue(app.view(R.id.mJoinButton).isEnabled());
    }
}
