package com.valretro.app.ui.activity

import io.reactivex.rxjava3.core.ObservableEmitter

internal class CountDownRunnable(
    private val owner: VideoDetailsActivityStartCountDownClosure,
    private val emitter: ObservableEmitter<Int>
) : Runnable {
    override fun run() {
        while (owner.activity.countdown >= 0) {
            owner.activity.countdown--
            emitter.onNext(owner.activity.countdown) // 每秒更新
            Thread.sleep(1000)
        }
        emitter.onComplete()
    }
}
