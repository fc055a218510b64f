/*
 * Keeps the app's saved state in one private SharedPreferences file: flags, auto-buy switches,
 * search history, login data, the last ad time, per-id icon values, the last read position, config
 * keys, a site index and an app lock string. Every function uses the shared lateinit sp that init
 * assigns, so init must run before any other call; otherwise the first access to sp throws
 * UninitializedPropertyAccessException. Setters write through the edit extension block, and
 * getters return zero, false or empty values when a key is missing.
 */
package com.valretro.app.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.valretro.app.bean.AppParamsBean
import com.valretro.app.bean.Book
import com.valretro.app.bean.InitBean
import com.valretro.app.bean.User
import java.util.HashSet

class CatchUtils {

    companion object {
        private const val LOOK_AD = "lookAd"
        private const val APP_COMIC_READ_AUTO = "comic_auto"
        private const val APP_BOOK_READ_AUTO = "book_auto"
        private const val ICON_START = "icon_"
        private const val APP_AD_KEY = "app_ad"
        private const val APP_YOUMENG_KEY = "u-app"
        private const val APP_MODULE_PARAMS = "app_module"
        private const val SEARCH_HISTORY = "searchHistory"
        private const val SP_NAME = "sp_name"
        private const val USER_TOKEN = "token"
        private const val USER_UID = "uid"
        private const val USER_VIP = "vip"
        private const val READ_RECORD_NAME = "book_name"
        private const val READ_RECORD_CHAPTER = "book_chapter"
        private const val READ_RECORD_CNAME = "chapter_name"
        private const val READ_RECORD_IMG = "book_img"
        private const val READ_RECORD_ID = "book_id"
        private const val READ_RECORD_CLASSIFY = "classify"
        private const val READ_RECORD_TOP_Y = "chapter_top_y"
        private const val READ_RECORD_INDEX = "chapter_page"
        private lateinit var sp: SharedPreferences

        //app首次加载
        const val IsFirst = "isFirst"

        private const val APP_LOCK = "app_lock"

        fun init(context: Context) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        }

        fun getBoolean(key: String): Boolean {
            return sp.getBoolean(key, false)
        }

        fun setBoolean(key: String, value: Boolean) {
            sp.edit {
                putBoolean(key, value)
            }
        }

        /**
         * Only "book" and "comic" are matched; any other type commits an edit that writes nothing.
         */
        fun updateAutoBuy(type: String, value: Boolean) {
            sp.edit {
                if (type == "book") {
                    putBoolean(APP_BOOK_READ_AUTO, value)
                } else if (type == "comic") {
                    putBoolean(APP_COMIC_READ_AUTO, value)
                }
            }
        }

        /**
         * Reads the same two keys updateAutoBuy writes and returns false for any other type or an
         * unset key.
         */
        fun getAutoBuy(type: String): Boolean {
            return if (type == "book") {
                sp.getBoolean(APP_BOOK_READ_AUTO, false)
            } else if (type == "comic") {
                sp.getBoolean(APP_COMIC_READ_AUTO, false)
            } else {
                false
            }
        }

        /**
         * History is stored as a string set, so adding a key that is already there leaves it
         * unchanged and insertion order is not kept. The stored set is copied into a new list and
         * a new set is written back, leaving the instance returned by getStringSet unmodified.
         */
        fun addSearchKey(key: String) {
            sp.edit {
                val set = sp.getStringSet(SEARCH_HISTORY, HashSet<String>())
                    val data = set!!.toMutableList()
                    data.add(key)
                    putStringSet(SEARCH_HISTORY,data.toSet())
            }
        }

        /**
         * Returns an empty list before any search is added or after clearSearch; the order follows
         * the set's iteration order, not the order the searches were made.
         */
        fun getSearchHistory(): MutableList<String> {
            val data = sp.getStringSet(SEARCH_HISTORY, HashSet<String>())
            return data!!.toMutableList()
        }

        fun login(user: User) {
            sp.edit {
                putString(USER_TOKEN, user.token)
                putInt(USER_UID, user.id)
                putInt(USER_VIP, user.vip)
            }
        }

        /**
         * Before login or after logout, the missing keys give a User with an empty token, uid 0
         * and vip 0.
         */
        fun getUser(): User {
            val token = sp.getString(USER_TOKEN, "")!!
            val uid = sp.getInt(USER_UID, 0)
            val vip = sp.getInt(USER_VIP, 0)
            return User(token, uid, vip)
        }

