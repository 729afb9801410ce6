/*
 * Shows a paged customer list. Each request asks for page pageNumber of pageSize rows, filtered by
 * an optional group id and a name keyword. Rows are added in place to the customers list that the
 * adapter also reads. Pull-to-refresh and a new filter from A_FilterView restart at page 1 and
 * clear the list once the response succeeds. Load-more asks for the next page while hasMore holds.
 * Tapping a row opens A_DeviceList for that customer. Header code "000006" logs the user out and
 * opens A_Login.
 */
package com.dorvezo.controlbynet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.filter.A_FilterView;
import com.dorvezo.controlbynet.adapter.A_MainAdapter;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.bean.CustomerInformationBean;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.net.NetApi;
import com.dorvezo.controlbynet.util.log.LogUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class A_Main extends BaseActivity {
    private RecyclerView customerList;
    private A_MainAdapter adapter;
    /**
     * The same instance is handed to the adapter, so it is only cleared or appended to, then
     * announced with notifyDataSetChanged, and never reassigned.
     */
    private List<CustomerInformationBean.BodyBean> customers;
    private RefreshLayout refreshLayout;
    /**
     * Set only when load-more starts a request, so finishLoadMore is called only for those
     * requests and the flag is cleared there.
     */
    private boolean loadingMore = false;
    private boolean hasMore = true;
    /**
     * The next page to request, starting at 1. It moves forward only when a full page arrives.
     */
    private int pageNumber = 1;
    private int pageSize = 12;
    /**
     * -1 means no group filter and is sent as an empty string; for example, 5 is sent as "5".
     */
    private int groupId;
    private String customerNameKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        groupId = -1;
        customerNameKeyword = "";
        initViews();
    }

    private void initViews() {
        setTitleText(SharedPreUtil.getTitleName(this));
        showLeftMenu();
        setLeftClickListener(() -> {
            openMenu();
        });
        setRightClickListener(() -> {
            openFilter();
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.customerListRefresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        customerList = (RecyclerView) findViewById(R.id.customerList);
        customers = new ArrayList<>();
        adapter = new A_MainAdapter(this, customers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        customerList.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divide));

        customerList.addItemDecoration(itemDecoration);
        customerList.setAdapter(adapter);
        showProgressDialog("");
        // Type 1 appends, which suits the first load because the list is still empty.
        loadCustomers(1);
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        adapter.setItemClickListener(position -> openCustomerDevices(position));
    }

    private void openMenu() {
        openLeftDrawer();
    }

    private void openFilter() {
        Intent intent = new Intent(this, A_FilterView.class);
        intent.putExtra("come", "A_Main");
        intent.putExtra("groupID", groupId);
        intent.putExtra("customerNameKeyWord", customerNameKeyword);
        // Request code 1007. onActivityResult checks for result code 1007, so A_FilterView has to
        // return that code for the new filter to apply.
        startActivityForResult(intent, 1007);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        pageNumber = 1;
        // Type 0 makes the response replace the rows. The refresh header is closed at once, before
        // the response arrives.
        loadCustomers(0);
        this.refreshLayout.finishRefresh();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        LogUtils.error("Main", "hasMore=" + hasMore);
        LogUtils.error("Main", "pageNumber=" + pageNumber);
        // With no more pages, the footer is just closed and no request is made.
        if (hasMore) {
            loadingMore = true;
            loadCustomers(1);
        } else {
            this.refreshLayout.finishLoadMore();
        }
    }

    private void openCustomerDevices(int position) {
        // position indexes the same list the adapter draws, so it matches the tapped row.
        final CustomerInformationBean.BodyBean customerInformationBean = customers.get(position);
        Intent jumpDevice = new Intent(A_Main.this, A_DeviceList.class);
        final String title = customerInformationBean.getName();
        final int dataStyle = customerInformationBean.getDataStyle();
        jumpDevice.putExtra("title", title);
        String userId = customerInformationBean.getUserId();
        String companyId = customerInformationBean.getCompanyID();
        jumpDevice.putExtra("userId", userId);
        jumpDevice.putExtra("companyId", companyId);
        jumpDevice.putExtra("come", "A_Main");
        jumpDevice.putExtra("dataStyle", dataStyle);
        startActivity(jumpDevice);
    }

    /**
     * type 0 clears the list before adding the new page, and any other value appends to it.
     */
    private void loadCustomers(int type) {
        String groupIdText = "";
        if (groupId != -1) {
            groupIdText = groupId + "";
        }
        NetApi.getApiService().getUserInformationList(groupIdText, customerNameKeyword, pageNumber, pageSize).enqueue(new Callback<CustomerInformationBean>() {
            @Override
            public void onResponse(Call<CustomerInformationBean> call, Response<CustomerInformationBean> response) {
                dismissProgressDialog();
                CustomerInformationBean dataBean = response.body();
                if (dataBean != null) {
                    String dataBeanCode = dataBean.getHeader().getCode();
                    // The expired-session branch returns before the list, loadingMore or
                    // onLoadFinished are touched.
                    if (dataBeanCode.equals("000006")) {
                        showToast(dataBean.getHeader().getMsg());
                        MyApplication.instance.logout();
                        Intent intent = new Intent(A_Main.this, A_Login.class);
                        startActivity(intent);
                        return;
                    } else {
                        if (!dataBeanCode.equals("000000")) {
                            onLoadFinished();
                            showToast(dataBean.getHeader().getMsg());
                            return;
                        }
                    }
                    // The list is cleared only after a success code, so a failed refresh keeps the
                    // old rows.
                    if (type == 0) {
                        customers.clear();
                    }
                    List<CustomerInformationBean.BodyBean> body = dataBean.getBody();
                    if (body != null) {
                        if (loadingMore) {
                            refreshLayout.finishLoadMore(true);
                            loadingMore = false;
                        }
                        // With pageSize 12, a page of 12 rows sets hasMore and moves pageNumber
                        // from 2 to 3. A page of 7 rows clears hasMore and leaves pageNumber at 2.
                        if (body.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                            pageNumber++;
                        }
                        customers.addAll(body);
                        adapter.notifyDataSetChanged();
                    } else {//没有更多数据了
                        // A null body while loading more closes the footer as failed. A null body
                        // on a plain load changes nothing.
                        if (loadingMore) {
                            refreshLayout.finishLoadMore(false);
                            loadingMore = false;
                        }
                    }
                } else {
                    // Reached when Retrofit gives no body, such as for a non-2xx response.
                    showToast(getResources().getString(R.string.net_data_error));
                    if (loadingMore) {
                        refreshLayout.finishLoadMore(false);
                        loadingMore = false;
                    }
                }
                onLoadFinished();
            }

            @Override
            public void onFailure(Call<CustomerInformationBean> call, Throwable t) {
                onLoadFinished();
                dismissProgressDialog();
            }
        });
    }

    private void onLoadFinished() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the group id and keyword from the returned extras. Paging restarts at page 1 with
        // hasMore set, and type 0 replaces the rows once the response succeeds.
        if (resultCode == 1007 && data != null) {
            Bundle bundle = data.getExtras();
            int newGroupID = bundle.getInt("group_id");
            String newNameKeyWord = bundle.getString("customerNameKeyWord");
            customerNameKeyword = newNameKeyWord;
            groupId = newGroupID;
            showProgressDialog("");
            pageNumber = 1;
            hasMore = true;
            loadCustomers(0);
        }
    }
}
