/*
 * Splits one chapter's lines into pages of countLine lines and moves a zero-based page cursor over
 * them. setLines must come before setCountLine, and both before any paging, because every slice
 * and page count divides by countLine. The paging calls take isAdd: true moves the cursor and
 * saves the old one in lastIndex, and false only peeks and restores it. cancel puts lastIndex
 * back. With the ad flag set, one extra page past the text is counted and can be reached.
 */
package com.valretro.app.read.bean;

import com.valretro.app.utils.CatchUtils;
import com.valretro.app.utils.QUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Page {

    int index;//当前页面的下标
    int count;//当前页面总页数
    int countLine;//每页面行数
    public String chapterName;//章节名称
    List<String> lines;//章节的内容
    /**
     * Cursor saved before the last move so cancel can undo it; it stays -1 until a move or
     * setLastIndex records one.
     */
    int lastIndex = -1;
    boolean mAdState = false; //广告标志位，用来判断是否展示广告条目

    public void setCountLine(int countLine, boolean adState) {
        this.countLine = countLine;
        if (lines.size() < countLine) {
            //内容不够一页
            count = 1;
        } else {
            // Ceiling division: 25 lines at 10 per page give 2, and the remainder adds a third. A
            // countLine of 0 throws here.
            count = lines.size() / countLine;
            if (lines.size() % countLine != 0) {
                count += 1;
            }
        }
        this.mAdState = adState;
        //展示广告时多出一页
        if (this.mAdState) {
            count += 1;
        }
    }

    public boolean isShowAd() {
        //showAd
        final long adTime = CatchUtils.Companion.getAdTime();
        final long curTime  = new Date().getTime()/1000;
        // Only an elapsed gap strictly larger than the configured interval returns true.
        boolean isShowAdv = curTime - adTime > QUtils.Companion.getInitBean().getAdsTime();
        return isShowAdv;
    }


    /**
     * 加载前一页
     */
    public List<String> getPreLines(boolean isAdd) {
        // index == count is one past the last counted page, so no earlier page is served from
        // there.
        if (index <= 0 || index == count) {
            //无法加载前面的内容
            return null;
        }

        //备份当前页面的信息
        if (isAdd) {
            lastIndex = index;
        }

        index--;
        int start = index * countLine;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < countLine; i++) {
            int pos = i + start;
            if (pos >= lines.size()) {
                break;
            }
            list.add(lines.get(pos));
        }

        if (!isAdd) {
            //仅预取，回滚下标
            index++;
        }
        return list;
    }

    //获取后一页面
    public List<String> getNextLine(boolean isAdd) {

        int lastPageIndex = 0;
        // Last page holding text: 25 lines at 10 per page give 2, and exactly 20 lines give 1.
        if (lines.size() % countLine == 0) {
            lastPageIndex = lines.size() / countLine - 1;
        } else {
            lastPageIndex = lines.size() / countLine;
        }

        //广告展示逻辑，可以按上一个逻辑来
        if (mAdState) {
            lastPageIndex++;
        }

        if (index >= lastPageIndex) {
            return null;
        }
        //备份当前页面的信息
        if (isAdd) {
            this.lastIndex = index;
        }
        index++;

        int start = index * countLine;
        // On the ad page, start passes the end of lines, so length is not positive and the list
        // comes back empty. For example, with 25 lines at index 3, start is 30 and length is -5.
        int length = Math.min(countLine, lines.size() - start);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            list.add(lines.get(start + i));
        }
        if (!isAdd) {
            //数据回滚
            index--;
        }
        return list;
    }

    //获取当前页面
    public List<String> getCurrentLine() {
        int start = index * countLine;
        List<String> list = new ArrayList<>();
        int length = Math.min(countLine, lines.size() - start);
        for (int i = 0; i < length; i++) {
            list.add(lines.get(start + i));
        }
        return list;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    public void cancel() {
        index = lastIndex;
    }

    public int getIndex() {
        return index + 1;
    }

    public List<String> getEndLines() {
        lastIndex = index;
        //索引到最后一页
        index = (lines.size() - 1) / countLine;
        int lastCount = lines.size() - index * countLine;
        List<String> list = new ArrayList<>();
        if (lines.size() <= lastCount) {
            list.addAll(lines);
        } else {
            for (int i = lines.size() - lastCount; i < lines.size(); i++) {
                list.add(lines.get(i));
            }
        }
        return list;
    }

    public List<String> getFirstLines() {
        lastIndex = index;
        index = 0;
        List<String> list = new ArrayList<>();
        int length = Math.min(lines.size(), countLine);
        for (int i = 0; i < length; i++) {
            list.add(lines.get(i));
        }
        return list;
    }

    public int getCount() {
        return count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex() {
        lastIndex = index;
    }

    public int addIndex() {
        index += 1;
        return index;
    }

    public void getAdvEndIndex() {
        // 25 lines at 10 per page give 3, the same index getNextLine reaches for the ad page.
        index = lines.size() / countLine + 1;
    }
}
