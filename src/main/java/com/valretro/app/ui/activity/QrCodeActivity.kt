/*
 * Scans QR codes with the camera. On creation it asks for camera permission. Only when permission
 * is granted does it open a QrCamera preview inside the qr_preview frame, with onScan as the
 * result callback, while refusal shows a toast and closes the screen. The camera handle is kept in
 * a field so onDestroy can close it.
 */
package com.valretro.app.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.tbruyelle.rxpermissions3.RxPermissions
import com.valretro.app.R
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.ToastUtils
import com.valretro.stubs.QrCamera

/**
 * 扫一扫：相机预览，扫到链接就打开，其它内容提示出来
 */
class QrCodeActivity : BaseActivity() {

    /**
     * Stays null until permission is granted, so onDestroy closes it only if it was opened.
     */
    private var camera: QrCamera? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code)
        findViewById<TextView>(R.id.top_title).text = "扫一扫"
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        RxPermissions(this).request(Manifest.permission.CAMERA).subscribe { granted ->
            if (!granted) {
                ToastUtils.showMessage(mActivity, "需要照相机权限，无法获取权限，请在设置中授权")
                finish()
                return@subscribe
            }
            camera = QrCamera.open(findViewById<FrameLayout>(R.id.qr_preview)) { text -> onScan(text) }
        }
    }

    private fun onScan(text: String) {
        // The "http" prefix also matches "https" links, which are handed to whatever app handles
        // ACTION_VIEW; any other text is shown as it is.
        if (text.startsWith("http")) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(text)))
        } else {
            ToastUtils.showMessage(mActivity, text)
        }
        // The screen closes after the first result, so each visit handles one scan.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        camera?.close()
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
        }
    }

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }
}
