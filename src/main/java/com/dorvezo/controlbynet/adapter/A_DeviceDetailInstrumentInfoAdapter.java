/*
 * RecyclerView adapter that shows a device's instrument readings, one row per item, as a labelled
 * value. The constructor builds a key-to-name lookup from two string-array resources.
 * onBindViewHolder uses that lookup to turn each item's name key into a label of the form "<name>
 * <unit>", and puts the item's value beside it.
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

public class A_DeviceDetailInstrumentInfoAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<DeviceDetailBean.BodyBean.InstrumentInfoListBean> items;
    /**
     * Maps a property key to its display name. The same two resource arrays feed every
     * device-detail adapter here.
     */
    private Map<String,String> propertyNames;

    public A_DeviceDetailInstrumentInfoAdapter(Context context, List<DeviceDetailBean.BodyBean.InstrumentInfoListBean> items) {
        this.context = context;
        this.items = items;

        loadPropertyNames();
    }

    private void loadPropertyNames(){
        propertyNames = new HashMap<>();
        String[] keys = context.getResources().getStringArray(R.array.device_property_key);
        String[] names = context.getResources().getStringArray(R.array.device_property_name);

        // Keys and names are paired by index, so the name array must be at least as long as the
        // key array. If a key appears twice, the later name wins.
        for(int i = 0;i < keys.length;i++) {
            propertyNames.put(keys[i],names[i]);
        }
    }

    @Override
    public int getItemCount() {
        // The adapter keeps the caller's list rather than a copy, so the caller must notify the
        // adapter after changing that list.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolderView holderView = (MyHolderView) holder;

        DeviceDetailBean.BodyBean.InstrumentInfoListBean info = items.get(position);
        if (info != null) {
            String unit = info.getUnit();
            // A null or empty unit becomes "", so a name N with no unit gives the label "N " with
            // a trailing space.
            if(TextUtils.isEmpty(unit)){
                unit = "";
            }

            String key = info.getName();
            StringBuilder nameSb = new StringBuilder();
            if (key != null && propertyNames.containsKey(key)) {
                String name = propertyNames.get(key);
                nameSb.append(name + " ");
                nameSb.append(unit);

                holderView.nameView.setText(nameSb.toString());
            }

            String value = info.getValue();
            // A null value leaves the value view untouched.
            if(value != null){
                holderView.valueView.setText(value);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_detail_instrumentinfo,parent,false);
        MyHolderView holderView = new MyHolderView(view);
        return holderView;
    }

    /**
     * Holds the name and value text views, looked up once when the row is created.
     */
    class MyHolderView extends RecyclerView.ViewHolder{

        private TextView nameView;
        private TextView valueView;

        public MyHolderView(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.deviceDetailInstrumentInfoName);
            valueView = (TextView) itemView.findViewById(R.id.deviceDetailInstrumentInfoValue);
        }
    }
}
