/*
 * Shows the home user list, refetches it when the shared filter condition changes, and manages a
 * floating button and a one-time ad dialog. onLazyLoaded builds the list helper, registers for bus
 * events and makes the first fetch. The ConditionViewModel observer set up in onViewCreated only
 * refetches once that helper exists. onResume refreshes the float button for the user's head-image
 * and VIP state and drives the ad request. The scroll listener hides the button when scrolling one
 * way and restores it the other way, but only while the button has an image.
 */
package com.obnonex.vlog.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.LazyFragment2;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.custom.event.AttentionEvent;
import com.galrafen.you.libs.custom.event.BlackEvent;
import com.galrafen.you.libs.helper.SimpleRefreshListHelper;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.JSONUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.model.VIPFrom;
import com.obnonex.vlog.custom.utils.VipUtil;
import com.obnonex.vlog.home.adapter.HomeListAdapter;
import com.obnonex.vlog.home.dialog.AdsDialog;
import com.obnonex.vlog.home.model.HomeUserVo;
import com.obnonex.vlog.home.model.view.ConditionViewModel;
import com.obnonex.vlog.home.utils.FloatButtonHelper;
import com.obnonex.vlog.register.activity.UserHeadActivity;
import com.obnonex.vlog.say.model.AdsVo;
import com.obnonex.vlog.story.model.StoryUserVo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends LazyFragment2 implements View.OnClickListener {

    private SimpleRefreshListHelper<HomeUserVo, HomeListAdapter> listHelper;
    private ConditionViewModel conditionViewModel = null;
    /**
     * True until the first page result has supplied love_story, so the story header is filled once
     * per fragment instance.
     */
    private boolean isLoadHead = true;
    private FloatButtonHelper floatButtonHelper = null;

    /**
     * Set before the ad request is sent and cleared only on failure, so a successful fetch happens
     * at most once per instance.
     */
    private boolean hasAdsAlertRequest = false;
    /**
     * Holds an ad that has not been shown yet; showAdsAlert clears it once the dialog is shown.
     */
    private AdsVo adsData = null;


    @Override
    protected View getContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.home_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity so this fragment sees the condition that HomeMainFragment stores
        // from the filter screen.
        ViewModelProvider provider = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory());
        conditionViewModel = provider.get(ConditionViewModel.class);
        conditionViewModel.getData().observe(getViewLifecycleOwner(), conditionVo -> {
            if (listHelper == null) return; // onLazyLoaded fetches with the condition
            // Old results are cleared before the fetch, so the list shows only rows for the new
            // condition.
            listHelper.getAdapter().useEmpty(false);
            listHelper.getAdapter().clearData();
            request();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        showFloatButton();
        requestAdsData();
    }

    @Override
    protected void onLazyLoaded() {
        // Registers the @Subscribe handlers below; onDestroy unregisters them.
        Dispatcher.getInstance().register(this);
        // 列表
        if (listHelper == null) {
            listHelper = new SimpleRefreshListHelper<>(getContext(), true, true);
        }
        $TouchableButton(R.id.mFloatButton).setOnClickListener(this);
        ((ViewGroup) $View(R.id.mRootView)).addView(listHelper.getContentView(false), 0);
        listHelper.initView(HomeUserVo.class, HomeListAdapter.class, "v2/home/home_index2");
        listHelper.setFirstPageResultListener(data -> {
            if (isLoadHead) {
                JSONArray loveStoryArray = data.getJSONArray("love_story");
                List<StoryUserVo> storyList = JSONUtil.getList(loveStoryArray, StoryUserVo.class);
                listHelper.getAdapter().setStoryList(storyList);
                isLoadHead = false;
            }
        });
        listHelper.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // showFloatButton clears the image for users with a head image but no VIP. Without
                // an image the button stays gone whatever the scroll.
                if ($ImageButton(R.id.mFloatButton).getDrawable() != null) {
                    // Created on the first scroll that finds an image, then reused until onDestroy
                    // cancels it.
                    if (floatButtonHelper == null) {
                        floatButtonHelper = new FloatButtonHelper($View(R.id.mFloatButton));
                        floatButtonHelper.setAuto(false);
                    }
                    // Positive dy plays the out animation if the button is showing; zero or
                    // negative dy brings it back in if it is gone.
                    if (dy > 0) {
                        if (!floatButtonHelper.isGone()) {
                            floatButtonHelper.startOutAnim();
                        }
                    } else {
                        if (floatButtonHelper.isGone()) {
                            floatButtonHelper.in();
                        }
                    }
                } else {
                    $ImageButton(R.id.mFloatButton).setVisibility(View.GONE);
                }
            }
        });
        request();
    }

    private void showFloatButton() {
        // Without a head image the button shows the upload icon. With a head image it shows the
        // exposure icon for BVIP or SVIP users, and otherwise it is cleared and hidden.
        if (UserHolder.get().hasHead()) {
            if (UserHolder.get().isBVip() || UserHolder.get().isSVip()) {
                $ImageButton(R.id.mFloatButton).setImageResource(R.drawable.home_icon_exposure);
                $View(R.id.mFloatButton).setVisibility(View.VISIBLE);
            } else {
                $ImageButton(R.id.mFloatButton).setImageResource(0);
                $View(R.id.mFloatButton).setVisibility(View.GONE);
            }
        } else {
            $ImageButton(R.id.mFloatButton).setImageResource(R.drawable.home_icon_up_head);
            $View(R.id.mFloatButton).setVisibility(View.VISIBLE);
        }
    }

    private void request() {
        // Passes null params when no condition has been chosen yet.
        listHelper.setExtraParams(conditionViewModel.getValue() == null ? null : conditionViewModel.getValue().getParams());
        listHelper.fetchData();
    }

    @Override
    public void onClick(View v) {
        if (ButtonClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.mFloatButton:
                // Users with a head image go to the exposure page; others are sent to upload one
                // first.
                if (UserHolder.get().hasHead()) {
                    VipUtil.exposure(VIPFrom.bao_guang_001);
                } else {
                    UserHeadActivity.start(UserHeadActivity.NextType.Nothing, "首页悬浮窗上传头像");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatButtonHelper != null) {
            floatButtonHelper.cancel();
            floatButtonHelper = null;
        }
        Dispatcher.getInstance().unRegister(this);
    }

    @Subscribe
    public void onAttentionEvent(AttentionEvent event) {
        if (listHelper == null) return;
        listHelper.getAdapter().onAttentionChanged(event);
    }

    @Subscribe
    public void onBlackEvent(BlackEvent event) {
        if (listHelper == null) return;
        listHelper.getAdapter().onBlackRemove(event.targetAccount);
    }

    private void requestAdsData() {
        // After a successful request, later resumes only show an ad that arrived while the page
        // was hidden.
        if (hasAdsAlertRequest) {
            showAdsAlert();
            return;
        }
        hasAdsAlertRequest = true;

        HttpRequest.get("v2/home/get_event", new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                // Only the first entry of "list" is used; a missing or empty list leaves nothing
                // to show.
                if (!data.containsKey("list")) return;
                JSONArray list = data.getJSONArray("list");
                if (list != null && list.size() > 0) {
                    HomeFragment.this.adsData = JSONUtil.getObject(list.getJSONObject(0), AdsVo.class);
                    showAdsAlert();
                }
            }

            @Override
            protected void onFailure(int code, String msg) {
                // Reset so that the next onResume retries the request.
                hasAdsAlertRequest = false;
            }
        }, "where", 1);
    }

    private void showAdsAlert() {
        if (adsData == null) return;
        if (!isVisible) return; // 首页不可见，退出
        AdsDialog dialog = new AdsDialog(getActivity(), adsData);
        dialog.show();
        // Cleared so the same ad does not show again on later resumes.
        adsData = null;
    }
}
