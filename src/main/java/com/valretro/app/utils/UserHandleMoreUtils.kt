/*
 * Submits a user action to the server through RClient.cartoonStateSubmit. The action is either a
 * recommendation (type 1) or a defect report (type 2), sent as a map of type and mid. The callback
 * shows the result as a toast.
 */
package com.valretro.app.utils

import android.app.Activity
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack

class UserHandleMoreUtils {
    companion object {
        fun moreHandle(activity: Activity, type: Int, id: Int, zid: Int) {
            /*
            *   //用户重要更多处理
            data.type = 类型1推荐本书 2提交缺陷
            data.mid = 对应的id
            data.zid = 对应的章节id */
            var data: MutableMap<String, Any> = mutableMapOf();
            data.put("type", type);
            data.put("mid", id);
            // Only defect reports carry the chapter id; for other types, zid is ignored.
            if(type==2){
                data.put("zid", zid);
            }
            RClient.getImpl(activity).cartoonStateSubmit(data, object : ResponseCallBack<Any> {
                override fun success(resultBean: Any?) {

                    var message:String=""
                   // Any type other than 1 gets the generic submit message.
                   if (type==1){
                       message="推荐成功,感谢支持"
                   }else{
                       message="提交成功,感谢支持"
                   }
                    ToastUtils.showMessage(activity,message)

                }

                override fun fail(msg: String?) {
                    // msg!! throws if the failure arrives with a null message.
                    ToastUtils.showMessage(activity,msg!!)
                }
            })
        }
    }
}
