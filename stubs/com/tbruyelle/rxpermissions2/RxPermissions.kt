// Working replacement for RxPermissions 2 (com.tbruyelle.rxpermissions2), which no registry here serves:
// asks Android for the permissions through a headless fragment and emits whether all were granted.
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(activity: Activity) {
    private val activity = activity as FragmentActivity

    fun request(vararg permissions: String): Observable<Boolean> {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            return Observable.just(true)
        }
        val fm = activity.supportFragmentManager
        val fragment = fm.findFragmentByTag(TAG) as? PermissionsFragment
            ?: PermissionsFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
        // The permission dialog is asked for as soon as request() runs, not when the Observable is
        // subscribed as in RxPermissions. The answer goes through a PublishSubject, so an observer
        // that subscribes after the user answers gets nothing.
        return fragment.request(permissions)
    }

    class PermissionsFragment : Fragment() {
        private val pending = mutableMapOf<Int, PublishSubject<Boolean>>()

        fun request(permissions: Array<out String>): Observable<Boolean> {
            val subject = PublishSubject.create<Boolean>()
            val code = pending.size + 1
            pending[code] = subject
            @Suppress("DEPRECATION")
            requestPermissions(permissions, code)
            return subject
        }

        @Suppress("DEPRECATION")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val subject = pending.remove(requestCode) ?: return
            subject.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            subject.onComplete()
        }
    }

    companion object {
        private const val TAG = "RxPermissions"
    }
}
