/*
 * Lists the profile details of a TaUserVo passed in the intent, split into three sections. Each
 * detail becomes a row only when it is a non-empty string or a positive number. A section's title
 * and layout are hidden when no rows were added. addLabel adds a divider before every row except
 * the first, so the child-count checks count dividers too, but they are still zero only when the
 * section has no rows.
 */
package com.obnonex.vlog.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.helper.overscroll.OverScrollDecoratorHelper;
import com.obnonex.vlog.R;
import com.obnonex.vlog.home.model.TaUserVo;
import com.obnonex.vlog.home.widget.InfoItemView;

public class UserMoreInfoActivity extends BaseActivity {
    private TaUserVo data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_user_more_info);
        // Without the serialized user there is nothing to list, so the screen closes.
        data = (TaUserVo) getIntent().getSerializableExtra("DATA");
        if (data == null) {
            finish();
            return;
        }

        setStatusMode(false);
        setNavigationBarColor(R.color.sy_w_background);
        OverScrollDecoratorHelper.setUpOverScroll(($ScrollView(R.id.mScrollView)));

        $TouchableButton(R.id.mBackButton).setOnClickListener((v)->{
            onBackPressed();
        });

        // Height and weight are shown only when positive; a zero or negative value is taken as
        // unset.
        if (data.getHeight() > 0) {
            addLabel($LinearLayout(R.id.mInfoLayout1), "身高", data.getHeight() + "cm");
        }
        if (!TextUtils.isEmpty(data.getIncome())) {
            addLabel($LinearLayout(R.id.mInfoLayout1), "年收入", data.getIncome());
        }
        if (!TextUtils.isEmpty(data.getEducation())) {
            addLabel($LinearLayout(R.id.mInfoLayout1), "学历", data.getEducation());
        }
        if (!TextUtils.isEmpty(data.getConstellation())) {
            addLabel($LinearLayout(R.id.mInfoLayout1), "星座", data.getConstellation());
        }
        if (!TextUtils.isEmpty(data.getIndustry())) {
            addLabel($LinearLayout(R.id.mInfoLayout1), "行业", data.getIndustry());
        }
        if (!TextUtils.isEmpty(data.getJob())) {
            addLabel($LinearLayout(R.id.mInfoLayout1), "职业", data.getJob());
        }
        // Shows the title and layout together or hides them together, so an empty section leaves
        // no title behind.
        if ($LinearLayout(R.id.mInfoLayout1).getChildCount() > 0) {
            $View(R.id.mInfoTitleView1).setVisibility(View.VISIBLE);
            $View(R.id.mInfoLayout1).setVisibility(View.VISIBLE);
        } else {
            $View(R.id.mInfoTitleView1).setVisibility(View.GONE);
            $View(R.id.mInfoLayout1).setVisibility(View.GONE);
        }

        // Second section; it is filled and shown or hidden the same way as the first.
        if (!TextUtils.isEmpty(data.getMarry())) {
            addLabel($LinearLayout(R.id.mInfoLayout2), "情感状态", data.getMarry());
        }
        if (!TextUtils.isEmpty(data.getHowLongMarried())) {
            addLabel($LinearLayout(R.id.mInfoLayout2), "期待多久结婚", data.getHowLongMarried());
        }
        if (!TextUtils.isEmpty(data.getHouse_car())) {
            addLabel($LinearLayout(R.id.mInfoLayout2), "车产/房产", data.getHouse_car());
        }
        if (!TextUtils.isEmpty(data.getHomeCity())) {
            addLabel($LinearLayout(R.id.mInfoLayout2), "家乡", data.getHomeCity());
        }
        if (data.getWeight() > 0) {
            addLabel($LinearLayout(R.id.mInfoLayout2), "体重", data.getWeight() + "kg");
        }
        if ($LinearLayout(R.id.mInfoLayout2).getChildCount() > 0) {
            $View(R.id.mInfoTitleView2).setVisibility(View.VISIBLE);
            $View(R.id.mInfoLayout2).setVisibility(View.VISIBLE);
        } else {
            $View(R.id.mInfoTitleView2).setVisibility(View.GONE);
            $View(R.id.mInfoLayout2).setVisibility(View.GONE);
        }

        // Third section, built from the wanted-partner values, with the same empty handling.
        if (!TextUtils.isEmpty(data.getWantAge())) {
            addLabel($LinearLayout(R.id.mInfoLayout3), "年龄", data.getWantAge());
        }
        if (!TextUtils.isEmpty(data.getWantCity())) {
            addLabel($LinearLayout(R.id.mInfoLayout3), "所在地", data.getWantCity());
        }
        if (!TextUtils.isEmpty(data.getWantEducation())) {
            addLabel($LinearLayout(R.id.mInfoLayout3), "学历", data.getWantEducation());
        }
        if (!TextUtils.isEmpty(data.getWantIncome())) {
            addLabel($LinearLayout(R.id.mInfoLayout3), "年收入", data.getWantIncome());
        }
        if (!TextUtils.isEmpty(data.getLikeConstellation())) {
            addLabel($LinearLayout(R.id.mInfoLayout3), "星座", data.getLikeConstellation());
        }
        if ($LinearLayout(R.id.mInfoLayout3).getChildCount() > 0) {
            $View(R.id.mInfoTitleView3).setVisibility(View.VISIBLE);
            $View(R.id.mInfoLayout3).setVisibility(View.VISIBLE);
        } else {
            $View(R.id.mInfoTitleView3).setVisibility(View.GONE);
            $View(R.id.mInfoLayout3).setVisibility(View.GONE);
        }
    }

    /**
     * Appends one row to the given section. -1 and -2 are MATCH_PARENT and WRAP_CONTENT. For
     * example, three rows give five children: row, divider, row, divider, row.
     */
    private void addLabel(LinearLayout parent, String label, String value) {
        // A 2px white divider goes before each row except the first, so no divider sits above the
        // top row.
        if (parent.getChildCount() > 0) {
            View view = new View(this);
            view.setBackgroundColor(getResources().getColor(android.R.color.white));
            parent.addView(view, new LinearLayout.LayoutParams(-1, 2));
        }
        InfoItemView infoItemView = new InfoItemView(this);
        infoItemView.setValue(0, label, value);
        parent.addView(infoItemView, new LinearLayout.LayoutParams(-1, -2));
    }
}
