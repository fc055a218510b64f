/*
 * Posts or updates a download notification on a low-importance channel, which is created first on
 * Android 8 and later. Type 1 is ongoing with an indeterminate progress bar; type 0 clears when
 * tapped.
 */
package com.valretro.app.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.valretro.app.R

/**
 * 下载通知：type 1 下载中（进度条），0 完成；同一本书（id）共用一条通知
 */
class NotificationUtil {

    companion object {
        private const val CHANNEL = "download"

        fun initNotificationManager(context: Context, title: String, content: String, type: Int, id: String) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW))
            }
            val builder = NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.load_1_bg)
                .setContentTitle(title)
                .setContentText(content)
                .setOngoing(type == 1)
                .setAutoCancel(type == 0)
            if (type == 1) {
                builder.setProgress(0, 0, true)
            }
            // A numeric id becomes the notification id, so "42" gives 42, and any other string
            // uses its hashCode. Each call with the same id therefore replaces the same
            // notification.
            manager.notify(id.toIntOrNull() ?: id.hashCode(), builder.build())
        }
    }
}
