/*
 * Path and playlist helpers for the segmented-video cache kept under M3u8DownLoadManager's
 * SAVE_DIRS. getM3u8Name maps a playlist URL to a relative folder path, and that folder holds a
 * playlist file named after the URL's last segment. The size, integrity and delete helpers all
 * locate the cache through that same mapping. The rewrite helpers read a saved playlist fully into
 * memory, transform its lines, then overwrite the file in place. Integrity checking recurses into
 * a nested playlist, or else counts segment files on disk against the playlist's segment lines.
 */
package com.download.manager.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.download.manager.M3u8DownLoadManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class M3u8FileUtil {

    /**
     * Two fixed decimals for size strings, so 512 bytes reads 512.00B.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public static String getTsPath(String url) {
        String tsUrl = "";
        // Example: seg/v1/a.ts gives /seg/v1; a URL without a slash gives an empty string.
        if (url.contains("/")) {
            tsUrl = "/" + url.substring(0, url.lastIndexOf("/"));
        }
        return tsUrl;
    }

    public static String getTsName(String url) {
        if (url.contains("/")) {
            if (url.contains("?")) {
                return url.substring(url.lastIndexOf("/") + 1, url.indexOf("?"));
            }
            return url.substring(url.lastIndexOf("/") + 1, url.length());
        } else {
            if (url.contains("?")) {
                return url.substring(0, url.indexOf("?"));
            }
        }
        return url;
    }

    public static String getKeyName(String url) {
        if (url.contains("/")) {
            if (url.contains("?")) {
                return url.substring(url.lastIndexOf("/") + 1, url.indexOf("?"));
            }
            return url.substring(url.lastIndexOf("/") + 1, url.length() - 1);
        } else {
            if (url.contains("?")) {
                return url.substring(0, url.indexOf("?"));
            }
        }
        return url;
    }

    /**
     * 获取url的协议和主机部分
     */
    public static String getHttpTop(String url) {
        return url.substring(0, url.indexOf("/", url.indexOf("://") + 3));
    }

    /**
     * 修改m3u8文件
     *
     */
    public static void modifyFile(String path, String tsUrl) {
        try {
            InputStream inputStream = new FileInputStream(path);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            String tsName = getTsName(tsUrl);
            List<String> results = new ArrayList<>();
            while ((line = bufferedReader.readLine()) != null) {
                if (!line.contains("#") && line.contains(tsName.replace(".lm", ""))) {
                    results.add(tsName);
                } else if (line.contains(".key") && line.contains("/")) {
                    results.add(updateKeyUrl(line));
                } else {
                    results.add(line);
                }
            }
            inputStream.close();
            // The file is reopened for writing only after all input has been read, because
            // FileWriter truncates it on open.
            FileWriter fileWriter = new FileWriter(path);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            for (int i = 0; i < results.size(); i++) {
                bufferedWriter.write(results.get(i));
                bufferedWriter.write("\n");
            }

            bufferedWriter.flush();
            fileWriter.flush();
            fileWriter.close();
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加headerUrl
     *
     */
    public static void addUrlHttp(String path, String baseUrl) {
        try {
            InputStream inputStream = new FileInputStream(path);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            List<String> results = new ArrayList<>();
            while ((line = bufferedReader.readLine()) != null) {
                // URI lines that are already absolute, or already renamed to .lm, are kept as they
                // are.
                if (!line.contains("#") && !line.contains("http") && !line.contains(".lm")) {
                    if (line.contains("/")) {
                        results.add(getHttpTop(baseUrl) + line);
                    } else {
                        results.add(baseUrl + line);
                    }
                } else {
                    results.add(line);
                }
            }
            inputStream.close();

            FileWriter fileWriter = new FileWriter(path);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            for (int i = 0; i < results.size(); i++) {
                bufferedWriter.write(results.get(i));
                bufferedWriter.write("\n");
            }

            bufferedWriter.flush();
            fileWriter.flush();
            fileWriter.close();
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String updateKeyUrl(String line) {
        String keyUrl = "";
        try {
            keyUrl = getKeyUrl(line, "URI=\"", ".key");
            line = line.replace(keyUrl, getKeyName(line));
        } catch (Exception e) {
        }
        return line;
    }

    /**
     * 根据规则比较两个字符串
     */
    public static boolean compareStringByRule(String oldString, String newString) {
        // Compares the text before the first dot, so seg1.ts and seg1.lm match. A string without a
        // dot throws StringIndexOutOfBoundsException.
        String oldPrefix = oldString.substring(0, oldString.indexOf("."));
        String newPrefix = newString.substring(0, newString.indexOf("."));
        return oldPrefix.equals(newPrefix);
    }


    /**
     * 获取key的url地址
     *
     */
    public static String getKeyUrl(String line, String startTag, String endTag) {
        if (line.isEmpty()) {
            return "";
        }
        // Takes the text from just after the first startTag through the end of the last endTag.
        int start = line.indexOf(startTag);
        int end = line.lastIndexOf(endTag);
        return line.substring(start + startTag.length(), end + endTag.length());
    }

    /**
     * 获取m3u8后置路径
     *
     */
    public static String getM3u8Name(String url) {
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.startsWith("http://")) {
            url = url.substring(7);
        } else if (url.startsWith("https://")) {
            url = url.substring(8);
        }
        if (url.contains("/")) {
            // The outer subName strips a leading slash that removing dot segments can expose, as
            // when .//x turns into /x and then x.
            return subName(removeDotSegments(subName(url.substring(url.indexOf("/")))));
        } else {
            // With no slash after the scheme, the whole remainder is the name.
            return removeDotSegments(url);
        }
    }

    private static String removeDotSegments(String name) {
        List<String> segments = new ArrayList<>();
        // The -1 limit keeps empty segments, so doubled and trailing slashes survive. Dot segments
        // are dropped rather than resolved: a/../b gives a/b.
        for (String segment : name.split("/", -1)) {
            if (!segment.equals(".") && !segment.equals("..")) {
                segments.add(segment);
            }
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < segments.size(); i++) {
            if (i > 0) {
                builder.append('/');
            }
            builder.append(segments.get(i));
        }
        return builder.toString();
    }

    private static String subName(String subStr) {
        if (subStr.startsWith("/")) {
            // Recurses until no leading slash remains, so ///a gives a.
            return subName(subStr.substring(1));
        }
        return subStr;
    }

    /**
     * 清除缓存
     *
     */
    public static void clearCache(Context context, boolean isShow) {
        try {
            // Deletes the entire download root, not just one URL's folder; any exception is
            // swallowed apart from the optional toast.
            File file = new File(M3u8DownLoadManager.getInstance().SAVE_DIRS);
            if (file.exists()) {
                deleteFile(file);
                if (isShow) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isShow) {
                    Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            if (isShow) {
                Toast.makeText(context, "删除失败！！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void deleteFile(File targetFile) {
        // Children go first because File.delete does not remove a non-empty directory; a failed
        // delete returns false, and that result is not checked.
        if (targetFile.isDirectory()) {
            File[] files = targetFile.listFiles();
            for (File file : files) {
                deleteFile(file);
            }
        }
        targetFile.delete();
    }

    /**
     * 获得缓存大小
     *
     */
    public static String getCacheM3u8Size(String url) {
        return getCacheM3u8Size(M3u8DownLoadManager.getInstance().SAVE_DIRS, url);
    }

    public static String getCacheM3u8Size(String path, String url) {
        // 0B when the URL has no cache folder yet.
        String result = "0B";
        File targetFile = getLocateSaveFile(path, url);
        if (targetFile.exists()) {
            result = getFileSize(url, targetFile.getPath());
        }
        return result;
    }

    public static File getLocateSaveFile(String path, String url) {
        String m3u8Name = getM3u8Name(url);
        return new File(path, m3u8Name);
    }

    public static String getLocateSavePlayFile(String path, String url) {
        String m3u8Name = getM3u8Name(url);
        File nameFile = new File(path, m3u8Name);
        // Example: root /d and name a/b/i.m3u8 give /d/a/b/i.m3u8/i.m3u8, a playlist file inside a
        // folder of the same name.
        File saveFile = new File(nameFile.getPath() + "/" + m3u8Name.substring(m3u8Name.lastIndexOf("/") + 1));
        return saveFile.getPath();
    }

    /**
     * 获得指定文件大小
     *
     */
    public static String getFileSize(String url, String path) {
        // The size covers everything under path and is formatted by setCacheSize.
        return setCacheSize(null, path);
    }

    public static String setCacheSize(TextView textView, String path) {
        String result;
        File file = new File(path);
        long size = M3u8FileUtil.getFileSize(file);
        // Units step by 1024: 1536 bytes give 1.50KB and 3145728 bytes give 3.00MB.
        if (size < 1024) {
            result = decimalFormat.format(1.0D * size) + "B";
        } else if (size < 1024 * 1024) {
            result = decimalFormat.format(1.0D * size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            result = decimalFormat.format(1.0D * size / 1024 / 1024) + "MB";
        } else {
            result = decimalFormat.format(1.0D * size / 1024 / 1024 / 1024) + "GB";
        }
        // The TextView is optional; passing null only computes the string.
        if (textView != null) {
            textView.setText(result);
        }
        return result;
    }

    public static long getFileSize(File file) {
        long size = 0L;
        // A missing path counts as 0; a directory is summed recursively over all its descendants.
        if (!file.exists()) {
            return size;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children) {
                size += M3u8FileUtil.getFileSize(child);
            }
        } else {
            size += file.length();
        }
        return size;
    }

    /**
     * 检查本地缓存文件是否完整
     *
     */
    public static boolean checkFileIntegrity(String path, String url) throws IOException {
        File saveFile = M3u8FileUtil.getLocateSaveFile(path, url);
        if (!saveFile.exists()) {
            return false;
        } else {
            // Same folder-plus-file layout as getLocateSavePlayFile.
            File saveM3u8File = new File(saveFile.getPath() + "/" + M3u8FileUtil.getM3u8Name(url).substring(M3u8FileUtil.getM3u8Name(url).lastIndexOf("/") + 1));
            if (saveM3u8File.exists() && saveM3u8File.length() > 0) {
                // mainUrl keeps everything through the last slash, so relative sub-playlist lines
                // can be appended to it.
                String mainUrl = url.substring(0, url.lastIndexOf("/") + 1);
                FileInputStream fileInputStream = new FileInputStream(saveM3u8File);
                return checkTsList(saveM3u8File, fileInputStream, mainUrl);
            }
            return false;
        }
    }

    /**
     * 验证ts列表
     *
     */
    private static boolean checkTsList(File saveM3u8File, InputStream fileInputStream, String mainUrl) throws IOException {
        List<String> subM3u8Urls = new ArrayList<>();
        List<String> tsList = new ArrayList<>();
        //读取文件内容
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
        String line = null;
        while ((line = bufferedReader.readLine()) != null) {
            if (line.startsWith("#")) {
                continue;
            } else {
                // Each non-tag line is classified by substring: .m3u8 lines are turned into
                // absolute URLs, while .ts lines are only counted.
                if (line.length() > 0 && line.contains(".m3u8")) {
                    subM3u8Urls.add(mainUrl + line);
                } else if (line.length() > 0 && line.contains(".ts")) {
                    tsList.add(line);
                }
            }
        }
        fileInputStream.close();
        bufferedReader.close();
        if (subM3u8Urls.size() > 0) {
            String secondM3u8Url = subM3u8Urls.get(0);
            String thirdM3u8Url;
            // With two or more nested playlists the second is checked, otherwise the first; the
            // recursion goes through checkFileIntegrity against SAVE_DIRS, not the path given at
            // the top.
            if (subM3u8Urls.size() >= 2) {
                thirdM3u8Url = subM3u8Urls.get(1);
            } else {
                thirdM3u8Url = secondM3u8Url;
            }
            return checkFileIntegrity(M3u8DownLoadManager.getInstance().SAVE_DIRS, thirdM3u8Url);
        } else {
            if (tsList.size() > 0) {
                // Complete when at least as many .ts files exist under the playlist's folder as
                // there are segment lines: 120 lines with 120 files passes, and 119 files fails. A
                // playlist with neither kind of line counts as incomplete.
                return getFileNumber(new File(saveM3u8File.getParent())) >= tsList.size();
            }
            return false;
        }
    }

    private static int getFileNumber(File file) {
        int count = 0;
        if (!file.exists()) {
            return count;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children) {
                count += getFileNumber(child);
            }
        } else {
            // Counts only names containing .ts, at any depth.
            if (file.getName().contains(".ts")) {
                return 1;
            }
        }
        return count;
    }

    public static void deleteCacheFile(String path, String url) {
        String m3u8Name = getM3u8Name(url);
        File nameFile = new File(path, m3u8Name);
        // Removes just this URL's folder, leaving other cached downloads in place.
        if (nameFile.exists()) {
            deleteFile(nameFile);
        }
    }

    public static String updateFileName(String tsName) {
        if (!tsName.contains(".key") && !tsName.contains(".m3u8")) {
            // Everything from the first dot is replaced by .lm, so seg1.ts becomes seg1.lm. Key
            // and playlist names are returned unchanged, and a name with no dot throws.
            String suffix = tsName.substring(tsName.indexOf("."));
            return tsName.replace(suffix, ".lm");
        }
        return tsName;
    }

}
