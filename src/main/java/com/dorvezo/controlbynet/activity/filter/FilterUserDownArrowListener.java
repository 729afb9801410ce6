/*
 * Down-arrow click listener for the user adapter that keeps, in a public final field, the
 * F_FilterUser fragment it was built with.
 */
package com.dorvezo.controlbynet.activity.filter;

import com.dorvezo.controlbynet.adapter.F_FilterUserAdapter;

/**
 * 用户列表下拉箭头点击监听
 */
public final class FilterUserDownArrowListener implements F_FilterUserAdapter.OnDownArrowClickListener {
    public final F_FilterUser filterUser;

    public FilterUserDownArrowListener(F_FilterUser filterUser) {
        this.filterUser = filterUser;
    }
}
