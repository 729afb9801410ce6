/*
 * Lists users and groups as filter buttons, indented by their tree level, each drawn as selected
 * or not and labelled with its name. Taps report the row position to an optional item listener.
 * Row ids are the positions. The list is held by reference, so the caller's list decides which
 * rows exist.
 */
package com.dorvezo.controlbynet.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.bean.GustInformationBean;

import java.util.List;

public class F_FilterUserAdapter extends RecyclerView.Adapter {

    private List<GustInformationBean.BodyBean> users;
    private OnItemClickListener itemClickListener;
    private OnDownArrowClickListener downArrowClickListener;
    public void setOnDownArrowClickListener(OnDownArrowClickListener downArrowClickListener) {
        this.downArrowClickListener = downArrowClickListener;
    }

    public interface OnDownArrowClickListener {

    }

    public F_FilterUserAdapter(Context context, List<GustInformationBean.BodyBean> data) {
        users = data;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        GustInformationBean.BodyBean bean = users.get(position);
        if (bean != null) {
            // Groups and single users get the same backgrounds: filter_button_true when selected,
            // and filter_user_button otherwise.
            if (bean.isGroup()) {
                if (bean.isSelect())
                    myHolder.nameView.setBackgroundResource(R.drawable.filter_button_true);
                else {
                    myHolder.nameView.setBackgroundResource(R.drawable.filter_user_button);
                }
            } else {
                if (bean.isSelect())
                    myHolder.nameView.setBackgroundResource(R.drawable.filter_button_true);
                else {
                    myHolder.nameView.setBackgroundResource(R.drawable.filter_user_button);
                }
            }
            // Left padding is level times 25 pixels; for example, level 0 gives 0 and level 3
            // gives 75. The other three sides keep their current padding.
            int level = bean.getLevel();
            myHolder.groupIconView.setPadding(level * 25, myHolder.groupIconView.getPaddingTop(),
                    myHolder.groupIconView.getPaddingRight(), myHolder.groupIconView.getPaddingBottom());

            String name = bean.getName();
            // A null name shows no text.
            if (name != null) {
                myHolder.nameView.setText(name);
            } else {
                myHolder.nameView.setText("");
            }
        }

        // The position is captured at bind time, and a row whose entry is null still gets a
        // working click handler.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_user_adapter, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Caches the name view and the group icon view; the icon only receives the indent padding.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView groupIconView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.itemFilterUserName);
            groupIconView = itemView.findViewById(R.id.itemFilterUserGroupIcon);
        }
    }
}
