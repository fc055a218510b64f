/*
 * Downloads one URL to a local file on an AsyncTask background thread and reports through the
 * OnSingleFileLoadCallBack that M3u8DownLoadManager holds for that URL. The callback is registered
 * before the task starts and is looked up again at each report, so the manager's map is the state
 * shared between caller and task. Removing the callback from the manager mid-transfer stops the
 * copy loop, but only for tasks that found a callback when they began. The path that runs probes
 * the length with one GET, then streams a second GET into the file, overwriting it.
 */
package com.download.manager.utils;

import android.os.AsyncTask;

import com.download.manager.M3u8DownLoadManager;
import com.download.manager.interfaces.OnSingleFileLoadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 单一文件下载
 *
 */
public class JustDownFileLoadUtil {

    /**
     * Lazily created shared instance; it holds no state of its own, since all per-download state
     * lives in each FileTask.
     */
    private static JustDownFileLoadUtil justDownFileLoadUtil;

    private JustDownFileLoadUtil() {
    }

    public static JustDownFileLoadUtil getInstance() {
        if (justDownFileLoadUtil == null) {
            justDownFileLoadUtil = new JustDownFileLoadUtil();
        }
        return justDownFileLoadUtil;
    }

    public void downLoadFile(String saveLocalPath, String url, OnSingleFileLoadCallBack onSingleFileLoadCallBack) {
        // The callback must be in the manager before the task runs, because doInBackground samples
        // it once to decide whether its removal should cancel the transfer.
        M3u8DownLoadManager.getInstance().setSingleFileLoadCallBack(url, onSingleFileLoadCallBack);
        downLoadFile(saveLocalPath, url);
    }

    public void downLoadFile(String saveLocalPath, String url) {
        // Argument order matters: the task reads index 0 as the save path and index 1 as the URL.
        // Without a registered callback nothing is reported and the transfer is not stopped early.
        new FileTask().execute(saveLocalPath, url);
    }


    /**
     * One task per download; its two flags are used only on the task's background thread.
     */
    private class FileTask extends AsyncTask<String, Void, Void> {
        /**
         * Set once a registered callback disappears; each copy loop checks it before every read,
         * so the transfer halts before the next read.
         */
        private boolean stop = false;
        private boolean withCallBack;//有回调时，回调被移除即终止下载

        /**
         *
         * @param strings[0] savePath
         * @param strings[1] url
         */
        @Override
        protected Void doInBackground(String... strings) {
            // Fewer than two arguments makes the task a no-op that reports nothing.
            if (strings != null && strings.length >= 2) {
                withCallBack = M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(strings[1]) != null;
                okHttpLoadUrl(strings[0], strings[1]);
            }
            return null;
        }

