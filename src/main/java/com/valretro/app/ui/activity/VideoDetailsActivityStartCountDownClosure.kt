package com.valretro.app.ui.activity

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

internal class VideoDetailsActivityStartCountDownClosure(owner: VideoDetailsActivity) :
    ObservableOnSubscribe<Int> {
    internal val activity: VideoDetailsActivity
    override fun subscribe(emitter: ObservableEmitter<Int>) {
        // 创建线程，开启计时器
        Thread(CountDownRunnable(this, emitter)).start()
    }

    init {
        this.activity = owner
    }
}
