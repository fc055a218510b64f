/*
 * Holds one URL's download state and its DownLoadTask, and relays each task event to the listener
 * registered in the manager under the same URL, updating its own progress fields first.
 * initTaskBean must run before startTask or stopTask because it creates loadTask. Finish, error
 * and pause events call loadNext, which frees this URL's slot in the manager and promotes queued
 * tasks, and stopTask triggers that promotion directly.
 */
package com.download.manager.beans;

import com.download.manager.DownLoadTask;
import com.download.manager.M3u8DownLoadManager;
import com.download.manager.interfaces.OnDownLoadTaskCallBack;

public class LoadTaskBean {
    public String url, state;//0等待缓存，1正在缓存
    /**
     * Set to 0 by initTaskBean and to 1 by startTask, matching the state label.
     */
    public int stateCode = 0;
    /**
     * duration stays at 100 until the task reports one; tsSize takes both the segment duration
     * from onLoadTsProgress and the segment count from onLoadTsDuration, whichever came last.
     */
    public double progress = 0.00, canPlayProgress = 0.00, duration = 100.00, tsSize = 0.00;
    public int tsProgress = 0;
    public DownLoadTask loadTask;

    /**
     * The manager's listener is looked up on every event using this bean's url, so a listener
     * registered or removed during a download takes effect at the next event; the event's own url
     * and tag are forwarded unchanged.
     */
    public OnDownLoadTaskCallBack callBack = new OnDownLoadTaskCallBack() {
        @Override
        public void onDuration(String url, String tag, double sumDuration) {
            duration = sumDuration;
            if (M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url) != null) {
                M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url).onDuration(url, tag, duration);
            }
        }

        @Override
        public void onLoadProgress(String url, String tag, double loadedDuration, double sumDuration) {
            progress = loadedDuration;
            duration = sumDuration;
            if (M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url) != null) {
                M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url).onLoadProgress(url, tag, progress, duration);
            }
        }

        @Override
        public void onLoadTsProgress(String url, String tag, int curTs, double tsDuration) {
            tsProgress = curTs;
            tsSize = tsDuration;
            if (M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url) != null) {
                M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url).onLoadTsProgress(url, tag, tsProgress, tsSize);
            }
        }

        @Override
        public void onLoadTsDuration(String url, String tag, int sumTs) {
            // The int segment count is widened to a double to share the field with the segment
            // duration.
            tsSize = sumTs;
            if (M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url) != null) {
                M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url).onLoadTsDuration(url, tag, sumTs);
            }
        }

        @Override
        public void onCanPlayProgress(String url, String tag, double percent) {
            canPlayProgress = percent;
            if (M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url) != null) {
                M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url).onCanPlayProgress(url, tag, canPlayProgress);
            }
        }


        @Override
        public void onM3u8SaveFile(String url, String tag, String path, boolean isSuccess) {
            if (M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url) != null) {
                M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url).onM3u8SaveFile(url, tag, path, isSuccess);
            }
        }

        @Override
        public void onTSSaveFile(String url, String tag, String path) {
            if (M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url) != null) {
                M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url).onTSSaveFile(url, tag, path);
            }
        }

        @Override
        public void onDownLoadFinish(String url, String tag, boolean isSuccess) {
            if (M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url) != null) {
                M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url).onDownLoadFinish(url, tag, isSuccess);
            }
            // The listener hears the outcome before the slot is released; loadNext treats success
            // and failure the same way.
            loadNext(isSuccess);
        }

        @Override
        public void onDownLoadError(String url, String tag, boolean errorFileIsCacheSuccess) {
            if (M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url) != null) {
                M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url).onDownLoadError(url, tag, errorFileIsCacheSuccess);
            }
            loadNext(errorFileIsCacheSuccess);
        }

        @Override
        public void onPauseDownLoad(String url, String tag) {
            if (M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url) != null) {
                M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url).onPauseDownLoad(url, tag);
                // After the pause is reported, the listener stored under the event's url is
                // removed, so later events reach no listener until one is set again.
                M3u8DownLoadManager.getInstance().removeDownLoadTaskCallBack(url);
            }
            // A pause also frees the slot, so the next queued task can start.
            loadNext(false);
        }

        @Override
        public void onStartLoad(String url, String tag) {
            if (M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url) != null) {
                M3u8DownLoadManager.getInstance().getDownLoadTaskCallBack(LoadTaskBean.this.url).onStartLoad(url, tag);
            }
        }
    };

    /**
     * The task gets the manager's SAVE_DIRS as it is at this moment; returning this lets
     * startDownLoadUrl build and store the bean in one expression.
     */
    public LoadTaskBean initTaskBean(String taskUrl) {
        url = taskUrl;
        loadTask = new DownLoadTask();
        loadTask.setInitialUrl(url, true, M3u8DownLoadManager.getInstance().SAVE_DIRS);
        loadTask.setChildTaskCallBackInfo(callBack);
        state = "等待下载";
        stateCode = 0;
        return this;
    }

    /**
     * Called by the manager only when a slot is free; the state changes to running after the URL
     * is handed to execute.
     */
    public void startTask() {
        loadTask.execute(url);
        state = "正在下载";
        stateCode = 1;
    }

    /**
     * The manager removes this bean from loadTaskMap before calling this, so the startNewTask call
     * sees the freed slot.
     */
    public void stopTask() {
        loadTask.stopTask();
        //下载下一个
        M3u8DownLoadManager.getInstance().startNewTask(0, true);
    }

    public void loadNext(boolean isSuccess) {
        // refreshLoadTask removes this URL from loadTaskMap and then promotes queued tasks from
        // the head.
        M3u8DownLoadManager.getInstance().refreshLoadTask(url);
    }
}
