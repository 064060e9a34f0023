/*
 * Runs a login through the shared repository and publishes the outcome to observers: a token bean
 * together with an empty error string on success, or only the failure message on error.
 */
package com.quadetix.system.ui.common.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quadetix.system.base.BaseViewModel
import com.quadetix.system.beans.TokenBean
import com.quadetix.system.ui.common.model.CommonRepository

class UserViewModel (context: Application):BaseViewModel(context){
    val resp= CommonRepository.getInstance()

    var liveData:MutableLiveData<TokenBean>  = MutableLiveData()
    var errData:MutableLiveData<String?> = MutableLiveData()

    fun login(username:String,password:String){
        resp.login(username,password).subscribe({ bean ->
            liveData.value = bean;
            // Setting an empty string on success clears any message left in errData by an earlier
            // failed attempt.
            errData.value = ""
        }) { throwable ->
            errData.value =  throwable.message
        }
    }
}
