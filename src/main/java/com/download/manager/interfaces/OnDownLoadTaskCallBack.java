/*
 * Declares the listener for a segmented playlist download task. Every method gets the task's url
 * and position string, so one listener can serve several tasks. The calls cover start, overall and
 * per-segment progress, duration, saved files, pause, error and finish.
 */
package com.download.manager.interfaces;

public interface OnDownLoadTaskCallBack {
    /**
     * 开始下载
     */
    void onStartLoad(String url, String position);

    void onDownLoadError(String url, String position, boolean error);

    void onLoadProgress(String url, String position, double progress, double sumDuration);

    void onLoadTsProgress(String url, String position, int curTs, double tsDuration);

    void onLoadTsDuration(String url, String position, int sumTs);

    void onCanPlayProgress(String url, String position, double progress);

    void onDownLoadFinish(String url, String position, boolean error);

    void onDuration(String url, String position, double duration);

    void onM3u8SaveFile(String url, String position, String saveFile, boolean success);

    void onTSSaveFile(String url, String position, String saveFile);

    void onPauseDownLoad(String url, String position);
}
