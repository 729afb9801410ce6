/*
 * Plans a driving route with the AMap navigation SDK. The route runs from a start point, through
 * optional via points, to an end point, all received as Serializable extras. It shows the first
 * returned route's distance, duration and summary. initViews reads the extras, builds four
 * route-preference rows for StrategyChooseAdapter and registers this activity on the shared
 * AMapNavi instance. calculateRoute runs once from onCreate and again on each confirm click; it
 * turns the rows into a strategy flag and starts the calculation. The result comes back later
 * through onCalculateRouteSuccess or onCalculateRouteFailure, and onDestroy removes the listener.
 */
package com.dorvezo.controlbynet.activity.map.navigation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.map.navigation.Bean.StrategyBean;
import com.dorvezo.controlbynet.activity.map.navigation.Bean.StrategyStateBean;
import com.dorvezo.controlbynet.activity.map.navigation.adapter.StrategyChooseAdapter;
import com.dorvezo.controlbynet.activity.map.navigation.util.Utils;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.bean.MapMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划：按选中的策略计算从起点经途经点到终点的驾车路线，显示距离、时间和过路费、红绿灯。
 */
public class CalculateRouteActivity extends BaseActivity implements AMapNaviListener {

    private TextView distanceText, durationText, summaryText;
    /**
     * The same list object is handed to StrategyChooseAdapter, and getStrategyFlag reads it each
     * time a route is calculated.
     */
    private List<StrategyStateBean> strategyStates;
    private AMapNavi aMapNavi;
    private MapMessage.BodyBean startMessage;
    private MapMessage.BodyBean endMessage;
    private ArrayList<MapMessage.BodyBean> passWayPointList;

    private void initViews() {
        setTitleText("路线规划");
        setRightImage(0);
        setLeftClickListener(() -> finish());

        // The caller must supply all three extras; calculateRoute iterates passWayPointList
        // directly, so it needs an empty list, not a missing extra, when there are no via points.
        startMessage = (MapMessage.BodyBean) getIntent().getSerializableExtra("startMessage");
        endMessage = (MapMessage.BodyBean) getIntent().getSerializableExtra("endMessage");
        passWayPointList = (ArrayList<MapMessage.BodyBean>) getIntent().getSerializableExtra("passWayPointList");

        // 4躲避拥堵，5避免收费，6不走高速，7高速优先，默认都不选
        strategyStates = new ArrayList<>();
        // Types 4 to 7 give exactly four rows, in that order.
        for (int type = 4; type <= 7; type++) {
            strategyStates.add(new StrategyStateBean(type, false));
        }
        ListView strategyList = (ListView) findViewById(R.id.calculateRouteStrategyList);
        strategyList.setAdapter(new StrategyChooseAdapter(this, strategyStates));

        distanceText = (TextView) findViewById(R.id.calculateRouteDistance);
        durationText = (TextView) findViewById(R.id.calculateRouteDuration);
        summaryText = (TextView) findViewById(R.id.calculateRouteSummary);
        Button sureButton = (Button) findViewById(R.id.calculateRouteSure);
        sureButton.setOnClickListener(v -> calculateRoute());

        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        // AMapNavi is a shared instance, so this listener is removed again in onDestroy.
        aMapNavi.addAMapNaviListener(this);
    }

    // 由选中的策略得到算路参数
    private int getStrategyFlag() {
        // All four options start false, and each row overwrites only its own option; a type
        // outside 4 to 7 is ignored. Example: only row 5 selected gives avoidCost true and the
        // rest false.
        StrategyBean strategy = new StrategyBean(false, false, false, false);
        for (StrategyStateBean state : strategyStates) {
            switch (state.getType()) {
                case 4:
                    strategy.setAvoidCongestion(state.getSelected());
                    break;
                case 5:
                    strategy.setAvoidCost(state.getSelected());
                    break;
                case 6:
                    strategy.setAvoidHighway(state.getSelected());
                    break;
                case 7:
                    strategy.setHighSpeed(state.getSelected());
                    break;
            }
        }
        // strategyConvert takes congestion, highway, cost, high speed, an order different from the
        // StrategyBean constructor. So the row-5 example becomes strategyConvert(false, false,
        // true, false).
        return aMapNavi.strategyConvert(strategy.getAvoidCongestion(), strategy.getAvoidHighway(),
                strategy.getAvoidCost(), strategy.getHighSpeed());
    }

    private NaviLatLng toNaviLatLng(MapMessage.BodyBean point) {
        return new NaviLatLng(point.getLat(), point.getLng());
    }

    // 计算驾车路线，结果在 onCalculateRouteSuccess / onCalculateRouteFailure 中返回
    private void calculateRoute() {
        List<NaviLatLng> from = new ArrayList<>();
        // The SDK takes lists, but here start and end each hold one point.
        from.add(toNaviLatLng(startMessage));
        List<NaviLatLng> to = new ArrayList<>();
        to.add(toNaviLatLng(endMessage));
        List<NaviLatLng> wayPoints = new ArrayList<>();
        for (MapMessage.BodyBean point : passWayPointList) {
            wayPoints.add(toNaviLatLng(point));
        }
        // Returns immediately; the outcome arrives only through the listener callbacks.
        aMapNavi.calculateDriveRoute(from, to, wayPoints, getStrategyFlag());
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // Looks up, by the first of the returned route ids, the path in the collection from
        // getNaviPaths; other routes are ignored.
        AMapNaviPath path = aMapNavi.getNaviPaths().get(routeIds[0]);
        distanceText.setText(Utils.formatDistance(path.getAllLength()));
        durationText.setText(Utils.formatDuration(path.getAllTime()));
        summaryText.setText(Utils.buildRouteSummary(path));
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        // The error code is not shown; the user only sees a generic toast.
        showToast("路线计算失败");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate_route);
        initViews();
        // The first calculation runs before the user touches any row, so it uses all four options
        // off.
        calculateRoute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        aMapNavi.removeAMapNaviListener(this);
    }
}
