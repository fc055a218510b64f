/*
 * Base for download tasks: holds a stop flag that stopTask sets, the listener for task events, and
 * an empty execute hook for subclasses.
 */
package com.download.manager.base;

import com.download.manager.interfaces.OnDownLoadTaskCallBack;

public class BaseLoadTask {
    public boolean stopLoadTask = false;//停止缓存
    public OnDownLoadTaskCallBack childTaskCallBackInfo;//回调

    public void execute(String... params) {
    }

    public void setChildTaskCallBackInfo(OnDownLoadTaskCallBack childTaskCallBackInfo) {
        this.childTaskCallBackInfo = childTaskCallBackInfo;
    }

    public void stopTask() {
        //停止缓存
        stopLoadTask = true;
    }
}
