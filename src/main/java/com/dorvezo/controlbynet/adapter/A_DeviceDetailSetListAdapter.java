/*
 * RecyclerView adapter for a device's setting entries, one row each with a translated name, its
 * unit and the value. It uses the same key/name resource lookup as the other device-detail
 * adapters. Values are shown as sent, except the upload interval, which is converted from seconds
 * to whole minutes.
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
import com.dorvezo.controlbynet.bean.DeviceDetailBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class A_DeviceDetailSetListAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<DeviceDetailBean.BodyBean.SettingInformationBean> items;
    private Map<String,String> propertyNames;

    public A_DeviceDetailSetListAdapter(Context context, List<DeviceDetailBean.BodyBean.SettingInformationBean> items) {
        this.context = context;
        this.items = items;

        // The lookup is built once at construction, so a change of resources afterwards is not
        // picked up.
        loadPropertyNames();
    }

    private void loadPropertyNames(){
        propertyNames = new HashMap<>();
        String[] keys = context.getResources().getStringArray(R.array.device_property_key);
        String[] names = context.getResources().getStringArray(R.array.device_property_name);

        // Keys and names are paired by index; a repeated key keeps the later name.
        for(int i = 0;i < keys.length;i++) {
            propertyNames.put(keys[i],names[i]);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolderView holderView = (MyHolderView) holder;

        DeviceDetailBean.BodyBean.SettingInformationBean bean = items.get(position);
        if(bean != null){

            String unit = bean.getUnit();
            // A null or empty unit becomes "", leaving a trailing space after the name.
            if(TextUtils.isEmpty(unit)){
                unit = "";
            }

            String key = bean.getName();
            StringBuilder nameSb = new StringBuilder();
            // Cleared first because rows are recycled, so an unknown key shows no name.
            holderView.nameView.setText("");
            if (key != null && propertyNames.containsKey(key)) {
                String name = propertyNames.get(key);
                nameSb.append(name + " ");
                nameSb.append(unit);
                holderView.nameView.setText(nameSb.toString());
            }

            String value = bean.getValue();
            // A null value shows as an empty string.
            if(value == null){
                value = "";
            }else{
                if ("dataup_interval".equals(key)){//上传间隔，需要由秒转成分钟显示
                    // Integer division drops the remainder: "150" becomes "2" and "59" becomes
                    // "0". The value must be a plain integer string for Integer.valueOf.
                    value = Integer.valueOf(value)/60 + "";
                }
            }
            holderView.valueView.setText(value);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_detail_setting,parent,false);
        MyHolderView holderView = new MyHolderView(view);
        return holderView;
    }

    /**
     * Finds the name and value views once per created row. The time view is looked up but not
     * kept.
     */
    class MyHolderView extends RecyclerView.ViewHolder{

        private TextView nameView;
        private TextView valueView;

        public MyHolderView(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.deviceDetailPropertyName);
            valueView = (TextView) itemView.findViewById(R.id.deviceDetailPropertyValue);
            TextView  timeView = (TextView) itemView.findViewById(R.id.deviceDetailPropertyTime);

        }
    }
}
