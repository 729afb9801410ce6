/*
 * Collects a route with a start, an end and up to three way points, and passes it to
 * CalculateRouteActivity. The start defaults to the latitude and longitude extras, titled as the
 * user's own location. The marker list from the extras is handed on to each marker chooser. Each
 * picker is launched with its own code from 1001 to 1005 and returns that code as its result code.
 * onActivityResult then fills or reuses the matching point and updates its label. Way points
 * gather in one list that the cancel buttons prune, and the confirm button needs an end point
 * before it opens the route screen.
 */
package com.dorvezo.controlbynet.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.map.choose_point_in_map.A_Choose_point;
import com.dorvezo.controlbynet.activity.map.navigation.CalculateRouteActivity;
import com.dorvezo.controlbynet.bean.MapMessage;

import java.util.ArrayList;

public class A_SetWay extends A_Map_Base implements View.OnClickListener{

    private TextView startPointText, mapChooseText, endPointText;
    private ImageView firstWayPointCancel;
    private TextView firstWayPointText;
    private ImageView secondWayPointCancel;
    private TextView secondWayPointText;
    private ImageView thirdWayPointCancel;
    private TextView thirdWayPointText;
    private Button confirmButton;

    /**
     * Received from the caller and passed unchanged to every A_Map_Choose_Marker launch.
     */
    private ArrayList<MapMessage.BodyBean> markers;
    /**
     * Sent on as passWayPointList. It holds the slot objects themselves and may be empty.
     */
    private ArrayList<MapMessage.BodyBean> wayPoints;
    private MapMessage.BodyBean startMessage;
    private MapMessage.BodyBean endMessage;
    private MapMessage.BodyBean firstWayPoint;
    private MapMessage.BodyBean secondWayPoint;
    private MapMessage.BodyBean thirdWayPoint;

    // 进入路线计算界面
    private void startRouteCalculation() {
        // The start point is always set in initViews, so only the end point is checked here.
        if (endMessage == null) {
            showToast(getResources().getString(R.string.please_choose_end_point));
            return;
        }
        Intent intent = new Intent(A_SetWay.this, CalculateRouteActivity.class);
        intent.putExtra("startMessage", startMessage);
        intent.putExtra("endMessage", endMessage);
        // When no way point has been picked or all were cancelled, an empty list is sent.
        intent.putExtra("passWayPointList", wayPoints);
        startActivity(intent);
    }


