/*
 * Renders a RecyclerView list of devices, one row per DeviceListBean.BodyBean. The constructor
 * builds three lookup maps from string-array resources once. onBindViewHolder then clears a
 * recycled row, picks a type icon from the device type and online state, and maps the signal value
 * to a bar image. It also fills up to three property slots with display names, values, times and
 * status colors. A row tap reaches the listener set through setOnItemClickListener, which can be
 * set after construction because it is read only when a tap happens.
 */
package com.dorvezo.controlbynet.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.bean.DeviceListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class A_DeviceListAdapter extends RecyclerView.Adapter{
    /**
     * Stored as passed in; getItemCount and every bind read this list directly.
     */
    private ArrayList<DeviceListBean.BodyBean> deviceList;
    /**
     * Maps a raw property key from the device data to its display name; a property whose key is
     * absent here is skipped when binding.
     */
    private Map<String, String> propertyNames;
    /**
     * Device type key to the icon used when osStatus is anything other than "0"; type keys past
     * the twelfth get the default icon.
     */
    private Map<String, Integer> typeIconsNormal;
    /**
     * Same keys as typeIconsNormal, holding the icon variants used when osStatus is "0".
     */
    private Map<String, Integer> typeIconsLit;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public A_DeviceListAdapter(Context context, ArrayList<DeviceListBean.BodyBean> deviceList) {
        //获取设备列表并初始化其他数据
        this.context = context;
        this.deviceList = deviceList;
        // Must run after context is assigned, since initMappings reads resources through it.
        initMappings();
    }

    //item点击事件的监听接口
    public interface OnItemClickListener {
        /**
         * item的点击事件
         * @param position 点击的item下标
         */
        void onItemClick(int position);
    }
    /**
     * Forwards the tapped row's position to the registered listener; with no listener set, taps do
     * nothing.
     */
    private void onItemClicked(int position, View view) {
        //设置item的点击事件
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
        }
    }

    /**
     * 初始化属性名称映射和类型图标映射
     */
    private void initMappings() {
        //初始化属性名称的集合
        propertyNames=new HashMap<>();
        typeIconsNormal =new HashMap<>();
        typeIconsLit=new HashMap<>();

        //获取设备属性键和属性名称
        String[] propertiKeys=context.getResources().getStringArray(R.array.device_property_key);
        // Keys and names are paired by index, so both arrays must list entries in the same order;
        // the loop runs on the key count, so the name array needs at least as many entries.
        String[] propertiyValues=context.getResources().getStringArray(R.array.device_list_property_name);
        for (int i = 0; i < propertiKeys.length; i++) {
            propertyNames.put(propertiKeys[i],propertiyValues[i]);
        }

        //获取设备类型和状态图标
        String[] deviceTypes=context.getResources().getStringArray(R.array.device_type_key);
        // Order must match the first twelve entries of device_type_key, since icons[i] is paired
        // with deviceTypes[i].
        int[] icons={
                R.drawable.ic_qiping_n_01,
                R.drawable.ic_chuguan_n_01,
                R.drawable.ic_woguan_n,
                R.drawable.ic_guanxaing_n_01,
                R.drawable.ic_caoche_n_01,
                R.drawable.ic_jizhuangge_n_01,
                R.drawable.ic_chezaiping_n_01,
                R.drawable.ic_changguanche_n,
                R.drawable.ic_jianyaqiao_n,
                R.drawable.ic_liuliangji_n_01,
                R.drawable.ic_pressure_n,
                R.drawable.ic_tongxunqi_n_01
        };
        for (int i = 0; i < deviceTypes.length; i++) {
            // The guard keeps the index inside the 12-entry icon array; with 14 type keys, for
            // example, indices 12 and 13 both get ic_quesheng_n.
            if (i<12){
                typeIconsNormal.put(deviceTypes[i],icons[i]);
            }else {
                typeIconsNormal.put(deviceTypes[i],R.drawable.ic_quesheng_n);
            }
        }
        //获取离线图标
        int[] offLineIcons={
                R.drawable.ic_qiping_l_01,
                R.drawable.ic_chuguan_l_01,
                R.drawable.ic_woguan_l,
                R.drawable.ic_guanxaing_l_01,
                R.drawable.ic_caoche_l_01,
                R.drawable.ic_jizhuangge_l_01,
                R.drawable.ic_chezaiping_l_01,
                R.drawable.ic_changguanche_l,
                R.drawable.ic_jianyaqiao_l,
                R.drawable.ic_liuliangji_l_01,
                R.drawable.ic_pressure_l,
                R.drawable.ic_tongxunqi_l_01
        };
        for (int i = 0; i < deviceTypes.length; i++) {
            // Same pairing as the loop above, using the offline array and falling back to
            // ic_quesheng_l.
            if (i<12){
                typeIconsLit.put(deviceTypes[i],offLineIcons[i]);
            }else {
                typeIconsLit.put(deviceTypes[i],R.drawable.ic_quesheng_l);
            }
        }
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //绑定数据
        MyViewHolder myViewHolder=(MyViewHolder) holder;
        // A recycled holder keeps the previous row's state, so every field is reset before
        // binding. Text colors and deviceName are not reset here and rely on later branches.
        myViewHolder.line0.setVisibility(View.GONE);
        myViewHolder.line1.setVisibility(View.GONE);
        myViewHolder.rightName1.setText("");
        myViewHolder.rightProperty1.setText("");
        myViewHolder.property1Time.setText("");
        myViewHolder.rightName2.setText("");
        myViewHolder.rightProperty2.setText("");
        myViewHolder.property2Time.setText("");
        myViewHolder.rightName3.setText("");
        myViewHolder.rightProperty3.setText("");
        myViewHolder.property3Time.setText("");
        myViewHolder.bottomProperty.setText("");
        myViewHolder.propertyTime.setText("");
        myViewHolder.netStatus.setImageDrawable(null);
        myViewHolder.typeIcon.setImageResource(R.drawable.ic_quesheng_n);
        myViewHolder.addrLayout.setVisibility(View.GONE);
        myViewHolder.addrInfo.setText("");

        // The row's bean is read by position; a null entry leaves the row in its cleared state and
        // still gets a click listener below.
        DeviceListBean.BodyBean bean=deviceList.get(position);
        if (bean!=null){
            String osStatus=bean.getOsStatus();
            // Turning null into "" lets every later osStatus.equals("0") check run without a null
            // test; any value other than "0" is treated as online.
            if (osStatus == null) {
                osStatus="";
            }
            //添加类型图标
            String deviceType=bean.getDeviceType();
            // With a null device type, the default icon set during the reset stays.
            if (deviceType!=null){
                // Presence is tested only in typeIconsNormal; both maps are filled from the same
                // type keys, so a hit here guarantees a value in typeIconsLit as well.
                if (typeIconsNormal.containsKey(deviceType)){
                    if (osStatus.equals("0")){
                        myViewHolder.typeIcon.setImageResource(typeIconsLit.get(deviceType));
                    }else {
                        myViewHolder.typeIcon.setImageResource(typeIconsNormal.get(deviceType));
                    }
                }else {
                    // An unknown type falls back to the default icon in the variant matching the
                    // online or offline state.
                    if (osStatus.equals("0")){
                        myViewHolder.typeIcon.setImageResource(R.drawable.ic_quesheng_l);
                    }else {
                        myViewHolder.typeIcon.setImageResource(R.drawable.ic_quesheng_n);
                    }
                }
            }
            //添加设备名称
            String deviceName=bean.getDeviceName();
            String deviceAuth=bean.getDeviceAuth();
            // A deviceAuth of "0" replaces the device's own name with the no_auth string; an empty
            // or any other value keeps the real name.
            if (!TextUtils.isEmpty(deviceAuth)){
                if (deviceAuth.equals("0")){
                    deviceName=context.getResources().getString(R.string.no_auth);
                }
            }
            // A null name is written as "" so a recycled row does not keep the previous device's
            // name.
            if (deviceName!=null){
                myViewHolder.deviceName.setText(deviceName);
            }else {
                myViewHolder.deviceName.setText("");
            }
            //添加信号强度
            String signalStrength=bean.getSignal();
            // With no signal value, or one outside 0..31, and the device online, netStatus stays
            // empty from the reset above.
            if (TextUtils.isEmpty(signalStrength)||osStatus.equals("0")){
                //设备离线时，信号图标置为0信号
                if (osStatus.equals("0")){
                    myViewHolder.netStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_zero));
                }
            }else {
                //设备在线且信号量值存在
                int strength=Integer.parseInt(signalStrength);
                // The value is parsed as an integer and 0..31 is split into four bands of eight;
                // for example "20" gives 20, which lands in 17..24 and shows signal_three.
                if (0<=strength&&strength<=8){
                    //弱信号，一格
                    myViewHolder.netStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_one));
                }else if (9<=strength&&strength<=16){
                    //中弱信号，两格
                    myViewHolder.netStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_two));
                }else if (17<=strength&&strength<=24){
                    //中强信号，三格
                    myViewHolder.netStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_three));
                }else if (25<=strength&&strength<=31){
                    //强信号，四格
                    myViewHolder.netStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.signal_four));
                }
            }
            //添加地址信息
            String address=bean.getAddrInfo();
            // An address of "0" means none; any other value makes the address row visible with
            // that text.
            if (!address.equals("0")){
                myViewHolder.addrLayout.setVisibility(View.VISIBLE);
                myViewHolder.addrInfo.setText(address);
            }
            //添加设备属性列表
            List<DeviceListBean.BodyBean.PropertyListBean> properties=bean.getPropertyList();
            if (properties!=null){
                //根据属性数量显示分隔线
                if (properties.size()<2){
                    // Divider visibility follows the list size, null or unmapped entries included:
                    // one entry shows no divider, two show line0, three or more show line0 and
                    // line1.
                    myViewHolder.line0.setVisibility(View.GONE);
                }else if(myViewHolder.line0.getVisibility()==View.GONE){
                    myViewHolder.line0.setVisibility(View.VISIBLE);
                }
                if (properties.size()<3){
                    myViewHolder.line1.setVisibility(View.GONE);
                }else if(myViewHolder.line1.getVisibility()==View.GONE){
                    myViewHolder.line1.setVisibility(View.VISIBLE);
                }
                // Becomes true once the shared date line has been filled from the first property
                // with a parsed time, so later properties add only their time of day.
                boolean isTimeHide=false;
                // The index counts every entry, null and unmapped ones included, so slot placement
                // follows list position: an unmapped entry at index 0 leaves slot 1 blank and the
                // next property goes to slot 2, and entries from index 3 on are never shown.
                for (int i = 0; i < properties.size(); i++) {
                    DeviceListBean.BodyBean.PropertyListBean property=properties.get(i);
                    if (property!=null){
                        //获取原始名称
                        String originalName=property.getName();
                        if (propertyNames.containsKey(originalName)){
                            /**
                             * 获取属性名称、值、时间、单位、状态，并将名称、值、时间写入UI组件
                             */
                            //获取属性名称
                            String name = propertyNames.get(originalName);
                            //获取属性值
                            String value=property.getValue();
                            //获取属性时间
                            String time=property.getTime();
                            //获取属性单位
                            String unit=property.getUnit();
                            //获取属性状态
                            String state;
                            if (value==null){
                                value="--";
                            }
                            //将值为-1的属性值修改为--（gas_volume除外，显示E1）
                            if (value.equals("-1")&&!originalName.equals("gas_volume")){
                                // For every property except gas_volume, a value of "-1" shows as
                                // "--".
                                value="--";
                            }
                            // gas_volume keeps its codes visible instead, with -1 shown as E1 and
                            // -2 as E2.
                            if (originalName.equals("gas_volume")) {
                                //-1显示E1，-2显示E2
                                if (value.equals("-1")) {
                                    value="E1";
                                }else if (value.equals("-2")){
                                    value="E2";
                                }
                            }
                            if (unit==null){
                                unit="";
                            }
                            // With no time, the shared date line gets "--" only if nothing has
                            // filled it yet; a later property with a real time still overwrites it
                            // because isTimeHide is still false.
                            if (time==null){
                                //时间为空，显示为--
                                if (TextUtils.isEmpty(myViewHolder.propertyTime.getText())) {
                                    //日期为空时显示--
                                    myViewHolder.propertyTime.setText("--");
                                }
                                time="--";
                            }else {
                                //添加时间
                                //将时间拆分为日期和时分秒
                                String[] times=new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").
                                        format(new Date(Long.valueOf(time+"000"))).split(" ");
                                //取出时分秒，显示在属性组件里
                                if (times.length>1){
                                    // The time arrives in seconds and has "000" appended to form
                                    // milliseconds for Date, so "1700" becomes 1700000 ms;
                                    // splitting the formatted text on its single space gives the
                                    // date in times[0] and the time of day in times[1].
                                    time=times[1];
                                    if (!isTimeHide){
                                        isTimeHide=true;
                                        //将时间的日期添加到展示组件上
                                        myViewHolder.propertyTime.setText(times[0]);
                                    }
                                }
                            }
                            //获取属性状态
                            state=property.getStatus();
                            // A missing status counts as "0", the normal state; trim lets a padded
                            // value such as " 4" still match the normal check.
                            if (state==null){
                                state="0";
                            }
                            state = state.trim();

                            // The unit follows the display name after a space; with an empty unit
                            // the name just ends in that space.
                            if (!originalName.equals("volume_percent")) {
                                //volume_percent不显示单位
                                name=name+" "+unit;
                            }
                            //设备离线时参数显示为灰色，否则绿色为正常显示，红色为异常显示

                            //添加第一个属性名称和值
                            if (i==0){
                                // All three slots are filled the same way: status "0" or "4" gives
                                // teal, any other status gives red.
                                myViewHolder.rightName1.setText(name);
                                myViewHolder.rightProperty1.setText(value);
                                myViewHolder.property1Time.setText(time);
                                //状态不为0或4的属性，颜色置为红色
                                if (state.equals("0")||state.equals("4")){
                                    myViewHolder.rightProperty1.setTextColor(context.getResources().getColor(R.color.color_00a3ac));
                                } else {
                                    myViewHolder.rightProperty1.setTextColor(context.getResources().getColor(R.color.color_f12d21));
                                }
                            }
                            //添加第二个属性名称和值
                            if (i==1){
                                myViewHolder.rightName2.setText(name);
                                myViewHolder.rightProperty2.setText(value);
                                myViewHolder.property2Time.setText(time);
                                //状态不为0或4的属性，颜色置为红色
                                if (state.equals("0")||state.equals("4")){
                                    myViewHolder.rightProperty2.setTextColor(context.getResources().getColor(R.color.color_00a3ac));
                                } else {
                                    myViewHolder.rightProperty2.setTextColor(context.getResources().getColor(R.color.color_f12d21));
                                }
                            }
                            //添加第三个属性名称和值
                            if (i==2){
                                myViewHolder.rightName3.setText(name);
                                myViewHolder.rightProperty3.setText(value);
                                myViewHolder.property3Time.setText(time);
                                //状态不为0或4的属性，颜色置为红色
                                if (state.equals("0")||state.equals("4")) {
                                    myViewHolder.rightProperty3.setTextColor(context.getResources().getColor(R.color.color_00a3ac));
                                } else {
                                    myViewHolder.rightProperty3.setTextColor(context.getResources().getColor(R.color.color_f12d21));
                                }
                            }
                        }
                    }
                }
                // Offline grey is applied after the loop, so it replaces every status color,
                // including on slots left empty; it is reached only when the property list is
                // non-null.
                if (osStatus.equals("0")){
                    //添加离线属性颜色
                    myViewHolder.rightProperty1.setTextColor(context.getResources().getColor(R.color.color_C9C9C9));
                    myViewHolder.rightProperty2.setTextColor(context.getResources().getColor(R.color.color_C9C9C9));
                    myViewHolder.rightProperty3.setTextColor(context.getResources().getColor(R.color.color_C9C9C9));
                }
            }
            //添加预警或离线标识
            String alarmCount=bean.getAlarm();
            // The offline label takes priority over alarms; otherwise an alarm count of 0 clears
            // the badge to a white background, a nonzero count shows the alert text, and an empty
            // count shows two spaces on the normal background.
            if (osStatus.equals("0")){
                //离线状态
                myViewHolder.bottomProperty.setText(context.getResources().getString(R.string.off_line));
                myViewHolder.bottomProperty.setBackgroundResource(R.drawable.b_device_list_offline);
            }else if (!TextUtils.isEmpty(alarmCount)){
                //显示数据
                int count=Integer.valueOf(alarmCount);
                // The count text is parsed as an integer, so "3" shows the alert and "0" hides it.
                if (count==0){
                    //隐藏
                    myViewHolder.bottomProperty.setText("");
                    myViewHolder.bottomProperty.setBackgroundResource(R.color.color_FFFFFF);
                }else {
                    //显示预警
                    myViewHolder.bottomProperty.setText(context.getResources().getString(R.string.alert));
                    myViewHolder.bottomProperty.setBackgroundResource(R.drawable.b_main_alert);
                }
            }else {
                //未显示数据
                myViewHolder.bottomProperty.setText("  ");
                myViewHolder.bottomProperty.setBackgroundResource(R.drawable.b_main_normal);
            }
        }
        // The lambda captures the position passed to this bind call, and that value is what the
        // listener receives.
        myViewHolder.itemView.setOnClickListener((view)->onItemClicked(position,view));

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        //创建ViewHolder
        View viewObject= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_device_list,viewGroup,false);
        // attachToRoot is false so RecyclerView adds the view itself while the parent still
        // supplies layout params.
        return new MyViewHolder(viewObject);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        //设置item的点击事件
        this.onItemClickListener = onItemClickListener;
    }

    //MyViewHolder,保存设备列表Adapter的布局
    public class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView typeIcon;
        private TextView deviceName;
        private TextView rightName1;
        private TextView rightProperty1;
        private TextView rightName2;
        private TextView rightProperty2;
        private TextView rightName3;
        private TextView rightProperty3;
        private TextView bottomProperty;
        private ImageView netStatus;
        /**
         * Shows the date shared by all slots, while property1Time to property3Time each hold one
         * slot's time of day.
         */
        private TextView propertyTime;
        private TextView property1Time;
        private TextView property2Time;
        private TextView property3Time;
        /**
         * line0 is the divider shown with two or more properties, line1 the one shown with three
         * or more.
         */
        private View line0;
        private View line1;
        private LinearLayout addrLayout;
        private TextView addrInfo;

        /**
         * Each view is looked up once per inflated row, so binding reuses these references instead
         * of searching the layout again.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            typeIcon=itemView.findViewById(R.id.itemDeviceListDeviceTypePic);
            deviceName=itemView.findViewById(R.id.itemDeviceListDeviceName);
            rightName1=itemView.findViewById(R.id.itemDeviceListRightDeviceName1);
            rightProperty1=itemView.findViewById(R.id.itemDeviceListRightDeviceProperty1);
            rightName2=itemView.findViewById(R.id.itemDeviceListRightDeviceName2);
            rightProperty2=itemView.findViewById(R.id.itemDeviceListRightDeviceProperty2);
            rightName3=itemView.findViewById(R.id.itemDeviceListRightDeviceName3);
            rightProperty3=itemView.findViewById(R.id.itemDeviceListRightDeviceProperty3);
            bottomProperty=itemView.findViewById(R.id.itemDeviceListBottomDeviceProperty1);
            netStatus=itemView.findViewById(R.id.itemDeviceListBottomDeviceNetStatus);
            propertyTime=itemView.findViewById(R.id.itemDeviceListRightDevicePropertyTime);
            property1Time=itemView.findViewById(R.id.itemDeviceListRightDeviceProperty1Time);
            property2Time=itemView.findViewById(R.id.itemDeviceListRightDeviceProperty2Time);
            property3Time=itemView.findViewById(R.id.itemDeviceListRightDeviceProperty3Time);
            line0=itemView.findViewById(R.id.itemDeviceListRightDeviceLine0);
            line1=itemView.findViewById(R.id.itemDeviceListRightDeviceLine1);
            addrLayout=itemView.findViewById(R.id.addrLayout);
            addrInfo=itemView.findViewById(R.id.addrInfo);
        }
    }
}
