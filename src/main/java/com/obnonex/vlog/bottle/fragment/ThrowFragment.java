/*
 * Shows a pull-to-refresh list of BottleVo items loaded from "v2/sad/sad_list" with type 2,
 * refreshing or updating it in response to BottleEvent messages from the Dispatcher. The fragment
 * registers for events once its view is created and unregisters in onDestroy. onLazyLoaded sets up
 * the helper created in getContentView and uses type 2 for both the request and the adapter. It
 * hooks over-scroll to a BottleModel shared through the activity, then fetches.
 */
package com.obnonex.vlog.bottle.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.galrafen.you.libs.base.LazyFragment2;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.event.BottleEvent;
import com.galrafen.you.libs.helper.SimpleRefreshListHelper;
import com.galrafen.you.libs.helper.overscroll.IOverScrollCallback;
import com.obnonex.vlog.bottle.adapter.BottleListAdapter;
import com.obnonex.vlog.bottle.model.BottleVo;
import com.obnonex.vlog.bottle.model.view.BottleModel;

import org.greenrobot.eventbus.Subscribe;

public class ThrowFragment extends LazyFragment2 {

    private SimpleRefreshListHelper<BottleVo, BottleListAdapter> listHelper;
    /**
     * Null until onLazyLoaded, which assigns it before installing the callback that reads it.
     */
    private BottleModel shareModel = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dispatcher.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dispatcher.getInstance().unRegister(this);
    }

    @Override
    protected View getContentView() {
        if (listHelper == null) {
            listHelper = new SimpleRefreshListHelper<>(getContext(), true, true);
        }
        return listHelper.getContentView();
    }

    @Override
    protected void onLazyLoaded() {
        shareModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(BottleModel.class);
        listHelper.initView(BottleVo.class,BottleListAdapter.class,"v2/sad/sad_list","type",2);
        // The adapter's type matches the request's type parameter, 2.
        listHelper.getAdapter().setType(2);
        listHelper.setOver(new IOverScrollCallback() {
            @Override
            public boolean isInAbsoluteStart() {
                return false;
            }

            @Override
            public boolean isInAbsoluteEnd() {
                return shareModel.getData().isInAbsoluteEnd();
            }
        });
        listHelper.fetchData();
    }

    @Subscribe
    public void onBottleEvent(BottleEvent event) {
        if (listHelper == null) return;
        if (listHelper.getAdapter() != null) {
            // A type 1 event triggers a full fetchData, and other types are given to the adapter.
            if (event.type == 1) {
                listHelper.fetchData();
            } else {
                listHelper.getAdapter().onEvent(event);
            }
        }
    }

}
