/*
 * Binds each SlopeInfo to an item_setting_slope row, showing a numbered title, the two pole
 * offsets to one decimal, and a save and a calibration button whose text and colours follow the
 * item's status. The caller moves a row between states by setting item.status to one of the
 * companion's codes and rebinding, and convert restyles both buttons from that code. Taps on the
 * listed child views reach the adapter's child-click listener rather than being handled here.
 */
package com.quadetix.system.ui.home.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quadetix.system.R
import com.quadetix.system.beans.SlopeInfo
import com.quadetix.system.utils.UiUtils

class SlopeSettingAdapter : BaseQuickAdapter<SlopeInfo, BaseViewHolder>(R.layout.item_setting_slope) {


    init {
        // Only ids registered here fire the child-click listener; the two value texts are
        // included, so the numbers themselves are tappable as well as the plus, minus, calibration
        // and save buttons.
        addChildClickViewIds(
            R.id.tv_add1,
            R.id.tv_add2,
            R.id.tv_reduce1,
            R.id.tv_reduce2,
            R.id.tv_calibration,
            R.id.tv_save,
            R.id.tv_value1,
            R.id.tv_value2
        )
    }

    companion object {
        /**
         * Compared against item.status in convert; any other value leaves both buttons with
         * whatever the reused row last showed.
         */
        const val STATUS_INIT = 0//初始状态
        const val STATUS_BEGIN = 1//开始校准
        const val STATUS_SAVED = 2//已保存
        const val STATUS_CONFIRM = 3//已确认
    }

    override fun convert(helper: BaseViewHolder, item: SlopeInfo) {

        // String.format uses the default locale, so 1.26 shows as "1.3", and some locales use a
        // comma separator.
        helper.setText(
            R.id.tv_mac, context.getString(R.string.slope_number_title, item.number)
        ).setText(R.id.tv_value1, String.format("%.1f", item.pole1_offset)
        ).setText(R.id.tv_value2, String.format("%.1f", item.pole2_offset)
        )

        // Each branch styles both buttons, so a reused row keeps no style of the item it showed
        // before. A status outside these four values matches no branch.
        when (item.status) {
            // Both buttons are grey here.
            STATUS_INIT -> { //未点击状态
                setButtonStyle(helper, false, R.id.tv_save, R.string.confirm_r)
                //待设置
                setButtonStyle(helper, false, R.id.tv_calibration, R.string.wait_set)
            }
            // Only save is highlighted, so it is the one action offered.
            STATUS_BEGIN -> {//校准按钮被点击了

                //保存
                setButtonStyle(helper, true, R.id.tv_save, R.string.confirm_r)

                //校准保持不变
                setButtonStyle(helper, false, R.id.tv_calibration, R.string.wait_set)

            }
            // Only calibration is highlighted, and its text switches to the save string.
            STATUS_SAVED -> {//保存的回调

                //保存并确认
                setButtonStyle(helper, false, R.id.tv_save, R.string.confirm_r)

                //校准
                setButtonStyle(helper, true, R.id.tv_calibration, R.string.save)

            }
            STATUS_CONFIRM -> {//确认的回调
                setButtonStyle(helper, false, R.id.tv_save, R.string.confirm_r)

                //已确认
                setButtonStyle(
                    helper,
                    false,
                    R.id.tv_calibration,
                    R.string.confirmed
                )
            }
        }
    }

    /**
     *  @param isActivated
     *  true  主题色
     *  false 灰色
     */
    private fun setButtonStyle(
        helper: BaseViewHolder,
        isActivated: Boolean,
        view: Int,
        txt: Int
    ) {

        // Text is set on every call, so the label always matches the current status, not the
        // recycled one.
        helper.setText(view, txt)
        if (isActivated) {
            helper.setTextColor(view, Color.WHITE).setBackgroundResource(view, R.drawable.bg_red_round)
        } else {
            helper.setTextColor(view, UiUtils.getColor(R.color.col_6767))
                .setBackgroundResource(view, R.drawable.bg_efefef_round)
        }
    }
}
