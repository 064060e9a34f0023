/*
 * Shows the current user's name, id and position in three text views. When Common.getUser()
 * returns null, the views keep their layout text. initData does nothing.
 */
package com.quadetix.system.ui.me

import android.widget.TextView

import com.quadetix.system.base.BaseActivity
import com.quadetix.system.ui.common.viewmodel.UserViewModel
import com.quadetix.system.utils.Common
import com.quadetix.system.R

class UserInfoActivity : BaseActivity<UserViewModel>() {
    
    override val viewModel: UserViewModel by lazy {
        createViewModel(this, clazz = UserViewModel::class.java)
    }
    
    override fun initView() {
        Common.getUser()?.run{
            findViewById<TextView>(R.id.tv_username).text = name
            // The numeric id goes through toString because TextView.text takes a CharSequence.
            findViewById<TextView>(R.id.tv_account).text = id.toString()
            findViewById<TextView>(R.id.tv_pt).text = position
        }
    }

    override fun initData() {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_user_info
    }

}
