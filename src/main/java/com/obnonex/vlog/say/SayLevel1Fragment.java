/*
 * The page for one top-level tab that has sub-topics: an optional ad carousel above a topic strip
 * and a pager with one SayLevel2Fragment per topic. onViewCreated reads the tab, topics and ads
 * from the arguments SayFragment supplies. onLazyLoaded builds the carousel, strip and pager, and
 * keeps the strip and pager in step in both directions. The carousel plays while resumed and stops
 * when paused, but only when ads exist.
 */
package com.obnonex.vlog.say;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galrafen.you.libs.base.LazyFragment;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.widget.list.CarouselRecyclerView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.me.adapter.SimpleFragmentAdapter;
import com.obnonex.vlog.say.adapter.PublishTopicAdapter;
import com.obnonex.vlog.say.model.AdsVo;
import com.obnonex.vlog.say.model.SayTabVo;
import com.obnonex.vlog.say.model.TopicVo;

import java.util.ArrayList;
import java.util.List;

/**
 *  说说一级话题广告和二级TAB
 */
public class SayLevel1Fragment extends LazyFragment {
    private SayTabVo tagVo;

    private List<TopicVo> topicList;
    private List<AdsVo> adsList;
    @Override
    protected int getContentView() {
        return R.layout.say_fragment_level_1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments()!=null) {
            tagVo = (SayTabVo) getArguments().getSerializable("TAB");
            // SayFragment stores TOPIC_LIST only when it is non-empty, and onLazyLoaded iterates
            // it without a null check, so this argument is required. ADS_LIST is null for every
            // tab but the first.
            topicList = (List<TopicVo>) getArguments().getSerializable("TOPIC_LIST");
            adsList = (List<AdsVo>) getArguments().getSerializable("ADS_LIST");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same ads check as onLazyLoaded, so a hidden carousel is never started or
        // stopped.
        if (adsList != null && adsList.size() > 0) {
            CarouselRecyclerView adsPlayer = (CarouselRecyclerView) $View(R.id.mAdsPager);
            if(adsPlayer!=null){
                adsPlayer.play();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adsList != null && adsList.size() > 0) {
            CarouselRecyclerView adsPlayer = (CarouselRecyclerView) $View(R.id.mAdsPager);
            if(adsPlayer!=null){
                adsPlayer.stop();
            }
        }
    }

    @Override
    protected void onLazyLoaded() {
        CarouselRecyclerView adsPlayer = (CarouselRecyclerView) $View(R.id.mAdsPager);
        // With no ads, the carousel is set to GONE and takes no space. A tap on an ad is passed to
        // JumpUtil.adsClick.
        if (adsList != null && adsList.size() > 0) {
            adsPlayer.setVisibility(View.VISIBLE);
            adsPlayer.setCallback((CarouselRecyclerView.Callback<AdsVo>) vo -> {
                JumpUtil.adsClick(getContext(), vo);
            });
            adsPlayer.setData(adsList);
        } else {
            adsPlayer.setVisibility(View.GONE);
        }

        RecyclerView mChildTabView = $RecyclerView(R.id.mChildTabView);
        // Tapping a topic moves the child pager to the same index without animation; the page
        // callback below handles the reverse direction.
        PublishTopicAdapter tabAdapter = new PublishTopicAdapter(
                mChildTabView,
                R.layout.say_child_tab_topic,
                false,
                (vo, position) -> $ViewPager2(R.id.mChildList).setCurrentItem(position, false));
        tabAdapter.setData(topicList);
        List<Fragment> subPagers = new ArrayList<>();
        // Each page's name is the tab name, an underscore and the topic name. Its type comes from
        // the tab and its subType from the topic.
        for (TopicVo tags : topicList) {
            SayLevel2Fragment subFragment =
                    new SayLevel2Fragment(tagVo.getName()+"_"+tags.getName(), tagVo.getId(), tags.getType());
            subPagers.add(subFragment);
        }
        ViewPager2 mChildPager = $ViewPager2(R.id.mChildList);
        OverScrollDecoratorHelper.setUpOverNo(mChildPager);
        // Keeps every topic page alive, and the pager does not save its own state.
        mChildPager.setOffscreenPageLimit(topicList.size());
        SimpleFragmentAdapter adapter = new SimpleFragmentAdapter(this, subPagers);
        mChildPager.setSaveEnabled(false);
        mChildPager.setAdapter(adapter);
        mChildPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Looks the strip up again on each page change and moves its highlight without
                // animation, so swipes and taps stay in step.
                RecyclerView mChildTabView = $RecyclerView(R.id.mChildTabView);
                ((PublishTopicAdapter) mChildTabView.getAdapter()).setCurrentItem(position, false);
            }
        });
    }
}
