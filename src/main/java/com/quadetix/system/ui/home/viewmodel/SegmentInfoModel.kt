/*
 * Holds the state for a pier segment screen. It loads pier, segment and stage data from
 * HomeRepository into LiveData, and it receives live sag readings over MQTT. In the usual order,
 * prepareMQTT fills mqttPrepareInfo, and the caller passes that bean to connectMQTT. connectMQTT
 * builds the client and subscribes to listen_topic once connected. Each incoming message replaces
 * sagRealTimeInfo, and uploadSagInfo sends the latest reading together with the pier fields held
 * here. fetchStatisticData does nothing until getEngPierStages has filled stagesData.
 */
package com.quadetix.system.ui.home.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quadetix.system.base.BaseViewModel
import com.quadetix.system.beans.MQTTPrepareBean
import com.quadetix.system.beans.PierDataBean
import com.quadetix.system.beans.PierInfoBean
import com.quadetix.system.beans.SagRealTimeInfoBean
import com.quadetix.system.beans.SegmentStagesBean
import com.quadetix.system.beans.UploadSagInfoBean
import com.quadetix.system.ui.home.model.HomeRepository

import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

class SegmentInfoModel(context: Application) : BaseViewModel(context){
    val resp = HomeRepository.getInstance()

    /**
     * Sent as auth_password in uploadSagInfo and used nowhere else in this class.
     */
    var password: String? = null
    var pierData = MutableLiveData<PierDataBean>()
    var pierInfo = MutableLiveData<PierInfoBean>()//墩柱详情
    var stagesData = MutableLiveData<ArrayList<SegmentStagesBean>>()
    var sagRealTimeInfo = MutableLiveData<SagRealTimeInfoBean>()

    var mqttPrepareInfo = MutableLiveData<MQTTPrepareBean>()

    /**
     * pier_num, temp_num, pier_type and bridge_roll are never assigned in this class after their
     * initial values, so callers must set them before uploadSagInfo copies them into the upload.
     */
    var pier_num: Int = 0//墩号
    var temp_num: Int = 0//上传用
    var pier_type: String = "1"
    var bridge_roll: String = "Z" //Z Y

    //统计数据
    fun fetchStatisticData(engneerId: Int, position: Int) {
        // If stages are not loaded yet, or the position is past the end, nothing is requested. For
        // example, with 3 stages, position 3 is ignored.
        stagesData.value?.let {
            if (it.size > 0 && position < it.size) {
                val select = it[position]
                // The selected stage supplies its own pier type, roll and number; the pier_type,
                // bridge_roll and pier_num fields of this viewmodel are not used here.
                getSegmentInfo(
                    eng_id = engneerId,
                    pierType = select.pier_type,
                    roll = select.roll_type,
                    pier_num = select.pier_num,
                )
            }
        }
    }

    fun getSegmentInfo(
        eng_id: Int,
        pierType:String,
        roll: String,
        pier_num: Int,
    ){
        // On success pierData is replaced; on error only a toast is shown and pierData keeps its
        // previous value.
        resp.getSegmentInfo(eng_id,pierType,roll,pier_num)
            .subscribe({pierData.value=it},{
                ToastUtils.showLong(it.message)
            })
    }

    fun getPierInfo(engineer_id :Int){
        resp.getPierInfo(engineer_id)
            .subscribe({pierInfo.value=it},{
                ToastUtils.showLong(it.message)
            })
    }

    fun getEngPierStages(engineer_id: Int){
        resp.getPierStages(engineer_id)
            .subscribe({stagesData.value=it},{
                ToastUtils.showLong(it.message)
            })
    }


    fun uploadSagInfo(
        engineer_id: Int,
        callback: (String)->Unit
    ){
        // No reading yet means no network call; the reason goes back through the callback.
        if(sagRealTimeInfo.value==null){
            callback.invoke("没有信息可以上传")
            return
        }
        // Without a password the upload is still sent, with no bean
        val info = password?.let {
            // The reading is read again from LiveData, and the non-null assertion depends on the
            // check above.
            UploadSagInfoBean(
                engineer_id=engineer_id,
                auth_password=it,
                pier_type= pier_type,
                bridge_roll =bridge_roll,
                pier_num =pier_num,
                temp_num=temp_num,
                real_data =sagRealTimeInfo.value!!
            )
        }
        // Unlike the other calls here, both success and failure are reported through the callback,
        // not a toast.
        resp.uploadSagData(info)
            .subscribe({callback.invoke("上传成功")},{
                callback.invoke("上传失败："+it.localizedMessage)
            })
    }

