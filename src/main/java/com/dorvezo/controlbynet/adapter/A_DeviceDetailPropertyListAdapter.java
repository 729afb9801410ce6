/*
 * RecyclerView adapter for a device's property readings. Each row shows a translated name with its
 * unit, a formatted value and a time of day. Name translation uses the same key/name resource
 * arrays as the other detail adapters, plus a medium_style array for the "media" key. listType
 * picks the value color: with listType 0 the status is ignored, while any other listType lets a
 * status mark the value with the alarm color. Times arrive as epoch seconds and only the clock
 * part is shown.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class A_DeviceDetailPropertyListAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<DeviceDetailBean.BodyBean.PropertyListBean> items;
    /**
     * 0 selects the first value color and skips the status check. Any other number uses the second
     * color and enables the status override.
     */
    private int listType;

    private Map<String,String> propertyNames;
    /**
     * Display texts indexed by the numeric value of a "media" reading.
     */
    private String[] mediumStyles;

    public A_DeviceDetailPropertyListAdapter(Context context, List<DeviceDetailBean.BodyBean.PropertyListBean> items,int listType) {
        this.context = context;
        this.items = items;
        this.listType = listType;

        loadPropertyNames();
    }

    private void loadPropertyNames(){
        propertyNames = new HashMap<>();
        String[] keys = context.getResources().getStringArray(R.array.device_property_key);
        String[] names = context.getResources().getStringArray(R.array.device_property_name);

        // Keys and names are paired by index, so names must be at least as long as keys.
        for(int i = 0;i < keys.length;i++) {
            propertyNames.put(keys[i],names[i]);
        }

        mediumStyles = context.getResources().getStringArray(R.array.medium_style);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolderView holderView = (MyHolderView) holder;

        DeviceDetailBean.BodyBean.PropertyListBean bean = items.get(position);
        if(bean != null){
            String key = bean.getName();
            StringBuilder nameSb = new StringBuilder();
            // Cleared first because rows are recycled; an unknown or null key leaves the name
            // blank instead of showing a previous row's text.
            holderView.nameView.setText("");
            if (key != null && propertyNames.containsKey(key)) {
                String name = propertyNames.get(key);
                nameSb.append(name + " ");

                String unit = bean.getUnit();
                if(unit != null){
                    nameSb.append(unit);
                }
                holderView.nameView.setText(nameSb.toString());
            }

            String value = bean.getValue();
            if(!TextUtils.isEmpty(value)){
                if("media".equals(key)){
                    // The value is parsed as a double and truncated, so "2.0" and "2.7" both
                    // select mediumStyles[2]. The index must lie within the array.
                    int i = (int) Double.parseDouble(value);
                    value = mediumStyles[i];
                }
                if("gas_volume".equals(key)){
                    // For gas_volume, "-1" shows as E1 and "-2" as E2; any other value is shown as
                    // sent.
                    if(value.equals("-1")){
                        value = "E1";
                    }else if(value.equals("-2")){
                        value = "E2";
                    }
                }
            }else{
                // A null or empty value shows "--".
                value = "--";
            }

            if(listType == 0){
                holderView.valueView.setTextColor(
                        context.getResources().getColor(R.color.color_C9C9C9));
            }else{
                holderView.valueView.setTextColor(
                        context.getResources().getColor(R.color.color_00a3ac));
            }

            // The status color is applied after the listType color, so it overrides it.
            String status = bean.getStatus();
            // Status is read only when listType is not 0. A null status counts as normal, and
            // any status other than "0" or "4" turns the value red.
            if(listType != 0 && status != null
                    && !status.equals("0")
                    && !status.equals("4")){
                holderView.valueView.setTextColor(
                        context.getResources().getColor(R.color.color_f12d21));
            }

            holderView.valueView.setText(value);

            String time = bean.getTime();
            if(!TextUtils.isEmpty(time)){
                // "-1" blanks the time view; any other non-empty time must parse as a long number
                // of seconds.
                if(time.equals("-1")){
                    holderView.timeView.setText("");
                }else{
                    // Seconds are multiplied by 1000 for Date and formatted in the device's
                    // default time zone. Splitting on the space between the date and time parts
                    // keeps only HH:mm:ss, found in s[1].
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                    String t = sf.format(new Date(Long.valueOf(time) * 1000));
                    String[] s = t.split(" ");
                    if(s.length>1){
                        holderView.timeView.setText(s[1]);
                    }else {
                        holderView.timeView.setText("--");
                    }
                }
            }else{
                // A null or empty time shows "--".
                holderView.timeView.setText("--");
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_detail_properti,parent,false);
        MyHolderView holderView = new MyHolderView(view);
        return holderView;
    }

    class MyHolderView extends RecyclerView.ViewHolder{

        private TextView nameView;
        private TextView valueView;
        private TextView timeView;

        public MyHolderView(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.deviceDetailPropertyName);
            valueView = (TextView) itemView.findViewById(R.id.deviceDetailPropertyValue);
            timeView = (TextView) itemView.findViewById(R.id.deviceDetailPropertyTime);

        }
    }
}
