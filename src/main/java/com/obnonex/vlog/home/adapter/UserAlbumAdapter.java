/*
 * Shows a user's album preview as a three-column grid of at most six photos. setData trims the
 * list. If the album holds more than six photos, convertData turns the sixth cell into a "more"
 * tile showing totalCount, which opens the full album for target; every other cell opens a photo
 * preview. Taps are dropped when they come too fast or when target is the signed-in user.
 */
package com.obnonex.vlog.home.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.custom.UserHolder;
import com.galrafen.you.libs.utils.ButtonClickUtil;
import com.galrafen.you.libs.utils.ImageUtil;
import com.galrafen.you.libs.utils.ToastUtil;
import com.galrafen.you.libs.widget.IconButton;
import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.utils.JumpUtil;
import com.obnonex.vlog.home.activity.UserAlbumActivity;
import com.obnonex.vlog.me.activity.PreviewActivity;

import java.util.List;

public class UserAlbumAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Size of the whole album, which may be larger than the six items kept; it is only compared
     * with 6 and shown on the more tile.
     */
    private int totalCount;

    private String target;

    public UserAlbumAdapter(RecyclerView mRecyclerView, int totalCount, String target) {
        super(mRecyclerView, R.layout.me_item_album);

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.setAdapter(this);
        this.totalCount = totalCount;
        this.target = target;
    }

    @Override
    public void setData(List<String> list) {
        if (list != null) {
            // Removes entries from the end of the given list itself until six remain: 10 photos
            // lose indexes 9 down to 6, leaving 0 to 5.
            for (int i = list.size() - 1; i >= 6; i--) {
                list.remove(i);
            }
        }
        super.setData(list);
    }

    @Override
    protected void convertData(BaseViewHolder holder, String item, int position, boolean isSelect) {
        ImageUtil.display(holder.$ImageView(R.id.mImageView), item);

        View.OnClickListener listener = v -> {
            if (ButtonClickUtil.isFastClick()) {
                return;
            }
            if (UserHolder.get().isSelf(target)) {
                ToastUtil.show("预览状态仅支持查看哦");
                return;
            }
            // Index 5 is the last of the six kept cells, so it links to the full album only when
            // more photos exist than are shown.
            if (position == 5 && totalCount > 6) {
                Bundle bundle = new Bundle();
                bundle.putString("target", target);
                JumpUtil.enter(UserAlbumActivity.class, bundle);
            } else {
                PreviewActivity.preview2(mContext, mData, position, false);
            }
        };

        if (position == 5 && totalCount > 6) {
            IconButton iconButton = holder.$View(R.id.mMoreView);
            iconButton.setVisibility(View.VISIBLE);
            iconButton.setText("" + totalCount);
            // The tile is made non-clickable so taps fall through to the image listener set below.
            iconButton.setClickable(false);
        } else {
            // Holders are reused, so the tile must be hidden again for every other cell.
            holder.$View(R.id.mMoreView).setVisibility(View.GONE);
        }

        holder.$TouchableButton(R.id.mImageView).setOnClickListener(listener);
    }

}
