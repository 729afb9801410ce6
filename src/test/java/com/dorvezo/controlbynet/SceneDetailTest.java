/*
 * Drives the scene detail screen and the detail screens of its sub-devices. After login,
 * A_SceneDetail is launched with the scene's extras, and once its sub-device list has filled, its
 * header, icons, property rows, chart legend and first row are checked. Clicking a row starts
 * A_SceneDeviceDetail through an intent that the test reads back and follows, so each sub-device's
 * screen is checked in turn: the first row's device, then the second, offline one. Views are read
 * through the shared helpers of DeviceDetailTest and DeviceListTest, and settle waits for
 * conditions that depend on asynchronous replies.
 */
package com.dorvezo.controlbynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvezo.controlbynet.activity.A_SceneDetail;
import com.dorvezo.controlbynet.activity.A_SceneDeviceDetail;
import com.dorvezo.controlbynet.adapter.A_SceneDetailPropertyListAdapter;
import com.dorvezo.controlbynet.bean.SceneDetailBean;
import com.dorvezo.controlbynet.chart.charts.LineChart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A scene's detail and its sub-devices' details. */
public class SceneDetailTest extends AppTest {

    @Test
    public void sceneBindsAndItsSubDevicesOpenTheirDetail() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), A_SceneDetail.class);
        intent.putExtra("deviceId", "S2001");
        intent.putExtra("userId", "U001");
        intent.putExtra("companyId", "C100");
        intent.putExtra("deviceType", "dtype_11");
        intent.putExtra("otherCompany", 0);
        intent.putExtra("name", "一号场景");
        A_SceneDetail scene = launch(A_SceneDetail.class, intent);
        RecyclerView subDevices = scene.findViewById(R.id.sceneDetailContainerData);
        // The list binds from an asynchronous reply, so the test waits for both rows before
        // reading any bound view; the header and property assertions that follow rely on that
        // wait.
        assertTrue(settle(() -> DeviceListTest.count(subDevices) == 2));
        assertEquals("ID:S2001", DeviceDetailTest.text(scene, R.id.sceneDetailMeterID));
        // The expected day text comes from the same helper applied to the epoch seconds
        // 1747717200, rather than from a fixed string.
        assertEquals(DeviceDetailTest.day(1747717200), DeviceDetailTest.text(scene, R.id.sceneDetailDataTimeDay));
        assertEquals(R.drawable.ic_tongxunqi_n_01, DeviceDetailTest.icon(scene, R.id.sceneDetailDeviceTypePic));
        assertEquals(R.drawable.signal_four, DeviceDetailTest.icon(scene, R.id.sceneDetailSignal));
        assertEquals(2, DeviceDetailTest.items(scene, R.id.sceneDetailPropertyList));
        assertEquals(Arrays.asList("压力"), DeviceDetailTest.legend(scene.findViewById(R.id.sceneDetailLineGraphic)));
        // A property row without a name, or without a status, still shows its value.
        A_SceneDetailPropertyListAdapter rows = new A_SceneDetailPropertyListAdapter(scene, DeviceDetailTest.rows(
                "[{value:'0.60'},{name:p,value:'0.61'}]", SceneDetailBean.BodyBean.PropertyListBean.class), 1);
        // The adapter is built straight from parsed rows, apart from the screen; index 0 is the
        // row without a name and index 1 the row without a status.
        assertEquals("0.60", DeviceDetailTest.bound(rows, 0, R.id.deviceDetailPropertyValue));
        assertEquals("0.61", DeviceDetailTest.bound(rows, 1, R.id.deviceDetailPropertyValue));
        View first = DeviceListTest.row(subDevices, 0);
        assertEquals("D1006", DeviceListTest.text(first, R.id.deviceDetailVesselName));
        assertEquals("55.0 %", DeviceListTest.text(first, R.id.deviceDetailVesselValue));

        first.performClick();
        // nextStarted reads the intent the click started, and follow launches the screen that
        // intent names.
        Intent next = nextStarted(scene);
        assertEquals(A_SceneDeviceDetail.class.getName(), next.getComponent().getClassName());
        A_SceneDeviceDetail device = (A_SceneDeviceDetail) follow(next);
        assertTrue(settle(() -> DeviceDetailTest.text(device, R.id.deviceDetailMeterID).equals("ID:P1006")));
        assertEquals(R.drawable.ic_woguan_n, DeviceDetailTest.icon(device, R.id.deviceDetailDeviceTypePic));
        assertEquals(R.drawable.signal_three, DeviceDetailTest.icon(device, R.id.deviceDetailSignal));
        assertEquals("WG-2021-006", DeviceDetailTest.text(device, R.id.deviceDetailDeviceNumText));
        assertEquals(2, DeviceDetailTest.items(device, R.id.deviceDetailPropertyList));
        assertEquals(2, DeviceDetailTest.items(device, R.id.deviceDetailContainerData));
        assertEquals(View.GONE, device.findViewById(R.id.deviceDetailMeterDataTitle).getVisibility());
        LineChart chart = device.findViewById(R.id.deviceDetailLineGraphic);
        assertEquals(Arrays.asList("液位", "压力"), DeviceDetailTest.legend(chart));
        // A LINE_TO among the recorded drawing calls shows that the series were drawn as lines.
        assertTrue(DeviceDetailTest.drawn(chart).contains("LINE_TO"));

        // Each click starts its own intent, so the second row's screen is followed from a fresh
        // read on the scene.
        DeviceListTest.row(subDevices, 1).performClick(); // D1007: offline pressure gauge
        A_SceneDeviceDetail offline = (A_SceneDeviceDetail) follow(nextStarted(scene));
        assertTrue(settle(() -> DeviceDetailTest.text(offline, R.id.deviceDetailDeviceStatus).equals("离线")));
        assertEquals(R.drawable.ic_pressure_l, DeviceDetailTest.icon(offline, R.id.deviceDetailDeviceTypePic));
        assertEquals(R.drawable.signal_zero, DeviceDetailTest.icon(offline, R.id.deviceDetailSignal));
    }
}
