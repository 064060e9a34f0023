/*
 * Offers two contact actions. Tapping the contact text copies that text to the clipboard and
 * confirms with a short toast. Tapping the hotline passes a fixed number to AppUtil.
 */
package com.quadetix.system.ui.home

import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.R
import com.quadetix.system.base.SimpleBaseActivity
import com.quadetix.system.utils.AppUtil

class ConsultOnLineActivity : SimpleBaseActivity() {
	override fun getContentLayoutId(): Int {
		return R.layout.activity_consult_on_line
	}

	override fun initView() {}
	override fun initData() {}
	override fun initListener() {
		super.initListener()
		findViewById<TextView>(R.id.tv_copy_wx).setOnClickListener(View.OnClickListener {
			// The text is read from the view at tap time, so whatever the layout shows there is
			// exactly what gets copied.
			ClipboardUtils.copyText(findViewById<TextView>(R.id.tv_copy_wx).text)
			ToastUtils.showShort("复制成功")
		})
		findViewById<TextView>(R.id.tv_hotline).setOnClickListener(View.OnClickListener {
			AppUtil.callPhone(this, "40000000000")
		})
	}
}
