/*
 * Drives the device detail screen with Robolectric and follows its buttons to the big chart, the
 * history filter, the data list, the address history and the map screens, comparing what each
 * shows with the detail's own data. Every test begins with open, which logs in and waits for the
 * header before any assertion. The helpers read views back: icons by the drawable resource they
 * were created from, texts, adapter counts, and a chart's drawing as the shadow canvas
 * description, so two charts match exactly when their recorded drawing calls match. The static
 * PostRecordingWebView field carries the web map's POST body from the shadow to the assertion, so
 * only a test that lists that shadow in @Config sees it.
 */
package com.dorvezo.controlbynet;

import static com.dorvezo.controlbynet.BigDataTest.DOWN;
import static com.dorvezo.controlbynet.BigDataTest.withServerAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvezo.controlbynet.activity.A_DeviceDetail;
import com.dorvezo.controlbynet.activity.A_GraphicBig;
import com.dorvezo.controlbynet.activity.Addr_HistoryList;
import com.dorvezo.controlbynet.activity.map.A_Map_GaoDe;
import com.dorvezo.controlbynet.activity.map.A_WebMap;
import com.dorvezo.controlbynet.adapter.A_DeviceDetailPropertyListAdapter;
import com.dorvezo.controlbynet.adapter.A_DeviceDetailSetListAdapter;
import com.dorvezo.controlbynet.adapter.A_DeviceDetailVesselAdapter;
import com.dorvezo.controlbynet.bean.DeviceDetailBean.BodyBean;
import com.dorvezo.controlbynet.bean.HistoryBean;
import com.dorvezo.controlbynet.bean.MapMessage;
import com.dorvezo.controlbynet.chart.charts.LineChart;
import com.dorvezo.controlbynet.widgets.SetMaxTimerDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Device detail, its chart screens, history lists and location; the detail's icon and signal rules. */
public class DeviceDetailTest extends AppTest {

