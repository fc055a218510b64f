/*
 * Caches an HLS playlist, its keys and its segments on disk. execute runs load on a new thread.
 * load saves each playlist level, follows nested playlists, then parses the last level and
 * downloads each segment into that level's folder. setInitialUrl has to run first, since load
 * reads saveDirs and isLoadTs. The inherited stopLoadTask flag is checked between and inside
 * downloads.
 */
package com.download.manager;

import com.download.manager.base.BaseLoadTask;
import com.download.manager.utils.M3u8FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * m3u8 缓存任务：下载播放列表（含嵌套列表）、key 和全部 ts，并把本地列表改写为本地文件
 */
public class DownLoadTask extends BaseLoadTask {
    /**
     * Shared by every task; get blocks on each call, so requests run on the thread started in
     * execute.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private String saveDirs;
    private boolean isLoadTs;

    public void setInitialUrl(String url, boolean isLoadTs, String saveDirs) {
        this.isLoadTs = isLoadTs;
        this.saveDirs = saveDirs;
    }

    @Override
    public void execute(String... params) {
        // Only params[0] is read, and that happens inside the new thread, so execute returns at
        // once and all failures surface in load.
        new Thread(() -> load(params[0])).start();
    }

    private void load(String loadUrl) {
        childTaskCallBackInfo.onStartLoad(loadUrl, loadUrl);
        try {
            // 主列表指向子列表时，逐层下载
            String m3u8Url = loadUrl;
            List<String> lines = Files.readAllLines(save(m3u8Url, getText(m3u8Url)).toPath());
            // Example: a playlist at .../a/index.m3u8 whose first entry is 720/index.m3u8 leads to
            // .../a/720/index.m3u8. A list with no entry yields "" and ends the loop.
            while (firstUri(lines).contains(".m3u8")) {
                m3u8Url = resolve(m3u8Url, firstUri(lines));
                lines = Files.readAllLines(save(m3u8Url, getText(m3u8Url)).toPath());
            }
            File m3u8File = new File(M3u8FileUtil.getLocateSavePlayFile(saveDirs, m3u8Url));
            // Folder of the final playlist with its trailing slash, e.g. .../a/720/ for
            // .../a/720/index.m3u8.
            String base = m3u8Url.substring(0, m3u8Url.lastIndexOf("/") + 1);
            M3u8FileUtil.addUrlHttp(m3u8File.getPath(), base);
            List<String> tsList = new ArrayList<>();
            List<Double> durations = new ArrayList<>();
            double sumDuration = 0;
            // Read after addUrlHttp, so the entries are taken from the file as that call leaves
            // it. Each is later passed as-is to OkHttp, which accepts only http or https URLs.
            for (String line : Files.readAllLines(m3u8File.toPath())) {
                if (line.startsWith("#EXTINF:")) {
                    // Drops the 8-character #EXTINF: prefix and keeps the text before the comma:
                    // #EXTINF:9.5, gives 9.5. A non-numeric value throws and ends in
                    // onDownLoadError.
                    durations.add(Double.parseDouble(line.substring(8).split(",")[0]));
                    sumDuration += durations.get(durations.size() - 1);
                } else if (line.startsWith("#EXT-X-KEY") && line.contains("URI=\"")) {
                    String keyUrl = resolve(m3u8Url, M3u8FileUtil.getKeyUrl(line, "URI=\"", ".key"));
                    // Saved beside the playlist, and fetched even when isLoadTs is false.
                    download(keyUrl, new File(m3u8File.getParent(), M3u8FileUtil.getKeyName(line)));
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    tsList.add(line);
                }
            }
            childTaskCallBackInfo.onDuration(loadUrl, loadUrl, sumDuration);
            childTaskCallBackInfo.onLoadTsDuration(loadUrl, loadUrl, tsList.size());
            double loaded = 0;
            for (int i = 0; i < tsList.size() && isLoadTs; i++) {
                if (stopLoadTask) return;
                String tsName = M3u8FileUtil.getTsName(tsList.get(i));
                File tsFile = new File(m3u8File.getParent(), tsName);
                boolean exists = tsFile.exists();
                // A segment left on disk by an earlier run is not fetched again, but still goes
                // through modifyFile and adds to loaded.
                if (!exists) {
                    // 先存为临时名，完整后再改名
                    File tempFile = new File(m3u8File.getParent(), M3u8FileUtil.updateFileName(tsName));
                    download(tsList.get(i), tempFile);
                    if (stopLoadTask) return;
                    // A stop during the download returns above. A partial file therefore keeps
                    // only the temporary name and never passes the exists check.
                    tempFile.renameTo(tsFile);
                }
                M3u8FileUtil.modifyFile(m3u8File.getPath(), tsList.get(i));
                // Durations pair with segments by position; a segment past the last #EXTINF counts
                // as 0.
                double tsDuration = i < durations.size() ? durations.get(i) : 0;
                loaded += tsDuration;
                // Existing segments send no callbacks; their time is included in loaded the next
                // time progress is reported.
                if (exists) continue;
                childTaskCallBackInfo.onLoadTsProgress(loadUrl, loadUrl, i + 1, tsDuration);
                childTaskCallBackInfo.onLoadProgress(loadUrl, loadUrl, loaded, sumDuration);
                // Example: 30 of 120 seconds gives 25; a zero total reports 100.
                childTaskCallBackInfo.onCanPlayProgress(loadUrl, loadUrl, sumDuration > 0 ? loaded * 100 / sumDuration : 100);
                childTaskCallBackInfo.onM3u8SaveFile(loadUrl, loadUrl, m3u8File.getPath(), true);
                childTaskCallBackInfo.onTSSaveFile(loadUrl, loadUrl, tsFile.getPath());
            }
            if (stopLoadTask) return;
            childTaskCallBackInfo.onDownLoadFinish(loadUrl, loadUrl, true);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures after a stop are only printed.
            if (!stopLoadTask) childTaskCallBackInfo.onDownLoadError(loadUrl, loadUrl, false);
        }
    }

    // 存到 getLocateSaveFile 目录下同名文件
    private File save(String m3u8Url, String text) throws Exception {
        // Creates the folder first. Files.write then creates or overwrites the file, so each level
        // is rewritten on every run.
        M3u8FileUtil.getLocateSaveFile(saveDirs, m3u8Url).mkdirs();
        return Files.write(new File(M3u8FileUtil.getLocateSavePlayFile(saveDirs, m3u8Url)).toPath(), text.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    private static String firstUri(List<String> lines) {
        for (String line : lines) {
            // The # test uses the untrimmed line, while the returned value is trimmed.
            if (!line.trim().isEmpty() && !line.startsWith("#")) return line.trim();
        }
        return "";
    }

    private static String resolve(String m3u8Url, String uri) {
        // Matches both http and https. A /path takes getHttpTop's result as its prefix; anything
        // else is resolved against the playlist's folder.
        if (uri.startsWith("http")) return uri;
        if (uri.startsWith("/")) return M3u8FileUtil.getHttpTop(m3u8Url) + uri;
        return m3u8Url.substring(0, m3u8Url.lastIndexOf("/") + 1) + uri;
    }

    private static Response get(String fileUrl) throws Exception {
        Response response = client.newCall(new Request.Builder().url(fileUrl).build()).execute();
        if (response.isSuccessful()) return response;
        response.close();
        // The response is closed before the throw; its code is still readable afterwards.
        throw new Exception("HTTP " + response.code() + " " + fileUrl);
    }

    private static String getText(String textUrl) throws Exception {
        try (Response response = get(textUrl)) {
            return response.body().string();
        }
    }

    private void download(String fileUrl, File file) throws Exception {
        try (Response response = get(fileUrl); InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            // Stop is checked before each 8 KB read. Once it is set, the file is left truncated.
            while (!stopLoadTask && (len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
    }
}
