/*
 * Lists a device's attributes, each row showing a readable label built from the attribute's key
 * and unit, with its value in a fixed color. The constructor first fills a key-to-label map from
 * two parallel string-array resources. Binding then looks each attribute name up in that map.
 * Values that are null or empty are shown as "--".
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
import com.dorvezo.controlbynet.bean.ShowBigOneDataBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class A_ShowBigOneDataPropertyListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ShowBigOneDataBean.BodyBean.AttributeListBean> attributes;
    private Map<String, String> propertyNames;
    public A_ShowBigOneDataPropertyListAdapter(Context context, List<ShowBigOneDataBean.BodyBean.AttributeListBean> attributeListBeans) {
        this.context = context;
        attributes = attributeListBeans;
        loadPropertyNames();
    }

    /**
     * Entry i of the key array maps to entry i of the name array. A shorter name array makes the
     * loop throw, and a duplicate key keeps the last name.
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
        return attributes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolderView myHolderView = (MyHolderView) holder;
        ShowBigOneDataBean.BodyBean.AttributeListBean bean = attributes.get(position);
        if (bean != null) {
            String name = bean.getName();
            StringBuilder builder = new StringBuilder();
            // A null name or one with no mapped key shows no label.
            myHolderView.nameView.setText("");
            // For example, a name mapped to "Power" with unit "kW" gives "Power kW". With a null
            // unit the label is "Power " with a trailing space.
            if (name != null) {
                if (propertyNames.containsKey(name)) {
                    builder.append(propertyNames.get(name) + " ");
                    String unit = bean.getUnit();
                    if (unit != null) {
                        builder.append(unit);
                    }
                    myHolderView.nameView.setText(builder.toString());
                }
            }
            String value = bean.getValue();
            // TextUtils.isEmpty covers both null and "", so either one shows the "--" placeholder.
            if (TextUtils.isEmpty(value))
                value = "--";
            // The color is set on every bind, so each recycled row shows it whatever it held
            // before.
            myHolderView.valueView.setTextColor(context.getResources().getColor(R.color.color_00a3ac));
            myHolderView.valueView.setText(value);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_detail_properti, parent, false);
        return new MyHolderView(view);
    }

    class MyHolderView extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView valueView;
        private TextView timeView;
        public MyHolderView(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.deviceDetailPropertyName);
            valueView = itemView.findViewById(R.id.deviceDetailPropertyValue);
            timeView = itemView.findViewById(R.id.deviceDetailPropertyTime);
        }
    }
}
