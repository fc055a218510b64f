// Small working replacement for RxPermissions (com.tbruyelle.rxpermissions3, not on Maven Central): request() asks
// Android for the permissions (through a headless fragment when some are not granted yet) and emits whether all are.
package com.tbruyelle.rxpermissions3

import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    fun request(vararg permissions: String): Observable<Boolean> {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PERMISSION_GRANTED }) return Observable.just(true)
        val fragment = RequestFragment()
        fragment.permissions = arrayOf(*permissions)
        activity.supportFragmentManager.beginTransaction().add(fragment, "RxPermissions").commitNow()
        return fragment.result
    }

    class RequestFragment : Fragment() {
        /**
         * A hot subject that emits once, only to observers subscribed before the system answers.
         * The library's request() returns a cold Observable that asks again for each subscriber.
         */
        val result: PublishSubject<Boolean> = PublishSubject.create()
        var permissions = arrayOf<String>()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            requestPermissions(permissions, 42)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            result.onNext(grantResults.isNotEmpty() && grantResults.all { it == PERMISSION_GRANTED })
            result.onComplete()
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
    }
}
