/*
 * Keeps the reader's display settings in one static instance backed by the private "read"
 * preferences file. init must run before any other call, because every accessor goes through
 * readConfig and sharedPreferences. init also builds the pixel line-spacing table for the context.
 * Each setter changes the in-memory field and then writes it with apply, so the static getters see
 * the change at once. Colors and spacing are stored as indices into fixed tables, and night mode
 * overrides the colors without touching the saved indices.
 */
package com.valretro.app.read.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import com.valretro.app.R;
import com.valretro.app.read.view.BookPageWidget;
import com.valretro.app.utils.QUtils;

/**
 * 阅读配置类
 */

public class ReadConfig {

    /**
     * Indexed by the saved bgColor and tvColor, so a stored index outside 0 to 4 throws on lookup.
     */
    public static final int[] arrBgColor = {R.color.read_bg_1, R.color.read_bg_2, R.color.read_bg_3,
            R.color.read_bg_4, R.color.read_bg_5};
    private static final int[] arrTvColor = {R.color.read_font_1, R.color.read_font_2, R.color.read_font_3,
            R.color.read_font_4, R.color.read_font_5};
    private static final int nightBgColor = R.color.read_night_bg;
    private static final int nightTvColor = R.color.read_night_tvColor;

    private static final String BG_COLOR = "bgColor";
    private static final String TV_COLOR = "tvColor";
    private static final String TV_SIZE = "tvSize";
    private static final String NIGHT_LIGHT = "nightLight";
    private static final String PAGE_MODE = "pageMode";
    private static final String SPACE = "space";

    private int bgColor;//背景颜色 ，对应上面数列的下标
    private int tvColor; //字体颜色 ，对应上面数列的下标
    private int tvSize;  //字体大小 ，对应int 数值
    private int space;//选中的下标
    private boolean nightLight; //判断是否为夜间模式
    private int pageMode;       //翻页效果

    private static ReadConfig readConfig;

    private static SharedPreferences sharedPreferences;  //配置文件存储对象

    /**
     * Sizes are in sp. From the default 20, steps of 2 keep the size even between 12 and 48.
     */
    private final static int tvSizeNormal = 20; //默认大小
    private final static int tvSizeCount = 2; //字体步进大小
    private final static int tvSizeBigger = 48;  //最大字体
    private final static int tvSizeSmaller = 12; //最小字体

    /**
     * Pixel spacing indexed by space; it is null until init fills it.
     */
    private static int[] arrLineSpace;

    private static int[] arrPassageSpace;

    public static void init(Context context) {

        // A repeat call reuses the instance but reloads every value and rebuilds the spacing
        // tables.
        if (readConfig == null) {
            readConfig = new ReadConfig();
        }

        //初始化配置对象
        sharedPreferences = context.getSharedPreferences("read", Context.MODE_PRIVATE);

        readConfig.bgColor = sharedPreferences.getInt(BG_COLOR, 0);
        readConfig.tvColor = sharedPreferences.getInt(TV_COLOR, 0);
        readConfig.tvSize = sharedPreferences.getInt(TV_SIZE, tvSizeNormal);
        readConfig.nightLight = sharedPreferences.getBoolean(NIGHT_LIGHT, false);
        readConfig.pageMode = sharedPreferences.getInt(PAGE_MODE, PageMode.PAGE_MODE_SIMULATION);

        arrLineSpace = new int[3];
        arrLineSpace[0] = QUtils.Companion.dip2px(context, 25);
        arrLineSpace[1] = QUtils.Companion.dip2px(context, 30);
        arrLineSpace[2] = QUtils.Companion.dip2px(context, 35);

        arrPassageSpace = new int[3];
        arrPassageSpace[0] = QUtils.Companion.dip2px(context, 25);
        arrPassageSpace[1] = QUtils.Companion.dip2px(context, 30);
        arrPassageSpace[2] = QUtils.Companion.dip2px(context, 35);

        readConfig.space = sharedPreferences.getInt(SPACE, 0);
    }

