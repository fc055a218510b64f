/*
 * Wraps whatever adapter is set in WrapAdapter, which adds a pull-to-refresh header at position 0
 * and a loading footer at the end, and forwards the inner adapter's change events shifted by one
 * row. onTouchEvent turns vertical drags at the top of the list into header height changes and
 * calls onRefresh when the drag is released past the threshold. onScrollStateChanged calls
 * onLoadMore when scrolling stops with the footer in view. The host ends each phase with
 * refreshComplete or loadMoreComplete.
 */
package com.valretro.app.ui.view.screcyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 带下拉刷新头和上拉加载尾的 RecyclerView
 * 头部占第 0 行；内部 adapter 的局部刷新在这里 +1 转给外层
 */
public class SCRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The header grows half as fast as the finger: a 100 px drag adds 50 px.
     */
    private static final float DRAG_RATE = 2f;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * Set when onLoadMore fires and cleared only by loadMoreComplete, so stopping at the bottom
     * again doesn't request another page in the meantime.
     */
    private boolean isLoadingData = false;
    /**
     * -1 means no previous Y is known, so the next event becomes the reference point.
     */
    private float lastY = -1;
    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private final RefreshHeader refreshHeader;
    private final TextView footView;
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner position p is wrapped position p + 1 because the header takes row 0.
            wrapAdapter.notifyItemRangeChanged(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + 1, toPosition + 1);
        }
    };

    public SCRecyclerView(Context context) {
        this(context, null);
    }

    public SCRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new RefreshHeader(context);
        footView = new TextView(context);
        footView.setGravity(Gravity.CENTER);
        footView.setPadding(0, 30, 0, 30);
        footView.setText("正在加载...");
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footView.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public boolean getPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public boolean getLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) footView.setVisibility(GONE);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        footView.setVisibility(GONE);
    }

    public void refreshComplete() {
        refreshHeader.refreshComplete();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Stops listening to the old inner adapter before wrapping the new one, so the old
        // adapter's changes no longer reach the new wrapper.
        if (wrapAdapter != null) wrapAdapter.adapter.unregisterAdapterDataObserver(dataObserver);
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        if (adapter != null) adapter.registerAdapterDataObserver(dataObserver);
    }

    @Override
    public Adapter getAdapter() {
        return wrapAdapter == null ? null : wrapAdapter.adapter;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header and footer fill a whole grid row: with 3 spans they take all 3, and
                    // every other item takes 1.
                    return wrapAdapter != null && wrapAdapter.isEdge(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled) return;
        LayoutManager manager = getLayoutManager();
        if (!(manager instanceof LinearLayoutManager) || wrapAdapter == null) return;
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // The footer is the last wrapped row. With 10 inner items the count is 12, and loading
        // starts once position 11 is visible, unless the header is refreshing.
        if (last >= wrapAdapter.getItemCount() - 1 && refreshHeader.state < SCBaseRefreshHeader.STATE_REFRESHING) {
            isLoadingData = true;
            footView.setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) lastY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The drag feeds the header only while the header is attached to the list and the
                // list can't scroll further up, which means it is at the top.
                if (pullRefreshEnabled && refreshHeader.getParent() != null && !canScrollVertically(-1)) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    // Returning false stops RecyclerView from also scrolling the content while the
                    // header is being pulled open.
                    if (refreshHeader.height > 0 && refreshHeader.state < SCBaseRefreshHeader.STATE_REFRESHING) return false;
                }
                break;
            default:
                // Any other action, such as up or cancel, ends the drag, and the header either
                // settles into refreshing or collapses.
                lastY = -1;
                if (pullRefreshEnabled && refreshHeader.releaseAction() && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 下拉刷新头：高度随手指变化 */
    private static class RefreshHeader extends TextView implements SCBaseRefreshHeader {
        int state = STATE_NORMAL;
        int height = 0;
        private final int refreshHeight;

        RefreshHeader(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // The threshold is 60 dp in pixels; at density 3 that is 180 px.
            refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        private void setVisibleHeight(int h) {
            // Height never goes below 0, however far the drag goes back up.
            height = Math.max(0, h);
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = height;
            setLayoutParams(lp);
        }

        private void setState(int newState) {
            state = newState;
            setText(newState == STATE_RELEASE_TO_REFRESH ? "释放立即刷新" : newState == STATE_REFRESHING ? "正在刷新..."
                    : newState == STATE_DONE ? "刷新完成" : "下拉刷新");
        }

        @Override
        public void onMove(float offSet) {
            // A closed header opens only on a downward move; once it is open, upward moves shrink
            // it.
            if (height > 0 || offSet > 0) {
                setVisibleHeight(height + (int) offSet);
                // While state is above STATE_RELEASE_TO_REFRESH, dragging changes the height but
                // not the label.
                if (state <= STATE_RELEASE_TO_REFRESH) {
                    setState(height > refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        @Override
        public boolean releaseAction() {
            boolean refreshing = false;
            // Example with a 180 px threshold: releasing at 200 px starts refreshing and snaps the
            // header to 180 px, while releasing at 150 px collapses it to 0 without a refresh.
            if (height > refreshHeight && state < STATE_REFRESHING) {
                setState(STATE_REFRESHING);
                refreshing = true;
            }
            // A header that was already refreshing stays at refreshHeight and returns false, so
            // onRefresh isn't called again.
            setVisibleHeight(state == STATE_REFRESHING ? refreshHeight : 0);
            return refreshing;
        }

        @Override
        public void refreshComplete() {
            // The height drops to 0 and the state returns to normal, ready for the next pull.
            setState(STATE_DONE);
            setVisibleHeight(0);
            setState(STATE_NORMAL);
        }
    }

    /**
     * A plain holder for the header and footer views, needed because RecyclerView.ViewHolder is
     * abstract.
     */
    private static class EdgeHolder extends ViewHolder {
        EdgeHolder(View itemView) {
            super(itemView);
        }
    }

    /** 头部 + 内部 adapter + 尾部 */
    private class WrapAdapter extends Adapter<ViewHolder> {
        /**
         * The inner adapter must not use these two view types, or its rows would be created as the
         * header or footer.
         */
        private static final int TYPE_HEADER = -10001;
        private static final int TYPE_FOOTER = -10002;
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        boolean isEdge(int position) {
            return position == 0 || position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_HEADER;
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            return adapter.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The header and footer are single view instances. Detaching them from any earlier
            // parent lets a new holder reuse them, because adding a view that still has a parent
            // throws IllegalStateException.
            if (viewType == TYPE_HEADER) return new EdgeHolder(detach(refreshHeader));
            if (viewType == TYPE_FOOTER) return new EdgeHolder(detach(footView));
            return adapter.onCreateViewHolder(parent, viewType);
        }

        private View detach(View v) {
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            return v;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Edge rows need no binding, and each inner row gets its own position: wrapped 1 binds
            // inner 0.
            if (!isEdge(position)) adapter.onBindViewHolder(holder, position - 1);
        }
    }
}
