/*
 * Drives the whole app under Robolectric through AppDriver: it logs in, opens the message tab,
 * injects incoming P2P text messages through NimStandIn, then inspects and touches the
 * recent-conversation RecyclerView. The row helper links what is on screen to the data by matching
 * each attached child's adapter item on contact ID. The tap and longPress helpers send synthetic
 * MotionEvents to the list itself, so the RecyclerView's own touch handling picks the row. Each
 * test calls settle after every injection or gesture, so the list and activities have updated
 * before anything is checked.
 */
package com.galrafen.you.imkit.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.imkit.recent.adapter.RecentAdapter;
import com.galrafen.you.imkit.session.activity.SessionActivity;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.obnonex.vlog.AppDriver;
import com.obnonex.vlog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentListTest {

    /** A message from another user shows up in the message tab's list with its unread count, and in the chat. */
    @Test
    public void incomingMessageAppearsInTheRecentListAndTheSession() {
        AppDriver app = new AppDriver();
        app.loggedIn("13800000011", true, true);
        app.launch();
        app.settle();
        app.click(R.id.mMsgTab);

        String peer = "30000002";
        // Both messages come from the same peer, so they land in one conversation and the unread
        // badge checked below must read "2".
        NimStandIn.receiveMessage(MessageBuilder.createTextMessage(peer, SessionTypeEnum.P2P, "周末一起去爬山吗"));
        NimStandIn.receiveMessage(MessageBuilder.createTextMessage(peer, SessionTypeEnum.P2P, "在吗"));
        app.settle();

        RecyclerView list = app.view(R.id.mRecentView);
        // Null here only means the row is not among the currently attached children, not that the
        // conversation is missing.
        View row = row(list, peer);
        assertNotNull("no row for " + peer, row);
        TextView unread = row.findViewById(R.id.unread_number_tip);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("2", unread.getText().toString());

        tap(list, row);
        app.settle();
        app.current(SessionActivity.class);
        assertTrue(app.texts(), app.texts().contains("周末一起去爬山吗"));
        RecyclerView messages = app.view(R.id.messageListView);
        // The later message is checked only after scrolling to the last item and running 200 ms,
        // so its row has been bound before the text search.
        messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
        app.run(200);
        assertTrue(app.texts(), app.texts().contains("在吗"));
    }

    /** A long press on a chat opens the delete menu; a message from another user arriving meanwhile reorders the list, yet deleting removes the pressed chat and leaves the other one. */
    @Test
    public void deleteFromTheLongPressMenuRemovesThePressedChatAfterTheListReorders() {
        AppDriver app = new AppDriver();
        app.loggedIn("13800000012", true, true);
        app.launch();
        app.settle();
        app.click(R.id.mMsgTab);

        String other = "30000003", pressed = "30000004";
        NimStandIn.receiveMessage(MessageBuilder.createTextMessage(other, SessionTypeEnum.P2P, "早上好"));
        // Settling between the two messages makes the pressed chat's message arrive strictly later
        // than the other one's.
        app.settle();
        NimStandIn.receiveMessage(MessageBuilder.createTextMessage(pressed, SessionTypeEnum.P2P, "晚上好"));
        app.settle();

        RecyclerView list = app.view(R.id.mRecentView);
        assertNotNull("no row for " + pressed, row(list, pressed));
        longPress(app, list, row(list, pressed));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no delete menu", menu != null && menu.isShowing());

        // This message arrives while the menu is open and changes the list's order, so the delete
        // must act on the pressed contact rather than on the position held at long-press time.
        NimStandIn.receiveMessage(MessageBuilder.createTextMessage(other, SessionTypeEnum.P2P, "还在吗"));
        app.settle();
        // The test treats a click on the popup's content view as choosing delete.
        menu.getContentView().performClick();
        app.settle();

        assertNull("the pressed chat is still listed", row(list, pressed));
        View kept = row(list, other);
        assertNotNull("the other chat was deleted", kept);
        tap(list, kept);
        app.settle();
        app.current(SessionActivity.class);
        assertTrue(app.texts(), app.texts().contains("早上好"));
    }

    /**
     * Scans only attached children and maps each to its adapter position, skipping NO_POSITION
     * (-1) views that are not yet bound; returns null when no attached row has the account as its
     * contact ID.
     */
    private static View row(RecyclerView list, String account) {
        RecentAdapter adapter = (RecentAdapter) list.getAdapter();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int position = list.getChildAdapterPosition(child);
            if (position >= 0 && adapter.getItem(position) != null && account.equals(adapter.getItem(position).getContactId())) return child;
        }
        return null;
    }

    private static void tap(RecyclerView list, View row) {
        // The point is inside the row, in the list's coordinates, because getLeft and getTop are
        // relative to the RecyclerView.
        float x = row.getLeft() + row.getWidth() / 4f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same downTime with an event time 50 ms later, so the pair reads as one short tap rather
        // than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger held on the row long enough for a long press. */
    private static void longPress(AppDriver app, RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 4f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1000 ms of looper time goes past the platform's long-press timeout before
        // the finger lifts.
        app.run(1000);
        // The up event keeps the original downTime so it closes the same gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        app.settle();
    }
}