    private void initViews() {

        setTitleText("路线设定");
        setRightImage(0);
        setLeftClickListener(
                () -> onNavigationBack());
                    // 获取定位位置和gps列表列表


        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        // A missing latitude or longitude extra reads as 0, so the default start can be latitude
        // 0, longitude 0. It is still titled as my location.
        MapMessage mp = new MapMessage();
        startMessage = mp.new BodyBean();
        startMessage.setLat(latitude);
        startMessage.setLng(longitude);
        startMessage.setTitle(getResources().getString(R.string.my_location));

        markers = (ArrayList<MapMessage.BodyBean>) getIntent().getSerializableExtra("markerList");
        wayPoints = new ArrayList<>();

        startPointText = (TextView) findViewById(R.id.mapGaoDeRoutWayPointStart);
        mapChooseText = (TextView) findViewById(R.id.mapGaoDeRoutWayPointMapChoose);
        endPointText = (TextView) findViewById(R.id.mapGaoDeRoutWayPointEnd);
        firstWayPointCancel = (ImageView) findViewById(R.id.mapGaoDeRoutWayPointLFCancel);
        firstWayPointText = (TextView) findViewById(R.id.mapGaoDeRoutWayPointLFName);
        secondWayPointCancel =(ImageView) findViewById(R.id.mapGaoDeRoutWayPointLSCancel);
        secondWayPointText = (TextView) findViewById(R.id.mapGaoDeRoutWayPointLSName);
        thirdWayPointCancel = (ImageView) findViewById(R.id.mapGaoDeRoutWayPointLTCancel);
        thirdWayPointText = (TextView) findViewById(R.id.mapGaoDeRoutWayPointLTName);
        confirmButton = (Button) findViewById(R.id.mapGaoDeRoutWayPointLFourSure);

        mapChooseText.setOnClickListener(this);
        endPointText.setOnClickListener(this);
        firstWayPointCancel.setOnClickListener(this);
        firstWayPointText.setOnClickListener(this);
        secondWayPointCancel.setOnClickListener(this);
        secondWayPointText.setOnClickListener(this);
        thirdWayPointCancel.setOnClickListener(this);
        thirdWayPointText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void onNavigationBack() {
        finish();
    }

    /**
     * Copies lat, lng and name from a picker's result into point and returns it, creating a new
     * point only when the one passed in is null. A null intent returns null. Missing coordinates
     * read as 0, and an empty or missing name becomes a single space, so name "" gives the title "
     * ".
     */
    private MapMessage.BodyBean readPointFromIntent(MapMessage.BodyBean point, Intent intent) {
        if (intent == null) {
            return null;
        }

        if (point == null) {
            MapMessage mapMessage = new MapMessage();
            point = mapMessage.new BodyBean();
        }

        double lat = intent.getDoubleExtra("lat",0);
        double lng = intent.getDoubleExtra("lng",0);
        String name = intent.getStringExtra("name");
        name = TextUtils.isEmpty(name)? " " : name;

        point.setLat(lat);
        point.setLng(lng);
        point.setTitle(name);

        return point;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode rather than requestCode, because each picker sends back the code
        // it was given in its "resultCode" extra. A picker closed without setting a result returns
        // RESULT_CANCELED (0), which matches no case, so nothing changes.
        switch (resultCode) {
            case 1001:
                // Replaces the default my-location start with the point chosen on the map, and
                // from then on shows its title.
                startMessage = readPointFromIntent(startMessage, data);
                startPointText.setText(startMessage.getTitle());
                break;
            case 1002:
                endMessage = readPointFromIntent(endMessage, data);
                endPointText.setText(endMessage.getTitle());
                break;
            case 1003:
                firstWayPoint = readPointFromIntent(firstWayPoint, data);
                // Way points are appended in the order they are picked, not in slot order. The slot
                // object is reused, so picking the same slot again only updates its entry.
                if (!wayPoints.contains(firstWayPoint)) {
                    wayPoints.add(firstWayPoint);
                }
                firstWayPointText.setText(firstWayPoint.getTitle());
                break;
            case 1004:
                secondWayPoint = readPointFromIntent(secondWayPoint, data);
                if (!wayPoints.contains(secondWayPoint)) {
                    wayPoints.add(secondWayPoint);
                }
                secondWayPointText.setText(secondWayPoint.getTitle());
                break;
            case 1005:
                thirdWayPoint = readPointFromIntent(thirdWayPoint, data);
                if (!wayPoints.contains(thirdWayPoint)) {
                    wayPoints.add(thirdWayPoint);
                }
                thirdWayPointText.setText(thirdWayPoint.getTitle());
                break;
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent = null;
        // The start picker is A_Choose_point, and the end and way-point pickers choose from
        // markers through A_Map_Choose_Marker. Each request code equals the result code passed in
        // the extra.
        switch (view.getId()) {
            case R.id.mapGaoDeRoutWayPointMapChoose:
                intent = new Intent(A_SetWay.this, A_Choose_point.class);
                intent.putExtra("resultCode", 1001);
                startActivityForResult(intent, 1001);
                break;
            case R.id.mapGaoDeRoutWayPointEnd:
                intent = new Intent(A_SetWay.this, A_Map_Choose_Marker.class);
                intent.putExtra("resultCode", 1002);
                intent.putExtra("markerList", markers);
                startActivityForResult(intent, 1002);
                break;
            case R.id.mapGaoDeRoutWayPointLFName:
                intent = new Intent(A_SetWay.this, A_Map_Choose_Marker.class);
                intent.putExtra("resultCode", 1003);
                intent.putExtra("markerList", markers);
                startActivityForResult(intent, 1003);
                break;
            case R.id.mapGaoDeRoutWayPointLSName:
                intent = new Intent(A_SetWay.this, A_Map_Choose_Marker.class);
                intent.putExtra("resultCode", 1004);
                intent.putExtra("markerList", markers);
                startActivityForResult(intent, 1004);
                break;
            case R.id.mapGaoDeRoutWayPointLTName:
                intent = new Intent(A_SetWay.this, A_Map_Choose_Marker.class);
                intent.putExtra("resultCode", 1005);
                intent.putExtra("markerList", markers);
                startActivityForResult(intent, 1005);
                break;
            case R.id.mapGaoDeRoutWayPointLFCancel:
                // remove(Object) drops the slot's one entry and removes nothing when the slot is
                // still null.
                wayPoints.remove(firstWayPoint);
                // The slot field keeps its object after cancelling. Picking this slot again
                // refills that same object and adds it back to the list.
                firstWayPointText.setText(getResources().getString(R.string.choose_location));
                break;
            case R.id.mapGaoDeRoutWayPointLSCancel:
                wayPoints.remove(secondWayPoint);
                secondWayPointText.setText(getResources().getString(R.string.choose_location));
                break;
            case R.id.mapGaoDeRoutWayPointLTCancel:
                wayPoints.remove(thirdWayPoint);
                thirdWayPointText.setText(getResources().getString(R.string.choose_location));
                break;
            case R.id.mapGaoDeRoutWayPointLFourSure:
                startRouteCalculation();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_rout_set_way);
        initViews();
    }
}
