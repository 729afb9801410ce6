package com.dorvezo.controlbynet.util;

public class Constant {
    // 版本更新信息的 Intent 参数名
    public static final String VERSION_BEAN = "versionBean";
}
