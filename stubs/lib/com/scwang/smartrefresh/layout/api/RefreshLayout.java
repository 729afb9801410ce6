// Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh.layout.api), not served on Maven Central: the members the app calls, under the names it calls them.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setRefreshHeader(ClassicsHeader header);

    void setRefreshFooter(ClassicsFooter footer);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Stops the refresh indicator. */
    void finishRefresh();

    /** setRefreshHeader. */
    void g(ClassicsHeader header);

    /** setRefreshFooter. */
    void b(ClassicsFooter footer);

    /** setOnRefreshListener. */
    void i(OnRefreshListener listener);

    /** setOnLoadMoreListener. */
    void e(OnLoadMoreListener listener);

    /** finishRefresh. */
    void d();

    /** finishRefresh. */
    void j();

    /** finishLoadMore. */
    void a();

    /** finishLoadMore. */
    void i();

    /** finishLoadMore(success). */
    void c(boolean success);
}
