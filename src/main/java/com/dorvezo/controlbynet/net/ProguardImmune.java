package com.dorvezo.controlbynet.net;

/**
 * Description: 标记接口
 */
public interface ProguardImmune {
}
