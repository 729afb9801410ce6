/*
 * Tests the map screens. One path goes from the filter screen's map entry to A_Map_GaoDe with its
 * markers and navigation hand-off. Another covers route setting in A_SetWay through its pickers
 * and CalculateRouteActivity, plus the Utils formatters. The map's drawing and tap hit-testing do
 * not run on the JVM. The helpers therefore read the map's markers and registered click listeners
 * by reflection and call those listeners directly. pick chains a click in A_SetWay, the started
 * picker, an action on its map, and the picker's result handed back.
 */
package com.dorvezo.controlbynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.dorvezo.controlbynet.activity.filter.A_FilterView;
import com.dorvezo.controlbynet.activity.map.A_Map_Choose_Marker;
import com.dorvezo.controlbynet.activity.map.A_Map_GaoDe;
import com.dorvezo.controlbynet.activity.map.A_SetWay;
import com.dorvezo.controlbynet.activity.map.choose_point_in_map.A_Choose_point;
import com.dorvezo.controlbynet.activity.map.navigation.CalculateRouteActivity;
import com.dorvezo.controlbynet.activity.map.navigation.adapter.StrategyChooseAdapter;
import com.dorvezo.controlbynet.activity.map.navigation.util.Utils;
import com.dorvezo.controlbynet.bean.FilterDeviceTypeTransmitBean;
import com.dorvezo.controlbynet.bean.MapMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Devices on the map, route setting; the navigation Utils formats. */
public class MapTest extends AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /*
     * The host's part of the map: a device draws the markers and hit-tests taps in native GL code,
     * which does not run here. These read the markers the AMap 8.0.0 map holds (its overlay layer's
     * overlay map) and hand a tap to the listeners it holds (its delegate's listener manager).
     */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, and
        // throws NoSuchFieldException when the name is not declared there.
        Field f = owner.getClass().getDeclaredField(name);
        // Lifts the access check so private fields can be read.
        f.setAccessible(true);
        return f.get(owner);
    }

    static IAMapDelegate delegate(MapView view) throws Exception {
        // Reads the mapDelegate field of the AMap object that getMap returns.
        return (IAMapDelegate) field(view.getMap(), "mapDelegate");
    }

    /** The markers on the map by title. */
    static Map<String, Marker> markers(MapView view) throws Exception {
        // TreeMap sorts by title, which fixes the order of the key-set string asserted later;
        // markers sharing a title keep only the last one seen.
        Map<String, Marker> byTitle = new TreeMap<>();
        // The layer's field h is read as a map, and values that are not Markers are skipped.
        for (Object o : ((Map<?, ?>) field(delegate(view).getGlOverlayLayer(), "h")).values()) {
            if (o instanceof Marker) {
                byTitle.put(((Marker) o).getTitle(), (Marker) o);
            }
        }
        return byTitle;
    }

    static List<?> listeners(MapView view, Class<?> type) throws Exception {
        Object manager = field(delegate(view), "v");
        // Calls the manager's method a with the listener interface's hashCode as its int key, and
        // treats the result as the list of listeners of that type.
        return (List<?>) manager.getClass().getMethod("a", int.class).invoke(manager, type.hashCode());
    }

    static void tapMarker(MapView view, String title) throws Exception {
        // An unknown title gives null, and the listeners then receive null.
        Marker marker = markers(view).get(title);
        // Each registered marker-click listener gets the marker, as a real tap would deliver it.
        for (Object l : listeners(view, AMap.OnMarkerClickListener.class)) {
            ((AMap.OnMarkerClickListener) l).onMarkerClick(marker);
        }
    }

    static void tapMap(MapView view, LatLng point) throws Exception {
        // Each registered map-click listener gets the point, as a tap at those coordinates would.
        for (Object l : listeners(view, AMap.OnMapClickListener.class)) {
            ((AMap.OnMapClickListener) l).onMapClick(point);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceListMapEntryShowsMarkersAndNavigates() throws Exception {
        login();
        // The intent A_DeviceList's filter icon sends.
        Intent filterIntent = new Intent(app(), A_FilterView.class).putExtra("come", "A_DeviceList")
                .putExtra("userId", "U001").putExtra("companyId", "C100")
                .putExtra("filterData", new Gson().toJson(new FilterDeviceTypeTransmitBean()));
        A_FilterView filter = launch(A_FilterView.class, filterIntent);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        filter.findViewById(R.id.filterMapStyleLayout).performClick();
        Intent mapIntent = nextStarted(filter);
        // The map entry starts A_Map_GaoDe and carries the userId over from the filter intent.
        assertEquals(A_Map_GaoDe.class.getName(), mapIntent.getComponent().getClassName());
        assertEquals("U001", mapIntent.getStringExtra("userId"));

        A_Map_GaoDe map = (A_Map_GaoDe) follow(mapIntent);
        MapView mapView = map.findViewById(R.id.mapGaoDeMap);
        // Markers appear only after the device data loads, so settle polls for exactly three;
        // reflection errors become an AssertionError because the lambda cannot throw checked
        // exceptions.
        assertTrue(settle(() -> {
            try {
                return markers(mapView).size() == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // The order is TreeMap's String ordering of the titles, not the server's order.
        assertEquals("[1号储罐, 2号气瓶, 一号场景]", markers(mapView).keySet().toString());
        assertEquals(new LatLng(31.2035, 121.5906), markers(mapView).get("1号储罐").getPosition());

        // Route: the first marker is reverse geocoded (AMap's web service; offline here its error
        // reply arrives), then the map app's navigation opens, or a toast says it is missing.
        shadowOf(app()).checkActivities(true);
        View route = map.findViewById(R.id.mapGaoDeRoutPlan);
        route.performClick();
        // With checkActivities on, Robolectric refuses intents that no registered activity
        // resolves, so before a navigation app exists the click ends in the missing-app toast; up
        // to 30 s is allowed for the geocoding reply.
        assertTrue(settle(() -> "高德地图未安装".equals(ShadowToast.getTextOfLatestToast()), 30000));

        ComponentName naviApp = new ComponentName("com.autonavi.minimap", "com.autonavi.minimap.NaviActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(naviApp);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("androidamap");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(naviApp, view);
        route.performClick();
        // A one-element array lets the lambda keep the started intent it finds.
        Intent[] navi = new Intent[1];
        assertTrue(settle(() -> (navi[0] = shadowOf(map).getNextStartedActivity()) != null, 30000));
        // lat and lon are the first marker's position, 31.2035 and 121.5906.
        assertEquals("androidamap://navi?sourceApplication=yourAppName&lat=31.2035&lon=121.5906&dev=0",
                navi[0].getDataString());
        assertEquals("com.autonavi.minimap", navi[0].getPackage());
    }

    /** Opens the picker the view starts, lets the pick happen and hands its result back as the system does. */
    static void pick(A_SetWay setWay, int view, Class<? extends Activity> picker, PickAction action) throws Exception {
        setWay.findViewById(view).performClick();
        // The request intent is kept so the picker's result can be delivered against it.
        Intent request = shadowOf(setWay).getNextStartedActivity();
        assertEquals(picker.getName(), request.getComponent().getClassName());
        Activity screen = follow(request);
        // A_Choose_point holds its map under choosePointMap; the marker picker holds it under
        // mapGaoDeMap.
        action.pick(screen, screen.findViewById(screen instanceof A_Choose_point ? R.id.choosePointMap : R.id.mapGaoDeMap));
        // The picker must finish itself after the pick, or no result would be returned.
        assertTrue(screen.isFinishing());
        // Hands the picker's result code and intent to A_SetWay's result handling, as the system
        // does when the picker closes.
        shadowOf(setWay).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * A custom functional interface, so the lambdas may throw the checked exceptions the
     * reflection helpers declare.
     */
    interface PickAction {
        void pick(Activity screen, MapView map) throws Exception;
    }

    @Test
    public void routeSettingOpensCalculationWithChosenPoints() throws Exception {
        MapMessage message = new MapMessage();
        ArrayList<MapMessage.BodyBean> markerList = new ArrayList<>();
        for (Object[] p : new Object[][]{{"1号储罐", 31.2035, 121.5906}, {"2号气瓶", 31.2304, 121.4737}}) {
            // BodyBean is an inner class of MapMessage, so each instance is created through an
            // enclosing message.
            MapMessage.BodyBean bean = message.new BodyBean();
            bean.setTitle((String) p[0]);
            bean.setLat((Double) p[1]);
            bean.setLng((Double) p[2]);
            markerList.add(bean);
        }
        // What A_Map_GaoDe sends after its location fix.
        Intent intent = new Intent(app(), A_SetWay.class).putExtra("latitude", 31.0)
                .putExtra("longitude", 121.0).putExtra("markerList", markerList);
        A_SetWay setWay = launch(A_SetWay.class, intent);

        setWay.findViewById(R.id.mapGaoDeRoutWayPointLFourSure).performClick();
        // Confirming before an end point is chosen is refused with this toast.
        assertTrue(toastShown("请选择终点"));

        pick(setWay, R.id.mapGaoDeRoutWayPointMapChoose, A_Choose_point.class, (screen, map) -> {
            tapMap(map, new LatLng(30.0, 120.0));
            screen.findViewById(R.id.choosePointSure).performClick();
        });
        // The start shows as latitude,longitude with six decimals: 30.0 and 120.0 become
        // 30.000000,120.000000.
        assertEquals("30.000000,120.000000", text(setWay, R.id.mapGaoDeRoutWayPointStart));
        pick(setWay, R.id.mapGaoDeRoutWayPointEnd, A_Map_Choose_Marker.class,
                (screen, map) -> tapMarker(map, "1号储罐"));
        assertEquals("1号储罐", text(setWay, R.id.mapGaoDeRoutWayPointEnd));
        // The first way point picked twice: the second pick replaces the first.
        pick(setWay, R.id.mapGaoDeRoutWayPointLFName, A_Map_Choose_Marker.class,
                (screen, map) -> tapMarker(map, "1号储罐"));
        pick(setWay, R.id.mapGaoDeRoutWayPointLFName, A_Map_Choose_Marker.class,
                (screen, map) -> tapMarker(map, "2号气瓶"));
        assertEquals("2号气瓶", text(setWay, R.id.mapGaoDeRoutWayPointLFName));

        setWay.findViewById(R.id.mapGaoDeRoutWayPointLFourSure).performClick();
        Intent calc = shadowOf(setWay).getNextStartedActivity();
        assertEquals(CalculateRouteActivity.class.getName(), calc.getComponent().getClassName());
        // Only the one way point that remains is passed on in passWayPointList.
        assertEquals(1, ((List<?>) calc.getSerializableExtra("passWayPointList")).size());
        CalculateRouteActivity route = (CalculateRouteActivity) follow(calc);
        ListView strategies = route.findViewById(R.id.calculateRouteStrategyList);
        List<String> labels = new ArrayList<>();
        // Reads the label of each row the list has laid out, in order.
        for (int i = 0; i < strategies.getChildCount(); i++) {
            labels.add(((TextView) strategies.getChildAt(i).findViewById(R.id.strategy_name)).getText().toString());
        }
        assertEquals("[躲避拥堵, 避免收费, 不走高速, 高速优先]", labels.toString());
        // Start (30, 120) through 2号气瓶 to 1号储罐: the long leg takes the toll highway.
        assertTrue(settle(() -> !text(route, R.id.calculateRouteDistance).isEmpty()));
        assertEquals("208.0公里", text(route, R.id.calculateRouteDistance));
        assertEquals("3小时27分", text(route, R.id.calculateRouteDuration));
        // The toll and the traffic-light count are joined with no separator.
        assertEquals("过路费约98元红绿灯5个", text(route, R.id.calculateRouteSummary));

        // Choosing 避免收费 and confirming recalculates without tolls.
        strategies.getChildAt(1).performClick();
        // Confirming with index 1, 避免收费, selected starts a new calculation.
        route.findViewById(R.id.calculateRouteSure).performClick();
        assertTrue(settle(() -> text(route, R.id.calculateRouteSummary).equals("红绿灯103个")));

        // A row view the list recycles for another position toggles that position's strategy.
        StrategyChooseAdapter adapter = (StrategyChooseAdapter) strategies.getAdapter();
        // Passing row 0's view as convertView for position 2 checks that the click handler is
        // bound to the new position: item 2 becomes selected and item 0 does not.
        adapter.getView(2, strategies.getChildAt(0), strategies).performClick();
        assertTrue(adapter.getItem(2).getSelected());
        assertFalse(adapter.getItem(0).getSelected());
    }

    /** Distance in km with one decimal; duration in whole hours and minutes, seconds dropped. */
    @Test
    public void navigationFormats() {
        assertEquals("0.0公里", Utils.formatDistance(0));
        // 949 m is 0.949 km, shown as 0.9; 999 m is 0.999 km, rounded up to 1.0.
        assertEquals("0.9公里", Utils.formatDistance(949));
        assertEquals("1.0公里", Utils.formatDistance(999));
        assertEquals("1.0公里", Utils.formatDistance(1000));
        // 1234567 m is 1234.567 km, shown as 1234.6.
        assertEquals("1234.6公里", Utils.formatDistance(1234567));
        // Under a minute leaves no hours or minutes, so the result is an empty string.
        assertEquals("", Utils.formatDuration(59));
        assertEquals("1分", Utils.formatDuration(60));
        assertEquals("59分", Utils.formatDuration(3599));
        assertEquals("1小时", Utils.formatDuration(3600));
        assertEquals("1小时1分", Utils.formatDuration(3660));
        // 90000 s is 25 hours; the hours are not carried over into days.
        assertEquals("25小时", Utils.formatDuration(90000));
    }
}
