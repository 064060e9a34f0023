/*
 * Receives callbacks from the igexin push SDK. It logs the client id, opens the message tab of
 * MainActivity when a notification is tapped, and logs the outcome of alias-binding commands. The
 * other callbacks are left empty.
 */
package com.quadetix.system.push

import android.content.Context
import android.content.Intent
import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.quadetix.system.ui.MainActivity
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

class MyIntentService : GTIntentService() {
    override fun onReceiveServicePid(context: Context?, pid: Int) {

    }

    override fun onReceiveClientId(context: Context?, clientid: String?) {
        LogUtils.i("PUSH_LOG_cid", clientid)
    }

    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {

    }

    override fun onNotificationMessageArrived(context: Context?, msg: GTNotificationMessage?) {

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the context here is a service, not an activity.
     * The tab extra 1 makes MainActivity call changeTab(1), which clicks lv2 and shows the message
     * fragment.
     */
    override fun onNotificationMessageClicked(context: Context?, msg: GTNotificationMessage?) {
        var intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setClass(context!!, MainActivity::class.java)
        intent.putExtra("InfoGuid", msg)
        intent.putExtra("tab",1)
        context.startActivity(intent)
    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {

    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
        Log.d("GTIntentService", "onReceiveCommandResult -> $cmdMessage")

        // The !! throws if the SDK passes a null message. Only action 10010 is handled; other
        // actions are only logged above.
        when (cmdMessage!!.action) {
            // bind alias result
            10010 -> {
                var bindAliasCmdMessage = cmdMessage as BindAliasCmdMessage
                var sn = bindAliasCmdMessage.sn
                var code = bindAliasCmdMessage.code
                LogUtils.d("PUSH_LOG", "bind alias result sn = $sn, code = $code")
            }
        }
    }
}
