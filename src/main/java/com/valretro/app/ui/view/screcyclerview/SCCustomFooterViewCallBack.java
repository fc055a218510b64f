package com.valretro.app.ui.view.screcyclerview;

import android.view.View;

/**
 * Desc :  Footer view 回调 , footer view 需要实现该接口。用来监听状态更改
 */
public interface SCCustomFooterViewCallBack {
    void onLoadingMore(View yourFooterView);

    void onLoadMoreComplete(View yourFooterView);

    /**
     * Called with noMore both true and false, so each case needs handling.
     */
    void onSetNoMore(View yourFooterView, boolean noMore);
}
