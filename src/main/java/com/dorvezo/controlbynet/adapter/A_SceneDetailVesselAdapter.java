/*
 * Lists the devices of a scene, one row per entry, showing each device ID and its value followed
 * by the unit. A tap on a row is passed, with that row's position, to the SceneDetailClick if one
 * is set. The constructor builds a key-to-name map from two parallel string-array resources before
 * any row is bound. The list is kept as the same reference the caller holds, so its current size
 * is the row count.
 */
package com.dorvezo.controlbynet.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.bean.SceneDetailBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class A_SceneDetailVesselAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SceneDetailBean.BodyBean.DeviceInfoListBean> deviceInfos;
    private Map<String, String> propertyNames;
    private SceneDetailClick clickListener;
    /**
     * Returns the same listener it was given. Passing null stops taps from being reported, since
     * the click handler checks for a listener first.
     */
    public SceneDetailClick setClickListener(SceneDetailClick clickListener) {
        this.clickListener = clickListener;
        return clickListener;
    }

    public interface SceneDetailClick {
        void onItemClick(int position);
    }

    public A_SceneDetailVesselAdapter(Context context, List<SceneDetailBean.BodyBean.DeviceInfoListBean> deviceInfos) {
        this.context = context;
        this.deviceInfos = deviceInfos;
        loadPropertyNames();
    }

    /**
     * Pairs the two arrays by index, so entry i of device_property_key maps to entry i of
     * device_property_name. The names array needs at least as many entries as the keys array or
     * the loop throws, and a repeated key keeps the later name.
     */
    private void loadPropertyNames() {
        propertyNames = new HashMap<>();
        String[] keys = context.getResources().getStringArray(R.array.device_property_key);
        String[] names = context.getResources().getStringArray(R.array.device_property_name);
        for (int i = 0; i < keys.length; i++) {
            propertyNames.put(keys[i], names[i]);
        }
    }

    @Override
    public int getItemCount() {
        return deviceInfos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolderView myHolderView = (MyHolderView) holder;
        SceneDetailBean.BodyBean.DeviceInfoListBean deviceInfoListBean = deviceInfos.get(position);
        if (deviceInfoListBean != null) {
            String unit = deviceInfoListBean.getUnit();
            // An empty or null unit becomes "", so the value text ends in a lone space. For
            // example, value "12" gives "12 ", while unit "V" gives "12 V".
            if (TextUtils.isEmpty(unit))
                unit = "";
            String deviceID = deviceInfoListBean.getDeviceID();
            // A null device ID or a null value causes no write to that view.
            if (deviceID != null)
                myHolderView.nameView.setText(deviceID);
            String value = deviceInfoListBean.getValue();
            if (value != null) {
                String v = value + " " + unit;
                myHolderView.valueView.setText(v);
            }
        }

        // The lambda captures the position at bind time, so the reported index is the one this row
        // had when it was last bound.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null)
                clickListener.onItemClick(position);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false, so RecyclerView adds it itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_detail_vessel, parent, false);
        return new MyHolderView(view);
    }

    class MyHolderView extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView valueView;
        public MyHolderView(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.deviceDetailVesselName);
            valueView = itemView.findViewById(R.id.deviceDetailVesselValue);
        }
    }
}
