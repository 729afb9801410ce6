/*
 * Drives the big-data screens against the test server: it reaches the overview through the
 * customer filter, narrows it by a date range and a name, opens one device's detail, and checks
 * paging. withServerAt uses reflection to swap the base URL inside the app's Retrofit holder so
 * that requests fail, then puts the original back in finally so later steps and tests reach the
 * test server again.
 */
package com.dorvezo.controlbynet;

import static com.dorvezo.controlbynet.CustomerListTest.pull;
import static com.dorvezo.controlbynet.CustomerListTest.row;
import static com.dorvezo.controlbynet.CustomerListTest.rowText;
import static com.dorvezo.controlbynet.CustomerListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvezo.controlbynet.activity.A_ShowBigOneDetail;
import com.dorvezo.controlbynet.activity.A_showBigAllData;
import com.dorvezo.controlbynet.activity.filter.A_FilterView;
import com.dorvezo.controlbynet.chart.charts.LineChart;
import com.dorvezo.controlbynet.net.RetrofitInstance;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import retrofit2.Retrofit;

/** The big-data overview and one device's usage. */
public class BigDataTest extends AppTest {

    /** Opens the overview from the customer filter's big-data entry. */
    static A_showBigAllData openOverview() throws Exception {
        // The saved token has to exist before any screen sends a request.
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), A_FilterView.class);
        intent.putExtra("come", "A_Main");
        A_FilterView filter = launch(A_FilterView.class, intent);
        // The entry appears only once the filter screen has loaded, so the test waits for it
        // instead of clicking at once.
        assertTrue(settle(() -> filter.findViewById(R.id.filterUserShowBigData) != null));
        filter.findViewById(R.id.filterUserShowBigData).performClick();
        // The big-data entry closes the filter; follow then launches whatever screen the filter
        // started, which is cast as the overview.
        assertTrue(filter.isFinishing());
        return (A_showBigAllData) follow(nextStarted(filter));
    }

    /** No server listens there: a request fails as on a lost network. */
    static final String DOWN = "http://127.0.0.1:1/";

    /** Runs the step with the app's new requests sent to the url, then points them back at the stand-in. */
    static <T> T withServerAt(String url, Callable<T> step) throws Exception {
        // Reads RetrofitInstance's private static holder and its retrofit field, so the test can
        // replace the client the app builds requests from.
        Field instance = RetrofitInstance.class.getDeclaredField("instance");
        Field retrofit = RetrofitInstance.class.getDeclaredField("retrofit");
        instance.setAccessible(true);
        retrofit.setAccessible(true);
        Retrofit app = RetrofitInstance.getRetrofit();
        // A copy of the app's Retrofit that differs only in base URL; requests built after this go
        // to the new address.
        retrofit.set(instance.get(null), app.newBuilder().baseUrl(url).build());
        try {
            return step.call();
        } finally {
            // Runs even when the step throws, so a failing step cannot leave the app pointed at
            // the dead address.
            retrofit.set(instance.get(null), app);
        }
    }

    /**
     * The month is zero-based as DatePicker takes it: passing 4 selects May, which is why 2025, 4,
     * 1 shows as "2025-05-01".
     */
    static void pickDate(Activity screen, int view, int year, int month, int day) {
        screen.findViewById(view).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the picker has closed so the chosen date has reached the screen before the
        // caller goes on.
        settle(() -> !dialog.isShowing());
    }

    /**
     * Only triggers the search; callers wait for the new rows through rows or settle.
     */
    static void search(A_showBigAllData overview, String name) {
        ((EditText) overview.findViewById(R.id.showBigAllData_SearchEt)).setText(name);
        overview.findViewById(R.id.showBigAllData_goSearch).performClick();
    }

    @Test
    public void rowsForNameAndRangeOpenOneDeviceWithListsAndChart() throws Exception {
        A_showBigAllData overview = openOverview();
        RecyclerView list = overview.findViewById(R.id.showBigAllData_List);
        // The unfiltered first page holds 18 rows.
        assertEquals(18, rows(list, 18));

        pickDate(overview, R.id.showBigAllData_startDate, 2025, 4, 1);
        pickDate(overview, R.id.showBigAllData_endDate, 2025, 4, 10);
        assertEquals("2025-05-01", ((TextView) overview.findViewById(R.id.showBigAllData_startDate)).getText().toString());
        search(overview, "1号储罐");
        // The date range and the name together leave a single device.
        assertEquals(1, rows(list, 1));
        assertEquals("1号储罐", rowText(list, 0, R.id.showBigAllDataName));
        // The use of the 10 days, from the server's daily series.
        assertEquals("84.5", rowText(list, 0, R.id.showBigAllDataUseSum));

        // A click on the row starts the device detail, carrying the device's id as the productID
        // extra.
        row(list, 0).performClick();
        Intent next = nextStarted(overview);
        assertEquals("D1001", next.getStringExtra("productID"));
        A_ShowBigOneDetail detail = (A_ShowBigOneDetail) follow(next);
        RecyclerView use = detail.findViewById(R.id.showBigOneUseData);
        // One use row per day of the range, 2025-05-01 to 2025-05-10, and the first row is the
        // range's start.
        assertEquals(10, rows(use, 10));
        assertEquals("2025-05-01", rowText(use, 0, R.id.showBigOneDataUseItemTime));
        assertEquals("ID:D1001", ((TextView) detail.findViewById(R.id.showBigOneMeterID)).getText().toString());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.showBigOnePropertyList)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.showBigOneFillData)).getAdapter().getItemCount());
        LineChart chart = detail.findViewById(R.id.showBigOneLineGraphic);
        // The chart draws one series, so its legend has a single entry.
        assertEquals(1, chart.getLegend().entries.size());
        // X index 9 is the tenth day of the range, so the axis labels it with the range's last
        // date.
        assertEquals("2025-05-10", chart.getXAxis().valueFormatter.getFormattedValue(9));
    }

    /** Paging: a full page moves to the next, a short one ends the list, refresh and search start again. */
    @Test
    public void overviewPagesAndStartsOverOnRefreshAndSearch() throws Exception {
        // The paging counts below assume a full page holds 18 rows.
        A_showBigAllData overview = openOverview();
        RecyclerView list = overview.findViewById(R.id.showBigAllData_List);
        View refresh = overview.findViewById(R.id.showBigAllData_Refresh);
        assertEquals(18, rows(list, 18));

        search(overview, "杭州设备");
        // The search replaces the rows in place, so the count alone cannot show that it finished;
        // the test waits for the first name to change instead.
        assertTrue(settle(() -> rowText(list, 0, R.id.showBigAllDataName).equals("杭州设备-01")));
        assertEquals(18, list.getAdapter().getItemCount());
        // A load-more that fails may be tried again.
        withServerAt(DOWN, () -> { pull(refresh, false); return null; });
        // Lets the failed request finish before the retry.
        settle();
        // The retry still loads the second page, two rows giving 20, so the failed attempt did not
        // move the page on.
        pull(refresh, false);
        assertEquals(20, rows(list, 20));
        assertEquals("杭州设备-20", rowText(list, 19, R.id.showBigAllDataName));
        // A page of 2, fewer than 18, was the last one, so this pull must add nothing.
        pull(refresh, false);
        // Nothing changes here, so a fixed wait is used instead of a condition.
        settle();
        assertEquals(20, list.getAdapter().getItemCount());

        // Refresh goes back to the first page of the same search and clears the end-of-list state,
        // so the following pull loads the 2 extra rows once more.
        pull(refresh, true);
        assertEquals(18, rows(list, 18));
        pull(refresh, false);
        assertEquals(20, rows(list, 20));
        assertEquals("杭州设备-20", rowText(list, 19, R.id.showBigAllDataName));
    }
}
