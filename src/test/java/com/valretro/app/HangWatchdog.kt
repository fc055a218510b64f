package com.valretro.app

import org.junit.runner.Description
import org.junit.runner.notification.RunListener
import java.util.Timer
import kotlin.concurrent.schedule

/** Ends the test JVM when one test hangs (surefire's own timeout does not end a hung fork). */
class HangWatchdog : RunListener() {
    /**
     * A daemon timer does not keep the JVM alive once the tests end.
     */
    private val timer = Timer(true)
    private var task: java.util.TimerTask? = null

    override fun testStarted(description: Description) {
        // 180_000 ms = 3 minutes for each test. halt skips shutdown hooks, which could hang as
        // well.
        task = timer.schedule(180_000) {
            System.err.println("HANG: ${description.displayName}")
            Runtime.getRuntime().halt(3)
        }
    }

    override fun testFinished(description: Description) {
        task?.cancel()
    }
}
