// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.impl.NimUIKitImpl;

import java.util.List;

/**
 * Chat screen of a one-to-one conversation. onCreate reads the extra "account" into sessionId
 * (before fragment() is asked for the fragment), sets the content view getContentViewId(), calls
 * initViews() (toolbar @id/toolbar from the customization's ToolBarOptions) and puts the fragment
 * into its container view; the title is the peer's name (kept up to date). The subclass names
 * the layout and the fragment.
 */
public abstract class P2PMessageActivity extends AppCompatActivity {

    protected String sessionId;

    protected SessionCustomization customization;

    private MessageFragment messageFragment;

    protected abstract MessageFragment fragment();

    protected abstract int getContentViewId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        setContentView(getContentViewId());
        initViews();

        messageFragment = fragment();
        getSupportFragmentManager().beginTransaction()
                .replace(messageFragment.getContainerId(), messageFragment)
                .commitNow();

        updateTitle();
        NimUIKitImpl.getUserInfoObservable().registerObserver(userInfoObserver, true);
    }

    private void parseIntent() {
        sessionId = getIntent().getStringExtra("account");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
    }

    /**
     * Toolbar: the back icon of the customization's ToolBarOptions finishes the screen.
     */
    protected void initViews() {
        View view = findViewById(R.id.toolbar);
        if (!(view instanceof Toolbar)) {
            return;
        }
        Toolbar toolbar = (Toolbar) view;
        toolbar.setTitle("");
        ToolBarOptions options = customization == null ? null : customization.toolBarOptions;
        if (options != null && options.isNeedNavigate) {
            if (options.navigateId != 0) {
                toolbar.setNavigationIcon(options.navigateId);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * true: dark status-bar icons (for a light bar), false: light icons.
     */
    protected void setStatusMode(boolean isDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (isDark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * The peer's name as title; the app's online-state text as the toolbar's subtitle.
     */
    private void updateTitle() {
        setTitle(NimUIKitImpl.getUserName(sessionId));
        OnlineStateContentProvider provider = NimUIKitImpl.getOnlineStateContentProvider();
        View view = findViewById(R.id.toolbar);
        if (provider != null && view instanceof Toolbar) {
            String state = provider.getSimpleDisplay(sessionId);
            ((Toolbar) view).setSubtitle(TextUtils.isEmpty(state) ? null : state);
        }
    }

    /**
     * A reused screen gets the new extras: sessionId, the fragment's arguments and the title follow
     * them (the subclass then lets the fragment parse them again).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent();
        if (messageFragment != null && intent.getExtras() != null && messageFragment.getArguments() != null) {
            messageFragment.getArguments().putAll(intent.getExtras());
        }
        updateTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NimUIKitImpl.getUserInfoObservable().registerObserver(userInfoObserver, false);
    }

    private final UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            if (accounts != null && accounts.contains(sessionId)) {
                updateTitle();
            }
        }
    };
}
