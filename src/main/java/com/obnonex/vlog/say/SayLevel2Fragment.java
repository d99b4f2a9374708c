/*
 * A paged, refreshable feed list for one tab and topic pair, with type and subType sent as request
 * parameters. The constructor packs its values into arguments that onViewCreated reads back, so a
 * fragment recreated through the no-arg constructor still finds them. Downward scrolls post
 * SayFloatButtonEvent, and while registered with Dispatcher, SayEvent messages are passed on to
 * the adapter.
 */
package com.obnonex.vlog.say;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.base.LazyFragment2;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.event.SayEvent;
import com.galrafen.you.libs.helper.SimpleRefreshListHelper;
import com.obnonex.vlog.R;
import com.obnonex.vlog.say.adapter.SayListAdapter;
import com.obnonex.vlog.say.event.SayFloatButtonEvent;
import com.obnonex.vlog.say.model.SayListVo;

import org.greenrobot.eventbus.Subscribe;

/**
 * 说说二级列表
 */
public class SayLevel2Fragment extends LazyFragment2 {
    private String eventName;
    private int type;
    private int subType;

    private SimpleRefreshListHelper<SayListVo, SayListAdapter> listHelper;

    public SayLevel2Fragment() {

    }

    public SayLevel2Fragment(String eventName, int type, int subType) {
        Bundle bundle = new Bundle();
        bundle.putString("NAME", eventName);
        bundle.putInt("TYPE", type);
        bundle.putInt("SUB_TYPE", subType);
        setArguments(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            eventName=getArguments().getString("NAME");
            type = getArguments().getInt("TYPE");
            subType = getArguments().getInt("SUB_TYPE");
        }
        // Falls back to a fixed label when no name is given, for example when the fragment was
        // created with the empty constructor and no arguments.
        if(TextUtils.isEmpty(eventName)){
            eventName="error-说说列表";
        }
        Dispatcher.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Dispatcher.getInstance().unRegister(this);
    }

    @Override
    protected View getContentView() {
        // The helper is created once and reused, so repeated calls return the same content view;
        // onLazyLoaded needs it to exist already.
        if (listHelper == null) {
            listHelper = new SimpleRefreshListHelper<>(getContext(), true, true);
        }
        return listHelper.getContentView();
    }

    @Override
    protected void onLazyLoaded() {
        // Request parameters follow the endpoint as key, value pairs: uid is 0, type is the tab
        // type and type2 is subType.
        listHelper.initView(SayListVo.class, SayListAdapter.class, "v2/daily/daily_list6", "uid", 0,
                "type", type,"type2",subType);
        // For each page request, appends an is_new key followed by the value taken from the extra
        // map.
        listHelper.setLastKeysListener((isRefresh, extra, keys) -> {
            keys.add("is_new");
            keys.add(extra.get("is_new"));
        });
        $RecyclerView(R.id.mRecyclerView).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls, where dy is greater than 0, post the event, and one is
                // posted on every such scroll callback.
                if (dy > 0) {
                    Dispatcher.getInstance().postMsg(new SayFloatButtonEvent());
                }
            }
        });
        listHelper.fetchData();
    }

    @Subscribe
    public void onSayEvent(SayEvent event) {
        // Events that arrive while the helper or its adapter is missing are ignored.
        if (listHelper != null && listHelper.getAdapter() != null) {
            listHelper.getAdapter().changeData(event);
        }
    }
}
