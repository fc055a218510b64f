/*
 * Records one video for local download. downState and loadNumber track progress, fileNumber marks
 * completion, vodUrl points to the local file and vodNetworkUrl keeps the online address.
 */
package com.valretro.app.bean

import java.io.Serializable

class VideoLoadBean : Serializable {
    var vid: Long = 0
    var vodPic: String = ""
    var vodName: String = ""
    var downState: Int = 0  // 0为文件未下载 1为正在下载
    var vodUrl: String = ""  //下载视频播放的url地址
    var vodNetworkUrl: String = ""  //网络视频播放的地址

    var fileNumber: Int = 0 // 0文件不完整、1文件下载完成(已取消)
    var fileSize: String = ""
    var loadNumber: Int = 0  // downState为1时，已下载百分比
    var chapterNum: Int = 0 // 1 文件数量
    var duration: Int = 0 // 视频时长（秒）

    var zid: Int = 0
    var jid: Int = 0
}
