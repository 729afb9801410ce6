/*
 * Shows a paged, pull-to-refresh list of devices fetched from the server for the user and company
 * in the launching intent. A floating button cycles the sort order, and a toolbar action opens a
 * filter screen. Refresh, sort toggle and filter result each reset to page 1 and call loadDevices
 * in mode 0, which clears the list on a success code; load-more calls it in mode 1, which appends.
 * The asynchronous reply shares pageIndex, firstPageLoading and hasMore with these entry points,
 * and only while firstPageLoading is set does a successful reply advance the page. Tapping a
 * permitted row opens a scene or device detail screen chosen by its device type.
 */
package com.dorvezo.controlbynet.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.filter.A_FilterView;
import com.dorvezo.controlbynet.adapter.A_DeviceListAdapter;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.bean.DeviceListBean;
import com.dorvezo.controlbynet.bean.FilterDeviceTypeTransmitBean;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.net.NetApi;
import com.dorvezo.controlbynet.util.log.LogUtils;
import com.dorvezo.controlbynet.widgets.floatView.ImFloatView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class A_DeviceList extends BaseActivity implements Handler.Callback {
    private RefreshLayout refreshLayout;
    private RecyclerView deviceListView;
    private ArrayList<DeviceListBean.BodyBean> devices;
    private A_DeviceListAdapter deviceAdapter;
    private ImFloatView floatView;
    /**
     * Page number sent with the next request; it starts at 1 and moves up by one only after a full
     * page arrives.
     */
    private int pageIndex = 1;
    /**
     * Number of rows asked for per page; a reply with fewer rows than this ends paging.
     */
    private int pageSize = 18;
    /**
     * Filter values stay empty strings until a filter result sets them, and are sent to the server
     * as they are.
     */
    private String deviceTypeFilter = "";
    private FilterDeviceTypeTransmitBean filterData;
    /**
     * Set when a reply should finish the load-more indicator and update paging; a reply that
     * handles it clears it.
     */
    private boolean firstPageLoading = true;
    /**
     * True while another page may exist; load-more only sends a request when this is set.
     */
    private boolean hasMore = true;
    private String userId = "";
    private String companyId = "";
    /**
     * Cycles through "", "0" and "1"; the value is sent to the server and picks the float button
     * icon.
     */
    private String sortOrder = "";
    private String alarmStatus = "";
    private String lineStatus = "";
    /**
     * toggleSort posts message 0 here, and handleMessage then reloads from page 1.
     */
    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // The handler is created before initViews, because the float button callback set up there
        // sends messages to it.
        handler = new Handler(this);
        initViews();
    }


    private void initViews() {
        initToolbar();
        //smartrefreshlayout
        refreshLayout = (RefreshLayout) findViewById(R.id.deviceListRefresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        //RecycleView
        deviceListView = (RecyclerView) findViewById(R.id.deviceList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(A_DeviceList.this,
                LinearLayoutManager.VERTICAL, false);
        deviceListView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(A_DeviceList.this, DividerItemDecoration.VERTICAL);
        Drawable verticalDrawable =getResources().getDrawable(R.drawable.item_divide); //水平分割线
        dividerItemDecoration.setDrawable(verticalDrawable); //添加水平分割线
        deviceListView.addItemDecoration(dividerItemDecoration);
        devices = new ArrayList<DeviceListBean.BodyBean>();
        deviceAdapter = new A_DeviceListAdapter(this, devices);
        deviceListView.setAdapter(deviceAdapter);

        //MyFloatView
        floatView = ImFloatView.newInstance(A_DeviceList.this, 200, 200, false, () -> toggleSort());
        floatView.setImageView(R.drawable.sort_gray);
        floatView.setTextContent(getResources().getString(R.string.time_sort));
        floatView.show();

        // The first load uses mode 1 on the empty list with pageIndex 1 and firstPageLoading
        // already true, so the first page is appended and paging is set up as for a load-more.
        showProgressDialog("");
        loadDevices(1);
        //对SmartRefreshLayout进行监听
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        deviceAdapter.setOnItemClickListener(new A_DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps past the end of the list, on a null row, or on a row whose detail
                // permission is 0 open nothing.
                if (position >= devices.size())
                    return;
                DeviceListBean.BodyBean bodyBean = devices.get(position);
                if (bodyBean == null)
                    return;
                if (bodyBean.getDetailAuth() == 0)
                    return;
                String deviceType = devices.get(position).getDeviceType();
                Intent nextIntent = buildDetailIntent(position, deviceType);
                A_DeviceList.this.startActivity(nextIntent);
            }

        });
    }

    /**
     * A device type of "dtype_11" opens the scene detail screen and any other type opens the
     * device detail screen. The userId and companyId passed on are the ones read by the most
     * recent loadDevices call.
     */
    private Intent buildDetailIntent(int position, String deviceType) {
        LogUtils.error("dtype", deviceType);
        Intent nextIntent;
        if (deviceType.equals("dtype_11"))
            nextIntent = new Intent(A_DeviceList.this, A_SceneDetail.class);
        else
            nextIntent = new Intent(A_DeviceList.this, A_DeviceDetail.class);
        nextIntent.putExtra("deviceId", devices.get(position).getDeviceID());
        nextIntent.putExtra("userId", userId);
        nextIntent.putExtra("companyId", companyId);
        nextIntent.putExtra("deviceType", deviceType);
        nextIntent.putExtra("otherCompany", devices.get(position).getOtherCompany());
        nextIntent.putExtra("name", devices.get(position).getDeviceName());
        return nextIntent;
    }

    private void toggleSort() {
        showProgressDialog("");
        // Each tap moves "" to "0", "0" to "1" and "1" back to ""; any other value falls back to
        // "". Starting from "", three taps give "0", "1", then "".
        if (sortOrder.equals(""))
            sortOrder = "0";
        else if (sortOrder.equals("0"))//sortdown
            sortOrder = "1";
        else if (sortOrder.equals("1"))//sortup
            sortOrder = "";
        else
            sortOrder = "";
        handler.sendEmptyMessage(0);
    }

    /**
     * Restarts at page 1 and replaces the list. The refresh header is finished at once instead of
     * waiting for the reply.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        firstPageLoading = true;
        loadDevices(0);
        this.refreshLayout.finishRefresh();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        if (hasMore) {
            // hasMore is cleared before the request, so repeated load-more gestures send nothing
            // more until a full page or a failed load sets it back to true. firstPageLoading is
            // raised so that this reply runs the paging bookkeeping.
            hasMore = false;
            firstPageLoading = true;
            loadDevices(1);
        } else
            this.refreshLayout.finishLoadMore();
    }

    /**
     * The "come" extra decides the toolbar. From A_Main, the title comes from the intent and a
     * right menu icon is shown; otherwise the title comes from SharedPreUtil and the right image
     * is set to 0.
     */
    private void initToolbar() {
        String come = getIntent().getStringExtra("come");
        if (come.equals("A_Main")) {
            String title = getIntent().getStringExtra("title");
            // This literal title is swapped for the localized my_device string.
            if (title != null && title.equals("我的设备"))
                title = getResources().getString(R.string.my_device);
            setTitleText(title);
            setRightImage(R.drawable.ic_more_horiz_black_24dp);
        } else {
            setTitleText(SharedPreUtil.getTitleName(this));
            setRightImage(0);
        }

        setLeftClickListener(() -> handleBackEvent(come));

        setRightClickListener(() -> openFilter());
    }

    /**
     * When opened from A_Main, the float view is removed from the window and cleared before
     * finishing, so onDestroy does not remove it a second time.
     */
    private void handleBackEvent(String come) {
        if (come.equals("A_Main")) {
            floatView.removeFromWindow();
            floatView = null;
            finish();
        }
        else {
            finish();
        }
    }

    /**
     * Sends the current filter as JSON under "filterData" with request code 1006. An empty bean is
     * created the first time. The edited filter comes back through onActivityResult.
     */
    private void openFilter() {
        Intent intent = new Intent(A_DeviceList.this, A_FilterView.class);
        intent.putExtra("come", "A_DeviceList");
        intent.putExtra("userId", userId);
        intent.putExtra("companyId", companyId);
        if (filterData == null) {
            filterData = new FilterDeviceTypeTransmitBean();
        }
        intent.putExtra("filterData", new Gson().toJson(filterData));
        A_DeviceList.this.startActivityForResult(intent, 1006);
    }

    private void loadDevices(int loadMode) {//0：reset deviceData;1:load more
        // userId and companyId are read again from the intent on every load, and all current
        // paging, sort and filter fields go into the request.
        userId = getIntent().getStringExtra("userId");
        companyId = getIntent().getStringExtra("companyId");
        NetApi.getApiService().getDeviceList(userId, companyId, pageIndex, pageSize, deviceTypeFilter, sortOrder, alarmStatus, lineStatus).enqueue(new Callback<DeviceListBean>() {
            @Override
            public void onFailure(Call<DeviceListBean> call, Throwable t) {
                LogUtils.error("A_DeviceList", t.toString());
                dismissProgressDialog();
                // On a network failure the load-more indicator is finished as failed only when
                // firstPageLoading is set; the flag is not cleared here.
                if (firstPageLoading) {
                    refreshLayout.finishLoadMore(false);
                }
                // A failed load-more may be tried again.
                if (loadMode == 1)
                    hasMore = true;
            }

            @Override
            public void onResponse(Call<DeviceListBean> call, Response<DeviceListBean> response) {
                dismissProgressDialog();
                DeviceListBean cmdResultBean = response.body();
                if (cmdResultBean != null) {
                    String code = cmdResultBean.getHeader().getCode();
                    // "000006" clears the session and opens the login screen. Any other code
                    // except "000000" shows the server message, ends the load and returns,
                    // leaving the list untouched.
                    if (code.equals("000006")) {
                        showToast(cmdResultBean.getHeader().getMsg());
                        MyApplication.instance.logout();
                        Intent nextIntent = new Intent(A_DeviceList.this, A_Login.class);
                        A_DeviceList.this.startActivity(nextIntent);
                        return;
                    } else if (!code.equals("000000")) {
                        showToast(cmdResultBean.getHeader().getMsg());
                        if (firstPageLoading) {
                            refreshLayout.finishLoadMore(false);
                            firstPageLoading = false;
                        }
                        if (loadMode == 1)
                            hasMore = true;
                        return;
                    }
                    // In mode 0 the old rows are cleared only after a success code, so a rejected
                    // reload keeps the list shown before.
                    if (loadMode == 0)
                        devices.clear();
                    List<DeviceListBean.BodyBean> bodys = cmdResultBean.getBody();
                    if (bodys != null) {
                        devices.addAll(bodys);
                        deviceAdapter.notifyDataSetChanged();
                        if (firstPageLoading) {
                            refreshLayout.finishLoadMore(true);
                            firstPageLoading = false;
                            // With pageSize 18, a reply of 18 rows sets hasMore and moves
                            // pageIndex from 1 to 2. A reply of 7 rows clears hasMore and leaves
                            // pageIndex unchanged.
                            if (bodys.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                                pageIndex++;
                            }
                        }

                        // the float view is released when leaving the screen
                        if (floatView != null) {
                            // The float button is shown only when the list holds more than one
                            // device, and its icon follows the current sortOrder.
                            if (devices.size() > 1) {
                                floatView.show();
                            }
                            if (sortOrder.equals(""))
                                floatView.setImageView(R.drawable.sort_gray);
                            else if (sortOrder.equals("0"))
                                floatView.setImageView(R.drawable.sort_down);
                            else if (sortOrder.equals("1"))
                                floatView.setImageView(R.drawable.sort_up);
                        }
                    } else {
                        // A success code with no body list appends nothing and ends the load as
                        // failed.
                        if (firstPageLoading) {
                            refreshLayout.finishLoadMore(false);
                            firstPageLoading = false;
                        }
                    }
                } else {
                    // Retrofit returns a null body for an unsuccessful HTTP status or an empty
                    // reply; a generic network data error is shown.
                    showToast(getResources().getString(R.string.net_data_error));
                    if (firstPageLoading) {
                        refreshLayout.finishLoadMore(false);
                        firstPageLoading = false;
                    }
                    if (loadMode == 1)
                        hasMore = true;
                }
            }
        });
    }



    /**
     * Only message 0 is handled: it restarts at page 1 and replaces the list. Returning false lets
     * Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            pageIndex = 1;
            firstPageLoading = true;
            loadDevices(0);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data reads the filter JSON back and keeps the bean, so the next
        // openFilter sends it again. Its device type, alarm status and line status then replace
        // the request filters, and the list reloads from page 1.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String filterJson = bundle.getString("filterData");
            filterData = new Gson().fromJson(filterJson, FilterDeviceTypeTransmitBean.class);
            deviceTypeFilter = filterData.getDeviceType();
            alarmStatus = filterData.getAlarmStatus();
            lineStatus = filterData.getLineStatus();
            showProgressDialog("");
            pageIndex = 1;
            firstPageLoading = true;
            loadDevices(0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The float view is removed here only if a back handler has not already removed and
        // cleared it.
        if (floatView != null)
            floatView.removeFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key removes and clears the float view, then finishes. Returning true
        // consumes the event, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            floatView.removeFromWindow();
            floatView = null;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
