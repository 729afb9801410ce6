/*
 * Wraps each subclass layout in a shared base layout that has a title bar, a content frame and a
 * left drawer, unless the bare mode is requested. The plain setContentView is redirected to the
 * title-bar mode. That mode inflates the base layout, looks up its views, then adds the subclass
 * layout into the content frame. In the bare mode initViews never runs, so the view fields stay
 * null, which is why the title-bar helpers check for null. The progress dialog is created on first
 * show, reused after that, and released in onDestroy.
 */
package com.dorvezo.controlbynet.baseCommon;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorvezo.controlbynet.R;
import com.dorvezo.controlbynet.util.BaseActivityLeftOperate;
import com.dorvezo.controlbynet.view.topBar.TitleBar;
import com.dorvezo.controlbynet.view.topBar.TopBarOnLeftClick;
import com.dorvezo.controlbynet.view.topBar.TopBarOnRightClick;
import com.dorvezo.controlbynet.widgets.MyProgressDialog;

public class BaseActivity extends Activity {
    private TitleBar titleBar;
    private FrameLayout contentFrame;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private MyProgressDialog progressDialog;

    private void destroyProgressDialog() {
        if (progressDialog != null) {
            progressDialog.release();
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.baseActivity_tittleBar);
        contentFrame = (FrameLayout) findViewById(R.id.baseActivity_content);
        RelativeLayout msgLayer = (RelativeLayout) findViewById(R.id.baseActivity_msg);
        drawerLayout = (DrawerLayout) findViewById(R.id.baseActivity_leftRoot);
        navigationView = (NavigationView) findViewById(R.id.baseActivity_leftView);
        // Locked closed, the drawer cannot be opened by a swipe; openLeftDrawer can still open it
        // from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void initTitleBarImages() {
        titleBar.setLeftViewImage(R.drawable.ic_chevron_left_black_24dp);
        titleBar.setRightViewImage(R.drawable.ic_filter);
    }

    private void initLeftMenu(Context context, NavigationView navigationView) {
        new BaseActivityLeftOperate(context, navigationView, drawerLayout);
    }

    private void inflateContent(int layoutId) {
        // These default icons are set before the content is added; setRightImage and showLeftMenu
        // can replace them afterwards.
        initTitleBarImages();
        LayoutInflater inflater = LayoutInflater.from(this);
        // With a null root the layout's own root layout params are dropped, so the frame supplies
        // MATCH_PARENT params on the next line.
        View view = inflater.inflate(layoutId, null, true);
        contentFrame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * A null type throws NullPointerException at the switch; both enum values have their own case.
     */
    public void setContentViewWithLayoutType(int layoutId, LayoutTopType type) {
        switch (type) {
            case NO_TITTLE_BAR:
                // Calling super here skips the override below, which would otherwise route back
                // into this method without end.
                super.setContentView(layoutId);
                break;
            case SHOW_TITTLE_BAR:
                // Must come before initViews, because the view lookups search the layout set here.
                super.setContentView(R.layout.activity_base);
                initViews();
                inflateContent(layoutId);
                break;
            default:
                break;
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        // Every plain setContentView(int) call from a subclass gets the title bar and drawer
        // frame.
        this.setContentViewWithLayoutType(layoutResID, LayoutTopType.SHOW_TITTLE_BAR);
    }

    public void showLeftMenu() {
        if (titleBar != null) {
            titleBar.setLeftViewImage(R.drawable.ic_person_black_24dp);
        }
        // In the bare layout mode navigationView and drawerLayout are still null when they are
        // passed on here.
        initLeftMenu(this, navigationView);
    }

    public void setTitleText(String title) {
        if (titleBar != null) {
            titleBar.setCenterViewText(title);
        }
    }

    public void setLeftClickListener(TopBarOnLeftClick listener) {
        if (titleBar != null) {
            titleBar.setTopBarOnLeftClick(listener);
        }
    }


    public void setRightClickListener(TopBarOnRightClick listener) {
        if (titleBar != null) {
            titleBar.setTopBarOnRightClick(listener);
        }
    }


    public void setRightImage(int imageId) {
        if (titleBar != null) {
            titleBar.setRightViewImage(imageId);
        }
    }

    public void openLeftDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }


    public void showProgressDialog(String msg) {
        // msg is only used when the dialog is first built; later calls show the existing dialog
        // without passing the new text.
        if (progressDialog == null) {
            progressDialog = MyProgressDialog.createDialog(this, msg, null);
        }
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the activity is still a valid context.
        destroyProgressDialog();
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Chooses between the shared frame with title bar and drawer, and the subclass layout used on
     * its own.
     */
    public enum LayoutTopType {
        SHOW_TITTLE_BAR, NO_TITTLE_BAR
    }
}
