package com.valretro.app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.Gson
import com.valretro.app.bean.User
import com.valretro.app.utils.CatchUtils
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.app.utils.QUtils
import com.valretro.stubs.Backend
import com.valretro.stubs.Call
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/**
 * Base of the app's tests: the stubs/ backend on a loopback port, the main looper on its own thread
 * (MyApplication posts an endless Looper.loop() to it), and helpers to drive screens from the test thread.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
abstract class AppTest {

    companion object {
        /**
         * One backend serves every test class in the JVM, started on first use.
         */
        val backend: Backend by lazy { Backend().start().useForApp() }
    }

    init {
        // Touching it here makes the backend run before any activity starts.
        backend
    }

    /** Logs a seed user in as LoginActivity would (CatchUtils and QUtils). */
    fun login(id: Int = 1): User {
        // The seed JSON maps straight onto User through Gson.
        val user = Gson().fromJson(backend.users.first { it["id"].asInt == id }, User::class.java)
        CatchUtils.login(user)
        QUtils.setUser(user)
        return user
    }

    fun <T> onMain(block: () -> T): T {
        var result: T? = null
        // This blocks until the block has run on the main looper's thread.
        InstrumentationRegistry.getInstrumentation().runOnMainSync { result = block() }
        // The cast is unchecked, so a nullable T comes back as null.
        return result as T
    }

    fun waitFor(what: String, seconds: Int = 60, check: () -> Boolean) {
        // The default is 60 seconds, checked every 50 ms on the main thread.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!onMain(check)) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(50)
        }
    }

    fun <A : Activity> launch(cls: Class<A>, intent: android.content.Intent? = null): A =
        onMain { Robolectric.buildActivity(cls, intent).setup().get() }

    /** Starts the activity that [from] asked for, as Android would. */
    fun <A : Activity> follow(from: Activity, cls: Class<A>): A {
        var next: android.content.Intent? = null
        waitFor("${cls.simpleName} to start") {
            // nextStartedActivity consumes the intent, so the first one found is kept.
            next = next ?: shadowOf(from).nextStartedActivity
            next != null
        }
        assert(next!!.component!!.className == cls.name) { "started ${next!!.component}" }
        return launch(cls, next)
    }

    /** Runs [block] while the backend answers [route] by [answer], given the call and the route's own answer. */
    fun <T> answering(route: String, answer: (Call, () -> Any?) -> Any?, block: () -> T): T {
        @Suppress("UNCHECKED_CAST")
        val routes = Backend::class.java.getDeclaredField("api").apply { isAccessible = true }.get(backend) as HashMap<String, (Call) -> Any?>
        // The route is wrapped under the lock, and the original is passed in as the fallback
        // answer.
        val own = synchronized(backend) { routes[route]!!.also { own -> routes[route] = { c -> answer(c) { own(c) } } } }
        try {
            return block()
        } finally {
            // The original route comes back even if the block throws.
            synchronized(backend) { routes[route] = own }
        }
    }

    /** Scrolls the list to its end and lets it come to rest there, which loads its next page. */
    fun scrollToEnd(rv: SCRecyclerView) {
        // itemCount + 1 is past the last item, so the view comes to rest at the very end.
        val end = onMain { rv.adapter!!.itemCount + 1 }
        onMain { rv.scrollToPosition(end) }
        waitFor("the list's end") { (rv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == end }
        // Idle is sent directly, because the list loads more on that state.
        onMain { rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE) }
    }

    /** The list's refresh and load-more listener. */
    fun loading(rv: SCRecyclerView) = onMain {
        SCRecyclerView::class.java.getDeclaredField("loadingListener").apply { isAccessible = true }.get(rv) as SCRecyclerView.LoadingListener
    }

    /** The texts a person sees on the view tree, in order. */
    fun texts(view: View): List<String> = onMain {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // Views that are not visible are skipped together with all their children.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        out
    }

    /** Binds [holder] of [rv] again, to the item at [position], as the list does with a recycled row. */
    @Suppress("UNCHECKED_CAST")
    fun rebind(rv: RecyclerView, holder: RecyclerView.ViewHolder, position: Int) =
        onMain { (rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, position) }
}
