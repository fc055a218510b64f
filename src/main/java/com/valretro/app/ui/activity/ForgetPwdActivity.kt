/*
 * Resets a password by phone in two steps on one screen. The first submit checks the phone number
 * and SMS code, then swaps those fields for a new-password field and moves mType from 1 to 2. A
 * second submit sends the phone, new password and code to userPass and closes on success. The code
 * button asks sendPhoneCode for an SMS, and on success it starts a countdown that runs on a worker
 * thread and updates the button text on the main thread. The countdown field also acts as the
 * guard against a new code request while a countdown runs.
 */
package com.valretro.app.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.valretro.app.R
import com.valretro.app.bean.User
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.QUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class ForgetPwdActivity : BaseActivity() {
    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }

    /**
     * Moves only from 1 to 2, on a valid first submit; nothing sets it back.
     */
    private var mType = 1 //1验证手机号 2修改密码

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget)
        val topTitle = findViewById<TextView>(R.id.top_title)
        topTitle.text = "找回密码"
        val topBack = findViewById<TextView>(R.id.top_back)
        topBack.setOnClickListener(MyClick())
        val forgetPwdTvSubmit = findViewById<TextView>(R.id.forgetPwd_tv_submit)
        forgetPwdTvSubmit.setOnClickListener(MyClick())
        val tvPhoneCode = findViewById<TextView>(R.id.tv_phone_code)
        tvPhoneCode.setOnClickListener(MyClick())

        tvPhoneCode.background = QUtils.getGradientDrawable(mActivity, 4, R.color.color_f4f)
        forgetPwdTvSubmit.background = QUtils.getGradientDrawable(mActivity, 4, R.color.color_ee)
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
            R.id.forgetPwd_tv_submit -> {
                val phone = findViewById<EditText>(R.id.forgetPwd_et_phone)
                val name = phone.text.toString()
                val code = findViewById<EditText>(R.id.forgetPwd_et_code)
                val codeText = code.text.toString()
                val newPwd = findViewById<EditText>(R.id.forgetPwd_et_newPwd)
                val newPwdText = newPwd.text.toString()
                // Step one checks only locally: both fields must be non-empty and the phone
                // exactly 11 characters, so a 10-digit entry is rejected. The code is not sent to
                // the server here.
                if (mType == 1) {
                    if (name.isEmpty() || codeText.isEmpty()) {
                        Toast.makeText(mActivity, "内容不能为空", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (name.length != 11) {
                        Toast.makeText(mActivity, "手机号格式错误", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Hidden fields keep their text, so step two still reads the phone and code
                    // from them and sends them with the new password.
                    phone.visibility = View.INVISIBLE
                    code.visibility = View.GONE
                    val tvPhoneCode = findViewById<TextView>(R.id.tv_phone_code)
                    tvPhoneCode.visibility = View.GONE
                    val forgetPwdLine2 = findViewById<View>(R.id.forgetPwd_line2)
                    forgetPwdLine2.visibility = View.GONE
                    newPwd.visibility = View.VISIBLE
                    val tvPwdHint = findViewById<TextView>(R.id.tv_pwd_hint)
                    tvPwdHint.visibility = View.VISIBLE
                    mType = 2
                } else if (mType == 2) {
                    sendChangeMessage(name, newPwdText, codeText)
                }
            }
            R.id.tv_phone_code -> {
                // countdown is -1 only when no countdown is running, so taps during the countdown
                // are ignored.
                if (countdown != -1) {
                    return
                }
                val phone = findViewById<EditText>(R.id.forgetPwd_et_phone)
                val name = phone.text.toString()
                if (name.isEmpty()) {
                    Toast.makeText(mActivity, "手机号为空", Toast.LENGTH_SHORT).show()
                    return
                }
                getPhoneCode(name)
            }
        }
    }

    private fun sendChangeMessage(phone: String, newPwdText: String, codeText: String) {
        val map = mutableMapOf<String, Any>()
        map["tel"] = phone
        map["pass"] = newPwdText
        map["code"] = codeText
        RClient.getImpl(mActivity).userPass(map, object : ResponseCallBack<User> {
            override fun success(resultBean: User?) {
                Toast.makeText(mActivity, "修改成功", Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun fail(msg: String?) {
                Toast.makeText(mActivity, msg!!, Toast.LENGTH_SHORT).show()
            }
        })
    }

    //获取手机验证码
    private fun getPhoneCode(phone: String) {
        val map = mutableMapOf<String, Any>()
        map["type"] = "tel"
        map["tel"] = phone
        RClient.getImpl(mActivity).sendPhoneCode(map, object : ResponseCallBack<User> {
            override fun success(resultBean: User?) {
                Toast.makeText(mActivity, "发送成功", Toast.LENGTH_SHORT).show()
                startCountDown()
            }

            // On failure the server's message is shown and no countdown starts, so the button
            // stays usable.
            override fun fail(msg: String?) {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    //倒计时
    internal var countdown = -1
    private var countDisposable: Disposable? = null
    @SuppressLint("CheckResult")
    private fun startCountDown() {
        // Starting at 60, the worker decrements before each emit, so it emits 59, 58 and so on
        // down to -1, one second apart, then completes. The loop leaves countdown at -1, which
        // lets the code button work again.
        countdown = 60
        Observable.create(ObservableOnSubscribe<Int> { emitter ->
            Thread(Runnable {
                while (countdown >= 0) {
                    countdown--
                    emitter.onNext(countdown)
                    Thread.sleep(1000)
                }
                emitter.onComplete()
            }).start()
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {
                    override fun onSubscribe(d: Disposable) {
                        // Kept so onDestroy can drop the subscription and stop text updates to a
                        // closed screen.
                        countDisposable = d
                    }
                    override fun onNext(t: Int) {
                        val forgetPwdTvCode = findViewById<TextView>(R.id.tv_phone_code)
                        forgetPwdTvCode.text = resources.getString(R.string.forget_countdown, t)
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {
                        val forgetPwdTvCode = findViewById<TextView>(R.id.tv_phone_code)
                        forgetPwdTvCode.text = "获取验证码"
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Setting -1 ends the worker loop at its next check, within about a second, and dispose
        // stops further callbacks into this activity.
        countdown = -1
        countDisposable?.dispose()
    }
}
