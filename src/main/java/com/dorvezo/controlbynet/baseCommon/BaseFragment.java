/*
 * Abstract Fragment that inflates a shared base layout and puts the view returned by
 * createContentView into its content frame. onCreateView inflates the base layout first, because
 * attachContent searches rootView for the frame. The progress dialog and toast helpers match
 * BaseActivity's but use the host activity as context. The dialog is released in onDestroy.
 */
package com.dorvezo.controlbynet.baseCommon;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.widgets.MyProgressDialog;

public abstract class BaseFragment extends Fragment {
    private View rootView;
    private FrameLayout contentFrame;
    private MyProgressDialog progressDialog;

    private void destroyProgressDialog() {
        if (progressDialog != null) {
            progressDialog.release();
        }
    }

    private void attachContent(View contentView) {
        contentFrame = (FrameLayout) rootView.findViewById(R.id.baseFragment_content);
        RelativeLayout msgLayer = (RelativeLayout) rootView.findViewById(R.id.baseFragment_msg);
        // The child gets MATCH_PARENT params, so it fills the frame whatever params it had before.
        contentFrame.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            // getActivity() is null when the fragment is not attached, so this should only run
            // while it is attached.
            progressDialog = MyProgressDialog.createDialog(getActivity(), msg, null);
        }
        progressDialog.show();
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once per onCreateView; the view it returns is added straight to the content frame, so
     * it must not already have a parent.
     */
    public abstract View createContentView();

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null root leaves the base layout unattached; the framework attaches the returned
        // rootView itself.
        rootView = inflater.inflate(R.layout.fragment_base, null, true);
        attachContent(createContentView());
        return rootView;
    }

    @Override
    public void onDestroy() {
        destroyProgressDialog();
        super.onDestroy();
    }
}
