/*
 * Settings screen that shows the bound phone number and sends taps to the nickname, profile,
 * password, phone-binding, account-closing and logout flows. It also prepares a timestamped .jpg
 * path under external storage /image/ and keeps it across recreation through the saved instance
 * state. Child screens start with request code 1001, 1002 or 1003. A RESULT_OK from any of them
 * becomes this screen's RESULT_OK, and code 1003 also closes this screen. Logout clears the cached
 * user, notifies the registered shelf handlers and finishes.
 */
package com.valretro.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View

import com.valretro.app.R
import com.valretro.app.bean.User
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.ui.view.GetDialog
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.QUtils

import kotlinx.android.synthetic.main.activity_user_info.*

import java.io.File

class UserInfoActivity : BaseActivity() {
    override fun getStateView(): View? { return top_view_state }
    private var tempFile: File? = null

    /**
     * Request code for UserUpdateDataActivity, compared against in onActivityResult.
     */
    private var CODE_USER_UPDATE: Int = 1001//用户信息

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        top_title.text = "设置"
        top_back.setOnClickListener(MyClick())
        userInfo_view_icon.setOnClickListener(MyClick())
        userInfo_tv_logout.setOnClickListener(MyClick())
        userInfo_tv_iconTip.setOnClickListener(MyClick())
        update_phone.setOnClickListener(MyClick())
        userInfo_tv_resetPwdTip.setOnClickListener(MyClick())
        tv_close_account.setOnClickListener(MyClick())
        createCameraTempFile(savedInstanceState)

        // Only an exact empty tel counts as unbound. In that case the number label itself becomes
        // tappable and opens the binding screen.
        if (QUtils.getUser().tel != "") {
            tv_phone_number.text = QUtils.getUser().tel
        } else {
            tv_phone_number.text = "未绑定"
            tv_phone_number.setOnClickListener(MyClick())
        }
    }

    /**
     * 生成临时图片文件 有保存的状态时从中恢复
     */
    private fun createCameraTempFile(savedInstanceState: Bundle?) {
        // Restoring from the bundle keeps the same path after recreation, for example on rotation,
        // instead of making a new timestamped name.
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            this.tempFile = savedInstanceState.getSerializable("tempFile") as File?
        } else {
            val externalStorageDirectory = Environment.getExternalStorageDirectory()
            val pathName = externalStorageDirectory.path + "/image/"
            val dirPath = checkDirPath(pathName)

            // For example, a clock reading of 1234567890123 gives "1234567890123.jpg". Only the
            // path is built here; no file is written.
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            tempFile = File(dirPath, fileName)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The key must match the "tempFile" lookup in createCameraTempFile for the path to be
        // restored.
        outState.putSerializable("tempFile", tempFile)
    }

    /**
     * 检查目录 如果未创建 则创建目录
     */
    private fun checkDirPath(dirPath: String): String {
        // An empty input returns an empty string and touches nothing on disk.
        if (TextUtils.isEmpty(dirPath)) {
            return ""
        }
        val fileDir = File(dirPath)
        if (!fileDir.exists()) {
            // mkdirs also creates any missing parent directories.
            fileDir.mkdirs()
        }
        return dirPath
    }

    override fun click(v: View?, type: Int) {
        when (v!!.id) {
            com.halihali.app.R.id.tv_close_account -> { // 注销账号
                // This shares request code 1003 with phone binding, so an OK result from either
                // screen closes this one.
                startActivityForResult(Intent(mActivity, LogoutAccountActivity::class.java), 1003)
            }
            com.halihali.app.R.id.userInfo_tv_resetPwdTip -> { // 重置密码
                startActivity(Intent(mActivity, ResetPwdActivity::class.java))
            }
            com.halihali.app.R.id.top_back -> {
                finish()
            }
            com.halihali.app.R.id.userInfo_tv_iconTip -> {
                startActivityForResult(Intent(mActivity, UserUpdateDataActivity::class.java), CODE_USER_UPDATE)
            }
            com.halihali.app.R.id.userInfo_tv_logout -> { // 退出登录
                GetDialog.titleMessageTwoDialog(mActivity,"退出登录","是否确定退出登录","取消","确定",object : GetDialog.OnClick{
                    override fun click(type: Int) {
                        // Only type 1 runs the logout steps; any other value leaves the user
                        // logged in.
                        if (type == 1){
                            // 回传结果给上层页面
                            setResult(Activity.RESULT_OK)
                            // Steps run in this order: clear the cached data, replace the stored
                            // user with an empty User, tell each shelf handler to refresh, then
                            // finish.
                            CatchUtils.logout()
                            QUtils.setUser(User())
                            // A handler that is not registered is skipped, so logout still
                            // completes when the shelf screens are not listening.
                            if (QUtils.getHandlers()["shelf"] != null) {
                                QUtils.getHandlers()["shelf"]!!.sendEmptyMessage(3001) // 刷新书架列表
                            }
                            if (QUtils.getHandlers()["shelf_cartoon"] != null) {
                                QUtils.getHandlers()["shelf_cartoon"]!!.sendEmptyMessage(1000) // 刷新漫画书架
                            }
                            finish()
                        }
                    }

                })
            }
            com.halihali.app.R.id.userInfo_view_icon -> { // 修改昵称
                startActivityForResult(Intent(mActivity, UpdateUserNameActivity::class.java), 1002)
            }
            com.halihali.app.R.id.update_phone, com.halihali.app.R.id.tv_phone_number -> {
                startActivityForResult(Intent(mActivity, BindPhoneActivity::class.java), 1003)
            }
            else -> {

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not OK, and request codes other than 1001, 1002 and 1003, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_USER_UPDATE) {
                setResult(Activity.RESULT_OK)
            } else if (requestCode == 1002) {
                setResult(Activity.RESULT_OK)
            } else if(requestCode == 1003){
                setResult(Activity.RESULT_OK)
                // Only code 1003 closes this screen as well, after passing RESULT_OK up to the
                // caller.
                finish()
            }
        }
    }
}
