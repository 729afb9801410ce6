/*
 * Shows one scene: its title and top picture come from values saved in SharedPreUtil, and below
 * them sits a two-column grid of devices backed by an adapter over the devices list. onCreate must
 * set the layout before initViews runs, because initViews looks its views up in that layout.
 * Tapping any grid item opens the device detail screen. Pull-to-refresh and load-more only close
 * their indicators.
 */
package com.dorvezo.controlbynet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.adapter.A_DeviceListAdapter;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.bean.DeviceListBean;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.util.RecyclerViewGridLayoutSpace;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;

public class A_Scene extends BaseActivity {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private A_DeviceListAdapter adapter;
    private ArrayList<DeviceListBean.BodyBean> devices;
    private ImageView scenePic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
        initViews();
    }

    /**
     * The views are found first and configured after. The adapter is built on the devices field,
     * which starts empty here, so the grid shows no items until that list is filled.
     */
    private void initViews() {
        initTopBar();
        scenePic = findViewById(R.id.scenePic);
        refreshLayout = findViewById(R.id.sceneRefresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        recyclerView = findViewById(R.id.deviceList);
        // Two spans, vertical scrolling and no reversal, so items fill rows of two from the top
        // down.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerViewGridLayoutSpace decoration = new RecyclerViewGridLayoutSpace(this,
                R.drawable.item_divide, 10, 10);
        recyclerView.addItemDecoration(decoration);
        devices = new ArrayList<>();
        adapter = new A_DeviceListAdapter(this, devices);
        recyclerView.setAdapter(adapter);
        loadScenePic();

        // These listeners are attached only after the adapter exists. A tap passes the grid
        // position on to openDeviceDetail.
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMore(layout));
        adapter.setOnItemClickListener(position -> openDeviceDetail(position));
    }

    /**
     * Ends the refresh indicator at once and leaves the device list as it is.
     */
    private void onRefresh(RefreshLayout layout) {
        refreshLayout.finishRefresh();
    }

    private void onLoadMore(RefreshLayout layout) {
        refreshLayout.finishLoadMore();
    }

    private void openDeviceDetail(int position) {
        Intent intent = new Intent(this, A_DeviceDetail.class);
        startActivity(intent);
    }

    /**
     * The title comes from the scene name saved in SharedPreUtil, and the left button closes this
     * screen.
     */
    private void initTopBar() {
        setTitleText(SharedPreUtil.getSceneName(this));
        setLeftClickListener(() -> closeScene());
    }

    private void closeScene() {
        finish();
    }

    /**
     * Glide loads the saved picture URL into scenePic in the background, tied to this activity's
     * lifecycle.
     */
    private void loadScenePic() {
        String scenePicUrl = SharedPreUtil.getScenePic(this);
        Glide.with(this).load(scenePicUrl).into(scenePic);
    }
}
