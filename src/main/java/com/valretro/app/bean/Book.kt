/*
 * Gson-mapped, Java-serializable model of a book or comic. Alternate names on @SerializedName let
 * one class read "book_", plain and "comic_" key variants into the same field. Besides catalog
 * data it carries reading position, payment, favorite and ranking values. The nested user, source
 * and bottom objects default to non-null instances. Counts such as hits are kept as strings, and
 * the companion's sort keys reuse the JSON names of the hit, score and uptime fields.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * 图书实体类
 */
class Book : Serializable {
    var oid: Long = 0
    /**
     * Gson writes the primary name "book_id" on output and also accepts "id" or "comic_id" on
     * input, so book and comic payloads land in the same field.
     */
    @SerializedName(value = "book_id", alternate = ["id", "comic_id"])
    var id: Int = 0 //图书ID

    var fid: Int = 0
    /**
     * 综合：z 玄幻：x 武侠top：w 历史top：l 都市top：d 科幻top：k 网络游戏top：y
     * 悬疑灵异：h 古典名著：g 游戏竞技：o 都市言情：j  同人：t 女生频道：n
     */
    @SerializedName(value = "book_cid", alternate = ["cid", "comic_cid"])
    var cid: String = ""

    @SerializedName(value = "book_name", alternate = ["name", "comic_name"])
    var name: String = ""

    @SerializedName(value = "book_author", alternate = ["author", "comic_author"])
    var author: String = ""

    var text: String = "" //安卓端api接口此字段为简介

    @SerializedName(value = "book_pic", alternate = ["pic", "comic_pic"])
    var pic: String = ""//封面

    @SerializedName(value = "picx")
    var picBanner: String = ""//广告位

    /**
     * Nullable, unlike the other fields: it stays null when the JSON has no tags key.
     */
    var tags: List<String>? = null

    /**
     * 推荐标记
     * 值为0时不推荐-1时推荐
     */
    @SerializedName(value = "reco")
    var recommend: Int = 0

    /**
     * 图书状态 连载中
     */
    @SerializedName(value = "book_state", alternate = ["state", "comic_state"])
    var state: String = ""

    /**
     * 图书评分
     */
    var score: String = ""

    @SerializedName(value = "text_num")
    var textNum: String = "" //字数
    /**
     * 当前图书章节总数
     */
    @SerializedName(value = "chapter_num")
    var chapterNumber: Int = 0

    /**
     * 当前图书章节总数(用于新增标记，用于和上次本地存储的章节数对比是否新增了章节)
     */
    var chapterCatchNumber: Int = 0

    /**
     * No annotation, so the JSON key is "hits", the same string as SORT_HITS; addHits builds its
     * label from this value.
     */
    var hits: String = "" //点击量

    @SerializedName(value = "yhits")
    var hitsY: String = "" //月点击量

    @SerializedName(value = "zhits")
    var hitsZ: String = "" //周点击量

    @SerializedName(value = "rhits")
    var hitsR: String = "" //日点击量

    /**
     * Mapped from "dhits", the key SORT_HITS_D also uses; hitsR ("rhits") has no matching sort
     * constant.
     */
    @SerializedName(value = "dhits")
    var hitsD: String = "" //点击量

    @SerializedName(value = "shits")
    var hitsS: String = "" //今日推荐点击量

    @SerializedName(value = "addtime")
    var addTime: String = "" //入库时间

    @SerializedName(value = "uptime")
    var updateTime: String = "" //最近更新时间

    /**
     * Accepts "zname" or "chapter_name"; new_chapter_name below is a separate field filled only
     * from its own key.
     */
    @SerializedName(value = "zname", alternate = ["chapter_name"])
    var zName: String = "" //最新章节名


    var new_chapter_name: String = ""

    /**
     * 阅读进度
     */
    @SerializedName(value = "record_name")
    var recordName: String = ""

    /**
     * 记录章节id
     */
    @SerializedName(value = "chapter_id")
    var chapterId: Int = 0

    /**
     * 记录所在章节分页 后台返回为index
     */
    var chapter_page: Int = 0

    /**
     * 阅读位置比例 用于滚动
     */
    var comic_top_y: Int = 0

    /**
     * 当前阅读页码
     */
    var page: Int = 0

    /**
     * 当前阅读的章节下标 java层构建
     */
    var zid: Int = 0

