package com.dorvezo.controlbynet.activity.map;

import com.dorvezo.controlbynet.baseCommon.BaseActivity;

/**
 * 地图相关界面（路线设定、选择标记点）的基类。子类自己创建并管理 MapView。
 */
public class A_Map_Base extends BaseActivity {
}