    /** The host's WebView loads nothing: this one records the POST a device's WebView would send. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Static so the test can read it after the activity posts; it holds only the last body
         * recorded and is never cleared between posts.
         */
        static String body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // After percent-encoding the form body is plain ASCII, so decoding it as UTF-8 gives
            // the exact text for a string comparison.
            body = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /** Opens a device's detail as A_DeviceList's row does and waits for it to bind. */
    static A_DeviceDetail open(String deviceId, String deviceType, String name) throws Exception {
        // The detail request needs a logged-in session; userId and companyId are fixed to the
        // account the device list test logs in with.
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), A_DeviceDetail.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("userId", "U001");
        intent.putExtra("companyId", "C100");
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("otherCompany", 0);
        intent.putExtra("name", name);
        A_DeviceDetail detail = launch(A_DeviceDetail.class, intent);
        TextView id = detail.findViewById(R.id.deviceDetailMeterID);
        // The header's "ID:" prefix is taken as the sign that the detail has been bound; if it
        // never appears, the helper fails here rather than in the caller's own assertions.
        assertTrue(settle(() -> id.getText().toString().startsWith("ID:")));
        return detail;
    }

    static int icon(Activity a, int id) {
        // Compares drawables by the resource id they were created from, so callers assert against
        // R.drawable constants; the view must be an ImageView that already has a drawable.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int items(Activity a, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        // A RecyclerView that never received an adapter counts as empty instead of throwing.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static <T> List<T> rows(String json, Class<T> type) {
        // Builds List<type> at runtime so one helper parses rows of any bean class; Gson's lenient
        // reader accepts the unquoted keys and single-quoted values the tests write.
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    /** Binds the adapter's row into a new holder and returns the text of the given view. */
    @SuppressWarnings("unchecked")
    static String bound(RecyclerView.Adapter adapter, int position, int id) {
        // View type 0 is passed whatever the adapter's getItemViewType would say, so the row is
        // always built with the type-0 layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding without a RecyclerView or a layout pass exercises only what onBindViewHolder
        // writes into the row's views.
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    static List<String> legend(LineChart chart) {
        // Only the labels are kept, in legend order, so colours and shapes in the legend are not
        // compared.
        return chart.getLegend().entries.stream().map(e -> e.label).collect(Collectors.toList());
    }

    /** What the chart draws at a fixed size (the host's canvas records the lines, texts and shapes). */
    static String drawn(View chart) {
        // A fixed 480 by 300 size makes drawings comparable: two charts holding the same data and
        // styling record the same description.
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        // The description lists the drawing calls as text; tests either look for LINE_TO to prove
        // that a line segment was drawn or compare whole descriptions.
        return shadowOf(canvas).getDescription();
    }

    /** Presses the dialog's positive button; the dialog hands the click on through the main looper. */
    static void ok(android.app.AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result of settle is ignored here; if the dialog stays open, the next assertion on
        // the picked value fails instead.
        settle(() -> !dialog.isShowing());
    }

    static String day(long seconds) {
        // Server times are in seconds and Date wants milliseconds, hence the factor of 1000; the
        // formatting uses the JVM's default zone.
        return new SimpleDateFormat("yyyy.MM.dd").format(new Date(seconds * 1000));
    }

    @Test
    public void detailBindsHeaderListsAndChart() throws Exception {
        A_DeviceDetail detail = open("D1001", "dtype_1", "1号储罐");
        assertEquals("ID:P1001", text(detail, R.id.deviceDetailMeterID));
        assertEquals(day(1747706400), text(detail, R.id.deviceDetailDataTimeDay));
        assertEquals(R.drawable.ic_chuguan_n_01, icon(detail, R.id.deviceDetailDeviceTypePic));
        // An online device's status text is empty; the next test covers the offline and alarm
        // texts.
        assertEquals("", text(detail, R.id.deviceDetailDeviceStatus));
        assertEquals(R.drawable.signal_four, icon(detail, R.id.deviceDetailSignal));
        // Counts for D1001: five properties, three container rows, two meter rows and one setting.
        assertEquals(5, items(detail, R.id.deviceDetailPropertyList));
        assertEquals(3, items(detail, R.id.deviceDetailContainerData));
        assertEquals(2, items(detail, R.id.deviceDetailMeterData));
        assertEquals(1, items(detail, R.id.deviceDetailSetData));
        LineChart chart = detail.findViewById(R.id.deviceDetailLineGraphic);
        // Three series appear in the legend in this order, and the drawing must contain at least
        // one line segment.
        assertEquals(Arrays.asList("压力", "温度", "液位"), legend(chart));
        assertTrue(drawn(chart).contains("LINE_TO"));

        // A row without a name, or a property without a status, still shows its value.
        String json = "[{value:'600'},{name:p,value:'1.25'}]";
        assertEquals("600", bound(new A_DeviceDetailSetListAdapter(detail,
                rows(json, BodyBean.SettingInformationBean.class)), 0, R.id.deviceDetailPropertyValue));
        assertEquals("600", bound(new A_DeviceDetailVesselAdapter(detail,
                rows(json, BodyBean.VesselInfoListBean.class)), 0, R.id.deviceDetailVesselValue));
        // The trailing 1 is the adapter's third constructor argument; both rows are bound, and the
        // second has a name but still no status.
        A_DeviceDetailPropertyListAdapter properties = new A_DeviceDetailPropertyListAdapter(detail,
                rows(json, BodyBean.PropertyListBean.class), 1);
        assertEquals("600", bound(properties, 0, R.id.deviceDetailPropertyValue));
        assertEquals("1.25", bound(properties, 1, R.id.deviceDetailPropertyValue));
    }

    /** Offline shows the offline icon, the offline badge and no bars whatever the signal; alarm shows the alert badge. */
    @Test
    public void detailIconStateAndSignalFollowTheDeviceStatus() throws Exception {
        // Offline overrides the signal: 20 would give three bars when online, yet zero bars show,
        // together with the type's _l_ icon.
        A_DeviceDetail offline = open("D1003", "dtype_4", "3号槽车"); // offline, signal 20
        assertEquals(R.drawable.ic_caoche_l_01, icon(offline, R.id.deviceDetailDeviceTypePic));
        assertEquals("离线", text(offline, R.id.deviceDetailDeviceStatus));
        assertEquals(R.drawable.signal_zero, icon(offline, R.id.deviceDetailSignal));
        // For this device the container section's title is hidden.
        assertEquals(View.GONE, offline.findViewById(R.id.deviceDetailContainerDataTitle).getVisibility());

        A_DeviceDetail alarm = open("D1002", "dtype_0", "2号气瓶"); // alarm, signal 12
        assertEquals(R.drawable.ic_qiping_n_01, icon(alarm, R.id.deviceDetailDeviceTypePic));
        assertEquals("报警", text(alarm, R.id.deviceDetailDeviceStatus));
        // Signal 12 falls in the 9 to 16 bucket, so two bars; the alarm state keeps the normal _n_
        // type icon.
        assertEquals(R.drawable.signal_two, icon(alarm, R.id.deviceDetailSignal));

        A_DeviceDetail unknown = open("D1004", "dtype_99", "4号流量计"); // signal 5
        // An unlisted type gets the default icon, and signal 5 is 8 or less, so one bar.
        assertEquals(R.drawable.ic_quesheng_n, icon(unknown, R.id.deviceDetailDeviceTypePic));
        assertEquals(R.drawable.signal_one, icon(unknown, R.id.deviceDetailSignal));
    }

    @Test
    public void bigChartDrawsTheSameHistory() throws Exception {
        A_DeviceDetail detail = open("D1001", "dtype_1", "1号储罐");
        detail.findViewById(R.id.deviceDetailLineBig).performClick();
        Intent intent = nextStarted(detail);
        assertEquals(A_GraphicBig.class.getName(), intent.getComponent().getClassName());
        Activity big = follow(intent);
        String shown = drawn(big.findViewById(R.id.graphicBigChart));
        // Drawn at the same fixed size, the full-screen chart must record exactly the detail
        // chart's drawing, so its data, series and styling all match.
        assertEquals(drawn(detail.findViewById(R.id.deviceDetailLineGraphic)), shown);
        assertTrue(shown.contains("LINE_TO"));
    }

    @Test
    public void historyFilterQueriesThePickedRangeAndRefusesTooLongOnes() throws Exception {
        A_DeviceDetail detail = open("D1001", "dtype_1", "1号储罐");
        detail.findViewById(R.id.deviceDetailLineFilter).performClick();
        Activity filter = follow(nextStarted(detail));
        LineChart chart = filter.findViewById(R.id.detailHistoryFilter_lineChart);
        String before = drawn(chart);
        // Before any range is picked, the filter screen shows the same history as the detail
        // chart.
        assertEquals(drawn(detail.findViewById(R.id.deviceDetailLineGraphic)), before);

        // The range built below runs from yesterday at 00:00 to a time today no later than now,
        // under two days long.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        filter.findViewById(R.id.detailHistoryFilter_startDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        ok(date);
        filter.findViewById(R.id.detailHistoryFilter_startTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(23, 59); // a past day's time is not held back to now
        ok(time);
        // The picked time is shown as HH:mm, the same form that is split apart further down for
        // the end time.
        assertEquals("23:59", text(filter, R.id.detailHistoryFilter_startTime));
        filter.findViewById(R.id.detailHistoryFilter_startTime).performClick();
        time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Reset to midnight so that the range starts at the very beginning of yesterday.
        time.updateTime(0, 0);
        ok(time);
        filter.findViewById(R.id.detailHistoryFilter_endDate).performClick();
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        ok(date); // today
        filter.findViewById(R.id.detailHistoryFilter_endTime).performClick();
        time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(time instanceof SetMaxTimerDialog);
        time.updateTime(23, 59); // later than now: held back to now
        ok(time);
        Calendar now = Calendar.getInstance();
        // Compared in minutes of the day: at 14:05, for example, now is 14 * 60 + 5 = 845, so the
        // shown end must be 845 or less.
        String[] end = text(filter, R.id.detailHistoryFilter_endTime).split(":");
        assertTrue(Integer.parseInt(end[0]) * 60 + Integer.parseInt(end[1])
                <= now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));

        // Confirming sends the query; the wait passes once the chart's drawing differs from the
        // one before the range was picked.
        filter.findViewById(R.id.detailHistoryFilter_timeSure).performClick();
        assertTrue(settle(() -> !drawn(chart).equals(before)));
        filter.findViewById(R.id.detailHistoryFilter_LineBig).performClick();
        // The big chart receives the HistoryBean now shown, and its first time must fall on
        // yesterday's date, which proves the picked start day reached the query.
        HistoryBean shown = (HistoryBean) nextStarted(filter).getSerializableExtra("data");
        assertTrue(shown.getTime().get(0).startsWith(new SimpleDateFormat("yyyy-MM-dd ").format(yesterday.getTime())));

        // The drawing is kept so the test can prove that a refused or failed query leaves the
        // chart as it was.
        String ranged = drawn(chart);
        filter.findViewById(R.id.detailHistoryFilter_thirtyDays).performClick();
        // Asking for thirty days is answered with the too-much-history toast.
        assertTrue(toastShown("历史数据太多，暂时显示不了"));
        // An HTTP error (the stand-in's 404) brings no body.
        withServerAt(System.getProperty("controlbynet.server") + "down/", () ->
                filter.findViewById(R.id.detailHistoryFilter_oneDay).performClick());
        // The failed one-day query shows the network or data error toast and leaves the ranged
        // chart unchanged.
        assertTrue(toastShown("网络或数据错误，请稍后再试"));
        assertEquals(ranged, drawn(chart));
    }

    @Test
    public void dataListShowsOneRowPerHistoryTime() throws Exception {
        A_DeviceDetail detail = open("D1001", "dtype_1", "1号储罐");
        detail.findViewById(R.id.dataListImg).performClick();
        Intent intent = nextStarted(detail);
        // The list reads the detail's history from the "data" extra and must show one row per time
        // entry.
        HistoryBean history = (HistoryBean) intent.getSerializableExtra("data");
        Activity list = follow(intent);
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(history.getTime().size(), rows.getAdapter().getCount());
        @SuppressWarnings("unchecked")
        Map<String, String> first = (Map<String, String>) rows.getAdapter().getItem(0);
        // Each row map holds the first series under "pressure" and the third under "third", both
        // taken at the same time index as "time".
        assertEquals(history.getData().get(0).getValue().get(0).getValue(), first.get("pressure"));
        assertEquals(history.getData().get(2).getValue().get(0).getValue(), first.get("third"));
        assertEquals(history.getTime().get(0), first.get("time"));
        assertEquals("液位%", text(list, R.id.propName3));

        // A detail that could not load opens an empty list.
        A_DeviceDetail failed = withServerAt(DOWN, () -> launch(A_DeviceDetail.class, detail.getIntent()));
        assertTrue(toastShown("网络或数据错误，请稍后再试"));
        failed.findViewById(R.id.dataListImg).performClick();
        // With no history, the list screen sets no adapter at all rather than an empty one.
        assertNull(((ListView) follow(nextStarted(failed)).findViewById(R.id.listView)).getAdapter());
    }

    @Test
    public void addressHistoryListsTheAddressesWithTimes() throws Exception {
        A_DeviceDetail detail = open("D1001", "dtype_1", "1号储罐");
        View addr = detail.findViewById(R.id.addrListImg);
        // The address history button is visible for D1001; a device without other_config hides it,
        // as checked at the end.
        assertEquals(View.VISIBLE, addr.getVisibility());
        addr.performClick();
        Intent intent = nextStarted(detail);
        assertEquals(Addr_HistoryList.class.getName(), intent.getComponent().getClassName());
        Activity list = follow(intent);
        ListView rows = list.findViewById(R.id.listView);
        // The addresses arrive after the screen opens, so the test waits until the count reaches
        // three.
        assertTrue(settle(() -> rows.getAdapter().getCount() == 3));
        @SuppressWarnings("unchecked")
        Map<String, String> first = (Map<String, String>) rows.getAdapter().getItem(0);
        assertEquals("上海市浦东新区张江路88号", first.get("addrDetail"));
        // The row time is this epoch-millisecond value formatted with date and seconds in the
        // default zone.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(1747706400000L)), first.get("time"));

        A_DeviceDetail none = open("D1002", "dtype_0", "2号气瓶"); // no other_config
        assertEquals(View.GONE, none.findViewById(R.id.addrListImg).getVisibility());
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    @SuppressWarnings("unchecked")
    public void locationOpensTheMapOrTheWebMapOrShowsWhyNot() throws Exception {
        A_DeviceDetail local = open("D1001", "dtype_1", "1号储罐");
        local.findViewById(R.id.deviceDetailDeviceLocation).performClick();
        Intent intent = nextStarted(local);
        assertEquals(A_Map_GaoDe.class.getName(), intent.getComponent().getClassName());
        // The "come" extra carries the name of the screen that opened the map.
        assertEquals("A_DeviceDetail", intent.getStringExtra("come"));
        A_Map_GaoDe map = (A_Map_GaoDe) follow(intent);
        // The host has no map renderer: the point the screen put on the map is read from the screen.
        Field field = A_Map_GaoDe.class.getDeclaredField("markers");
        field.setAccessible(true);
        List<MapMessage.BodyBean> markers = (List<MapMessage.BodyBean>) field.get(map);
        assertEquals(1, markers.size());
        assertEquals("1号储罐", markers.get(0).getTitle());
        // Checked within 1e-6 degrees, so the coordinates must reach the marker without rounding.
        assertEquals(31.2035, markers.get(0).getLat(), 1e-6);
        assertEquals(121.5906, markers.get(0).getLng(), 1e-6);

        A_DeviceDetail web = open("D1002", "dtype_0", "2号气瓶"); // isLocal "0"
        web.findViewById(R.id.deviceDetailDeviceLocation).performClick();
        intent = nextStarted(web);
        assertEquals(A_WebMap.class.getName(), intent.getComponent().getClassName());
        follow(intent);
        // The name goes percent-encoded (UTF-8), as a form value.
        assertEquals("latitude=31.2304&longitude=121.4737&name=2%E5%8F%B7%E6%B0%94%E7%93%B6", PostRecordingWebView.body);

        A_DeviceDetail noLocation = open("D1003", "dtype_4", "3号槽车");
        noLocation.findViewById(R.id.deviceDetailDeviceLocation).performClick();
        // A device without a position only shows the no-location toast.
        assertTrue(toastShown("该设备暂无定位信息"));
        A_DeviceDetail badLocation = open("D1004", "dtype_9", "4号流量计");
        badLocation.findViewById(R.id.deviceDetailDeviceLocation).performClick();
        // A device with an invalid position shows a different toast; neither device starts any
        // screen, as the two null checks confirm.
        assertTrue(toastShown("该设备定位信息无效"));
        assertNull(shadowOf(noLocation).getNextStartedActivity());
        assertNull(shadowOf(badLocation).getNextStartedActivity());
    }
}
