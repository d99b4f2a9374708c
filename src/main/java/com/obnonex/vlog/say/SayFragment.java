/*
 * The top-level feed screen, with three fixed tabs whose pages are chosen from cached topic data.
 * onLazyLoaded registers with Dispatcher and builds the tabs and pager. For each tab, a cached
 * JSON entry with a non-empty topic list produces a SayLevel1Fragment with sub-topics; otherwise
 * the tab gets a plain SayLevel2Fragment list. SayFloatButtonEvent messages drive the create
 * button's animation through a FloatButtonHelper that is created on first use.
 */
package com.obnonex.vlog.say;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.LazyFragment;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.storage.Hawk;
import com.galrafen.you.libs.utils.JSONUtil;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.home.utils.FloatButtonHelper;
import com.obnonex.vlog.me.adapter.SimpleFragmentAdapter;
import com.obnonex.vlog.say.activity.SayPublishActivity;
import com.obnonex.vlog.say.adapter.SayTabAdapter;
import com.obnonex.vlog.say.event.SayFloatButtonEvent;
import com.obnonex.vlog.say.model.AdsVo;
import com.obnonex.vlog.say.model.SayTabVo;
import com.obnonex.vlog.say.model.TopicVo;
import com.obnonex.vlog.say.utils.TopicUtil;

import i.farmer.widget.recyclerview.tabs.RecyclerTabView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 说说模块
 */
public class SayFragment extends LazyFragment {
    private SayTabAdapter tabAdapter;
    private ViewPager2 mViewPager;
    private RecyclerTabView mTabView;
    private FloatButtonHelper floatButtonHelper = null;

    @Override
    protected int getContentView() {
        return R.layout.say_fragment;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts a topic request. fetchTags does not wait for it and reads whatever Hawk holds
        // when it runs.
        TopicUtil.request();
    }
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        mTabView = (RecyclerTabView) $View(R.id.mTabView);
        tabAdapter = new SayTabAdapter(getContext());
        mTabView.setAdapter(tabAdapter);
        mViewPager = $ViewPager2(R.id.mTabList);
        OverScrollDecoratorHelper.setUpOverNo(mViewPager);
        $TouchableButton(R.id.mCreateButton)
                .setOnClickListener(v -> JumpUtil.enter(SayPublishActivity.class));
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, then cancels any running button animation and drops
        // the helper.
        Dispatcher.getInstance().unRegister(this);
        super.onDestroy();
        if (floatButtonHelper != null) {
            floatButtonHelper.cancel();
            floatButtonHelper = null;
        }
    }

    @Override
    protected void onLazyLoaded() {
        Dispatcher.getInstance().register(this);
        fetchTags();
    }

    private void fetchTags() {
        final List<SayTabVo> tabs = new ArrayList<>();
        tabs.add(new SayTabVo("推荐", 1));
        tabs.add(new SayTabVo("附近", 2));
        tabs.add(new SayTabVo("关注", 3));
        tabAdapter.setData(tabs);
        List<Fragment> fragments = new ArrayList<>();
        for (int j = 0; j < tabs.size(); j++) {
            SayTabVo vo = tabs.get(j);
            // One cache key per tab id; for example, tab 1 reads USER_SAY_TYPES_0_1.
            String jsonItem=Hawk.get("USER_SAY_TYPES_0_" + vo.getId(), null);
            if(!TextUtils.isEmpty(jsonItem)){
                try{
                    JSONObject json = JSONObject.parseObject(jsonItem);
                    List<TopicVo> topics  = JSONUtil.getList(json, "list", TopicVo.class);
                    if(topics !=null && topics.size()>0){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("TAB", vo);
                        bundle.putSerializable("TOPIC_LIST", (ArrayList<TopicVo>) topics);
                        // Only the first tab, index 0, is given the ads list, so ADS_LIST is
                        // absent for the other tabs.
                        if(j==0){
                            List<AdsVo> adsList = JSONUtil.getList(json, "ads", AdsVo.class);
                            bundle.putSerializable("ADS_LIST", (ArrayList<AdsVo>) adsList);
                        }
                        SayLevel1Fragment subFragment = new SayLevel1Fragment();
                        subFragment.setArguments(bundle);
                        fragments.add(subFragment);
                        continue;
                    }
                }catch (Exception e){}
            }
            // Reached when the cache is empty, has no topics, or throws anywhere in the try block,
            // including parsing and the ArrayList casts. The name gets a _NONE suffix and subType
            // 0.
            SayLevel2Fragment subFragment = new SayLevel2Fragment(vo.getName()+"_NONE", vo.getId(), 0);
            fragments.add(subFragment);
        }
        // A limit equal to the tab count keeps all three pages alive. The pager does not save its
        // own state, and swiping is disabled, so only the tab view changes pages.
        mViewPager.setOffscreenPageLimit(tabs.size());
        SimpleFragmentAdapter adapter = new SimpleFragmentAdapter(this, fragments);
        mViewPager.setSaveEnabled(false);
        mViewPager.setUserInputEnabled(false);
        mViewPager.setAdapter(adapter);
        mTabView.setUpWithViewPager2(mViewPager);
    }

    /**
     * Each event plays the out animation; SayLevel2Fragment posts one on every downward scroll.
     * The helper wraps the create button and is built on the first event.
     */
    @Subscribe
    public void onSayFloatButtonEvent(SayFloatButtonEvent event) {
        if (floatButtonHelper == null) {
            floatButtonHelper = new FloatButtonHelper($View(R.id.mCreateButton));
        }
        floatButtonHelper.startOutAnim();
    }
}