    /**
     * Serves only as a holder for the int values stored under PAGE_MODE, with SIMULATION (0) as
     * the default.
     */
    public @interface PageMode {
        int PAGE_MODE_SIMULATION = 0;
        int PAGE_MODE_COVER = 2;
        int PAGE_MODE_NONE = 3;
        int PAGE_MODE_SLIDE = 1;
    }

    //获取背景颜色
    public static int getBgColor() {
        // The saved background index is left untouched, so leaving night mode restores it.
        if (readConfig.nightLight) {
            return nightBgColor;
        }
        return arrBgColor[readConfig.bgColor];
    }

    //设置背景颜色
    public static void setBgColor(int bgColor) {
        readConfig.bgColor = bgColor;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(BG_COLOR, bgColor);
        editor.apply();
    }

    //获取字体颜色
    public static int getTvColor(Context context) {
        if (readConfig.nightLight) {
            // Unlike getBgColor, this resolves the resource to a color value, which is why it
            // needs a Context.
            return ResourcesCompat.getColor(context.getResources(), nightTvColor, null);
        }
        return ResourcesCompat.getColor(context.getResources(),
                arrTvColor[readConfig.tvColor], null);
    }

    //设置字体颜色
    public static void setTvColor(int tvColor) {
        readConfig.tvColor = tvColor;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(TV_COLOR, tvColor);
        editor.apply();
    }

    //白天、夜间切换
    public static void changeNightLight() {
        setNightLight(!readConfig.nightLight);
    }

    //是否晚上
    public static boolean getNight() {
        return readConfig.nightLight;
    }

    public static void setNightLight(boolean night) {
        readConfig.nightLight = night;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(NIGHT_LIGHT, readConfig.nightLight);
        editor.apply();
    }


    //设置主题（字体颜色与背景颜色）
    public static void setTheme(int index) {
        // One index drives both tables, so a theme pairs the text color and background at the same
        // position. Each setter does its own apply.
        setTvColor(index);
        setBgColor(index);
    }

    public static void setTheme(int index, BookPageWidget pageWidget) {
        setTvColor(index);
        setBgColor(index);
    }

    //阅读模式 begin
    //翻页模式
    public static int getPageMode() {
        return readConfig.pageMode;
    }

    //翻页模式
    public static void setPageMode(int mode) {
        readConfig.pageMode = mode;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PAGE_MODE, mode);
        editor.apply();
    }
    //阅读模式 end

    //字体大小 begin



    public static boolean plusTvSize() {
        // At 48 the call does nothing and returns false; from 46 it reaches 48 and persists it.
        if (readConfig.tvSize >= tvSizeBigger) {
            return false;
        }
        readConfig.tvSize += tvSizeCount;
        setTvSize();
        return true;
    }

    public static boolean reduceTvSize() {
        if (readConfig.tvSize <= tvSizeSmaller) {
            return false;
        }
        readConfig.tvSize -= tvSizeCount;
        setTvSize();
        return true;
    }

    public static boolean normalTvSize() {
        if (readConfig.tvSize == tvSizeNormal) {
            return false;
        }
        readConfig.tvSize = tvSizeNormal;
        setTvSize();
        return true;
    }

    private static void setTvSize() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(TV_SIZE, readConfig.tvSize);
        editor.apply();
    }

    public static int getTvSize() {
        return readConfig.tvSize;
    }

    public static float getTvSizePx(Context context) {
        // Converts sp to pixels with the display metrics and truncates to a whole number before
        // returning it as a float. For example, 20 sp at a scale of 2 gives 40.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, readConfig.tvSize,
                context.getResources().getDisplayMetrics());
    }
    //字体大小 end


    //行距
    public static boolean setSpace(int type) {

        // The return tells whether a new value was saved, since an unchanged choice skips the
        // write.
        if (readConfig.space == type) {
            //相等，立马返回
            return false;
        }

        readConfig.space = type;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SPACE, readConfig.space);
        editor.apply();
        return true;
    }

    public static int getLineIndex() {
        // Reads the stored value rather than the field. apply updates the in-memory preferences at
        // once, so both agree after setSpace.
        return sharedPreferences.getInt(SPACE, 0);
    }

    public static float getLineSpace() {
        // The type passed to setSpace must be 0 to 2, or this lookup throws.
        return arrLineSpace[readConfig.space];
    }
}
