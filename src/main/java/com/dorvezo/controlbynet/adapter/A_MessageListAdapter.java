/*
 * Lists messages with a title, a creation time and an optional detail line. Each bind reads one
 * MessageBean.BodyBean and adjusts the three views held by MyViewHolder. Taps go to the listener
 * registered with setOnItemClickListener, which is looked up only when a tap happens.
 */
package com.dorvezo.controlbynet.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.bean.MessageBean;

import java.util.List;

public class A_MessageListAdapter extends RecyclerView.Adapter{

    /**
     * Stored as passed in; getItemCount and each bind read this list directly.
     */
    private List<MessageBean.BodyBean> messages;
    private OnItemClickListener onItemClickListener;

    public A_MessageListAdapter(List<MessageBean.BodyBean> messages) {
        this.messages = messages;
    }

    //item点击事件的监听接口
    public interface OnItemClickListener {
        /**
         * item的点击事件
         * @param position 点击的item下标
         */
        void onItemClick(int position);
    }
    private void onItemClicked(int position, View view) {
        //设置item的点击事件
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder=(MyViewHolder) holder;
        // The lambda captures the position given to this bind call.
        myViewHolder.itemView.setOnClickListener((view)->onItemClicked(position,view));
        MessageBean.BodyBean bean=messages.get(position);
        if (bean!=null){
            //添加样式
            String styleTag=bean.getStyleTag();
            // A styleTag of "1" shows the detail view and any other non-null value hides it; null
            // leaves whatever visibility the row had from its previous binding.
            if (styleTag!=null){
                if (styleTag.equals("1")){
                    //显示简短信息
                    if (myViewHolder.detailView.getVisibility() == View.GONE) {
                        // The visibility check skips the call when the view is already visible.
                        myViewHolder.detailView.setVisibility(View.VISIBLE);
                    }
                }else {
                    //隐藏简短信息
                    if (myViewHolder.detailView.getVisibility() == View.VISIBLE) {
                        myViewHolder.detailView.setVisibility(View.GONE);
                    }
                }
            }
            //添加标题
            String title=bean.getMessageTittle();
            // An empty or null title, and likewise an empty time below, leaves the view's current
            // text in place instead of clearing it.
            if (!TextUtils.isEmpty(title)){
                myViewHolder.titleView.setText(title);
            }
            //添加时间
            String time=bean.getCreate_time();
            if (!TextUtils.isEmpty(time)){
                myViewHolder.timeView.setText(time);
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //创建ViewHolder
        View viewObject= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_list,viewGroup,false);
        return new MyViewHolder(viewObject);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        //设置item的点击事件
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Holds the three views looked up once per inflated row.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView timeView;
        private TextView detailView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            //实例化组件
            titleView=itemView.findViewById(R.id.itemMessageListTitle);
            timeView=itemView.findViewById(R.id.itemMessageListTime);
            detailView=itemView.findViewById(R.id.itemMessageListDetail);
        }
    }
}
