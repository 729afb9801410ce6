/*
 * Shows one row per monthly use entry, putting each entry's time and value into two text views
 * with no formatting. The row layout and view IDs are the same ones the monthly fill list uses.
 * The given list is held directly, and its size is the row count.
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

public class A_ShowBigOneDataUseListAdapter extends RecyclerView.Adapter {
    private List<ShowBigOneDataBean.BodyBean.MonthUseListBean> monthUseList;
    public A_ShowBigOneDataUseListAdapter(List<ShowBigOneDataBean.BodyBean.MonthUseListBean> monthList) {
        monthUseList = monthList;
    }

    @Override
    public int getItemCount() {
        return monthUseList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyHolderView myHolderView = (MyHolderView) holder;
        // The entry is used without a null check, so every element of the list must be non-null.
        ShowBigOneDataBean.BodyBean.MonthUseListBean bean = monthUseList.get(position);
        String time = bean.getTime();
        myHolderView.timeView.setText(time);
        String value = bean.getValue();
        myHolderView.valueView.setText(value);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false, and RecyclerView attaches it itself.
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