    /**
     * publishMessage later reads listen_topic from the mqttPrepareInfo this fills, so it has no
     * topic until this has succeeded.
     */
    fun prepareMQTT(engineer_id: Int){
        resp.prepareMQTT(engineer_id)
            .subscribe({mqttPrepareInfo.value=it},{
                ToastUtils.showLong(it.message)
            })
    }

    /**
     * Must be set by connectMQTT before subscribeTopic or publishMessage runs, or the
     * property access throws.
     */
    lateinit var mqttAndroidClient: MqttAndroidClient
    fun connectMQTT(mContext: Context, mqttBean:MQTTPrepareBean) {
        val options = MqttConnectOptions()
        options.userName = mqttBean.listen_user_name
        options.password = mqttBean.listen_password.toCharArray()
        val host = "tcp://" + mqttBean.host + ":1883"
        val clientId = mqttBean.listen_client_id
        mqttAndroidClient = MqttAndroidClient(mContext, host, clientId) // 创建MQTT连接对象
        // The callback is set before connecting, so messages that arrive right after the
        // subscription are handled.
        mqttAndroidClient.setCallback(object : MqttCallback {
            override fun connectionLost(cause: Throwable?) {
                Log.i(TAG, "connection lost")
            }

            override fun messageArrived(topic: String, message: MqttMessage) {
                Log.i(TAG, "topic: $topic, msg: ${String(message.payload)}")
                val type = object : TypeToken<SagRealTimeInfoBean>(){}.type
                // Each message body is parsed as JSON and replaces the whole reading; earlier
                // readings are not kept.
                sagRealTimeInfo.value = Gson().fromJson(String(message.payload), type)

            }

            override fun deliveryComplete(token: IMqttDeliveryToken) {
                Log.i(TAG, "msg delivered")

            }
        })

        try {
            mqttAndroidClient.connect(options, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {
                    Log.i(TAG, "connect succeed")
                    // Subscribing happens only after a successful connect. A failed connect is
                    // only logged and is not retried.
                    subscribeTopic(mqttBean.listen_topic) // 订阅主题
                }

                override fun onFailure(
                    asyncActionToken: IMqttToken, exception: Throwable
                ) {
                    Log.i(TAG, "connect failed")
                }
            })
        } catch (e: MqttException) {
            // A connect exception is only printed, and mqttAndroidClient stays assigned to the new
            // client.
            e.printStackTrace()
        }

    }

    fun disConnect() {
        // The isInitialized check lets this run even if connectMQTT never did.
        if (::mqttAndroidClient.isInitialized) mqttAndroidClient.disconnect()
    }

    fun subscribeTopic(topic: String?) {
        try {
            // QoS 0, so messages are delivered at most once.
            mqttAndroidClient.subscribe(topic, 0, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {
                    Log.i(TAG, "subscribed succeed")
                }

                override fun onFailure(
                    asyncActionToken: IMqttToken, exception: Throwable
                ) {
                    Log.i(TAG, "subscribed failed")
                }
            })
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    fun publishMessage(payload: String) {
        try {
            // If the client is not connected, connect() with no options is called first, and
            // publish follows straight after.
            if (!mqttAndroidClient.isConnected) {
                mqttAndroidClient.connect()
            }
            val message = MqttMessage()
            message.payload = payload.toByteArray()
            message.qos = 0
            // The topic comes from mqttPrepareInfo, and it is null if prepareMQTT has not
            // delivered a result.
            mqttAndroidClient.publish(
                mqttPrepareInfo.value?.listen_topic, message, null,
                object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                        Log.i(TAG, "publish succeed!")
                    }

                    override fun onFailure(
                        asyncActionToken: IMqttToken,
                        exception: Throwable
                    ) {
                        Log.i(TAG, "publish failed!")
                    }
                })
        } catch (e: MqttException) {
            Log.e(TAG, e.toString())
            e.printStackTrace()
        }

    }

    companion object {
        private const val TAG = "ContentValues"
    }

}
