/*
 * Shows a vertical list of users who praised a post, each row with an avatar, nickname and an
 * age/province line. The constructor wires itself to the given RecyclerView by setting the layout
 * manager, a spacing decoration and itself as adapter, so callers only construct it and supply
 * data. A blank footer view adds bottom space after the last row.
 */
package com.obnonex.vlog.say.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.AndroidUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.model.UserVo;

import i.farmer.widget.recyclerview.decoration.LinearSpacingDecoration;

public class SayPraisedAdapter2  extends BaseQuickAdapter<UserVo, BaseViewHolder> {

    public SayPraisedAdapter2(RecyclerView recyclerView) {
        super(recyclerView, R.layout.say_item_praised_list_2, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Only the third spacing argument is non-zero, taking the x16 dimension; the others are 0.
        recyclerView.addItemDecoration(new LinearSpacingDecoration(0, 0, AndroidUtil.getDimen(R.dimen.x16), 0, 0));
        recyclerView.setAdapter(this);
        View footerView = new View(mContext);
        // The footer is an empty view 0 wide and x30 tall, so it adds space without drawing
        // anything.
        footerView.setLayoutParams(new RecyclerView.LayoutParams(0, AndroidUtil.getDimen(R.dimen.x30)));
        addFooterView(footerView);
    }

    @Override
    protected void convertData(BaseViewHolder holder, UserVo item, int position, boolean payloads) {
        // The gender-based default avatar is set as the background, so it stays visible behind the
        // head image while that image is loading or if it is absent.
        holder.$ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(item.getGender()));
        ImageUtil.display(holder.$ImageView(R.id.mHeadView), item.getHead());
        holder.$TextView(R.id.mNameView).setText(item.getNickname());
        holder.$TextView(R.id.mAgeView).setText(UserHolder.getAgeProvinceText(item.getAge(), item.getProvince()));
    }

}
