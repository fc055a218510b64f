/*
 * Hosts the bottom tabs, keeping one fragment per radio button. Switching hides the other added
 * fragments, then shows or adds the chosen one. On create it builds the tabs and handles any deep
 * link in the launching intent. It also requests a whitelist and posts a closure with the storage
 * and phone-state permissions not yet granted. dealMessage reacts to numeric codes: switch tab by
 * index, show an interstitial ad, install the downloaded update, or finish after a failed
 * download.
 */
package com.valretro.app.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.umeng.umlink.MobclickLink
import com.valretro.app.R
import com.valretro.app.bean.UpdateBean
import com.valretro.app.net.RClient
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.ui.fragment.FragmentCity
import com.valretro.app.ui.fragment.FragmentHome
import com.valretro.app.ui.fragment.FragmentRanking
import com.valretro.app.ui.fragment.FragmentMine
import com.valretro.app.ui.view.UpdateDialog
import com.valretro.app.utils.Logger
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils
import com.zj.zjsdk.ad.ZjAdError
import com.zj.zjsdk.ad.ZjInterstitialAd
import com.zj.zjsdk.ad.ZjInterstitialAdListener
import com.zj.zjsdk.core.config.AdConfigManager
import java.io.File

/**
 * 首页：底部 首页 / 排行 / 我的
 */
class MainActivity : BaseActivity() {

    /**
     * Order matters: index 0 is selected at start, and message 1014 picks a tab by its arg1 index
     * into this array.
     */
    private val tabIds = intArrayOf(R.id.main_rb_home, R.id.main_rb_ranking, R.id.main_rb_city, R.id.main_rb_mine)
    // 底部按钮 -> 页面
    private val tabFragments = LinkedHashMap<Int, Fragment>()
    private lateinit var rgMain: RadioGroup
    /**
     * Set only when an update is offered; dismissing it restores the window alpha to 1.
     */
    var updateDialog: UpdateDialog? = null

    override fun addHandler(): String {
        return "main"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initView()
        handleLink(intent)
        RClient.getImpl(mActivity, false).getWhiteList(HashMap(), MainActivityGetWhiteListClosure())
    }

    private fun initView() {
        rgMain = findViewById(R.id.main_rg)
        // 底部页面
        tabFragments[R.id.main_rb_home] = FragmentHome()
        tabFragments[R.id.main_rb_ranking] = FragmentRanking()
        tabFragments[R.id.main_rb_city] = FragmentCity()
        tabFragments[R.id.main_rb_mine] = FragmentMine()
        // The listener is set before check(), so the initial check already runs showFragment and
        // adds the home fragment.
        rgMain.setOnCheckedChangeListener { _, checkedId -> showFragment(checkedId) }
        rgMain.check(tabIds[0])

        // Keeps only the permissions not yet granted; the list may be empty.
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
            .filter { ContextCompat.checkSelfPermission(mActivity, it) != PackageManager.PERMISSION_GRANTED }
        // Posting to the decor view runs the closure on the UI thread after the current layout
        // pass.
        window.decorView.post(MainActivityInitViewClosure(this, permissions))
    }

    private fun showFragment(checkedId: Int) {
        // Ids with no mapped fragment are ignored.
        val fragment = tabFragments[checkedId] ?: return
        val transaction = supportFragmentManager.beginTransaction()
        for (f in tabFragments.values) {
            // Only fragments already added can be hidden; the others have never been attached.
            if (f != fragment && f.isAdded) transaction.hide(f)
        }
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.main_fragment, fragment)
        // Runs the transaction at once and does not throw if state was already saved.
        transaction.commitNowAllowingStateLoss()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An existing instance that receives a new intent handles its link the same way as on
        // create.
        handleLink(intent)
    }

    // 友盟 U-Link 邀请链接
    private fun handleLink(intent: Intent) {
        if (intent.data != null) {
            MobclickLink.handleUMLinkURI(this, intent.data, MainActivityUmlinkAdapterClosure())
        }
    }

    // 版本更新
    fun showUpdateWindow(updateBean: UpdateBean) {
        // Any value other than 1 leaves updateDialog unchanged.
        if (updateBean.isUpdate == 1) {
            updateDialog = UpdateDialog(mActivity, updateBean) { QUtils.setBackgroundAlpha(1f, mActivity) }
        }
    }

    override fun dealMessage(msg: Message) {
        when (msg.what) {
            // An arg1 outside 0 to 3 throws an index error.
            1014 -> rgMain.check(tabIds[msg.arg1])  // 切换底部页面
            2015 -> showInterstitialAd()            // 回到前台：插屏广告
            1012 -> installApk()                    // 更新包下载完成
            1013 -> {                               // 强制更新下载失败
                ToastUtils.showMessage(mActivity, "下载失败")
                finish()
            }
        }
    }

    private var interstitialAd: ZjInterstitialAd? = null

    private fun showInterstitialAd() {
        val posId = AdConfigManager.getInstance().findAdIdByType("Interstitial")
        // With no interstitial position configured, no ad is loaded.
        if (posId == "") return
        // Each call builds a new ad and replaces the reference. The ad is shown from onZjAdLoaded,
        // so it appears only once loading succeeds.
        interstitialAd = ZjInterstitialAd(mActivity, posId, object : ZjInterstitialAdListener {
            override fun onZjAdLoaded() {
                interstitialAd?.showAd(mActivity)
            }

            override fun onZjAdShow() {}
            override fun onZjAdClicked() {}
            override fun onZjAdClosed() {}
            override fun onZjAdError(error: ZjAdError?) {
                Logger.i("MainActivity", "插屏广告：" + error?.errorMsg)
            }
        })
        interstitialAd!!.loadAd()
    }

    private fun installApk() {
        val file = File(QUtils.getApkPath(mActivity))
        val intent = Intent(Intent.ACTION_VIEW)
        // The authority must match a FileProvider declared as "<package>.fileprovider". The read
        // grant lets the installer open the content URI.
        intent.setDataAndType(FileProvider.getUriForFile(mActivity, "$packageName.fileprovider", file), "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }

    override fun click(v: View?, arg: Int) {
    }

    override fun getStateView(): View? {
        return null
    }
}
