/*
 * Keeps one shared registry of m3u8 download tasks and limits how many run at once to maxTaskSize,
 * queuing the rest. Running tasks sit in loadTaskMap keyed by URL. Waiting tasks sit in both
 * loadUrlList, which keeps their order, and loadUrlMap, which is used for lookup, so every add or
 * remove must touch both. When a running task leaves loadTaskMap, startNewTask moves tasks from
 * the head of the queue into the free slots. Per-URL listener maps hold the callbacks that
 * LoadTaskBean forwards task events to.
 */
package com.download.manager;

import com.download.manager.beans.LoadTaskBean;
import com.download.manager.interfaces.OnDownLoadTaskCallBack;
import com.download.manager.interfaces.OnSingleFileLoadCallBack;
import com.download.manager.utils.M3u8FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3u8DownLoadManager {
    public String rootPath = "";
    /**
     * Read by LoadTaskBean.initTaskBean when a task is created, so a change affects only tasks
     * created afterwards; clearCache also acts on this directory.
     */
    public String SAVE_DIRS = "";
    public final String CACHE_FILE_HEADER = "cache_";
    /**
     * Checked only when a task is about to start, so lowering it does not stop tasks that are
     * already running.
     */
    public int maxTaskSize = 3;
    public List<LoadTaskBean> loadUrlList = new ArrayList<>();
    public Map<String, LoadTaskBean> loadUrlMap = new HashMap<>();
    public Map<String, LoadTaskBean> loadTaskMap = new HashMap<>();
    /**
     * At most one listener per URL; putting a second one for the same URL replaces the first.
     */
    private Map<String, OnDownLoadTaskCallBack> loadTaskCallBackMap = new HashMap<>();
    private Map<String, OnSingleFileLoadCallBack> singleFileLoadCallBackMap = new HashMap<>();
    private static M3u8DownLoadManager manager;

    private M3u8DownLoadManager() {
    }

    /**
     * Creates the instance on the first call; synchronized so concurrent first calls cannot create
     * two instances.
     */
    public static synchronized M3u8DownLoadManager getInstance() {
        if (manager == null) {
            manager = new M3u8DownLoadManager();
        }
        return manager;
    }

    public M3u8DownLoadManager setSaveDirs(String saveDirs) {
        // An empty argument leaves SAVE_DIRS unchanged, and a null one throws NullPointerException
        // here.
        if (!saveDirs.isEmpty()) {
            SAVE_DIRS = saveDirs;
            try {
                File saveFile = new File(SAVE_DIRS);
                if (!saveFile.exists()) {
                    saveFile.mkdirs();
                }
                // An empty .nomedia file is the Android marker that keeps media scanners out of
                // this directory.
                saveFile = new File(SAVE_DIRS, ".nomedia");
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public M3u8DownLoadManager setMaxTaskSize(int maxSize) {
        maxTaskSize = maxSize;
        return this;
    }

    /**
     * Returns a user-facing message in both the new and the duplicate case, so callers can show it
     * directly.
     */
    public String startDownLoadUrl(String url) {
        String message;
        // A URL counts as a duplicate if it is either queued or running, so the same URL is never
        // held twice.
        if (loadUrlMap.get(url) == null && loadTaskMap.get(url) == null) {
            //未加入地址队列
            LoadTaskBean item = new LoadTaskBean().initTaskBean(url);
            // With maxTaskSize 3, a new URL starts at once while two tasks run; with three running
            // it is queued instead.
            if (loadTaskMap.size() < maxTaskSize) {
                //未达到最大下载次数
                item.startTask();
                loadTaskMap.put(item.url, item);
            } else {
                //已达到最大下载次数
                loadUrlList.add(item);
                loadUrlMap.put(url, item);
            }
            message = "已加入缓存列表";
        } else {
            //已加入地址队列
            message = "已在缓存列表中";
        }
        return message;
    }

    /**
     * index must be a valid position in loadUrlList once the queue is non-empty. With isRecursion
     * true the queue head keeps being promoted until the queue is empty or the cap is reached: cap
     * 3, one running, four queued promotes two and leaves two queued.
     */
    public void startNewTask(int index, boolean isRecursion) {
        //未达到最大下载次数
        if (loadUrlList.size() > 0 && loadTaskMap.size() < maxTaskSize) {
            LoadTaskBean loadTaskBean = loadUrlList.get(index);
            loadTaskBean.startTask();
            loadUrlList.remove(index);
            loadUrlMap.remove(loadTaskBean.url);
            loadTaskMap.put(loadTaskBean.url, loadTaskBean);
            if (isRecursion) {
                startNewTask(0, true);
            }
        }
    }

    //归零并且在队列中移出
    public void pauseOrStopTask(String url) {
        // A queued task has not started, so its listener is told of the pause directly and
        // dropped; a running task is stopped instead.
        if (loadUrlMap.get(url) != null) {
            loadUrlMap.remove(url);
            if (loadTaskCallBackMap.get(url) != null) {
                loadTaskCallBackMap.get(url).onPauseDownLoad(url, url);
                loadTaskCallBackMap.remove(url);
            }
        } else if (loadTaskMap.get(url) != null) {
            LoadTaskBean loadTaskBean = loadTaskMap.get(url);
            // Removed before stopTask because stopTask calls startNewTask, which must see this
            // slot as free to promote the next queued task.
            loadTaskMap.remove(url);
            loadTaskBean.stopTask();
        }
        // Runs in both branches to drop the queued entry from the ordered list; since URLs are
        // never held twice, stopping at the first match is enough.
        for (int i = 0; i < loadUrlList.size(); i++) {
            if (loadUrlList.get(i).url.equals(url)) {
                loadUrlList.remove(i);
                break;
            }
        }
    }

    /**
     * Checks the queue first, then the running set, and returns null if the URL is in neither.
     */
    public LoadTaskBean getLoadUrlInfo(String url) {
        if (loadUrlMap.get(url) != null) {
            return loadUrlMap.get(url);
        } else if (loadTaskMap.get(url) != null) {
            return loadTaskMap.get(url);
        }
        return null;
    }

    public void clearTaskMap() {
        if (!loadUrlMap.isEmpty()) {
            loadUrlMap.clear();
        }
        // Emptied before the running tasks are stopped, so each stopTask's call to startNewTask
        // finds nothing to promote and loadTaskMap is not changed while it is being iterated.
        loadUrlList.clear();
        if (!loadTaskMap.isEmpty()) {
            for (Map.Entry<String, LoadTaskBean> entry : loadTaskMap.entrySet()) {
                LoadTaskBean taskBean = entry.getValue();
                taskBean.stopTask();
            }
            loadTaskMap.clear();
        }
        if (!loadTaskCallBackMap.isEmpty()) {
            loadTaskCallBackMap.clear();
        }
        if (!singleFileLoadCallBackMap.isEmpty()) {
            singleFileLoadCallBackMap.clear();
        }
    }

    public void clearCache() {
        //清除缓存
        File cacheFile = new File(SAVE_DIRS);
        // Passes the whole SAVE_DIRS directory to M3u8FileUtil.deleteFile.
        M3u8FileUtil.deleteFile(cacheFile);
    }

    /**
     * Called through LoadTaskBean.loadNext after a finish, error or pause, which frees the slot
     * and then refills it from the queue; removing a URL that is absent changes nothing.
     */
    public void refreshLoadTask(String url) {
        loadTaskMap.remove(url);
        //下载下一个
        M3u8DownLoadManager.getInstance().startNewTask(0, true);
    }

    /**
     * Listeners are keyed only by URL, so one can be registered before its task exists and stays
     * until it is removed or cleared.
     */
    public void setDownLoadTaskCallBack(String url, OnDownLoadTaskCallBack callBack) {
        loadTaskCallBackMap.put(url, callBack);
    }

    public OnDownLoadTaskCallBack getDownLoadTaskCallBack(String url) {
        return loadTaskCallBackMap.get(url);
    }

    public void removeDownLoadTaskCallBack(String url) {
        loadTaskCallBackMap.remove(url);
    }

    public void clearDownLoadTaskCallBack() {
        loadTaskCallBackMap.clear();
    }


    public void setSingleFileLoadCallBack(String url, OnSingleFileLoadCallBack callBack) {
        singleFileLoadCallBackMap.put(url, callBack);
    }

    public OnSingleFileLoadCallBack getSingleFileLoadCallBack(String url) {
        return singleFileLoadCallBackMap.get(url);
    }

    public void removeSingleFileLoadCallBack(String url) {
        singleFileLoadCallBackMap.remove(url);
    }

    public void clearSingleFileLoadCallBack() {
        singleFileLoadCallBackMap.clear();
    }
}
