/*
 * Hosts the home screen's two pages, HomeFragment and CategoryFragment, in a ViewPager2 tied to a
 * RecyclerTabView, with a filter button and a bottle entry. The filter button opens FilterActivity
 * with the current condition. The returned condition is converted with changeToParams and stored
 * in the activity-scoped ConditionViewModel. HomeFragment observes that model to refetch, and this
 * fragment observes it to swap the filter icon. An activity-scoped MessageCountModel drives the
 * bottle badge and is updated from BottleMessageEvent. The bottle icon shakes between onResume and
 * onPause while OpUtil allows it.
 */
package com.obnonex.vlog.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.galrafen.you.libs.base.LazyFragment;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.OpUtil;
import com.galrafen.you.libs.custom.event.BottleMessageEvent;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.galrafen.you.libs.widget.ShakeView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.bottle.activity.BottleActivity;
import com.obnonex.vlog.custom.model.ConditionVo;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.home.activity.FilterActivity;
import com.obnonex.vlog.home.adapter.HomeTabAdapter;
import com.obnonex.vlog.home.model.view.ConditionViewModel;
import com.obnonex.vlog.me.adapter.SimpleFragmentAdapter;
import com.obnonex.vlog.message.model.view.MessageCountModel;
import com.obnonex.vlog.prefecture.CategoryFragment;

import i.farmer.widget.recyclerview.tabs.RecyclerTabView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class HomeMainFragment extends LazyFragment implements View.OnClickListener {

    private RecyclerTabView mTabView;
    private ViewPager2 mViewPager;

    private ConditionViewModel conditionViewModel;
    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the fragment is created. A RESULT_OK with data always updates the view model, even when the
     * "CONDITION" extra is missing and null is stored.
     */
    private ActivityResultLauncher<Intent> conditionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            ConditionVo conditionVo = (ConditionVo) result.getData().getSerializableExtra("CONDITION");
            if (conditionVo != null) {
                conditionVo.changeToParams();
            }
            conditionViewModel.setValue(conditionVo);
        }
    });

    private MessageCountModel messageCountModel;

    @Override
    protected void onLazyLoaded() {
        {
            ViewModelProvider provider = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory());
            messageCountModel = provider.get(MessageCountModel.class);
            // The badge is invisible at 0 or below, and its text is capped: 5 shows "5" and 150
            // shows "99+".
            messageCountModel.getCountData().observe(getViewLifecycleOwner(), messageCountData -> {
                int count = messageCountData.getBottleCount();
                $View(R.id.mBottleCountView).setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
                $TextView(R.id.mBottleCountView).setText(count > 99 ? "99+" : "" + count);
            });

            provider = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory());
            conditionViewModel = provider.get(ConditionViewModel.class);
            conditionViewModel.getData().observe(getViewLifecycleOwner(), conditionVo -> {
                // Shows the selected icon while isFilterSelected reports an active filter.
                $ImageView(R.id.mActionButton).setImageResource(conditionViewModel.isFilterSelected() ? R.drawable.home_icon_filter_selected : R.drawable.home_icon_filter);
            });
        }
        Dispatcher.getInstance().register(this);
        $TouchableButton(R.id.mBottleView).setOnClickListener(this);
        $TouchableButton(R.id.mActionButton).setOnClickListener(this);
        mTabView = (RecyclerTabView) $View(R.id.mTabView);
        mTabView.setAdapter(new HomeTabAdapter(getContext()));
        mViewPager = $ViewPager2(R.id.mTabList);
        OverScrollDecoratorHelper.setUpOverNo(mViewPager);

        List<Fragment> list = new ArrayList<>();
        list.add(new HomeFragment());
        list.add(new CategoryFragment());
        // The limit equals the page count, so both pages stay created while the other one is
        // shown.
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The filter button applies only to the home list page; INVISIBLE keeps its layout
                // space on the other page.
                $View(R.id.mActionButton).setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        SimpleFragmentAdapter adapter = new SimpleFragmentAdapter(this, list);
        // Turns off the pager's own saved state, so none is restored into the adapter built here.
        mViewPager.setSaveEnabled(false);
        mViewPager.setAdapter(adapter);
        mTabView.setUpWithViewPager2(mViewPager);
    }

    @Override
    protected int getContentView() {
        return R.layout.home_fragemnt_main;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shakes only while OpUtil.can allows the "bottleIconShake" key; otherwise the icon's
        // rotation is reset to 0.
        if (OpUtil.can("bottleIconShake", 1)) {
            ShakeView shakeView = (ShakeView) $View(R.id.mBottleView);
            shakeView.startShake();
        } else {
            $View(R.id.mBottleView).setRotation(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ShakeView shakeView = (ShakeView) $View(R.id.mBottleView);
        shakeView.stopShake();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Dispatcher.getInstance().unRegister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBottleView: {
                ShakeView shakeView = (ShakeView) $View(R.id.mBottleView);
                // A tap during a shake records "bottleIconShake" with OpUtil.write and stops the
                // shake.
                if (shakeView.isShaking()) {
                    OpUtil.write("bottleIconShake");
                    shakeView.stopShake();
                }
                // The current badge count goes to BottleActivity as "COUNT".
                int count = messageCountModel.getCountData().getBottleCount();
                Bundle bundle = new Bundle();
                bundle.putInt("COUNT", count);
                JumpUtil.enter(BottleActivity.class, bundle);
            }
            break;
            case R.id.mActionButton: {
                Intent intent = new Intent(getContext(), FilterActivity.class);
                // The current condition is passed so the filter screen starts from it; with none
                // set, the extra is left out.
                if (conditionViewModel.getValue() != null) {
                    intent.putExtra("CONDITION", conditionViewModel.getValue());
                }
                conditionLauncher.launch(intent);
            }
            break;
        }
    }

    @Subscribe
    public void onBottleMessageEvent(BottleMessageEvent event) {
        // Writes the new count into the shared model that the badge observer above reads.
        messageCountModel.getCountData().setBottleCount(event.count);
    }
}
