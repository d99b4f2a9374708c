// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Round avatar of a user.
 */
public class HeadImageView extends AppCompatImageView {

    /**
     * Edge (px) of the avatar thumbnails the kit asks for.
     */
    public static final int DEFAULT_AVATAR_THUMB_SIZE = 200;

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBuddyAvatar(String account) {
        loadBuddyAvatar(this, account);
    }

    /**
     * The avatar from the user-info provider: a URL, or a drawable id written as a decimal number
     * (the app's system accounts); none gives the default avatar.
     */
    public static void loadBuddyAvatar(ImageView imageView, String account) {
        UserInfo info = NimUIKitImpl.getUserInfoProvider() == null ? null
                : NimUIKitImpl.getUserInfoProvider().getUserInfo(account);
        String avatar = info == null ? null : info.getAvatar();
        RequestOptions options = RequestOptions.circleCropTransform()
                .placeholder(R.drawable.nim_stub_avatar_default)
                .error(R.drawable.nim_stub_avatar_default);
        Object model;
        if (TextUtils.isEmpty(avatar)) {
            model = R.drawable.nim_stub_avatar_default;
        } else if (TextUtils.isDigitsOnly(avatar)) {
            model = Integer.parseInt(avatar);
        } else {
            model = avatar;
        }
        Glide.with(imageView.getContext()).load(model).apply(options).into(imageView);
    }
}
