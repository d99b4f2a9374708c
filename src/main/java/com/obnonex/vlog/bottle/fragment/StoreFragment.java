/*
 * Shows a pull-to-refresh list of BottleVo items loaded from "v2/sad/sad_list" with type 1, and
 * passes every BottleEvent from the Dispatcher on to the list adapter. getContentView creates the
 * helper once. onLazyLoaded then sets the endpoint, the adapter type and the over-scroll callback
 * before the first fetch, which needs the helper to exist already. Its end-of-scroll check is read
 * from a BottleModel shared through the host activity.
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

public class StoreFragment extends LazyFragment2 {

    /**
     * Built on the first getContentView call and reused, so later calls return the same view.
     */
    private SimpleRefreshListHelper<BottleVo, BottleListAdapter> listHelper;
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
        listHelper.initView(BottleVo.class,BottleListAdapter.class,"v2/sad/sad_list","type",1);
        listHelper.setOver(new IOverScrollCallback() {
            @Override
            public boolean isInAbsoluteStart() {
                return false;
            }

            @Override
            public boolean isInAbsoluteEnd() {
                // The bottom over-scroll limit comes from the shared model's data rather than from
                // this list.
                return shareModel.getData().isInAbsoluteEnd();
            }
        });
        listHelper.getAdapter().setType(1);
        listHelper.fetchData();
    }

    @Subscribe
    public void onBottleEvent(BottleEvent event) {
        // Guards against events that arrive before the list is set up; this fragment never
        // refetches on an event.
        if (listHelper == null) return;
        if (listHelper.getAdapter() != null) {
            listHelper.getAdapter().onEvent(event);
        }
    }

}
