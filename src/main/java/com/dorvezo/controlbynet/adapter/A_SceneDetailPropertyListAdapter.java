/*
 * Displays property rows for a scene detail screen, each with a display name plus unit, a value
 * and a time of day. The constructor loads a key-to-name map and the medium type names from
 * resources. The mode passed in applies to every row: 0 makes values grey, and any other mode
 * colors them teal or red by status. onBindViewHolder resolves one PropertyListBean per row.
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
import com.dorvezo.controlbynet.bean.SceneDetailBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class A_SceneDetailPropertyListAdapter extends RecyclerView.Adapter{
    private List<SceneDetailBean.BodyBean.PropertyListBean> properties;
    private Context context;
    private Map<String, String> propertyNames;
    /**
     * Names for medium codes, indexed by the numeric value of a media property.
     */
    private String[] mediumStyles;
    /**
     * 0 renders every value grey and ignores status; any other value applies status colors.
     */
    private int mode;

    public A_SceneDetailPropertyListAdapter(Context context, List<SceneDetailBean.BodyBean.PropertyListBean> properties, int mode) {
        this.context = context;
        this.properties = properties;
        this.mode = mode;
        loadPropertyNames();
    }

    /**
     * 加载属性名
     */
    private void loadPropertyNames() {
        //初始化属性名称的集合
        propertyNames=new HashMap<>();
        //从资源文件中将属性名加载到属性名集合中
        String[] propertyKeys=context.getResources().getStringArray(R.array.device_property_key);
        String[] propertyNamesNormal=context.getResources().getStringArray(R.array.device_property_name);
        // Keys and names are paired by index, so the name array must be at least as long as the
        // key array.
        for (int i = 0; i < propertyKeys.length; i++) {
            propertyNames.put(propertyKeys[i],propertyNamesNormal[i]);
        }
        //加载介质类型数组
        mediumStyles = context.getResources().getStringArray(R.array.medium_style);
    }
    @Override
    public int getItemCount() {
        return properties.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //添加数据
        SceneDetailBean.BodyBean.PropertyListBean bean=properties.get(position);
        if (bean!=null){
            //获取属性名称
            String name=bean.getName();
            // The name view is cleared first so that a recycled row shows no stale name when the
            // key is unknown.
            StringBuilder nameString=new StringBuilder();
            ((MyHolderView)holder).nameView.setText("");
            //添加属性名称
            if (name!=null&&propertyNames.containsKey(name)){
                nameString.append(propertyNames.get(name)+" ");
                String unit=bean.getUnit();
                if (unit!=null){
                    nameString.append(unit);
                }
                ((MyHolderView)holder).nameView.setText(nameString.toString());
            }
            //添加属性值
            String value=bean.getValue();
            if (!TextUtils.isEmpty(value)){
                // A media value may arrive as a decimal string: "2.0" parses to 2.0, is cast to 2,
                // and shows mediumStyles[2].
                if ("media".equals(name)){
                    //如果是介质属性，显示介质种类
                    int type= (int) Double.parseDouble(value);
                    //获得介质对应的名称
                    value=mediumStyles[type];
                }
                // For gas_volume, -1 is shown as E1 and -2 as E2; other values pass through
                // unchanged.
                if ("gas_volume".equals(name)){
                    //-1显示E1，-2显示E2
                    if (value.equals("-1")){
                        value="E1";
                    }else if (value.equals("-2")){
                        value="E2";
                    }
                }
            }else {
                // A null or empty value shows "--" and skips the media and gas_volume mappings.
                value="--";
            }
            // The color is set on every bind, so a recycled row never keeps the previous row's
            // color.
            if (mode==0){
                //处于离线状态，字体置灰
                ((MyHolderView)holder).valueView.setTextColor(context.getResources().getColor(R.color.color_C9C9C9));
            }else {
                //处于在线状态，字体置绿
                ((MyHolderView)holder).valueView.setTextColor(context.getResources().getColor(R.color.color_00a3ac));
            }
            //获取属性状态
            String status=bean.getStatus();
            // A null status counts as normal and keeps the color set above.
            if (mode!=0&&status!=null&&(!status.equals("0")&&!status.equals("4"))){
                //状态不为0或4时(mode==0除外)，字体为红色
                ((MyHolderView)holder).valueView.setTextColor(context.getResources().getColor(R.color.color_f12d21));
            }
            ((MyHolderView)holder).valueView.setText(value);
            //添加属性时间
            String time=bean.getTime();
            if (!TextUtils.isEmpty(time)){
                // "-1" marks a property with no time and leaves the time view blank; an empty time
                // shows "--".
                if (time.equals("-1")){
                    //隐藏时间
                    ((MyHolderView)holder).timeView.setText("");
                }else {
                    //显示时间
                    //将时间拆分为日期和时分秒
                    String[] times=new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").
                            format(new Date(Long.valueOf(time)*1000)).split(" ");
                    //取出时分秒，显示在属性组件里
                    if (times.length>1){
                        // The seconds value is multiplied by 1000 to get milliseconds, so "60"
                        // becomes 60000 ms; only the time-of-day part after the space is shown.
                        time=times[1];
                        ((MyHolderView) holder).timeView.setText(time);
                    }else ((MyHolderView)holder).timeView.setText("--");
                }
            }else ((MyHolderView)holder).timeView.setText("--");
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //实例化ViewHolder
        View myView= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_device_detail_properti,viewGroup,false);
        return new MyHolderView(myView);
    }

    class MyHolderView extends RecyclerView.ViewHolder{
        private TextView nameView;
        private TextView valueView;
        private TextView timeView;
        public MyHolderView(@NonNull View itemView) {
            super(itemView);
            //实例化组件
            nameView=itemView.findViewById(R.id.deviceDetailPropertyName);
            valueView=itemView.findViewById(R.id.deviceDetailPropertyValue);
            timeView=itemView.findViewById(R.id.deviceDetailPropertyTime);
        }
    }
}
