/*
 * Scrolls the list horizontally by a fixed step every two seconds and pauses while the user
 * touches it. start and stop post and cancel one AutoPollTask on the view's queue. The task
 * reposts itself after each step while both running and canRun are true, so a single start keeps
 * it going until stop.
 */
package com.obnonex.vlog.prefecture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.obnonex.vlog.R;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {

    private boolean running;//标示是否正在自动轮询
    private boolean canRun;//标示是否可以自动轮询,可在不需要的是否控制轮询的开关
    /**
     * Delay in milliseconds before the first step and between later steps.
     */
    private static final long TIME_AUTO_POLL = 2000;
    /**
     * One shared instance, so removeCallbacks in stop can find the pending post.
     */
    AutoPollTask autoPollTask = new AutoPollTask(this);

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Removing any pending post first keeps repeated start calls from stacking several loops.
        if (running)
            stop();
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // Lifting or cancelling a touch resumes polling only if start was called before.
            // canRun is set in start and nothing in this class clears it.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                if (canRun)
                    start();
                break;
            case MotionEvent.ACTION_DOWN:
                if (running)
                    stop();
                break;

        }
        return super.onTouchEvent(event);
    }

    static class AutoPollTask implements Runnable {
        /**
         * Held weakly, so run does nothing once the view has been collected.
         */
        private final WeakReference<AutoPollRecyclerView> mReference;

        public AutoPollTask(AutoPollRecyclerView reference) {
            this.mReference = new WeakReference<AutoPollRecyclerView>(reference);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = mReference.get();
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                // Each step moves the x236 dimension in pixels along x only.
                recyclerView.smoothScrollBy(recyclerView.getContext().getResources().getDimensionPixelOffset(R.dimen.x236),0);
                recyclerView.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL);
            }
        }
    }
}
