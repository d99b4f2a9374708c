/*
 * Shows album pictures in a full-screen pager and lets the user delete the one on screen. Pictures
 * come from the launching intent's "list" extra or, when that is missing or empty, from
 * v2/user/get_pic_list. Later pages are requested through the adapter's load-more callback, keyed
 * by the last loaded picture. The fields total and listChanged are updated by fetch and delete,
 * and finish puts them in the result intent so the caller can resync its own list. The "index"
 * extra picks the starting page once the first data is set.
 */
package com.obnonex.vlog.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.http.api.SimpleSubscriber;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.utils.ProgressUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.adapter.PreviewAdapter;
import com.obnonex.vlog.me.model.AlbumVo;

import java.util.ArrayList;
import java.util.List;

public class AlbumPreviewActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener
{
    /**
     * Holds the pages shown in the pager; its data is also the list handed back in finish and the
     * source of the load-more key.
     */
    private PreviewAdapter<AlbumVo> previewAdapter;

    //true:浏览时返回上一页，并且刷新数据 false:默认返回
    private boolean setResult = false;
    /**
     * Set after a successful delete, and reported back in finish even when setResult is off, so
     * the caller knows its list is stale.
     */
    private boolean listChanged = false;
    /**
     * Count of pictures used as the denominator of the "n/total" title; it comes from the intent's
     * "total" extra or the response's pic_count, and each successful delete lowers it by one.
     */
    private int total = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity_preview_page);
        super.setStatusMode(false);
        super.setNavigationBarColor(android.R.color.black);

        // Read before fetch runs, because a failed first load clears it again so that finish does
        // not return an empty list.
        setResult = getIntent().getBooleanExtra("setResult", false);

        $TouchableButton(R.id.mBackButton).setOnClickListener(view -> onBackPressed());
        $TouchableButton(R.id.mActionButton).setOnClickListener(view -> delete());

        previewAdapter = new PreviewAdapter<>($ViewPager2(R.id.mViewPager));
        previewAdapter.setAutoLoadMoreSize(3);
        // Closing through finish keeps the result intent logic in play for this path too.
        previewAdapter.setCallback(() -> finish());

        $ViewPager2(R.id.mViewPager).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Refreshes the "position/total" title on each page change.
                setIndexTitle();
            }
        });
        OverScrollDecoratorHelper.setUpOverScroll($ViewPager2(R.id.mViewPager));
        previewAdapter.setOnLoadMoreListener(this);
        fetch();
    }

    @Override
    public void onBackPressed()
    {
        // Routes back presses through finish so the result intent is built before the screen
        // closes.
        finish();
    }

    @Override
    public void finish()
    {
        // With setResult on, the caller gets the list (only when not empty), the current page,
        // total and listChanged, so it can return to the same picture; otherwise a result is sent
        // only when a delete happened.
        if (setResult)
        {
            Intent intent = new Intent();
            if (previewAdapter.getDataItemCount() > 0)
                intent.putExtra("list", ((ArrayList<AlbumVo>) previewAdapter.getData()));
            intent.putExtra("index", $ViewPager2(R.id.mViewPager).getCurrentItem());
            intent.putExtra("total", total);
            intent.putExtra("listChanged", listChanged);
            setResult(RESULT_OK, intent);
        }
        else if (listChanged)
        {
            Intent intent = new Intent();
            intent.putExtra("listChanged", listChanged);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    private void fetch()
    {
        // A caller that already holds pictures passes them in and no request is made; total and
        // the start index are then read from the same intent.
        ArrayList<AlbumVo> list = (ArrayList<AlbumVo>) getIntent().getSerializableExtra("list");
        if (list != null && list.size() > 0)
        {
            previewAdapter.setData(list);
            total = getIntent().getIntExtra("total", 0);
            initScrollTo();
            return;
        }

        HttpRequest.get("v2/user/get_pic_list",
                new SimpleSubscriber<JSONObject>(false)
                {
                    @Override
                    protected void onSuccess(JSONObject jsonObject, String message)
                    {
                        // The response can arrive after the screen is gone, so nothing is touched
                        // then.
                        if (isDestroyedCompatible())
                            return;
                        try
                        {
                            JSONArray jsonArray = jsonObject.getJSONArray("pic");
                            // A missing or empty "pic" array counts as a failure, which clears
                            // setResult and closes the screen.
                            if (jsonArray == null || jsonArray.size() <= 0)
                            {
                                onFailure(0, "未能获取到相册");
                                return;
                            }
                            List<AlbumVo> datas = JSONUtil.getList(jsonArray, AlbumVo.class);
                            previewAdapter.setData(datas);
                            total = jsonObject.getIntValue("pic_count");
                            initScrollTo();
                        }
                        catch (Exception ignored)
                        {
                        }
                    }

                    @Override
                    protected void onFailure(int responseCode, String message)
                    {
                        super.onFailure(responseCode, message);
                        // Cleared so finish does not hand the caller an empty list and index.
                        setResult = false;
                        finish();
                    }

                    @Override
                    protected void showLoading(boolean isLoading)
                    {
                        // Toggles the loading view in the page's own layout while the first
                        // request runs.
                        $View(R.id.mLoadingView).setVisibility(isLoading ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onLoadMoreRequested()
    {
        // The key of the last loaded picture is sent as the "key" parameter to ask for the next
        // page.
        AlbumVo last = previewAdapter.getData().get(previewAdapter.getDataItemCount() - 1);
        String lastKey = last.getKey();
        HttpRequest.get("v2/user/get_pic_list",
                new HttpSubscriber<JSONObject>()
                {
                    @Override
                    protected void onSuccess(JSONObject jsonObject, String message)
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray("pic");
                        if (jsonArray == null || jsonArray.size() <= 0)
                        {
                            // An empty page tells the adapter there is nothing more to load.
                            previewAdapter.loadMoreEnd(true);
                            return;
                        }
                        previewAdapter.loadMoreComplete();
                        List<AlbumVo> datas = JSONUtil.getList(jsonArray, AlbumVo.class);
                        previewAdapter.addData(datas);
                    }

                    @Override
                    protected void onFailure(int responseCode, String message)
                    {
                        previewAdapter.loadMoreFail();
                    }
                },
                "key", lastKey);
    }

    private void delete()
    {
        // The item is captured now, so a page change while the request runs does not change which
        // picture is removed locally.
        int position = $ViewPager2(R.id.mViewPager).getCurrentItem();
        AlbumVo item = previewAdapter.getData(position);
        if (item == null)
            return;

        ProgressUtil.show();

        HttpRequest.post("v2/public/del_pic",
                new HttpSubscriber()
                {
                    @Override
                    protected void onSuccess(Object object, String message)
                    {
                        ProgressUtil.dismiss();
                        ToastUtil.show(message);

                        // On success the picture is removed locally and total shrinks, e.g. with
                        // total 10 the title's denominator becomes 9.
                        previewAdapter.remove(item);
                        listChanged = true;
                        total -= 1;
                        setIndexTitle();
                        // Once the last picture is gone the screen closes, reporting listChanged
                        // to the caller.
                        if (previewAdapter.getItemCount() <= 0)
                            onBackPressed();
                    }

                    @Override
                    protected void onFailure(int responseCode, String message)
                    {
                        ProgressUtil.dismiss();
                        ToastUtil.show(message);
                    }
                },
                "id", item.getId());
    }

    private void setIndexTitle()
    {
        // With no known total the title is cleared rather than showing "n/0"; the pager index is
        // zero-based, so page 0 of 5 shows "1/5".
        if (total > 0)
        {
            int position = $ViewPager2(R.id.mViewPager).getCurrentItem();
            position += 1;
            $TextView(R.id.mTitleView).setText(position + "/" + total);
        }
        else
        {
            $TextView(R.id.mTitleView).setText("");
        }
    }

    private void initScrollTo()
    {
        int position = getIntent().getIntExtra("index", 0);
        // Index 0 is already the pager's start, so only larger values jump; passing false skips
        // animating through the pages in between.
        if (position > 0)
            $ViewPager2(R.id.mViewPager).setCurrentItem(position, false);
    }
}
