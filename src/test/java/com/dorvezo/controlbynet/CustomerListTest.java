/*
 * Checks the customer list on the main screen against the test server: a first page of 12, a short
 * second page of 2 that ends the list, refresh starting over, a row click opening that customer's
 * devices, and the filter screen handing a group and keyword back by activity result. Its static
 * row, paging and gesture helpers are reused by BigDataTest.
 */
package com.dorvezo.controlbynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvezo.controlbynet.activity.A_DeviceList;
import com.dorvezo.controlbynet.activity.A_Main;
import com.dorvezo.controlbynet.activity.filter.A_FilterView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The customer list on A_Main and its filter. */
public class CustomerListTest extends AppTest {

    /** A long finger drag down (refresh) or up (load more) over the refresh layout: it scrolls the list to its edge, then pulls. */
    static void pull(View refresh, boolean down) {
        // All events share one down time, so the refresh layout reads them as a single gesture.
        long t = SystemClock.uptimeMillis();
        // A 10000 px drag is far longer than any list, so the same gesture first scrolls to the
        // edge and then pulls past it.
        int dy = down ? 10000 : -10000;
        // A drag down starts near the top and a drag up near the bottom, both at the horizontal
        // centre, so the finger stays inside the view at the start.
        float x = refresh.getWidth() / 2f, y = dy > 0 ? 10 : refresh.getHeight() - 10;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Forty moves 10 ms apart, each one fortieth further along; for a drag down, move 10 sits
        // at y 10 + 2500.
        for (int i = 1; i <= 40; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 40f, 0));
        }
        // The finger lifts 500 ms after touching down, at the full distance.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The row at the position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Scrolling makes the list bind a holder for the position, and the wait that follows lets
        // layout run until it exists.
        list.scrollToPosition(position);
        settle(() -> list.findViewHolderForAdapterPosition(position) != null);
        // If the holder never appeared within 10 s this throws NullPointerException and fails the
        // test.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Waits up to 10 s for the expected count and returns the real count, so a mismatch shows the
     * actual number in the assertion.
     */
    static int rows(RecyclerView list, int count) {
        settle(() -> list.getAdapter().getItemCount() == count);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void firstPageRefreshLoadMoreAndRowOpensDevices() throws Exception {
        login();
        A_Main main = launch(A_Main.class);
        RecyclerView list = main.findViewById(R.id.customerList);
        View refresh = main.findViewById(R.id.customerListRefresh);
        // The first page holds 12 customers.
        assertEquals(12, rows(list, 12));
        assertEquals("我的设备", rowText(list, 0, R.id.itemMainCName));
        assertEquals("宁波船厂", rowText(list, 11, R.id.itemMainCName));

        // A drag up loads the next page, which holds only 2 customers.
        pull(refresh, false);
        assertEquals(14, rows(list, 14));
        assertEquals("佛山陶瓷厂", rowText(list, 13, R.id.itemMainCName));
        // A short page was the last one: pulling again asks for nothing more.
        pull(refresh, false);
        // Nothing is expected to change, so this just runs the looper for a while before the count
        // is checked.
        settle();
        assertEquals(14, list.getAdapter().getItemCount());

        // Refresh starts again from the first page.
        pull(refresh, true);
        // After refresh the list again starts from "我的设备" with 12 rows.
        assertEquals(12, rows(list, 12));
        assertEquals("我的设备", rowText(list, 0, R.id.itemMainCName));
        pull(refresh, false);
        assertEquals(14, rows(list, 14));

        // Row 13 is the last customer, loaded by the second page, and it opens that customer's
        // device list with the customer's id and name as extras.
        row(list, 13).performClick();
        Intent next = nextStarted(main);
        assertEquals(A_DeviceList.class.getName(), next.getComponent().getClassName());
        assertEquals("U013", next.getStringExtra("userId"));
        assertEquals("佛山陶瓷厂", next.getStringExtra("title"));
    }

    @Test
    public void filterReturnsGroupAndKeywordAndMainReloads() throws Exception {
        login();
        A_Main main = launch(A_Main.class);
        RecyclerView list = main.findViewById(R.id.customerList);
        rows(list, 12);
        // The right title bar button opens the filter for a result with request code 1007.
        main.findViewById(R.id.tittleBar_right).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1007, request.requestCode);
        A_FilterView filter = (A_FilterView) follow(request.intent);
        RecyclerView groups = filter.findViewById(R.id.filterUserList);
        // Four groups, with "全部" first.
        assertEquals(4, rows(groups, 4));
        assertEquals("全部", rowText(groups, 0, R.id.itemFilterUserName));
        assertEquals("华南区", rowText(groups, 2, R.id.itemFilterUserName));

        // Picks the third group and, next, enters the keyword "厂".
        row(groups, 2).performClick();
        ((EditText) filter.findViewById(R.id.filterUserNameSearchEt)).setText("厂");
        // Confirming closes the filter with result code 1007, the same number as the request code.
        filter.findViewById(R.id.filterUserBottomSure).performClick();
        assertTrue(filter.isFinishing());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(1007, shadowOf(filter).getResultCode());
        // Hands the filter's result back to the main screen the way the system would after the
        // filter finishes.
        shadowOf(main).receiveResult(request.intent, shadowOf(filter).getResultCode(), result);
        // The group and keyword together narrow the list to 3 customers.
        assertEquals(3, rows(list, 3));
        assertEquals("广州化工厂", rowText(list, 0, R.id.itemMainCName));
        assertEquals("佛山陶瓷厂", rowText(list, 2, R.id.itemMainCName));

        // Opened again, the filter shows the keyword in use.
        main.findViewById(R.id.tittleBar_right).performClick();
        // The same button opens a fresh filter, started with the keyword currently in use.
        filter = (A_FilterView) follow(shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals("厂", ((EditText) filter.findViewById(R.id.filterUserNameSearchEt)).getText().toString());
    }
}