        private void okHttpLoadUrl(String path, String url) {
            try {
                // The file is created up front; an existing file is truncated by the
                // FileOutputStream below, not appended to.
                File localFile = new File(path);
                if (!localFile.exists()) {
                    localFile.createNewFile();
                }
                // Costs an extra request to the same URL; the value is 0 when the probe fails and
                // -1 when the server sends no length, and sendLoadProgress covers both by
                // clamping.
                long fileLength = getDownLoadLength(url);
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                Response response = okHttpClient.newCall(request).execute();
                // A non-2xx status reports a failure and writes nothing, leaving the empty file
                // created above.
                if (!response.isSuccessful()) {
                    response.close();
                    System.out.println("###  下载失败");
                    if (M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url) != null) {
                        M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url).onLoadFail("该下载异常");
                    }
                } else if (response != null && response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();
                    FileOutputStream fileOutputStream = new FileOutputStream(localFile);
                    byte[] buf = new byte[1024 * 4];
                    int len = 0;
                    int loadedLength = 0;
                    // Checking stop first means no read happens once cancellation is seen;
                    // progress is sent after every chunk of up to 4096 bytes.
                    while (!stop && (len = inputStream.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, len);
                        loadedLength += len;
                        sendLoadProgress(url, loadedLength, fileLength);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();
                    response.body().close();
                    // Success needs both an uncancelled loop and a callback still registered; in
                    // the else branch the failure is reported only if a callback is present at
                    // that moment.
                    if (stop == false && M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url) != null) {
                        M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url).onLoadSuccess(localFile.getPath());
                    } else {
                        if (M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url) != null) {
                            M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url).onLoadFail("该下载项被迫终止");
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a failed file creation or a dropped connection, becomes
                // onLoadFail with the exception's message, which may be null.
                if (M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url) != null) {
                    M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url).onLoadFail(e.getMessage());
                }
            }
        }

        private void sendLoadProgress(String url, double loadedLength, double fileLength) {
            if (M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url) != null) {
                // The total is raised to the loaded count so progress never exceeds 100%: with a
                // failed probe (0) and 8192 bytes loaded, the report is (8192, 8192).
                fileLength = fileLength < loadedLength ? loadedLength : fileLength;
                M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url).onLoadProgress(loadedLength, fileLength);
            } else {
                // A missing callback cancels only tasks that started with one; a task begun
                // without a callback keeps running to the end.
                stop = withCallBack;
            }
        }

        /**
         * 获取下载文件的长度
         */
        private long getDownLoadLength(String url) {
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                Response response = okHttpClient.newCall(request).execute();
                // Only the length is used; the body is closed without being read.
                if (response != null && response.isSuccessful()) {
                    long contentLength = response.body().contentLength();
                    response.body().close();
                    return contentLength;
                }
                response.close();
            } catch (Exception e) {
            }
            // Any failure, whether a non-2xx status or an exception, yields 0.
            return 0;
        }

        /**
         * 普通下载
         */
        private void originalDownload(String path, String url) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                File localFile = new File(path);
                if (!localFile.exists()) {
                    localFile.createNewFile();
                }
                URL sourceUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) sourceUrl.openConnection();
                outputStream = new FileOutputStream(localFile);
                inputStream = conn.getInputStream();
                // HttpURLConnection gives -1 when the length is unknown; the clamp inside the loop
                // then reports the loaded count as the total.
                int contentLength = conn.getContentLength();
                byte[] buf = new byte[1024 * 4];
                int len = 0;
                int loadedLength = 0;
                while (!stop && (len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                    loadedLength += len;
                    // Same progress and cancellation rule as sendLoadProgress, written inline.
                    if (M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url) != null) {
                        contentLength = contentLength < loadedLength ? loadedLength : contentLength;
                        M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url).onLoadProgress(loadedLength, contentLength);
                    } else {
                        stop = withCallBack;
                    }
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                conn.disconnect();
                if (stop == false && M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url) != null) {
                    M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url).onLoadSuccess(localFile.getPath());
                } else {
                    if (M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url) != null) {
                        M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url).onLoadFail("该下载项被迫终止");
                    }
                }
            } catch (Exception e) {
                if (M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url) != null) {
                    M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url).onLoadFail(e.getMessage());
                }
            }
        }

        private void okHttpContinueLoadUrl(String path, String url) {
            try {
                File localFile = new File(path);
                // The bytes already on disk decide the resume offset; a missing file has length 0,
                // so the request asks for the whole body.
                long requestLength = localFile.length();
                long fileLength = getDownLoadLength(url);
                OkHttpClient okHttpClient = new OkHttpClient();
                // Example: with 10240 bytes saved, the header is bytes=10240- and writing starts
                // at offset 10240 through the seek below.
                Request request = new Request.Builder().addHeader("RANGE", "bytes=" + requestLength + "-").url(url).build();
                Response response = okHttpClient.newCall(request).execute();
                // isSuccessful accepts any 2xx status, including 206 Partial Content.
                if (response != null && response.isSuccessful()) {
                    InputStream inputStream = response.body().byteStream();
                    RandomAccessFile randomAccessFile = new RandomAccessFile(localFile, "rw");
                    randomAccessFile.seek(requestLength);
                    byte[] buf = new byte[1024 * 4];
                    int len = 0;
                    while (!stop && (len = inputStream.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, len);
                        requestLength += len;
                        // Progress counts the bytes already on disk plus the new ones, so it is
                        // measured against the full length from the probe.
                        sendLoadProgress(url, requestLength, fileLength);
                    }
                    randomAccessFile.close();
                    inputStream.close();
                    response.body().close();
                    if (stop == false && M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url) != null) {
                        M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url).onLoadSuccess(localFile.getPath());
                    } else {
                        if (M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url) != null) {
                            M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url).onLoadFail("该下载项被迫终止");
                        }
                    }
                } else {
                    response.close();
                    if (M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url) != null) {
                        M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url).onLoadFail("该下载异常");
                    }
                }
            } catch (Exception e) {
                if (M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url) != null) {
                    M3u8DownLoadManager.getInstance().getSingleFileLoadCallBack(url).onLoadFail(e.getMessage());
                }
            }
        }
    }

}
