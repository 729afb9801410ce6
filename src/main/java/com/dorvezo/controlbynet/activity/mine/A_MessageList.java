/*
 * Lists notices or announcements in pages, with pull-to-refresh, load-more and a radio group that
 * switches between the two types. page, hasMore, messageType and messages are shared state. A
 * refresh or a tab switch resets the list and sets page to 1 before loading. Each accepted reply
 * appends to messages, and page moves on only when a full page came back. Replies are matched
 * against messageCall, so only the most recent request can change the list, and tapping an
 * announcement passes its HTML to A_PublishDetail.
 */
package com.dorvezo.controlbynet.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.A_Login;
import com.dorvezo.controlbynet.adapter.A_MessageListAdapter;
import com.dorvezo.controlbynet.baseCommon.BaseActivity;
import com.dorvezo.controlbynet.baseCommon.MyApplication;
import com.dorvezo.controlbynet.bean.MessageBean;
import com.dorvezo.controlbynet.net.NetApi;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * 通知公告/消息管理
 */

public class A_MessageList extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    private RadioGroup typeGroup;
    private RadioButton alertButton;
    private RadioButton publishButton;
    private RecyclerView messageRecycler;
    private RefreshLayout refreshLayout;
    /**
     * Next page number to request; it starts at 1 and advances only after a full page arrives.
     */
    private int page = 1;
    private int pageSize = 30;
    /**
     * Starts false, so load-more does nothing until the first reply has come back with a full
     * page.
     */
    private boolean hasMore;
    private String messageType = "0";//类型为通知0 或公告 1

    private A_MessageListAdapter adapter;
    private List<MessageBean.BodyBean> messages;
    /**
     * The latest request; a reply to an earlier one (from before a refresh or tab switch) is dropped.
     */
    private Call<MessageBean> messageCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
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

        refreshLayout = findViewById(R.id.messageListRefresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));

        messageRecycler = findViewById(R.id.messageList);

        messages = new ArrayList<>();
        adapter = new A_MessageListAdapter(messages);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        messageRecycler.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divide));
        messageRecycler.addItemDecoration(dividerItemDecoration);
        messageRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(position -> openDetail(position));

        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));

        typeGroup = findViewById(R.id.messageChooseType);
        alertButton = findViewById(R.id.messageChooseTypeAlert);
        publishButton = findViewById(R.id.messageChooseTypePublish);
        typeGroup.setOnCheckedChangeListener(this);

        // The first load uses page 1 and type 0, and the dialog is closed by whichever callback
        // runs.
        showProgressDialog("");
        loadMessages();
    }

    private void openDetail(int position) {
        // Only announcements (type 1) open a detail screen; tapping a notice does nothing. The
        // position indexes messages directly, since it is the same list the adapter was built on.
        if(messageType.equals("1")) {
            Intent intent = new Intent(this, A_PublishDetail.class);
            intent.putExtra("content", messages.get(position).getContent());
            startActivity(intent);
        }
    }

    /**
     * 下拉刷新事件
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Clearing and redrawing before the request keeps old rows from showing while page 1
        // loads.
        messages.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadMessages();
        // The refresh indicator stops right away rather than when the reply arrives.
        this.refreshLayout.finishRefresh();
    }

    /**
     * 获取消息列表
     */
    private void loadMessages() {
        messageCall = NetApi.getApiService().getMessageList(page, pageSize, messageType);
        messageCall.enqueue(new Callback<MessageBean>() {
            @Override
            public void onFailure(Call<MessageBean> call, Throwable t) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(Call<MessageBean> call, Response<MessageBean> response) {
                // The dialog is hidden before the stale check, so a dropped reply still closes it.
                dismissProgressDialog();
                if (call != messageCall) {
                    return;
                }
                MessageBean result = response.body();
                if (result != null) {
                    String code = result.getHeader().getCode();
                    if (code.equals("000006")) {
                        showToast(result.getHeader().getMsg());
                        MyApplication.instance.logout();
                        Intent register = new Intent(A_MessageList.this, A_Login.class);
                        startActivity(register);
                        return;
                    } else if (!code.equals("000000")) {
                        showToast(result.getHeader().getMsg());
                        return;
                    }
                    List<MessageBean.BodyBean> toAdd = result.getBody();
                    if(toAdd != null) {
                        for (int i = 0; i < toAdd.size(); i++) {
                            // The tag is read from messageType when the reply arrives, which is
                            // still the type the latest request was sent with.
                            toAdd.get(i).setStyleTag(messageType);
                        }
                        // With pageSize 30, a reply of 30 items moves page from 1 to 2 and keeps
                        // hasMore true. A reply of 12 sets hasMore false and leaves page as it
                        // was. A null body list changes neither.
                        if (toAdd.size() < pageSize) {
                            hasMore = false;
                        } else {
                            page++;
                            hasMore = true;
                        }
                        messages.addAll(toAdd);
                    }
                } else {
                    showToast(getResources().getString(R.string.net_data_error));
                }
                // The list redraws on every reply to the latest request, including missing and
                // empty bodies.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // A second load-more before the first reply replaces messageCall, so the earlier reply is
        // dropped and the newer one, for the same page, is used.
        if (hasMore) {
            loadMessages();
        }
        // The footer is stopped at once, even when hasMore is false and no request is made.
        this.refreshLayout.finishLoadMore();
    }

    /**
     * 返回键点击事件
     */
    private void goBack() {
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both branches reset in the same order: clear the list, set page to 1, set messageType,
        // then load. This way the new request and the tag applied to its items both use the new
        // type.
        if(checkedId == alertButton.getId()){
            messages.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            messageType = "0";
            showProgressDialog("");
            loadMessages();
        }
        if(checkedId == publishButton.getId()){
            messages.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            messageType = "1";
            showProgressDialog("");
            loadMessages();
        }
    }
}
