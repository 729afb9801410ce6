// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), not served on Maven Central: wraps one list, refreshes on a pull down at its top and loads more on a pull up at its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    /** How far (dp) the list must be pulled past its edge to start. */
    private static final int PULL_DP = 60;

    private View content;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    // Where the pull past the top / past the end began in the current gesture.
    private float pullDownFrom;
    private float pullUpFrom;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    /** Watches the gesture without taking it from the list. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        float y = ev.getY();
        // While the list can still scroll, the pull has not begun yet.
        if (action == MotionEvent.ACTION_DOWN || canScroll(-1)) {
            pullDownFrom = y;
        }
        if (action == MotionEvent.ACTION_DOWN || canScroll(1)) {
            pullUpFrom = y;
        }
        if (action == MotionEvent.ACTION_UP) {
            float threshold = PULL_DP * getResources().getDisplayMetrics().density;
            if (y - pullDownFrom > threshold) {
                startRefresh();
            } else if (pullUpFrom - y > threshold) {
                startLoadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canScroll(int direction) {
        return content != null && content.canScrollVertically(direction);
    }

    private void startRefresh() {
        if (refreshing || loading || refreshListener == null) {
            return;
        }
        refreshing = true;
        setShown(header, true);
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (refreshing || loading || loadMoreListener == null) {
            return;
        }
        loading = true;
        setShown(footer, true);
        loadMoreListener.onLoadMore(this);
    }

    private void setShown(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    @Override
    public void setRefreshHeader(ClassicsHeader header) {
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Override
    public void setRefreshFooter(ClassicsFooter footer) {
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
        setShown(header, false);
    }

    @Override
    public void finishLoadMore() {
        loading = false;
        setShown(footer, false);
    }

    /** The reply either brought rows (true) or not (false); either way loading stops. */
    @Override
    public void finishLoadMore(boolean success) {
        finishLoadMore();
    }
}
