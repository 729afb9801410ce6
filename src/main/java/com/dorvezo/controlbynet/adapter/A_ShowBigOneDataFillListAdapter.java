/*
 * Shows one row per monthly fill entry, copying its time and value straight into two text views.
 * It uses the same row layout and view IDs as the monthly use list. The given list is held
 * directly rather than copied, so its size is the row count.
 */
package com.dorvezo.controlbynet.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.bean.ShowBigOneDataBean;

import java.util.List;

public class A_ShowBigOneDataFillListAdapter extends RecyclerView.Adapter {
    private List<ShowBigOneDataBean.BodyBean.MonthFillListBean> monthFillList;
    public A_ShowBigOneDataFillListAdapter(List<ShowBigOneDataBean.BodyBean.MonthFillListBean> monthList) {
        monthFillList = monthList;
    }

    @Override
    public int getItemCount() {
        return monthFillList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MyHolderView.
        MyHolderView myHolderView = (MyHolderView) holder;
        ShowBigOneDataBean.BodyBean.MonthFillListBean bean = monthFillList.get(position);
        // Time and value are set as returned, with no null check or placeholder. A null value
        // therefore shows an empty cell.
        String time = bean.getTime();
        myHolderView.timeView.setText(time);
        String value = bean.getValue();
        myHolderView.valueView.setText(value);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_show_big_one_data_use_list,
                parent, false);
        return new MyHolderView(view);
    }

    class MyHolderView extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView valueView;
        public MyHolderView(@NonNull View itemView) {
            super(itemView);

            timeView = itemView.findViewById(R.id.showBigOneDataUseItemTime);
            valueView = itemView.findViewById(R.id.showBigOneDataUseItemValue);
        }
    }
}
