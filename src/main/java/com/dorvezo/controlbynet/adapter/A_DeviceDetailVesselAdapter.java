/*
 * RecyclerView adapter for a device's vessel information rows, each a translated name with unit
 * and a value. The key/name lookup is built from the shared resource arrays in the constructor.
 * onBindViewHolder applies two key-specific rewrites before showing the value: a blank
 * inspection_date shows the unregistered text, and a negative cnt_day becomes an overdue message
 * counting the days.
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

public class A_DeviceDetailVesselAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<DeviceDetailBean.BodyBean.VesselInfoListBean> items;
    /**
     * Key-to-display-name lookup, built once in the constructor.
     */
    private Map<String,String> propertyNames;

    public A_DeviceDetailVesselAdapter(Context context, List<DeviceDetailBean.BodyBean.VesselInfoListBean> items) {
        this.context = context;
        this.items = items;

        loadPropertyNames();
    }

    private void loadPropertyNames(){
        propertyNames = new HashMap<>();
        String[] keys = context.getResources().getStringArray(R.array.device_property_key);
        String[] names = context.getResources().getStringArray(R.array.device_property_name);

        // Keys and names are matched by index, so the name array must cover every key.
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

        DeviceDetailBean.BodyBean.VesselInfoListBean info = items.get(position);
        if (info != null) {
            String unit = info.getUnit();
            if(TextUtils.isEmpty(unit)){
                unit = "";
            }

            String key = info.getName();
            StringBuilder nameSb = new StringBuilder();
            // Reset first because rows are recycled; an unknown or null key leaves the name empty.
            holderView.nameView.setText("");
            if (key != null && propertyNames.containsKey(key)) {
                String name = propertyNames.get(key);
                nameSb.append(name + " ");
                nameSb.append(unit);

                holderView.nameView.setText(nameSb.toString());
            }

            String value = info.getValue();
            // A null value skips every rewrite and leaves the value view as it was.
            if(value != null) {
                // An empty or spaces-only inspection_date shows the unregistered text instead.
                if (value.trim().length() == 0 && "inspection_date".equals(key)) {
                    value = context.getResources().getString(R.string.unregistered);
                }
                // Blank cnt_day values are skipped; any other value must parse as a long, or
                // parseLong throws.
                if ("cnt_day".equals(key) && value.trim().length() != 0){
                    long cntDay = Long.parseLong(value);
                    // For example, "-1" becomes the overdue text + "1" + the singular day text,
                    // and "-5" becomes the overdue text + "5" + the plural days text. Zero and
                    // positive counts are shown as the raw number.
                    if (cntDay == -1) {//过期1天
                        value = context.getResources().getString(R.string.overdue) + (-cntDay)
                                + context.getResources().getString(R.string.day);
                    }else if (cntDay < -1){//过期1天以上
                        value = context.getResources().getString(R.string.overdue) + (-cntDay)
                                + context.getResources().getString(R.string.days);
                    }
                }
                holderView.valueView.setText(value);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_detail_vessel,parent,false);
        MyHolderView holderView = new MyHolderView(view);
        return holderView;
    }

    class MyHolderView extends RecyclerView.ViewHolder{

        private TextView nameView;
        private TextView valueView;

        public MyHolderView(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.deviceDetailVesselName);
            valueView = (TextView) itemView.findViewById(R.id.deviceDetailVesselValue);
        }
    }
}
