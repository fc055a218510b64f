/*
 * Reports byte progress, a failure message, or the saved path for one file.
 */
package com.download.manager.interfaces;

/**
 * 普通文件加载回调
 */
public interface OnSingleFileLoadCallBack {
    void onLoadProgress(double loadedSize, double sumSize);

    void onLoadFail(String msg);

    void onLoadSuccess(String localPath);
}
