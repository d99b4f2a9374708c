/*
 * Shows a vertical list of users, each row with a gender-based placeholder avatar behind the
 * loaded head image, the nickname and an age/province line. The constructor sets the layout
 * manager and spacing decoration on the given RecyclerView and attaches itself to it. It then
 * appends a blank footer so the last row has room below it. The base adapter calls convertData for
 * each row.
 */
package com.obnonex.vlog.bottle.adapter;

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

public class AlikeListAdapter extends BaseQuickAdapter<UserVo, BaseViewHolder> {

    public AlikeListAdapter(RecyclerView recycler) {
        super(recycler, R.layout.bottle_item_alike_list, null);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        int space = AndroidUtil.getDimen(R.dimen.x16);
        recycler.addItemDecoration(new LinearSpacingDecoration(0, 0, space, 0, 0));
        recycler.setAdapter(this);

        // The footer is an empty View with zero width and x30 height, so it only adds blank space
        // below the final row.
        View footerView = new View(mContext);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(0, AndroidUtil.getDimen(R.dimen.x30)));
        addFooterView(footerView);
    }

    @Override
    protected void convertData(BaseViewHolder holder, UserVo item, int pos, boolean isScrolling) {
        // The default avatar is set as the background first, so it shows until a head image loads,
        // or instead of one.
        holder.$ImageView(R.id.mHeadView).setBackgroundResource(UserHolder.getDefaultAvatar(item.getGender()));
        ImageUtil.display(holder.$ImageView(R.id.mHeadView), item.getHead());
        holder.$TextView(R.id.mNameView).setText(item.getNickname());
        holder.$TextView(R.id.mAgeView).setText(UserHolder.getAgeProvinceText(item.getAge(), item.getProvince()));
    }
}
