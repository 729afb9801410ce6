/*
 * Shows the device types as filter buttons, each labelled with a readable type name and drawn as
 * selected or not from its check flag. Taps report the row position to an optional listener. The
 * type-name map is filled in the constructor from two parallel string-array resources before the
 * data list is stored.
 */
package com.dorvezo.controlbynet.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.bean.FilterDeviceType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class F_FilterDeviceListAdapter extends RecyclerView.Adapter {
    private OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private List<FilterDeviceType> deviceTypes;
    /**
     * Built once per adapter; a key listed twice keeps its last name.
     */
    private Map<String, String> typeNames = new HashMap<>();
    public F_FilterDeviceListAdapter(Context context, List<FilterDeviceType> data) {
        String[] keys = context.getResources().getStringArray(R.array.device_type_key);
        String[] names = context.getResources().getStringArray(R.array.device_type_name);
        // Entry i of device_type_key maps to entry i of device_type_name, so the names array must
        // be at least as long as the keys array.
        for (int i = 0; i < keys.length; i++) {
            typeNames.put(keys[i], names[i]);
        }

        deviceTypes = data;
    }

    @Override
    public int getItemCount() {
        return deviceTypes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;

        String type = deviceTypes.get(position).getDeviceType();
        // An unknown or null type shows no name.
        myHolder.nameView.setText("");
        if (type != null && typeNames.containsKey(type)) {
            String typeName = typeNames.get(type);
            myHolder.nameView.setText(typeName);
        }
        // The background is set in both branches so a recycled button never keeps the other state.
        // For example, isCheck true gives filter_button_true.
        if (deviceTypes.get(position).isCheck()) {
            myHolder.nameView.setBackgroundResource(R.drawable.filter_button_true);
        } else {
            myHolder.nameView.setBackgroundResource(R.drawable.filter_button_false);
        }

        // The reported position is the one captured at this bind.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_device_list, parent, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.itemFilterDeviceListName);
        }
    }
}
