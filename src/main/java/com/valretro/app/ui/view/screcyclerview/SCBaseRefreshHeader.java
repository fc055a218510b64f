/*
 * A pull-to-refresh header has four state codes, plus callbacks for the drag offset, the finger
 * release and the end of the refresh.
 */
package com.valretro.app.ui.view.screcyclerview;

/**
 * 需要实现header header的状态
 **/
interface SCBaseRefreshHeader {

    int STATE_NORMAL = 0;

    /**
     * 释放刷新
     */
    int STATE_RELEASE_TO_REFRESH = 1;

    /**
     * 正在刷新
     */
    int STATE_REFRESHING = 2;

    int STATE_DONE = 3;


    void onMove(float offSet);

    boolean releaseAction();


    void refreshComplete();
}
