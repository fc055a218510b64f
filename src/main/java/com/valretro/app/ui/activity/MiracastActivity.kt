/*
 * Lets the user pick a DLNA media renderer on the local network and cast the video address from
 * the launching intent to it. onCreate reads the "url" extra, wires the buttons and the device
 * list, then calls searchDevice. Discovery results are gathered in the OxDlnaDv singleton and
 * copied into deviceList and the adapter when discovery finishes. Tapping a row's connect button
 * stores that device in mCurDevice and passes it to startPlay, whose player monitor callbacks
 * switch the screen between the device list and the casting panel.
 */
package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.dcloud.oxeplayer.DLNADeviceManager
import com.dcloud.oxeplayer.IController
import com.dcloud.oxeplayer.MultiPointController
import com.dcloud.oxeplayer.OxDlnaDv
import com.dcloud.oxeplayer.upnp.upnp.Device
import com.valretro.app.R
import com.valretro.app.ui.adapter.DeviceAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.Logger
import com.valretro.app.utils.QUtils

class MiracastActivity : BaseActivity() {
    /**
     * One controller instance serves both startPlay and the stop button, so play and stop go
     * through the same object.
     */
    private val mController: IController = MultiPointController()
    /**
     * Set only when a row's connect button is tapped and null until then.
     */
    private var mCurDevice: Device? = null
    var deviceAdapter: DeviceAdapter? = null
    /**
     * Replaced as a whole in onFinished by the list held in OxDlnaDv; the adapter receives this
     * same list, so a row's position is also its index here.
     */
    private var deviceList: MutableList<Device> = mutableListOf()
    var url: String = ""
    override fun getStateView() = findViewById<View>(R.id.top_view_state)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.miracast_layout)
        // A missing extra becomes an empty string, which is still passed to play unchanged.
        url = intent.getStringExtra("url") ?: ""
        findViewById<TextView>(R.id.tv_show_2).background = QUtils.getGradientDrawable(mActivity, 18, R.color.color_ffc4)
        findViewById<TextView>(R.id.top_title).text = "投屏"
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_show_2).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_stop).setOnClickListener(MyClick())
        findViewById<RecyclerView>(R.id.rv_device).setLayoutManager(LinearLayoutManager(mActivity))
        deviceAdapter=DeviceAdapter()
        // Registers the connect button for child clicks; without this line onItemChildClick is
        // never called for it.
        deviceAdapter?.addChildClickViewIds(R.id.btn_connect)
        findViewById<RecyclerView>(R.id.rv_device).adapter = deviceAdapter
        deviceAdapter!!.setOnItemChildClickListener(object :
            OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.getId() == R.id.btn_connect) {
                    // The position is looked up in deviceList rather than in the adapter's data,
                    // which lines up only because onFinished gave the adapter this same list.
                    mCurDevice= deviceList.get(position)
                    Logger.i("PlayerMonitor",mCurDevice?.friendlyName)
                    startPlay(mCurDevice!!, url)
                }


            }
        })
        searchDevice()
    }


    /**
     * Queries the transport state, sends play with the url, and only then installs the monitor, so
     * every screen change happens in the callbacks rather than here. The parameter shadows the
     * field of the same name, and the callbacks below read the parameter.
     */
    fun startPlay(mCurDevice: Device,  url: String) {
            mController.getTransportState(mCurDevice)
            Logger.i("PlayerMonitor",url)
            mController.play(
                mCurDevice,
               url
            )
            mController.setPlayMonitor(object : IController.PlayerMonitor {
                override fun onPreparing() {
                    Logger.i("PlayerMonitor","onPreparing")
                }

                override fun onGetMediaDuration(duration: Int) {
                    Logger.i("PlayerMonitor","onGetMediaDuration"+duration)

                }

                override fun onGetMaxVolume(max: Int) {
                    Logger.i("PlayerMonitor","onGetMaxVolume"+max)

                }

                override fun onMuteStatusChanged(muted: Boolean) {
                    Logger.i("PlayerMonitor","onMuteStatusChanged"+muted)

                }

                override fun onVolumeChanged(volume: Int) {
                    Logger.i("PlayerMonitor","onVolumeChanged")

                }

                override fun onPlay() {
                    Logger.i("PlayerMonitor","onPlay")
                    findViewById<LinearLayout>(R.id.search_layout).visibility=View.GONE
                    findViewById<RecyclerView>(R.id.rv_device).visibility=View.GONE
                    findViewById<RelativeLayout>(R.id.v_device).visibility=View.VISIBLE

                    // View.post queues the text change on the main thread, so it runs after the
                    // visibility changes above.
                    findViewById<TextView>(R.id.tv_device1)
                        .post {
                            findViewById<TextView>(R.id.tv_device1).text = mCurDevice.friendlyName+" 投屏中"

                        }
                }

                override fun onPause() {
                    Logger.i("PlayerMonitor","onPause")

                }

                // Returns to the device list while keeping search_layout hidden, so the user can
                // pick a device again without a new search.
                override fun onStop() {
                    Logger.i("PlayerMonitor","onStop")
                    findViewById<LinearLayout>(R.id.search_layout).visibility=View.GONE
                    findViewById<RecyclerView>(R.id.rv_device).visibility=View.VISIBLE
                    findViewById<RelativeLayout>(R.id.v_device).visibility=View.GONE
                }

                override fun onError() {
                    Logger.i("PlayerMonitor","onError")

                }

                override fun onProgressUpdated(currentProgress: Int) {
                    Logger.i("PlayerMonitor","onProgressUpdated")
                }

                override fun onSeekComplete() {
                    Logger.i("PlayerMonitor","onSeekComplete")
                }

                override fun onComplete() {
                    Logger.i("PlayerMonitor","onComplete")
                }

                override fun onPlayItemChanged() {
                    Logger.i("PlayerMonitor","onPlayItemChanged")
                }
            })
    }


    /**
     * 搜索设备
     */
    fun searchDevice() {
        // Each call starts a new discovery round. onStarted clears deviceList and hides the list,
        // the casting panel and the retry text until results arrive.
        DLNADeviceManager.getInstance()
            .startDiscovery(object : DLNADeviceManager.MediaRenderDeviceChangeListener {
                override fun onStarted() {
                    deviceList.clear()
                    findViewById<TextView>(R.id.tv_show_2).visibility=View.GONE
                    findViewById<RecyclerView>(R.id.rv_device).visibility=View.GONE
                    findViewById<RelativeLayout>(R.id.v_device).visibility=View.GONE

                }

                // Within this listener, empty updates are skipped, so OxDlnaDv keeps the last
                // non-empty list it was given. For example, an update with two devices followed by
                // an empty one still leaves those two devices for onFinished.
                override fun onDeviceListChanged(devices: List<Device>) {
                    if (devices.size > 0) {
                        OxDlnaDv.getInstance().setmMultiData(devices)
                    }


                }

                // Reads whatever OxDlnaDv holds at the end of the round. A non-empty list fills
                // the adapter and shows it. An empty list shows the search panel with the retry
                // text visible, the spinner hidden and a no-devices message.
                override fun onFinished() {
                    deviceList=OxDlnaDv.getInstance().getmMultiData()
                    if (deviceList.size>0){
                        Logger.i("deviceList",deviceList.size.toString()+"----"+deviceList.toString())
                        findViewById<LinearLayout>(R.id.search_layout).visibility=View.GONE
                        findViewById<RecyclerView>(R.id.rv_device).visibility=View.VISIBLE
                        findViewById<RelativeLayout>(R.id.v_device).visibility=View.GONE
                        deviceAdapter?.setList(deviceList)
                        deviceAdapter?.notifyDataSetChanged()
                    }else{
                        Logger.i("deviceList","----")
                        findViewById<RecyclerView>(R.id.rv_device).visibility=View.GONE
                        findViewById<RelativeLayout>(R.id.v_device).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.search_layout).visibility=View.VISIBLE
                        findViewById<TextView>(R.id.tv_show_2).visibility=View.VISIBLE
                        findViewById<ProgressBar>(R.id.progress_bar).visibility=View.GONE
                        findViewById<TextView>(R.id.tv_show_1).text="未搜索到可投屏设备~"

                    }

                }
            })


    }

    /**
     * v is force-unwrapped, so a null view throws here instead of being ignored.
     */
    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            com.halihali.app.R.id.top_back -> {
                finish()
            }
            // Acts as retry: it shows the spinner and a searching message, then starts another
            // discovery round, whose onStarted hides this text again.
            com.halihali.app.R.id.tv_show_2->{
                findViewById<ProgressBar>(R.id.progress_bar).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_show_1).text="正在搜索可投屏设备~"
                searchDevice()
            }
            com.halihali.app.R.id.tv_stop->{
                // Sends stop for the device chosen by the last connect. If the controller then
                // calls the monitor's onStop, the screen returns to the device list.
                mController.stop(mCurDevice)
            }
        }
    }

}
