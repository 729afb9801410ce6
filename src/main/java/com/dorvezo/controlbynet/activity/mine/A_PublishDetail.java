/*
 * Shows one announcement's HTML in a WebView, taking it from the content extra that A_MessageList
 * puts in the intent.
 */
package com.dorvezo.controlbynet.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;

/*
 * 公告详情
 */

public class A_PublishDetail extends BaseActivity{

    private WebView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_detail);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //设置title
        setTitleText(getResources().getString(R.string.message_list));
        setRightImage(0);
        setLeftClickListener(() -> goBack());

        // A missing or empty extra skips loading and leaves the WebView blank. Otherwise the HTML
        // is loaded as UTF-8 text/html with no base URL.
        String content = getIntent().getStringExtra("content");
        contentView = findViewById(R.id.publishDetailContent);
        if (!TextUtils.isEmpty(content)) {
            contentView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    /**
     * 返回键点击事件
     */
    private void goBack() {
        finish();
    }
}
