/*
 * Shows one summary row per device: its name, three use figures (sum, count, max) and three
 * difference figures. A tap reports the row's position to the OnItemClickListener if one is set.
 * Only the data list is kept from the constructor, as the same reference the caller holds.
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
import com.dorvezo.controlbynet.bean.ShowBigAllDataBean;

import java.util.ArrayList;

public class A_showBigAllDataAdapter extends RecyclerView.Adapter {

    private ArrayList<ShowBigAllDataBean.BodyBean.DataBean> dataItems;
    private OnItemClickListener itemClickListener;
    /**
     * Setting null stops taps from being reported, since the click handler checks for a listener
     * first.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public A_showBigAllDataAdapter(Context context,
                                   ArrayList<ShowBigAllDataBean.BodyBean.DataBean> data) {
        dataItems = data;
    }

    @Override
    public int getItemCount() {
        return dataItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        // The entry itself must be non-null, because only its fields are checked.
        ShowBigAllDataBean.BodyBean.DataBean bean = dataItems.get(position);

        // Each view is written only when its field is non-null; a null field causes no write to
        // that view.
        if (bean.getDeviceName() != null)
            myHolder.nameView.setText(bean.getDeviceName());
        if (bean.getUseSum() != null)
            myHolder.useSumView.setText(bean.getUseSum());
        if (bean.getUseCount() != null)
            myHolder.useCountView.setText(bean.getUseCount());
        if (bean.getUseMax() != null)
            myHolder.useMaxView.setText(bean.getUseMax());
        if (bean.getDiffSum() != null)
            myHolder.diffSumView.setText(bean.getDiffSum());
        if (bean.getDiffCount() != null)
            myHolder.diffCountView.setText(bean.getDiffCount());
        if (bean.getDiffMax() != null)
            myHolder.diffMaxView.setText(bean.getDiffMax());

        // The position is captured when the row is bound, so the reported index is the row's
        // position at its last bind.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.i_show_big_all_data, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Holds all seven text views, looked up once per inflated row so that binding does no view
     * search.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView useSumView;
        private TextView useCountView;
        private TextView useMaxView;
        private TextView diffSumView;
        private TextView diffCountView;
        private TextView diffMaxView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.showBigAllDataName);
            useSumView = itemView.findViewById(R.id.showBigAllDataUseSum);
            useCountView = itemView.findViewById(R.id.showBigAllDataUseCount);
            useMaxView = itemView.findViewById(R.id.showBigAllDataUseMax);
            diffSumView = itemView.findViewById(R.id.showBigAllDataDiffSum);
            diffCountView = itemView.findViewById(R.id.showBigAllDataDiffCount);
            diffMaxView = itemView.findViewById(R.id.showBigAllDataDiffMax);
        }
    }
}
