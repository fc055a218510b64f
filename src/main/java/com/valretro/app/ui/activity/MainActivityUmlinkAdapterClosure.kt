/*
 * Listener for link callbacks from the umlink SDK. onLink copies inviterId, and agentid alongside
 * it, from the link query into RequestBean's shared fields. onInstall logs the install parameters
 * and, when the URI is non-empty, passes that URI back to MobclickLink.handleUMLinkURI with this
 * same listener. Any inviter data found through the install path is therefore stored by onLink.
 */
package com.valretro.app.ui.activity

import android.net.Uri
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import com.umeng.umlink.MobclickLink
import com.umeng.umlink.UMLinkListener
import com.valretro.app.net.RequestBean

class MainActivityUmlinkAdapterClosure :UMLinkListener{
    override fun onLink(path: String, query_params: HashMap<String, String>) {
        println("onLink邀请： ")
        if (path.isNotEmpty()) {
            println(path + "邀请..1.." + query_params)
        }
        // agentid is stored only when inviterId is also present; a query with agentid alone
        // changes nothing.
        if (query_params.isNotEmpty() && query_params["inviterId"] != null) {
            if (query_params["inviterId"] != null) {
                RequestBean.inviterId = query_params["inviterId"]
            }
            if (query_params["agentid"] != null) {
                RequestBean.agentid = query_params["agentid"]
            }
        }
    }

    override fun onInstall(install_params: HashMap<String, String>, uri: Uri) {
        println(install_params.size.toString() + "  ---  " + uri + "  onInstall邀请： " + install_params)
        for ((key, value) in install_params) {
            println("${key}安装参数： $value")
        }
        // Nothing more to do when there are neither parameters nor a URI.
        if (install_params.isEmpty() && uri.toString().isEmpty()) {
            return
        }
        if (install_params.isNotEmpty()) {
            println("邀请..2..$install_params")
        }
        // Only a non-empty URI is handed back to the SDK; parameters alone are just logged.
        if (uri.toString().isNotEmpty()) {
            MobclickLink.handleUMLinkURI(UMSLEnvelopeBuild.mContext, uri, this)
        }
    }

    override fun onError(error: String?) {
        println("onInstall邀请： $error")
    }
}
