/*
 * Filters customers by group and name keyword. It reads the starting group id and keyword from its
 * arguments and loads the company groups. It puts a synthetic "all" entry with id -1 in front of
 * them and shows only the level-1 entries in a four-column grid, marking the one that matches
 * groupId. groupId and keyword are the shared state: a grid tap sets groupId, reset clears both
 * values, and confirm reads the edit text and returns both values as result 1007. A separate
 * action opens the big-data page and finishes the host activity instead.
 */
package com.dorvezo.controlbynet.activity.filter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.activity.A_showBigAllData;
import com.dorvezo.controlbynet.adapter.F_FilterUserAdapter;
import com.dorvezo.controlbynet.baseCommon.BaseFragment;
import com.dorvezo.controlbynet.bean.GustInformationBean;
import com.dorvezo.controlbynet.net.NetApi;
import com.dorvezo.controlbynet.util.RecyclerViewGridLayoutSpace;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This fragment handles clicks for the big-data, reset and confirm views, and onClick tells them
 * apart by view id.
 */
public class F_FilterUser extends BaseFragment implements View.OnClickListener {

    /**
     * 预览大数据TextView
     */
    private TextView showBigDataView;

    /**
     * 客户名称搜索输入EditText
     */
    private EditText nameSearchEdit;

    /**
     * 重置Button
     */
    private Button resetButton;

    /**
     * 确认TextView
     */
    private TextView sureView;

    /**
     * 用户列表RecyclerView
     */
    private RecyclerView userList;

    /**
     * 所有用户和用户组数据集合
     */
    private List<GustInformationBean.BodyBean> groups;

    /**
     * 展示用户数据，关联adapter
     */
    private List<GustInformationBean.BodyBean> displayedGroups;

    /**
     * 用户展示列表adapter
     只显示一级目录
     */
    private F_FilterUserAdapter userAdapter;

    /**
     * 筛选的用户组id
     */
    private int groupId = -1;

    /**
     * 筛选的搜索关键字
     */
    private String keyword = "";

    @Override
    public View createContentView() {
        //设置布局
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_filter_user, null);

