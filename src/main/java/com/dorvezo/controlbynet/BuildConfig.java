package com.dorvezo.controlbynet;

public final class BuildConfig {
}
