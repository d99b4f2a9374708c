package com.galrafen.you.libs.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.R;
import com.galrafen.you.libs.http.api.IJson;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.obnonex.vlog.AppDriver;
import com.obnonex.vlog.me.adapter.BlackListAdapter;
import com.obnonex.vlog.me.adapter.VisitAdapter;
import com.obnonex.vlog.me.model.ActionUserVo;
import com.obnonex.vlog.me.model.BlackUserVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.api.ApiServer;

/**
 * Cursor paging of the app's simple lists (SimpleRefreshListHelper with an app adapter, as the
 * blacklist screen uses it): first page, load more with the last item's "key", end, empty, failures.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleRefreshListHelperTest {

    private final AppDriver app = new AppDriver();
    private final ApiServer api = AppDriver.api();
    private final String[] users = {"30000001", "30000002", "30000003"};
    /** What the page endpoint answers: "ok", "empty" or "fail" (with a cursor only: "failMore"). */
    private String mode = "ok";
    private final List<String> firstPageRest = new ArrayList<>();
    /** The params of each page asked for. */
    private final List<String> pages = java.util.Collections.synchronizedList(new ArrayList<>());
    private SimpleRefreshListHelper<?, ?> helper;
    private RecyclerView list;

    @Before
    public void open() {
        app.loggedIn("13800000011", true, true);
        api.route("test/libs/page", c -> {
            pages.add(c.params.toString());
            String key = c.get("key");
            if (mode.equals("fail") || (key != null && mode.equals("failMore"))) throw new ApiServer.ApiError(500, "服务器开小差了");
            JSONArray page = new JSONArray();
            int from = key == null ? 0 : java.util.Arrays.asList(users).indexOf(key) + 1;
            // two on the first page, then one a page
            for (int i = from; !mode.equals("empty") && i < users.length && i < (key == null ? 2 : from + 1); i++) {
                JSONObject user = api.store.publicUser(users[i]);
                user.put("key", users[i]);
                page.add(user);
            }
            if (key != null) return page;
            JSONObject first = new JSONObject();
            first.put("list", page);
            first.put("total", users.length);
            return first;
        });
    }

    private <T extends IJson, A extends BaseQuickAdapter> void list(Class<T> vo, Class<A> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleRefreshListHelper<T, A> helper = new SimpleRefreshListHelper<>(activity, true, true);
        activity.setContentView(helper.getContentView());
        helper.initView(vo, adapter, "test/libs/page", "type", 2);
        helper.setFirstPageResultListener(data -> firstPageRest.add(data.toJSONString()));
        list = (RecyclerView) activity.findViewById(R.id.mRecyclerView);
        this.helper = helper;
    }

    @Test
    public void pagesFollowTheLastKeyUntilAnEmptyPage() {
        list(BlackUserVo.class, BlackListAdapter.class);
        fetch();
        until(() -> pages.size() == 3);
        app.settle();
        assertEquals("[{type=2}, {type=2, key=30000002}, {type=2, key=30000003}]", pages.toString());
        assertEquals("[{\"total\":3}]", firstPageRest.toString());
        // the empty page ends paging: no loading row is left
        assertEquals(0, helper.getAdapter().getLoadingItemCount());
        assertEquals(3 + 1, list.getAdapter().getItemCount()); // and the adapter's footer
    }

    @Test
    public void multiTypeAdapterPagesAroundItsTipRow() {
        // the visitors list of a user without SVIP: a full-width tip row first, then the users
        list(ActionUserVo.class, VisitAdapter.class);
        fetch();
        until(() -> helper.getAdapter().getData().size() == 3);
        app.settle();
        // the loading row is below the screen: the next page is asked for once the user scrolls down to it
        assertEquals(2, pages.size());
        list.scrollToPosition(helper.getAdapter().getItemCount() - 1);
        until(() -> pages.size() == 3);
        app.settle();
        VisitAdapter adapter = (VisitAdapter) helper.getAdapter();
        assertEquals(4, adapter.getItemCount());
        assertEquals("1 0 0 0", adapter.getItemViewType(0) + " " + adapter.getItemViewType(1) + " " + adapter.getItemViewType(2) + " " + adapter.getItemViewType(3));
        assertEquals("30000003", adapter.getItem(3).getUid());
    }

    @Test
    public void emptyAndFailedPages() {
        list(BlackUserVo.class, BlackListAdapter.class);
        mode = "empty";
        fetch();
        until(() -> shows("暂无内容"));

        mode = "fail";
        fetch();
        until(() -> "服务器开小差了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows("暂无内容"));

        // a failed next page leaves a row to tap for another try
        mode = "failMore";
        fetch();
        until(() -> shows("加载失败，点击重试"));
        assertEquals(2, helper.getAdapter().getData().size());
        mode = "ok";
        row("加载失败，点击重试").performClick();
        until(() -> helper.getAdapter().getData().size() == 3);
    }

    private boolean shows(String text) {
        return row(text) != null;
    }

    private View row(String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return list.getChildAt(i);
            }
        }
        return null;
    }

    private void until(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) app.run(50);
        assertTrue(done.getAsBoolean());
    }

    /** A refresh the layout is still closing ignores the next autoRefresh: wait until it is closed. */
    private void fetch() {
        until(() -> helper.getRefreshLayout().getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        helper.fetchData();
    }
}
