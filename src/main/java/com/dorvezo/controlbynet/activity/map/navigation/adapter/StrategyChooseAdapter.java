/*
 * Shows a list of StrategyStateBean items as rows with a label and an on/off flag, and turns row
 * clicks into selection changes. The adapter keeps the caller's list object and changes its beans
 * in place, so the caller sees every toggle. Each row view carries a Holder in its tag whose state
 * points at the bean currently bound to it. onClick reads that tag, updates the beans, then calls
 * notifyDataSetChanged so getView redraws every flag.
 */
package com.dorvezo.controlbynet.activity.map.navigation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.map.navigation.Bean.StrategyStateBean;

import java.util.List;

public class StrategyChooseAdapter extends BaseAdapter implements View.OnClickListener {
	
	private List<StrategyStateBean> states;
	private Context context;
	
	public StrategyChooseAdapter(Context context, List<StrategyStateBean> states) {
		this.context = context;
		this.states = states;
	}
	
	public StrategyStateBean getItem(int position) {
		return states.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 获取策略内容转换
	 */
	private String getStrategyLabel(int strategyType) {
		// Types other than 4 to 7 fall through to default and yield an empty label, which leaves
		// the row's text blank.
		String result = "";
		switch (strategyType) {
			case 4:
				result = context.getString(R.string.congestion);
				break;
			case 5:
				result = context.getString(R.string.cost);
				break;
			case 6:
				result = context.getString(R.string.avoidhightspeed);
				break;
			case 7:
				result = context.getString(R.string.hightspeed);
				break;
			default:
				break;
		}
		return result;
	}

	public class Holder {
		public StrategyStateBean state;
		public TextView nameView;
		public ImageView flagView;
	}
	
	public int getCount() {
		return states.size();
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			View view = LayoutInflater.from(context).inflate(R.layout.adapter_strategy_choose,
					null);
			holder.nameView = (TextView) view.findViewById(R.id.strategy_name);
			holder.flagView = (ImageView)view.findViewById(R.id.strategy_choose_flag);
			holder.state = states.get(position);
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (Holder) convertView.getTag();
			// A recycled view is rebound to a new position, so state must be replaced here or a
			// click would toggle the bean of the row the view showed last.
			holder.state = states.get(position);
		}
		convertView.setOnClickListener(this);
		StrategyStateBean p = states.get(position);
		if (p != null) {
			String strategyLabel = getStrategyLabel(p.getType());
			holder.nameView.setText(strategyLabel);
		}
		if (holder != null && holder.state != null) {
			if (holder.state.getSelected()) {
				holder.flagView.setBackgroundResource(R.drawable.prefer_setting_btn_on);
			} else {
				holder.flagView.setBackgroundResource(R.drawable.prefer_setting_btn_off);
			}
		}
		return convertView;
	}

	/**
	 * 设置选中状态
	 */
	public void onClick(View v) {
		Holder holder = (Holder) v.getTag();
		if (holder != null && holder.state != null) {
			if (holder.state.getSelected()) {
				holder.state.setSelected(false);
			} else {
				holder.state.setSelected(true);
			}
			
			// The exclusion below is applied whether the click switched the row on or off. Example
			// with types 4 to 7 where 5 and 6 are on: clicking 7 turns 7 on and clears 5 and 6;
			// clicking 5 next turns 5 on and clears 7. Type 4 never changes other rows.
			int type = holder.state.getType();
			// 高速优先与避免收费、不走高速互斥
			if (type == 7) {
				for (StrategyStateBean state : states) {
					if (state.getType() == 5 || state.getType() == 6) {
						state.setSelected(false);
					}
				}
			}
			// 避免收费或不走高速时取消高速优先
			if (type == 5 || type == 6) {
				for (StrategyStateBean state : states) {
					if (state.getType() == 7) {
						state.setSelected(false);
					}
				}
			}

			notifyDataSetChanged();
		}
	}
}