        //获取数据
        Bundle args = getArguments();
        // The -1 default matches the "all" entry's group id, so an absent argument selects "all".
        groupId = args.getInt("groupID", -1);
        // Bundle.getString with a default returns "" both when the key is absent and when it maps
        // to null, so keyword is never null here.
        keyword = args.getString("customerNameKeyWord", "");
        initViews(contentView);
        return contentView;
    }

    /**
     * 返回数据
     */
    private void returnResult() {
        Intent data = new Intent();
        // The id goes back under "group_id", a different key from the "groupID" argument this
        // fragment receives.
        data.putExtra("group_id", groupId);
        data.putExtra("customerNameKeyWord", keyword);
        getActivity().setResult(1007,data);
        getActivity().finish();
    }

    /**
     * 查看大数据
     */
    private void openBigData() {
        Intent intent = new Intent(getActivity(), A_showBigAllData.class);
        getActivity().startActivity(intent);
        // Finishing the host activity means returning from the big-data page skips this filter
        // screen.
        getActivity().finish();
    }

    private void initViews(View contentView) {
        showBigDataView = (TextView) contentView.findViewById(R.id.filterUserShowBigData);
        nameSearchEdit = (EditText) contentView.findViewById(R.id.filterUserNameSearchEt);
        nameSearchEdit.setText(keyword);
        resetButton = (Button) contentView.findViewById(R.id.filterUserBottomReset);
        sureView = (TextView) contentView.findViewById(R.id.filterUserBottomSure);
        showBigDataView.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        sureView.setOnClickListener(this);
        userList = (RecyclerView) contentView.findViewById(R.id.filterUserList);
        groups = new ArrayList<>();
        displayedGroups = new ArrayList<>();
        // The adapter shows displayedGroups (level-1 entries only), while groups keeps the full
        // response, including deeper levels.
        userAdapter = new F_FilterUserAdapter(getActivity(), displayedGroups);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false);
        userList.setLayoutManager(gridLayoutManager);
        userList.addItemDecoration(new RecyclerViewGridLayoutSpace(getActivity(), R.drawable.filter_user_item_divide, 20, 20));
        userList.setAdapter(userAdapter);

        userAdapter.setOnItemClickListener(position -> {
            selectGroup(position);
        });
        // The down-arrow listener is given a reference to this fragment.
        userAdapter.setOnDownArrowClickListener(new FilterUserDownArrowListener(this));

        //加载数据
        showProgressDialog("");
        // The progress dialog shown just above is dismissed in both callbacks.
        loadUsers();
    }

    /**
     * 选中用户组返回该用户组id
     */
    private void selectGroup(int position) {
        // Only the stored id changes here; it reaches the caller when confirm is tapped.
        groupId = displayedGroups.get(position).getGroupID();
    }

    /**
     * 加载用户组数据
     */
    private void loadUsers() {
        NetApi.getApiService().getCompanyGroupList().enqueue(new Callback<GustInformationBean>() {
            /**
             * Invoked for a received HTTP response.
             * <p>
             * Note: An HTTP response may still indicate an application-level failure such as a 404 or 500.
             * Call {@link Response#isSuccessful()} to determine if the response indicates success.
             *
             * @param call
             * @param response
             */
            @Override
            public void onResponse(Call<GustInformationBean> call, Response<GustInformationBean> response) {
                dismissProgressDialog();
                GustInformationBean gustInformationBean = response.body();
                if (gustInformationBean != null) {
                    // Any header code other than "000000" shows the server's message and leaves
                    // the grid empty.
                    if (!gustInformationBean.getHeader().getCode().equals("000000")) {
                        showToast(gustInformationBean.getHeader().getMsg());
                        return;
                    }
                    List<GustInformationBean.BodyBean> body = gustInformationBean.getBody();
                    if (body != null) {
                        GustInformationBean gustInformationBean2 = new GustInformationBean();
                        // BodyBean is an inner (non-static) class, so an enclosing
                        // GustInformationBean instance is needed to create the synthetic entry.
                        GustInformationBean.BodyBean allEntry = gustInformationBean2.new BodyBean();
                        allEntry.setBelongToGroupID(-1);
                        allEntry.setGroup(false);
                        allEntry.setName(getResources().getString(R.string.all));
                        allEntry.setGroupID(-1);
                        // Level 1 lets the "all" entry pass the level filter below, and adding it
                        // first puts it at the front of the grid.
                        allEntry.setLevel(1);
                        groups.add(allEntry);
                        groups.addAll(body);
                        List<GustInformationBean.BodyBean> children = new ArrayList<>();
                        // For example, with groupId 5 and a body holding level-1 groups 5 and 7
                        // plus a level-2 group, the grid shows "all" (not selected), 5 (selected)
                        // and 7 (not selected).
                        for (int i = 0; i < groups.size(); i++) {
                            GustInformationBean.BodyBean bodyBean = groups.get(i);
                            if (bodyBean.getLevel() == 1) {
                                if (bodyBean.getGroupID() == groupId) {
                                    bodyBean.setSelect(true);
                                } else {
                                    bodyBean.setSelect(false);
                                }
                                children.add(bodyBean);
                            }
                        }
                        displayedGroups.addAll(children); //将一级目录组添加界面展示
                        userAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(getResources().getString(R.string.net_data_error));
                }
            }

            /**
             * Invoked when a network exception occurred talking to the server or when an unexpected exception
             * occurred creating the request or processing the response.
             *
             * @param call
             * @param t
             */
            @Override
            public void onFailure(Call<GustInformationBean> call, Throwable t) {
                // On failure the list stays empty and the network error is shown.
                dismissProgressDialog();
                showToast(getResources().getString(R.string.net_data_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reset does not close the screen. The cleared values reach the caller only when confirm
        // is tapped.
        if (id == R.id.filterUserBottomReset) {
            groupId = -1;
            keyword = "";
            nameSearchEdit.setText("");

        } else if (id == R.id.filterUserBottomSure) {
            // The keyword is read from the edit text only at confirm time, so typing alone does
            // not change the stored value.
            keyword = nameSearchEdit.getText().toString();
            returnResult();

        } else if (id == R.id.filterUserShowBigData) {
            openBigData();

        }
    }



}
