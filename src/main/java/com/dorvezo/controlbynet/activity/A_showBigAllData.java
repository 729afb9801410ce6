/*
 * Shows a paged, searchable list of usage records fetched from the server, with pull-to-refresh
 * and load-more. initViews wires the widgets and starts the first load. searchData,
 * onRefreshAction and onLoadMoreAction each set the shared paging fields (pageIndex, firstPage,
 * hasMore) and the filter fields before calling loadData, whose asynchronous callback replaces or
 * appends rows in dataList and moves to the next page. Dates come from a picker dialog that writes
 * yyyy-MM-dd text into the two date views, which searchData later reads back. Tapping a row opens
 * A_ShowBigOneDetail with that row's identifiers and the date span of the last successful
 * response.
 */
package com.dorvezo.controlbynet.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.adapter.A_showBigAllDataAdapter;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.bean.ShowBigAllDataBean;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.net.NetApi;
import com.dorvezo.controlbynet.util.log.LogUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class A_showBigAllData extends BaseActivity {

    private EditText searchEdit;
    private TextView startDateText,endDateText;

    private A_showBigAllDataAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * The adapter is built on this same list, and loadData changes it in place before notifying
     * the adapter, so it must not be swapped for a new instance.
     */
    private ArrayList<ShowBigAllDataBean.BodyBean.DataBean> dataList;
    /**
     * Body of the latest accepted response; the item click handler reads its start and end day
     * from here, not from the tapped row.
     */
    private ShowBigAllDataBean.BodyBean responseBody;
    private RefreshLayout refreshLayout;

    /**
     * One-based page to request next; search and refresh reset it to 1, and it only moves forward
     * after a full page arrives.
     */
    private int pageIndex = 1;
    /**
     * Sent to the server as the page size and also used as the threshold that decides whether
     * another page may exist.
     */
    private int pageSize = 18;

    /**
     * Marks a request whose outcome must still close the load-more footer; the callback clears it
     * after calling finishLoadMore on most paths.
     */
    private boolean firstPage = true;
    /**
     * Whether another page may exist; onLoadMoreAction clears it before requesting, so further
     * pulls during that load only close the footer.
     */
    private boolean hasMore = true;

    /**
     * Filters last accepted by searchData; every later page and refresh sends these stored values
     * rather than re-reading the widgets.
     */
    private String keyword = "";
    private String startDate = "";
    private String endDate = "";

    //-----------------------------------------controlling---------------------------------------------------------------------------
    private void initViews() {

        //1.----------------title----------------
        initTitleBar();


        //2.----------------init request params widget----------------
        searchEdit = findViewById(R.id.showBigAllData_SearchEt);
        startDateText = findViewById(R.id.showBigAllData_startDate);
        endDateText = findViewById(R.id.showBigAllData_endDate);

        startDateText.setOnClickListener(v->onStartDateClick(v));
        endDateText.setOnClickListener(v -> onEndDateClick(v));
        findViewById(R.id.showBigAllData_goSearch).setOnClickListener(v->onSearchClick(v));


        //3.----------------init refresh widget----------------
        refreshLayout =  findViewById(R.id.showBigAllData_Refresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));


        //4.----------------init recyclerView widget----------------
        recyclerView = findViewById(R.id.showBigAllData_List);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divide));
        recyclerView.addItemDecoration(dividerItemDecoration);

        dataList = new ArrayList<>();
        adapter = new A_showBigAllDataAdapter(this,dataList);
        recyclerView.setAdapter(adapter);

        //5.----------------request net data----------------
        showProgressDialog("");
        // The first load uses cmd 1 (append), but the list is empty and pageIndex is 1, so it acts
        // as a fresh load.
        loadData(1);

        adapter.setOnItemClickListener(new A_showBigAllDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                ShowBigAllDataBean.BodyBean.DataBean itemData = dataList.get(position);

                Intent intent = new Intent(A_showBigAllData.this,A_ShowBigOneDetail.class);
                intent.putExtra("productID",itemData.getId());
                intent.putExtra("deviceName",itemData.getDeviceName());
                intent.putExtra("deviceType",itemData.getDeviceType());
                // Both days come from the most recent response body, so every row opens with the
                // same date span.
                intent.putExtra("startDay",responseBody.getStartDay());
                intent.putExtra("endDay",responseBody.getEndDay());

                startActivity(intent);

            }
        });


        //6.----------------listen dynamics----------------
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefreshAction(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMoreAction(refreshLayout));

    }


    private void searchData(){

        showProgressDialog("");

        String keywordStr = searchEdit.getText().toString();
        String startDateStr = startDateText.getText().toString();
        String endDateStr = endDateText.getText().toString();

        // A picked date is always ten characters long (yyyy-MM-dd from onDateSet), so a length
        // over 8 counts as chosen; these branches require both dates or neither. When neither is
        // chosen, whatever text the views hold is stored as the filter unchanged.
        if (startDateStr.length() > 8 && endDateStr.length() < 8){

            dismissProgressDialog();
            showToast(getResources().getString(R.string.please_choose_end_date));

            return;
        }else if (startDateStr.length() < 8 && endDateStr.length() > 8){

            dismissProgressDialog();
            showToast(getResources().getString(R.string.please_choose_start_date));

            return;
        }else if (startDateStr.length() > 8 && endDateStr.length() > 8){

            long st,et;

            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            try {
                // Converted to epoch seconds only for the order check below; the request sends the
                // date strings themselves.
                st = sf.parse(startDateStr).getTime() / 1000;
            } catch (ParseException e) {
                dismissProgressDialog();
                e.printStackTrace();
                return;
            }

            SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            try {
                et = sf2.parse(endDateStr).getTime() / 1000;
            } catch (ParseException e) {
                dismissProgressDialog();
                e.printStackTrace();
                return;
            }

            // The same day for start and end gives st == et, so it is rejected along with a
            // reversed range.
            if (st >= et){
                dismissProgressDialog();

                showToast(getResources().getString(R.string.please_choose_start_date));

                return;
            }

        }

        // Filters are committed only after validation passes, and paging restarts at page 1; cmd 0
        // makes the callback clear the old rows before adding the new ones.
        keyword = keywordStr;
        startDate = startDateStr;
        endDate = endDateStr;
        pageIndex = 1;
        firstPage = true;


        loadData(0);
    }

    private void onStartDateClick(View v){

        showDatePicker(0);

    }

    private void onEndDateClick(View v){

        showDatePicker(1);

    }

    private void onSearchClick(View v){

        searchData();

    }

    private void onRefreshAction(RefreshLayout layout){

        pageIndex = 1;
        firstPage = true;
        loadData(0);

        // Closes the refresh header right away, before the asynchronous response arrives.
        refreshLayout.finishRefresh();
    }

    private void onLoadMoreAction(RefreshLayout layout){

        // hasMore is false either because the last page was short or because a load-more is
        // already running; in both cases the footer is simply closed.
        if (hasMore){
            hasMore = false;
            firstPage = true;

            loadData(1);

        }else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * cmd 0 replaces the list contents and any other value appends to them. Paging fields are read
     * when the call is built and updated only inside the callback.
     */
    private void loadData(int cmd){

        String token = SharedPreUtil.getToken(this);

        Call<ShowBigAllDataBean> call = NetApi.getApiService().getBigAllData(token,keyword,startDate,endDate,pageIndex,pageSize);
        call.enqueue(new Callback<ShowBigAllDataBean>() {
            @Override
            public void onFailure(Call<ShowBigAllDataBean> call, Throwable t) {

                LogUtils.error("A_DeviceList", t.toString());
                dismissProgressDialog();

                if (firstPage){
                    refreshLayout.finishLoadMore(false);
                    // A load-more cleared hasMore before its request; a failed one may be tried
                    // again.
                    hasMore = hasMore || cmd != 0;
                }
            }

            @Override
            public void onResponse(Call<ShowBigAllDataBean> call, Response<ShowBigAllDataBean> response) {

                dismissProgressDialog();

                ShowBigAllDataBean dataBean = response.body();
                if (dataBean != null){

                    String code = dataBean.getHeader().getCode();
                    // 000006 logs the user out and opens the login screen; any other code except
                    // 000000 shows the server message and adds no rows.
                    if (code.equals("000006")){

                        showToast(dataBean.getHeader().getMsg());

                        MyApplication.instance.logout();
                        Intent intent = new Intent(A_showBigAllData.this,A_Login.class);
                        startActivity(intent);
                        return;

                    }else if (!code.equals("000000")){
                        showToast(dataBean.getHeader().getMsg());
                        if (firstPage){
                            refreshLayout.finishLoadMore(false);
                            firstPage = false;
                            hasMore = hasMore || cmd != 0;
                        }
                        return;
                    }

                    // Clearing waits until an accepted response arrives, so a failed refresh or
                    // search keeps the rows already shown.
                    if (cmd == 0){
                        dataList.clear();
                    }

                    responseBody = dataBean.getBody();

                    List<ShowBigAllDataBean.BodyBean.DataBean> tempList= responseBody.getDataList();

                    if (tempList != null){

                        dataList.addAll(tempList);

                        adapter.notifyDataSetChanged();

                        if (firstPage){
                            refreshLayout.finishLoadMore(true);
                            firstPage = false;

                            // With pageSize 18, a reply of 18 rows moves pageIndex from 1 to 2 and
                            // keeps hasMore true; a reply of 7 rows sets hasMore false and leaves
                            // pageIndex as it is, so the next pull only closes the footer.
                            if (tempList.size() < pageSize){

                                hasMore = false;

                            }else {

                                hasMore = true;
                                pageIndex++;

                            }
                        }


                    }else {

                        // A null data list adds nothing and leaves hasMore unchanged.
                        if (firstPage){
                            refreshLayout.finishLoadMore(false);
                            firstPage = false;
                        }
                    }

                }else {
                    showToast(getResources().getString(R.string.net_data_error));
                    if (firstPage){
                        refreshLayout.finishLoadMore(false);
                        firstPage = false;
                        hasMore = hasMore || cmd != 0;
                    }
                }
            }
        });
    }

    private void initTitleBar() {

        setTitleText("使用量");
        setRightImage(0);

        setLeftClickListener(() -> finish());
    }


    //------------------------------------------DatePicker------------------------------------------------------------
    private void showDatePicker(int flag){

        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        // flag 0 writes to the start date view and any other value to the end date view.
        DatePickerDialog.OnDateSetListener ondate = (view, year, month, day) -> onDateSet(flag,view, year, month, day);

        DatePickerDialog pickerDialog = new DatePickerDialog(this, 0,
                ondate,//要监听日期（月份）变化选择器对象
                y, m, d);//1、年(有限制）；2、月（有限制，从0开始，最大11）；3、日（根据年与月有限制）
        // The picker opens on today and cannot move past today, so future dates cannot be picked.
        pickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        pickerDialog.show();


    }

    //-选择器选择日期之后被调用
    private void onDateSet(int flag, final DatePicker view,int year, int monthOfYear, int dayOfMonth) {

        String mString;
        String mDay;

        // DatePicker months start at 0, so they are shifted to 1 to 12. For example, month 2 and
        // day 5 become "03" and "05", which keeps the text at ten characters for the length check
        // in searchData.
        monthOfYear++;
        if (monthOfYear < 10) {
            mString = "0" + monthOfYear;
        } else {
            mString = "" + monthOfYear;
        }


        if (dayOfMonth < 10) {
            mDay = "0" + dayOfMonth;
        } else {
            mDay = "" + dayOfMonth;
        }

        // 如果只有一位数的话，就前面补一个0
        String m_day = year + "-" + mString + "-" + mDay;


        if (flag == 0){
            startDateText.setText(m_day);
        }else {
            endDateText.setText(m_day);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_show_big_all_data);

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
