/*
 * Shows a horizontal gallery of users read from the response's "users" array and advances it
 * automatically. The base activity hands the response to setOthers, which builds the adapter and
 * wires scroll and touch listeners. play posts a one-shot runnable on the list's handler that
 * calls adapter.next(), and stop removes it; isRunning records whether a post is pending. Autoplay
 * restarts with a delay whenever scrolling settles, stops on any drag or scroll-state change, and
 * pauses in onStop. Tapping an item forwards a click to the pay button when that button is
 * enabled.
 */
package com.obnonex.vlog.me.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.libs.utils.JSONUtil;
import com.galrafen.you.libs.widget.list.gallery.GalleryRecyclerView;
import com.obnonex.vlog.R;
import com.obnonex.vlog.me.adapter.VIPAuthUserAdapter;
import com.obnonex.vlog.me.model.VipAuthUserVo;

import java.util.List;

public class VIPAuthActivity extends AbstractVIPAuthActivity {

    private GalleryRecyclerView mRecyclerView;
    private VIPAuthUserAdapter adapter;
    /**
     * True only between posting the runnable and its running or removal, so stop removes only a
     * post that is still pending.
     */
    private boolean isRunning = false;

    /**
     * Created lazily in play and reused, so removeCallbacks can match the same instance that was
     * posted.
     */
    private Runnable runnable = null;

    @Override
    protected int getLayoutRes() {
        return R.layout.me_activity_vip_auth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setNavigationBarColor("#1B1A1D");
        $TextView(R.id.mTitleView).setText("数万优质女用户在等你");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing until setOthers has created the adapter, so the first resume before the
        // response arrives is harmless.
        play(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stop();
    }

    @Override
    protected void setOthers(JSONObject response) {
        List<VipAuthUserVo> users = JSONUtil.getList(response, "users", VipAuthUserVo.class);
        mRecyclerView = (GalleryRecyclerView) $View(R.id.mUserListView);
        adapter = new VIPAuthUserAdapter(mRecyclerView, users, attach
                -> {
            if ($View(R.id.mPayButton).isEnabled()) {
                $View(R.id.mPayButton).performClick();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll-state change cancels the pending advance; only reaching idle
                // schedules a new one.
                stop();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Syncs the adapter with the page the user actually landed on, so the next
                    // advance starts from there.
                    int current = mRecyclerView.getCurrent();
                    adapter.setCurrent(current);
                    play(true);
                }
            }
        });

        mRecyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                stop();
            }
            // Returning false leaves the event to the RecyclerView, so dragging still scrolls
            // normally.
            return false;
        });

        // Starts immediately with no delay once the data has been bound.
        play(false);
    }

    private void play(boolean needDelay) {
        if (adapter == null) return;
        // With zero or one user there is nothing to cycle, so any pending post is cancelled and
        // the runnable dropped.
        if (adapter.getDataItemCount() <= 1) {
            stop();
            runnable = null;
            return;
        }
        if (runnable == null) {
            // Fires once per post; a further advance needs another play call, such as the one the
            // scroll listener makes when the list settles.
            runnable = () -> {
                isRunning = false;
                adapter.next();
            };
        }
        // Cancels any earlier post first so at most one advance is ever queued.
        stop();

        // A detached view has no handler; then nothing is posted and isRunning stays false.
        if (mRecyclerView.getHandler() != null) {
            isRunning = true;
            // 2000 ms after a user scroll settles, 0 ms on the initial start and on resume.
            mRecyclerView.getHandler().postDelayed(runnable, needDelay ? 2000 : 0);
        }
    }

    private void stop() {
        if (adapter == null) return;
        if (runnable != null && mRecyclerView.getHandler() != null && isRunning) {
            isRunning = false;
            mRecyclerView.getHandler().removeCallbacks(runnable);
        }
    }
}
