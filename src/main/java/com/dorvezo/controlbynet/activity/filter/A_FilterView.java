/*
 * Hosts the filter screen and picks one of two filter fragments from the "come" extra, copying the
 * needed launch extras into that fragment's arguments. For "A_Main" it shows F_FilterUser. For
 * "A_DeviceList" it shows F_FilterDeviceStyle and also reveals a map row that asks for coarse and
 * fine location permissions. When onPermissionResult reports success, the map activity opens with
 * this activity's user and company ids.
 */
package com.dorvezo.controlbynet.activity.filter;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.map.A_Map_GaoDe;
import com.dorvezo.controlbynet.baseCommon.PermissionBaseActivity;

import java.util.List;

/**
 * 【筛选页面】界面
 */
public class A_FilterView extends PermissionBaseActivity {

    /**
     * The layout must be set before setupFilter runs, because setupFilter looks up the map row and
     * adds a fragment into the filterContainer view by id.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_view);
        //初始化界面数据
        setupFilter();
    }

    /***
     * 授权结果回调
     */
    @Override
    public void onPermissionResult(boolean isSuccess, List<String> permissions, int requestCode) {
        // Only a successful result opens the map, and a denied result does nothing. The ids come
        // from this activity's own launch intent, so the caller must pass them here for the map
        // page to receive them.
        if (isSuccess) {
            //跳转地图页面
            String userId = getIntent().getStringExtra("userId");
            String companyId = getIntent().getStringExtra("companyId");
            Intent intent = new Intent(A_FilterView.this, A_Map_GaoDe.class);
            intent.putExtra("title", getResources().getString(R.string.device_show_map));
            intent.putExtra("userId", userId);
            intent.putExtra("companyId", companyId);
            startActivity(intent);

        }
    }

    /***
     * 申请定位权限
     */

    private void requestLocationPermission(String[] strings, View view) {
        //权限检查
        checkAndRequestPermissions(0, strings);
    }


    /**
     * 初始化界面数据
     */
    private void setupFilter() {
        //设置头部标题
        setTitleText(getResources().getString(R.string.filter));
        //设置右侧图片
        setRightImage(0);
        //设置左侧按钮事件
        setLeftClickListener(this::finish);

        //获取母布局
        RelativeLayout filterMapStyleLayout = (RelativeLayout) findViewById(R.id.filterMapStyleLayout);

        String come = getIntent().getStringExtra("come"); //判断是通用还是设备列表的筛选
        // With no "come" extra the header is still set up, but no fragment is added and the
        // container stays empty.
        if (come == null) {
            return;
        }

        // Any value other than the two known ones also falls through with no fragment added.
        if (come.equals("A_Main")) {

            //为母布局添加子布局
            int groupID = getIntent().getIntExtra("groupID", -1);
            // A missing groupID becomes -1, which is the id F_FilterUser gives its synthetic "all"
            // entry, so that entry is preselected.
            String customerNameKeyWord = getIntent().getStringExtra("customerNameKeyWord");
            Fragment fragment = new F_FilterUser();
            Bundle bundle = new Bundle();
            bundle.putInt("groupID", groupID);
            bundle.putString("customerNameKeyWord", customerNameKeyWord);
            // The arguments are attached before the commit so that the fragment's
            // createContentView can read them.
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.filterContainer, fragment);
            fragmentTransaction.commit();


        } else if (come.equals("A_DeviceList")) {
            String userId = getIntent().getStringExtra("userId");
            // filterData is the JSON filter that F_FilterDeviceStyle parses. A missing value gives
            // that fragment a fresh, empty filter bean.
            String filterData = getIntent().getStringExtra("filterData");
            // Only the device-list branch makes the map row visible and clickable.
            filterMapStyleLayout.setVisibility(View.VISIBLE);
            Fragment fragment = new F_FilterDeviceStyle();
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString("filterData", filterData);
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.filterContainer, fragment);
            fragmentTransaction.commit();

            //设置点击监听 打开地图页面
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            // Each tap on the map row asks for both location permissions under request code 0.
            filterMapStyleLayout.setOnClickListener(v -> {
                requestLocationPermission(permissions, v);
            });
        }
    }
}
