/*
 * Fills the navigation drawer header with the stored avatar, company name and user name, and
 * routes taps on the drawer menu. All the setup happens in the constructor, which ends by
 * installing the item listener; the class keeps no fields, and the context and the drawer are
 * captured by the listener lambda. Four menu items each open an activity and close the left
 * drawer. The logout item calls the quit API and acts on the code in the response header.
 */
package com.dorvezo.controlbynet.util;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.A_Login;
import com.dorvezo.controlbynet.activity.mine.A_AboutUs;
import com.dorvezo.controlbynet.activity.mine.A_Feedback;
import com.dorvezo.controlbynet.activity.mine.A_MessageList;
import com.dorvezo.controlbynet.activity.mine.A_Setting;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.bean.BaseBean;
import com.dorvezo.controlbynet.cache.SharedPreUtil;
import com.dorvezo.controlbynet.net.NetApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 基础界面的菜单操作
 */

public class BaseActivityLeftOperate {

    public BaseActivityLeftOperate(Context context, NavigationView mNavigationView, final DrawerLayout mDrawerLayout) {
        // A null tint keeps each menu icon's own colors.
        mNavigationView.setItemIconTintList(null);
        //获取侧边栏头布局中的view
        View headerView = mNavigationView.getHeaderView(0);
        ImageView leftHeaderIv = headerView.findViewById(R.id.leftHeaderIv);
        TextView leftHeaderCompanyName = headerView.findViewById(R.id.leftHeaderCompanyName);
        TextView leftHeaderUserName = headerView.findViewById(R.id.leftHeaderUserName);

        // The avatar URL is a base read from the system property controlbynet.upload, or a
        // built-in default, followed by the stored image name.
        String headImageUrl = System.getProperty("controlbynet.upload", "https://cloud.example/static/upload/") + SharedPreUtil.getHeadImage(context);

        Glide.with(context).load(headImageUrl).into(leftHeaderIv);

        String company = SharedPreUtil.getCompanyName(context);
        leftHeaderCompanyName.setText(company);

        String user = SharedPreUtil.getUserName(context);
        // Only a non-empty user name replaces the header text. The company name is set even when
        // it is empty.
        if (!TextUtils.isEmpty(user)) {
            leftHeaderUserName.setText(user);
        }

        setupNavigation(context, mNavigationView,mDrawerLayout);
    }

    /**
     * 侧边栏导航栏
     */
    private void setupNavigation(Context context, NavigationView mNavigationView, DrawerLayout mDrawerLayout) {
        mNavigationView.setNavigationItemSelectedListener(menuItem -> onMenuItemSelected(context, mDrawerLayout, menuItem));
    }

    /**
     * 侧边栏监听事件
     */
    private boolean onMenuItemSelected(Context context, DrawerLayout mDrawerLayout, MenuItem menuItem) {
        // Ids that match no case do nothing. Logout leaves the drawer open, because it navigates
        // from the response callback.
        switch (menuItem.getItemId()) {
            case R.id.left_message:
                context.startActivity(new Intent(context, A_MessageList.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.left_setting:
                context.startActivity(new Intent(context, A_Setting.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.left_about:
                context.startActivity(new Intent(context, A_AboutUs.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.left_feedback:
                context.startActivity(new Intent(context, A_Feedback.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.left_logout:
                logout(context);
                break;
        }
        // Returning false means NavigationView does not mark the tapped item as selected.
        return false;
    }

    /**
     * 退出登录
     */
    private void logout(Context context) {
        // Asynchronous. Retrofit on Android delivers the callback on the main thread, which the
        // toasts and activity starts here rely on.
        NetApi.getApiService().quit().enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                BaseBean model = response.body();
                if (model != null) {
                    // "000006" shows the server message, hands the session to
                    // MyApplication.instance.logout() and opens login. Any other code except
                    // "000000" only shows the message. "000000" clears the stored preferences,
                    // finishes all activities and opens login.
                    String statusCode = model.getHeader().getCode();
                    if (statusCode.equals("000006")) {//未登录
                        Toast.makeText(context, model.getHeader().getMsg(), Toast.LENGTH_LONG).show();
                        MyApplication.instance.logout();
                        Intent intent = new Intent(context, A_Login.class);
                        context.startActivity(intent);
                        return;
                    } else if (!statusCode.equals("000000")) {
                        Toast.makeText(context, model.getHeader().getMsg(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    SharedPreUtil.clear(context);
                    MyApplication.instance.finishAllActivities();
                    Intent intent = new Intent(context, A_Login.class);
                    context.startActivity(intent);
                } else {
                    // A null body, as Retrofit gives for a non-2xx status, is treated as a data
                    // error.
                    Toast.makeText(context, context.getResources().getString(R.string.net_data_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // Network errors and bodies that cannot be converted end up here.
                Toast.makeText(context, context.getResources().getString(R.string.net_data_error), Toast.LENGTH_LONG).show();
            }
        });
    }
}