    /**
     * 漫画详情购买链接
     */
    @SerializedName(value = "payurl", alternate = ["comic_payurl"])
    var payurl: String = ""

    /**
     * 漫画是否是付费的
     */
    @SerializedName(value = "pay", alternate = ["comic_pay"])
    var pay: Int = 0

    /**
     * 是否收藏
     */
    @SerializedName(value = "fav", alternate = ["comic_fav"])
    var fav: Int = 0

    /**
     * 图片数量
     */
    @SerializedName(value = "nums")
    var nums: Int = 0

    /**
     * 金币数量
     */
    @SerializedName(value = "cion")
    var cion: String = ""
    var is_tags: String = ""

    /**
     * 每页章节列表
     */
    var listChapter: List<Chapter>? = null
    /**
     * 点赞次数
     */
    var zan: Int = 0

    /**
     * 月度 用户赠送金额
     */
    var yticket: String = ""

    /**
     * 总 用户赠送金额
     */
    var ticket: String = ""

    /**
     * 小说月排行金额
     */
    var ycion: String = ""

    /**
     * 月排行积分
     */
    var ticket_rank_month: String = ""

    /**
     * 总排行
     */
    var ticket_rank: Int = 0

    /**
     * 月差额排行
     */
    var ticket_poor_month: Int = 0
    /**
     * 月金币排行分数
     */
    var cion_rank_month: String = ""

    /**
     * 总金币排行
     */
    var cion_rank: Int = 0

    /**
     * 月金币差额排行
     */
    var cion_poor_month: Int = 0


    /**
     * Starts as an empty BookUser, so a payload without "user" still leaves a non-null object.
     */
    var user: BookUser = BookUser()

    /**
     * Defaults to an empty list; its elements must also be Serializable for a Book to serialize.
     */
    var source: List<SourceBean> = arrayListOf()


    /**
     * The nested types are Serializable because Java serialization of a Book walks into them and
     * throws NotSerializableException otherwise.
     */
    class BookUser : Serializable {

        var log: Int = 0
        var ticket:String = ""
        var cion:String = ""
    }


    var bottom = BottomModule()

    /**
     * The list starts as an empty ArrayList, so it can be iterated without a null check when the
     * key is missing.
     */
    class BottomModule : Serializable {
        var name = ""
        var list: List<BottomBook> = ArrayList<BottomBook>()
    }

    class BottomBook : Serializable {
        var id: Int = 0
        var name: String = ""
        var pic: String = ""
    }


    /**
     * Covers identity, statistics, chapter and reading-position fields but leaves out ranking,
     * money, user, source and bottom; listChapter prints through Chapter's own toString.
     */
    override fun toString(): String {
        return "Book(oid=$oid, id=$id, fid=$fid, cid=$cid, name='$name', author='$author', text='$text', pic='$pic', picBanner='$picBanner', tags=$tags, recommend=$recommend, state='$state', score='$score', textNum='$textNum', chapterNumber=$chapterNumber, chapterCatchNumber=$chapterCatchNumber, hits='$hits', hitsY='$hitsY', hitsZ='$hitsZ', hitsR='$hitsR', hitsD='$hitsD', hitsS='$hitsS', addTime='$addTime', updateTime='$updateTime', zName='$zName', chapterId=$chapterId, chapter_page=$chapter_page, page=$page, zid=$zid, payurl='$payurl', pay=$pay, fav=$fav, listChapter=$listChapter)"
    }


    /**
     * Appends the literal 人气 to hits: "1200" gives "1200人气", and an empty hits gives just "人气".
     */
    fun addHits(): String {
        return "$hits" + "人气"
    }

    /**
     * Each value equals the JSON key of a field in this class; for example, SORT_HITS_Y is
     * "yhits", the key hitsY is read from.
     */
    companion object {
        //按最新推荐排序
        const val SORT_SCORE = "score"
        //按人气推荐排序

        const val SORT_HITS = "hits"

        //日点击排序
        const val SORT_HITS_D = "dhits"
        //周点击排序
        const val SORT_HITS_W = "zhits"
        //月点击排序
        const val SORT_HITS_Y = "yhits"
        //今日推荐点击排序
        const val SORT_SHITS = "shits"
        //按更新时间排序
        const val SORT_TIME = "uptime"
    }
}
