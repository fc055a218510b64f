/*
 * Calls onFragmentFirstVisible once per instance: the first time the fragment is resumed, marked
 * visible to the user and not hidden.
 */
package com.valretro.app.ui.base

import android.view.View
import androidx.fragment.app.Fragment

/**
 * 懒加载：第一次对用户可见时回调 onFragmentFirstVisible
 */
abstract class LazyLoadFragment : Fragment() {

    private var isFirstVisible = true

    protected abstract fun onFragmentFirstVisible()

    override fun onResume() {
        super.onResume()
        checkFirstVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint that arrives before the fragment is resumed is ignored here; onResume checks
        // again at that point.
        if (isResumed) checkFirstVisible()
    }

    private fun checkFirstVisible() {
        if (isFirstVisible && userVisibleHint && !isHidden) {
            // The flag is cleared before the callback, so later resumes or hints never repeat it.
            isFirstVisible = false
            onFragmentFirstVisible()
        }
    }

    // BaseFragment 的 rootView 属性占用了 getRootView 的 JVM 名
    @JvmName("getLoadedView")
    fun getRootView(): View? {
        return view
    }
}
