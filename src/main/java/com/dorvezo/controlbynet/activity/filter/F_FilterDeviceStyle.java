/*
 * Edits a device filter made of online status, alarm status and device type, and hands the edited
 * filter back to the caller as JSON. The incoming JSON is parsed into transmitBean, which is the
 * single shared state. The radio groups and grid taps write into it, refreshChecks copies it back
 * into the views, reset replaces it, and confirm serializes it. Device types are fetched for the
 * given user and shown in a three-column grid. refreshChecks runs after they load, so a type
 * chosen earlier is marked again.
 */
package com.dorvezo.controlbynet.activity.filter;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.A_Login;
import com.dorvezo.controlbynet.adapter.F_FilterDeviceListAdapter;
import com.dorvezo.controlbynet.baseCommon.BaseFragment;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.bean.DeviceTypeBean;
import com.dorvezo.controlbynet.bean.FilterDeviceType;
import com.dorvezo.controlbynet.bean.FilterDeviceTypeTransmitBean;
import com.dorvezo.controlbynet.net.NetApi;
import com.dorvezo.controlbynet.util.RecyclerViewGridLayoutSpace;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This fragment is the single listener for both radio groups, so onCheckedChanged tells the groups
 * apart only by the checked button's id.
 */
public class F_FilterDeviceStyle extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * 设备状态RadioGroup
     */
    private RadioGroup lineStatusGroup;

    /**
     * 设备在线RadioButton
     */
    private RadioButton onlineButton;

    /**
     * 设备离线RadioButton
     */
    private RadioButton offlineButton;

    /**
     * 报警状态RadioGroup
     */
    private RadioGroup alarmStatusGroup;

    /**
     * 报警RadioButton
     */
    private RadioButton alertButton;

    /**
     * 未报警RadioButton
     */
    private RadioButton normalButton;

    /**
     * 重置Button
     */
    private Button resetButton;

    /**
     * 确认TextView
     */
    private TextView sureButton;

    /**
     * 设备类型列表的RecyclerView
     */
    private RecyclerView deviceList;

    /**
     * 筛选数据类实体
     */
    private FilterDeviceTypeTransmitBean transmitBean;

    /**
     * 设备类型列表数据
     */
    private List<FilterDeviceType> deviceTypes;

    /**
     * 设备类型列表适配器
     */
    private F_FilterDeviceListAdapter deviceAdapter;

    /**
     * Parsing happens before initViews, so transmitBean is non-null before any listener or
     * refreshChecks can read it.
     */
    @Override
    public View createContentView() {
        //设置布局
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_filter_divice_style, null);

        //获取数据
        String filterData = getArguments().getString("filterData");
        Gson gson = new Gson();
        transmitBean = gson.fromJson(filterData, FilterDeviceTypeTransmitBean.class);
        // Gson returns null for null or empty input, so a missing filterData still produces a
        // usable empty bean.
        if (transmitBean == null) {
            transmitBean = new FilterDeviceTypeTransmitBean();
        }
        initViews(contentView);
        return contentView;
    }

    private void initViews(View contentView) {
        // The dialog shown here is dismissed in both network callbacks of loadDeviceTypes.
        showProgressDialog("");
        lineStatusGroup = (RadioGroup) contentView.findViewById(R.id.filterDeviceStatus); //设备状态的组
        onlineButton = (RadioButton) contentView.findViewById(R.id.filterDeviceStatusOnline); //设备在线
        offlineButton = (RadioButton) contentView.findViewById(R.id.filterDeviceStatusOffline); //设备离线
        alarmStatusGroup = (RadioGroup) contentView.findViewById(R.id.filterAlarmStatus); //报警状态组
        alertButton = (RadioButton) contentView.findViewById(R.id.filterAlarmStatusAlert); //报警
        normalButton = (RadioButton) contentView.findViewById(R.id.filterAlarmStatusNormal); //未报警
        resetButton = (Button) contentView.findViewById(R.id.filterBottomReset); //重置按钮
        sureButton = (TextView) contentView.findViewById(R.id.filterBottomSure); //确认按钮
        // The listeners are registered before refreshChecks can run, so checking a button there
        // writes the same value back into transmitBean through onCheckedChanged.
        lineStatusGroup.setOnCheckedChangeListener(this);
        alarmStatusGroup.setOnCheckedChangeListener(this);
        deviceList = (RecyclerView) contentView.findViewById(R.id.filterDeviceStyleList);
        deviceTypes = new ArrayList<>();
        // The adapter holds this same list instance, so the entries added later in loadDeviceTypes
        // only need notifyDataSetChanged.
        deviceAdapter = new F_FilterDeviceListAdapter(getActivity(), deviceTypes);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        deviceList.setLayoutManager(gridLayoutManager);
        deviceList.addItemDecoration(new RecyclerViewGridLayoutSpace(getActivity(), R.drawable.item_default_divide, 10, 10));
        deviceList.setAdapter(deviceAdapter);
        //加载数据
        loadDeviceTypes();

        deviceAdapter.setOnItemClickListener(position -> {
            selectDeviceType(position);
        });

        resetButton.setOnClickListener(view ->{ //重置

            onResetClick(view);
        });
        sureButton.setOnClickListener(view -> {

            onSureClick(view);
        });
    }

    /**
     * This is single selection: clearing every flag first leaves at most one type checked. Tapping
     * the already checked item does nothing, so a type can be unset only by reset.
     */
    private void selectDeviceType(int position) {
        //若点击的位置是选中的状态，则不做任何处理
        if (!deviceTypes.get(position).isCheck()) {
            for (int i = 0; i < deviceTypes.size(); i++) {
                deviceTypes.get(i).setCheck(false);
            }
            deviceTypes.get(position).setCheck(true);
            String deviceType = deviceTypes.get(position).getDeviceType();
            // A null type is stored as "". refreshChecks treats an empty type as matching no
            // entry.
            if (deviceType == null) {
                deviceType = "";
            }
            transmitBean.setDeviceType(deviceType);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replacing the whole bean drops all three criteria at once. refreshChecks then syncs the grid
     * and radio groups to the new bean's values, and an empty status clears its group.
     */
    private void onResetClick(View view) {
        transmitBean = null;
        transmitBean = new FilterDeviceTypeTransmitBean();
        refreshChecks();
    }

    private void onSureClick(View view) {
        Gson gson = new Gson();
        //将筛选的信息转成json
        String json = gson.toJson(transmitBean);
        Intent intent = new Intent();
        //封装操作的数据;
        intent.putExtra("filterData", json);
        // The result code is 1006, and the JSON goes under the same "filterData" key this screen
        // reads on launch. The caller can pass it back next time to restore the selections.
        getActivity().setResult(1006, intent);
        getActivity().finish();
    }

    private void loadDeviceTypes() {
        String userId = getArguments().getString("userId");
        // enqueue runs the request asynchronously, and Retrofit on Android delivers these
        // callbacks on the main thread, so the views can be touched directly.
        NetApi.getApiService().getDeviceTypeList(userId).enqueue(new Callback<DeviceTypeBean>() {
            /**
             * Invoked for a received HTTP response.
             * <p>
             * Note: An HTTP response may still indicate an application-level failure such as a 404 or 500.
             * Call {@link Response#isSuccessful()} to determine if the response indicates success.
             *
             * @param call
             * @param response
             */
            @Override
            public void onResponse(Call<DeviceTypeBean> call, Response<DeviceTypeBean> response) {
                dismissProgressDialog();
                DeviceTypeBean body = response.body();
                // A null body, such as from an unsuccessful HTTP response, shows the generic
                // network error toast and leaves the grid empty.
                if (body != null) {
                    // "000006" logs out, opens login and stops. Any other code except "000000"
                    // shows the message and stops.
                    String code = body.getHeader().getCode();

                    if (code.equals("000006")) { //需要重新登录
                        MyApplication.instance.logout();
                        Intent intent = new Intent(getActivity(), A_Login.class);
                        startActivity(intent);
                        return;
                    } else if (!code.equals("000000")) {
                        showToast(body.getHeader().getMsg());
                        return;
                    }
                    if (body.getBody() != null) {
                        // Each returned type string becomes an unchecked entry, appended in server
                        // order.
                        for (int i = 0; i < body.getBody().size(); i++) {
                            FilterDeviceType filterDeviceType = new FilterDeviceType();
                            filterDeviceType.setCheck(false);
                            filterDeviceType.setDeviceType(body.getBody().get(i));
                            deviceTypes.add(filterDeviceType);
                        }
                        deviceAdapter.notifyDataSetChanged();
                        // This runs after the entries exist, so the type stored in the incoming
                        // filter can be matched against them.
                        refreshChecks();
                    }
                } else {
                    showToast(getResources().getString(R.string.net_data_error));
                }
            }

            /**
             * Invoked when a network exception occurred talking to the server or when an unexpected exception
             * occurred creating the request or processing the response.
             *
             * @param call
             * @param t
             */
            @Override
            public void onFailure(Call<DeviceTypeBean> call, Throwable t) {
                // On failure only the dialog is dismissed; the grid stays empty and no message is
                // shown.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 刷新选中项
     */
    private void refreshChecks() {
        // For example, if the stored type is "X", the entry whose type is "X" is checked and every
        // other entry is unchecked. flag becomes true if any entry was checked before or is
        // checked now, so the grid is redrawn only when some flag could have changed.
        String deviceType = transmitBean.getDeviceType();
        boolean flag = false;
        for (int i = 0; i < deviceTypes.size(); i++) {
            FilterDeviceType filterDeviceType = deviceTypes.get(i);
            String type = filterDeviceType.getDeviceType();
            if (filterDeviceType.isCheck()) {
                flag = true;
            }
            if (!TextUtils.isEmpty(type) && deviceType.equals(type)) {
                filterDeviceType.setCheck(true);
                flag = true;
            } else {
                filterDeviceType.setCheck(false);
            }
        }
        if (flag) {
            deviceAdapter.notifyDataSetChanged();
        }
        String lineStatus = transmitBean.getLineStatus();
        // "0" checks offline and "1" checks online. Any other non-empty value leaves the group as
        // it is. An empty or null status clears the group.
        if (!TextUtils.isEmpty(lineStatus)) {
            if (lineStatus.equals("0")) {
                offlineButton.setChecked(true);
            } else if (lineStatus.equals("1")) {
                onlineButton.setChecked(true);
            }
        } else {
            lineStatusGroup.clearCheck();
        }

        String alarmStatus = transmitBean.getAlarmStatus();
        // The alarm status follows the same rule: "0" checks not alarmed, "1" checks alarmed, and
        // empty or null clears the group.
        if (!TextUtils.isEmpty(alarmStatus)) {
            if (alarmStatus.equals("0")) {
                normalButton.setChecked(true);
            } else if (alarmStatus.equals("1")) {
                alertButton.setChecked(true);
            }
        } else {
            alarmStatusGroup.clearCheck();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //0为离线 1为在线
        if (onlineButton.getId() == checkedId && onlineButton.isChecked()) {
            transmitBean.setLineStatus("1");
        }
        if (offlineButton.getId() == checkedId && offlineButton.isChecked()) {
            transmitBean.setLineStatus("0");
        }
        //0为未报警 1为报警
        if (alertButton.getId() == checkedId && alertButton.isChecked()) {
            transmitBean.setAlarmStatus("1");
        }
        if (normalButton.getId() == checkedId && normalButton.isChecked()) {
            transmitBean.setAlarmStatus("0");
        }
    }

}