        fun lookAdTime(time: Long) {
            sp.edit {
                putLong(LOOK_AD, time)
            }
        }

        fun getAdTime(): Long {
            return sp.getLong(LOOK_AD, 0L)
        }

        /**
         * Removes only the three login keys; search history, the read record and all other values
         * stay.
         */
        fun logout() {
            sp.edit {
                remove(USER_TOKEN)
                remove(USER_UID)
                remove(USER_VIP)
            }
        }

        fun clearSearch() {
            sp.edit {
                remove(SEARCH_HISTORY)
            }
        }

        /**
         * The key is "icon_" followed by the id, so id 7 reads "icon_7", and an id that was never
         * set gives 0.
         */
        fun getIconFromTel(id: Int): Int {
            return sp.getInt(ICON_START + id.toString(), 0) //缓存图标
        }

        fun setIconFromTel(id: Int, value: Int) {
            sp.edit {
                putInt(ICON_START + id.toString(), value)
            }
        }

        fun setReadData(book: Book) {
            sp.edit {
                putInt(READ_RECORD_ID, book.id)
                putString(READ_RECORD_IMG, book.pic)
                putString(READ_RECORD_NAME, book.name)
                putInt(READ_RECORD_CHAPTER, book.chapterId)
                putString(READ_RECORD_CLASSIFY, book.cid)
                putString(READ_RECORD_CNAME, book.zName)
                putInt(READ_RECORD_INDEX, book.chapter_page)
                putInt(READ_RECORD_TOP_Y, book.comic_top_y)
            }
        }

        /**
         * Builds a new Book from the keys setReadData writes. If nothing has been saved, the ids
         * and positions are 0 and the strings are empty.
         */
        fun getReadData(): Book {
            val book = Book()
            book.id = sp.getInt(READ_RECORD_ID, 0)
            book.pic = sp.getString(READ_RECORD_IMG, "").toString()
            book.name = sp.getString(READ_RECORD_NAME, "").toString()
            book.chapterId = sp.getInt(READ_RECORD_CHAPTER, 0)
            book.cid = sp.getString(READ_RECORD_CLASSIFY, "").toString()
            book.zName = sp.getString(READ_RECORD_CNAME, "").toString()
            book.chapter_page = sp.getInt(READ_RECORD_INDEX, 0)
            book.comic_top_y = sp.getInt(READ_RECORD_TOP_Y, 0)
            return book
        }

        fun setAppConfig(init: InitBean) {
            sp.edit {
                putString(APP_YOUMENG_KEY, init.statsAppKey)
                putString(APP_AD_KEY, init.ads_appid)
            }
        }

        /**
         * Returns empty strings for both fields until setAppConfig has stored them.
         */
        fun getAppConfig(): InitBean {
            val initBean = InitBean()
            initBean.statsAppKey = sp.getString(APP_YOUMENG_KEY, "").toString()
            initBean.ads_appid = sp.getString(APP_AD_KEY, "").toString()
            return initBean
        }

        /***
         * app启动参数(站点切换)
         */
        fun getAppParams(): AppParamsBean {
            val appBean = AppParamsBean()
            // Gives site index 0 until setAppParams stores another value.
            appBean.moduleSite = sp.getInt(APP_MODULE_PARAMS, 0)
            return appBean
        }

        fun setAppParams(index: Int) {
            sp.edit {
                putInt(APP_MODULE_PARAMS, index)
            }
        }


        /**
         * Called with no argument, this stores an empty string, which getAppLock treats as no
         * lock.
         */
        fun setAPPLock(pwd: String = "") {
            sp.edit {
                putString(APP_LOCK, pwd)
            }
        }

        /**
         * With a pwd, the result is true only when it equals the stored string. With no pwd, the
         * result is true only when no non-empty lock is stored. For example, after
         * setAPPLock("1234"), getAppLock("1234") is true and getAppLock() is false.
         */
        fun getAppLock(pwd: String = ""): Boolean {
            return if (pwd != "") {
                sp.getString(APP_LOCK, "") == pwd
            } else {
                sp.getString(APP_LOCK, "").toString().isEmpty()
            }
        }
    }

}
