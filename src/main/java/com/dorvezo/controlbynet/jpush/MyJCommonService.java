/*
 * Subclasses the JPush common service without adding any behavior.
 */
package com.dorvezo.controlbynet.jpush;

import cn.jpush.android.service.JCommonService;

public class MyJCommonService extends JCommonService {
}
