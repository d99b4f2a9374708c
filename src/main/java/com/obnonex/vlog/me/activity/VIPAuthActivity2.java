/*
 * Fills a background carousel from the response's "backgrounds" string array, wrapping each string
 * in a VipAuthBgVo. The pager is looked up in onCreate so that onResume can call play before any
 * data exists. Playback runs while the screen is resumed and stops in onPause.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.widget.list.CarouselRecyclerView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.model.VipAuthBgVo;

import java.util.ArrayList;
import java.util.List;

public class VIPAuthActivity2 extends AbstractVIPAuthActivity {

    private CarouselRecyclerView mBgPager;

    @Override
    protected int getLayoutRes() {
        return R.layout.me_activity_vip_auth_2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setNavigationBarColor(android.R.color.black);
        // Assigned here rather than in setOthers because onResume uses it unconditionally.
        mBgPager = (CarouselRecyclerView) $View(R.id.mBgPager);
    }

    @Override
    protected void setOthers(JSONObject response) {
        if (response.containsKey("backgrounds")) {
            JSONArray array = response.getJSONArray("backgrounds");
            // A missing key, a null array or an empty array leaves the pager without data and not
            // playing.
            if (array != null && array.size() > 0) {
                List<VipAuthBgVo> data = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    data.add(new VipAuthBgVo(array.getString(i)));
                }
                mBgPager.setData(data);
                mBgPager.play();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBgPager.play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBgPager.stop();
    }
}
