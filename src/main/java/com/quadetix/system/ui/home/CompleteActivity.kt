/*
 * Shows a completion screen whose message, image and confirm button depend on the integer type and
 * name passed in the launching intent. The slope type names the item and sends the confirm tap on
 * to the slope adjuster. The reset type turns the button into a four-second countdown that closes
 * the screen by itself. The forced-reset type only changes the message.
 */
package com.quadetix.system.ui.home

import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.quadetix.system.R
import com.quadetix.system.base.SimpleBaseActivity

class CompleteActivity : SimpleBaseActivity() {
	private var titleName: String = ""
	/**
	 * The default of -1 matches no type constant, so without a type extra none of the branches
	 * below runs and the layout stays as inflated.
	 */
	private var formType = -1
	override fun getContentLayoutId(): Int {
		return R.layout.activity_complete
	}

	override fun initView() {}
	override fun initData() {
		val info = intent
		if (info != null) {
			titleName = info.getStringExtra("name") ?: ""
			formType = info.getIntExtra("type", -1)
		}
		if (formType == TYPE_SLOPE) {
			findViewById<TextView>(R.id.tv_desc).text = titleName + "梁已完成浇筑，预计【当前时间+5天】可进行张拉工序"
			findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.ic_pier)
		} else if (formType == TYPE_RESET) {
			findViewById<ImageView>(R.id.iv_img).setImageResource(R.mipmap.ic_complete)
			findViewById<TextView>(R.id.tv_desc).text = "设备重置完成，可以选择台座重新进行梁片施工"
			// Passing 0 removes the button's background, so during the countdown it reads as a
			// plain label.
			findViewById<TextView>(R.id.tv_btn_confirm).setBackgroundResource(0)
			object : CountDownTimer(4000, 1000) {
				override fun onTick(millisUntilFinished: Long) {
					// Adding one rounds the remaining seconds up, so about 3998 ms left gives 3998
					// / 1000 + 1 = 4 and shows 4s instead of 3s.
					findViewById<TextView>(R.id.tv_btn_confirm).text = "返回" + (millisUntilFinished / 1000 + 1) + "s"
				}

				override fun onFinish() {
					finish()
				}
			}.start()
		} else if (formType == TYPE_RESET_FORCE) {
			findViewById<TextView>(R.id.tv_desc).text = "你的强制重置申请已经发送给项目管理员，电话提醒可以更快处理哦！"
		}
	}

	override fun initListener() {
		super.initListener()
		findViewById<TextView>(R.id.tv_btn_confirm).setOnClickListener {
			// Only the slope type opens the next screen, and every type closes this one when
			// confirm is tapped.
			if (formType == TYPE_SLOPE) {
				ActivityUtils.startActivity(SlopeAdjusterActivity::class.java)
			}
			finish()
		}
	}

	companion object {
		const val TYPE_SLOPE = 1 //预制
		const val TYPE_TRACTION = 2 //张拉
		const val TYPE_RESET = 3 //重置完成
		const val TYPE_RESET_FORCE = 4 //强制重置申请
	}
}
