/*
 * Shows one row per customer group with its name, total devices, offline devices and a warning
 * badge. onBindViewHolder reads each CustomerInformationBean.BodyBean and writes its counts into
 * the four views held by MyViewHolder. Row taps go to the listener registered through
 * setItemClickListener, which is looked up only when a tap happens.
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
import com.dorvezo.controlbynet.bean.CustomerInformationBean;

import java.util.List;

public class A_MainAdapter extends RecyclerView.Adapter {
    private List<CustomerInformationBean.BodyBean> customers;
    private Context context;
    private onItemClickListener itemClickListener;

    public A_MainAdapter(Context context, List<CustomerInformationBean.BodyBean> customers) {
        this.context=context;
        //传入用户数据列表
        this.customers=customers;
    }

    public interface onItemClickListener{
        void onItemClick(int position);
    }
    private void onItemClicked(int position, View view) {
        if (itemClickListener!=null){
            itemClickListener.onItemClick(position);
        }
    }
    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder)holder).itemView.setOnClickListener((view)->onItemClicked(position,view));
        // The click listener is attached before the bean is read, so even a row with a null entry
        // reports taps.
        CustomerInformationBean.BodyBean bean=customers.get(position);
        // Both counts are shown after a full-width colon prefix, so a total of 12 appears as
        // "：12".
        if (bean!=null){
            //添加用户名
            String name=bean.getName();
            if (name!=null){
                // A name equal to the built-in default group label is replaced by the
                // R.string.my_device resource so it follows the app language; any other name is
                // shown as given.
                if (name.equals("我的设备")){
                    name=context.getResources().getString(R.string.my_device);
                }
                ((MyViewHolder)holder).nameView.setText(name);
            }
            //添加设备总数量
            int total=bean.getDeviceCount();
            ((MyViewHolder)holder).totalView.setText("："+total);
            //添加离线设备量
            int disconnectCount=bean.getDeviceUnconnectCount();
            ((MyViewHolder)holder).disconnectView.setText("："+disconnectCount);
            //添加预警设备量
            int alertCount=bean.getDeviceWarming();
            // Only a positive count shows the number on the alert background; zero or a negative
            // count clears the text and sets a white background, which also clears an alert left
            // on a recycled row.
            if (alertCount>0){
                ((MyViewHolder)holder).alertView.setText(""+alertCount);
                ((MyViewHolder)holder).alertView.setBackgroundResource(R.drawable.b_main_alert);
            }else {
                ((MyViewHolder)holder).alertView.setText("");
                ((MyViewHolder)holder).alertView.setBackgroundResource(R.color.color_FFFFFF);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //创建ViewHolder
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main,parent,false);
        return new MyViewHolder(view);
    }

    /**
     * Holds the four text views looked up once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public TextView totalView;
        public TextView disconnectView;
        public TextView alertView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView=itemView.findViewById(R.id.itemMainCName);
            totalView=itemView.findViewById(R.id.itemMainTotal);
            disconnectView=itemView.findViewById(R.id.itemMainDisconnect);
            alertView=itemView.findViewById(R.id.itemMainAlert);

        }
    }
}
