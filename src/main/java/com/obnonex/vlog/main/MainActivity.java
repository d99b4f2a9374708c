package com.obnonex.vlog.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.Dispatcher;
import com.galrafen.you.libs.custom.HttpUrl;
import com.galrafen.you.libs.custom.event.ActionUserCountEvent;
import com.galrafen.you.libs.custom.event.AdsReadCountEvent;
import com.galrafen.you.libs.custom.event.FansNewEvent;
import com.galrafen.you.libs.custom.event.HasUnreadEvent;
import com.galrafen.you.libs.custom.event.SayPraisedNewEvent;
import com.galrafen.you.libs.custom.event.VisitNewEvent;
import com.galrafen.you.libs.http.HttpRequest;
import com.galrafen.you.libs.http.api.HttpSubscriber;
import com.galrafen.you.libs.widget.tab.TabView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.custom.download.DownloadUtil;
import com.obnonex.vlog.custom.utils.RequestUtil;
import com.obnonex.vlog.home.HomeMainFragment;
import com.obnonex.vlog.main.model.MainTab;
import com.obnonex.vlog.match.MatchFragment;
import com.obnonex.vlog.me.MeFragment;
import com.obnonex.vlog.message.MessageFragment;
import com.obnonex.vlog.message.model.view.MessageCountData;
import com.obnonex.vlog.message.model.view.MessageCountModel;
import com.obnonex.vlog.say.SayFragment;
import com.obnonex.vlog.say.utils.TopicUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页：首页、匹配、作伴、消息、我的五个tab，顺序同 MainTab
 */
public class MainActivity extends BaseActivity implements TabView.OnTabClickListener {

    public static final String EXTRAS_KEY_TAB_POSITION = "EXTRAS_KEY_TAB_POSITION";

    private final TabView[] tabViews = new TabView[5];
    private final Fragment[] fragments = new Fragment[5];
    private int currentTab = -1;

    /**
     * 云信未读数，来自 HasUnreadEvent
     */
    private int imUnreadCount = 0;

    private MessageCountModel messageCountModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_main);

        tabViews[MainTab.Home.getValue()] = $View(R.id.mHomeTab);
        tabViews[MainTab.match.getValue()] = $View(R.id.mMatchTab);
        tabViews[MainTab.Say.getValue()] = $View(R.id.mSayTab);
        tabViews[MainTab.Msg.getValue()] = $View(R.id.mMsgTab);
        tabViews[MainTab.Me.getValue()] = $View(R.id.mMeTab);
        for (TabView tabView : tabViews) {
            tabView.setTabClickListener(this);
        }

        // 各tab共用的计数，作用域是本页面
        messageCountModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(MessageCountModel.class);
        messageCountModel.getCountData().observe(this, data -> showBadges());

        Dispatcher.getInstance().register(this);

        // 消息tab启动时就加载（隐藏），RecentObservers 只在会话列表加载后才统计云信未读数
        fragments[MainTab.Msg.getValue()] = createFragment(MainTab.Msg.getValue());
        getSupportFragmentManager().beginTransaction().add(R.id.mFragmentContainer, fragments[MainTab.Msg.getValue()])
                .hide(fragments[MainTab.Msg.getValue()]).commitAllowingStateLoss();
        selectTab(getIntent().getIntExtra(EXTRAS_KEY_TAB_POSITION, MainTab.Home.getValue()));

        DownloadUtil.request();
        RequestUtil.requestHelloList();
        // 话题只从缓存读，发布页可能先于作伴tab打开（我的说说），启动时先取一次
        TopicUtil.request();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra(EXTRAS_KEY_TAB_POSITION)) {
            selectTab(intent.getIntExtra(EXTRAS_KEY_TAB_POSITION, MainTab.Home.getValue()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestUnreadCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Dispatcher.getInstance().unRegister(this);
    }

    @Override
    public void onTabClick(TabView view) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == view) {
                selectTab(i);
                return;
            }
        }
    }

    /**
     * 切换tab，fragment第一次选中时才创建（消息tab除外），之后只隐藏和显示
     */
    private void selectTab(int position) {
        if (position < 0 || position >= tabViews.length) {
            position = MainTab.Home.getValue();
        }
        if (position == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
            tabViews[currentTab].setSelected(false);
        }
        if (fragments[position] == null) {
            fragments[position] = createFragment(position);
            transaction.add(R.id.mFragmentContainer, fragments[position]);
        } else {
            transaction.show(fragments[position]);
        }
        transaction.commitAllowingStateLoss();
        tabViews[position].setSelected(true);
        currentTab = position;
    }

    private Fragment createFragment(int position) {
        if (position == MainTab.match.getValue()) {
            return new MatchFragment();
        } else if (position == MainTab.Say.getValue()) {
            return new SayFragment();
        } else if (position == MainTab.Msg.getValue()) {
            return new MessageFragment();
        } else if (position == MainTab.Me.getValue()) {
            return new MeFragment();
        }
        return new HomeMainFragment();
    }

    /**
     * 消息tab：云信未读 + 喜欢、系统消息、评论点赞；我的tab：喜欢我和访客
     */
    private void showBadges() {
        MessageCountData data = messageCountModel.getCountData();
        tabViews[MainTab.Msg.getValue()].showDot(imUnreadCount + data.getTotalCount());
        tabViews[MainTab.Me.getValue()].showDot(data.getActionCount());
    }

    /**
     * 服务端各类未读数
     */
    private void requestUnreadCount() {
        HttpRequest.get(HttpUrl.systemTotalUnreadCount, new HttpSubscriber<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data, String msg) {
                messageCountModel.getCountData().setMessageCount(
                        data.getIntValue("msg_count"),
                        data.getIntValue("praise_count"),
                        data.getIntValue("like_me_count"),
                        data.getIntValue("visit_count"),
                        data.getIntValue("event_count"),
                        data.getIntValue("sad_msg_count"),
                        data.getString("event_content"));
            }

            @Override
            protected void onFailure(int errCode, String msg) {
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onHasUnreadEvent(HasUnreadEvent event) {
        imUnreadCount = event.otherCount;
        showBadges();
    }

    /**
     * type 1 喜欢我，2 访客；count 为 -1 时减一
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionUserCountEvent(ActionUserCountEvent event) {
        MessageCountData data = messageCountModel.getCountData();
        if (event.type == 1) {
            if (event.count >= 0) {
                data.setActionLikeCount(event.count);
            } else {
                data.cutActionLikeCount();
            }
        } else if (event.type == 2) {
            if (event.count >= 0) {
                data.setActionVisitCount(event.count);
            } else {
                data.cutActionVisitCount();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdsReadCountEvent(AdsReadCountEvent event) {
        messageCountModel.getCountData().setAdsCount(event.count);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSayPraisedNewEvent(SayPraisedNewEvent event) {
        requestUnreadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisitNewEvent(VisitNewEvent event) {
        requestUnreadCount();
    }

    /**
     * 有人喜欢我，可能刚好相互喜欢，相互喜欢列表也稍后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFansNewEvent(FansNewEvent event) {
        requestUnreadCount();
        messageCountModel.getCountData().requestLikeList();
    }
}
