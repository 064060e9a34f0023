/*
 * Lets the user adjust two pole offsets for each stand listed in the SlopeBean passed in the
 * intent, driving a zeroing workflow through PedestalModel. Taps on row children go to setData or
 * inputDialog. These change the row's offsets and call adjustmentBegin, adjustment or
 * adjustmentSave for that stand's mac. The view model answers through its result LiveData, and
 * listenerViewModel moves the row at currPosition to the matching status. Every edited mac is kept
 * in macList, so leaving the screen sends one exit request per mac before finishing or opening the
 * next list.
 */
package com.quadetix.system.ui.home

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.beans.SlopeBean
import com.quadetix.system.beans.SlopeInfo
import com.quadetix.system.event.RefreshSlopeEvent
import com.quadetix.system.ui.home.adapter.SlopeSettingAdapter
import com.quadetix.system.ui.home.viewmodel.PedestalModel
import com.quadetix.system.utils.AppUtil
import com.quadetix.system.utils.TextUtil
import com.quadetix.system.utils.UiUtils
import com.quadetix.system.widget.AdapterTextWatcher
import com.quadetix.system.widget.TitleBar
import com.quadetix.system.widget.dialog.AlertDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.text.Regex

class PedestalActivity : BaseActivity<PedestalModel>() {
    /**
     * Project id from the intent extra "id"; it stays -1 when the extra is absent and is forwarded
     * as-is to the next screen.
     */
    private var proj_id: Int = -1
    private var info: SlopeBean? = null
    /**
     * Row of the last tapped child view; listenerViewModel applies codes 1, 2 and 4 to this row,
     * so a result always lands on the most recent tap.
     */
    private var currPosition = 0
    /**
     * Macs of stands whose offsets were changed, each recorded once; adjustmentExit sends one exit
     * request per entry, and result codes 3 and 5 compare its size with exitCount.
     */
    private val macList = arrayListOf<String>()

    override val viewModel: PedestalModel? by lazy { createViewModel(this, clazz = PedestalModel::class.java) }
    private val slopeList by lazy { SlopeSettingAdapter() }

    override fun initView() {
        // Registered here and unregistered in onDestroy so refresh can close this screen on a
        // RefreshSlopeEvent.
        EventBus.getDefault().register(this)

        intent?.let {
            proj_id = it.getIntExtra("id", -1)
            info = it.getSerializableExtra("data") as SlopeBean
            findViewById<TitleBar>(R.id.title_bar).setTitle(info?.name)
        }

        findViewById<TitleBar>(R.id.title_bar).rightButton.setTextColor(UiUtils.getColor(R.color.col_666))
        findViewById<TitleBar>(R.id.title_bar).rightButton.setText(R.string.skip)
        findViewById<TitleBar>(R.id.title_bar).setBackIconResId(R.mipmap.ic_back)
        // Skip and confirm both call adjustmentExit(false), which leads on to goSliceList; back
        // calls it with true, which only closes.
        findViewById<TitleBar>(R.id.title_bar).setOnRightClickListener {
            adjustmentExit(false)
        }
        findViewById<TitleBar>(R.id.title_bar).setOnBackClickListener {
            adjustmentExit(true)
        }
        (findViewById<RecyclerView>(R.id.rv_slope).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.rv_slope).layoutManager =
            LinearLayoutManager(findViewById<RecyclerView>(R.id.rv_slope).context)
        findViewById<RecyclerView>(R.id.rv_slope).adapter = slopeList
        //默认空数据view
        slopeList.setEmptyView(R.layout.view_empty)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initData() {
        // Rows come only from the intent's SlopeBean; a null bean or null list leaves the adapter
        // showing the empty view.
        info?.slope_infos?.let { slopeList.addData(it) }
    }

    override fun initListener() {
        super.initListener()
        findViewById<Button>(R.id.tv_confirm).setOnClickListener {
            adjustmentExit(false)
        }
        // Long presses are only logged; returning true consumes them.
        slopeList.setOnItemChildLongClickListener { adapter, view, position ->
            LogUtils.i("zou-aa", position)
            true
        }
        slopeList.setOnItemChildClickListener { adapter, view, position ->
            setData(view, position)
        }
    }

    /**
     * Routes a row child click by view id: value fields open inputDialog, calibration acts only in
     * STATUS_SAVED, save only in STATUS_BEGIN, and any other id is treated as a plus or minus
     * button.
     */
    private fun setData(view: View, position: Int) {
        currPosition = position
        val data = slopeList.data[position]
        when {
            R.id.tv_value1 == view.id || R.id.tv_value2 == view.id -> { //手动设置
                inputDialog(view, data)
            }
            R.id.tv_calibration == view.id -> { //保存 固定 数据
                if (SlopeSettingAdapter.STATUS_SAVED == data.status) {
                    showWaitingDialog("\u6b63\u5728\u6267\u884c..")
                    viewModel?.adjustmentSave(data.slope_mac)
                }
            }
            R.id.tv_save == view.id -> { //保存 极柱偏移
                if (SlopeSettingAdapter.STATUS_BEGIN == data.status) {
                    showWaitingDialog("\u6b63\u5728\u4fdd\u5b58..")
                    viewModel?.adjustment(data.slope_mac, data.pole1_offset, data.pole2_offset)
                }
            }
            else -> { //加减 数据
                // Recorded before the range check below, so even a press refused at the limit
                // marks this mac for exit.
                if (!macList.contains(data.slope_mac)) {
                    macList.add(data.slope_mac)
                }
                AppUtil.vibration(this)
                when (view.id) {
                    R.id.tv_add1 -> { //加 极柱1
                        // Steps are 0.1 and the guard is 14.95, so 14.9 still passes and becomes
                        // about 15.0, after which presses return early without touching the
                        // status; the minus side mirrors this at -14.95.
                        if (data.pole1_offset >= 14.95) return
                        data.pole1_offset = data.pole1_offset + 0.1
                    }
                    R.id.tv_add2 -> { //加 极柱2
                        if (data.pole2_offset >= 14.95) return
                        data.pole2_offset = data.pole2_offset + 0.1
                    }
                    R.id.tv_reduce1 -> { //减 极柱1
                        if (data.pole1_offset <= -14.95) return
                        data.pole1_offset = data.pole1_offset - 0.1
                    }
                    R.id.tv_reduce2 -> { //减 极柱2
                        if (data.pole2_offset <= -14.95) return
                        data.pole2_offset = data.pole2_offset - 0.1
                    }
                }
                // The first edit of a row in INIT or CONFIRM asks the device to start zeroing,
                // throttled by noFastClick2, and result 1 later sets STATUS_BEGIN; other rows are
                // set to STATUS_BEGIN locally so setData accepts their save button.
                if (SlopeSettingAdapter.STATUS_INIT == data.status || SlopeSettingAdapter.STATUS_CONFIRM == data.status) {
                    if (AppUtil.noFastClick2()) {
                        showWaitingDialog("\u8fdb\u5165\u8c03\u96f6\u6a21\u5f0f..")
                        viewModel?.adjustmentBegin(data.slope_mac)
                    }
                } else {
                    slopeList.data[currPosition].status = SlopeSettingAdapter.STATUS_BEGIN
                    slopeList.notifyItemChanged(currPosition)
                }
            }
        }
    }

    /**
     * Opens a centred input dialog for one offset; the view id decides which of the two offsets
     * the typed value replaces.
     */
    private fun inputDialog(view: View, data: SlopeInfo) {
        val dialog = AlertDialog.Builder(this)
            .setContentView(R.layout.dialog_simple_input)
            .showInCenter(false)
            .show()
        val ev: EditText = dialog.getView(R.id.ev_input)
        ev.addTextChangedListener(object : AdapterTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                val rex = Regex("-?(0|[1-9]\\d*)(\\.\\d+)?")
                // containsMatchIn needs a number somewhere in the text, so a lone "-" is left
                // untouched while it is being typed.
                if (!TextUtils.isEmpty(ev.text) && rex.containsMatchIn(ev.text.toString())) {
                    // Typing "20" gives 20.0 > 15, so the text becomes "15" with the caret at
                    // index 2, its end; "-16" becomes "-15" with the caret at 3. The replacement
                    // is in range, so the callback it triggers changes nothing.
                    if (ev.text.toString().toDouble() > 15.0) {
                        ev.setText("15")
                        ev.setSelection(2)
                    } else if (ev.text.toString().toDouble() < -15.0) {
                        ev.setText("-15")
                        ev.setSelection(3)
                    }
                }
            }
        })
        KeyboardUtils.showSoftInput(ev)
        dialog.getView<View>(R.id.btn_sure).setOnClickListener {
            // An empty field leaves the dialog open and changes nothing.
            if (!TextUtils.isEmpty(ev.text)) {
                // Recorded once, as the +/- buttons do, so adjustmentExit also quits this stand.
                if (!macList.contains(data.slope_mac)) {
                    macList.add(data.slope_mac)
                }
                if (R.id.tv_value1 == view.id) {
                    data.pole1_offset = TextUtil.formatNumber1(ev.text.toString()).toDouble()
                }
                if (R.id.tv_value2 == view.id) {
                    data.pole2_offset = TextUtil.formatNumber1(ev.text.toString()).toDouble()
                }
                // Same status handling as the plus and minus buttons, using currPosition, which
                // setData set to this row before opening the dialog.
                if (SlopeSettingAdapter.STATUS_INIT == data.status || SlopeSettingAdapter.STATUS_CONFIRM == data.status) {
                    if (AppUtil.noFastClick2()) {
                        showWaitingDialog("\u8fdb\u5165\u8c03\u96f6\u6a21\u5f0f..")
                        viewModel?.adjustmentBegin(data.slope_mac)
                    }
                } else {
                    slopeList.data[currPosition].status = SlopeSettingAdapter.STATUS_BEGIN
                    slopeList.notifyItemChanged(currPosition)
                }
                dialog.cancel()
            }

        }

        dialog.getView<View>(R.id.btn_cancel).setOnClickListener {
            dialog.cancel()
        }
    }


    /**
     * 跳转切片列表，全部已绑定时跳转空页面
     */
    private fun goSliceList() {
        // A null info makes this comparison false and takes the SliceListActivity branch.
        if (info?.unbind_engineer_count == 0) {//0-所有桩已绑定工程任务
            val intent = Intent()
            intent.setClass(this, SlopeEmptyActivity::class.java)
            intent.putExtra("id", proj_id)
            intent.putExtra("data", info)
            intent.putExtra("name", info?.name)
            ActivityUtils.startActivity(intent)
        } else {
            val intent = Intent()
            intent.setClass(this, SliceListActivity::class.java)
            intent.putExtra("id", proj_id)
            intent.putExtra("name", info?.name)
            // Only this branch passes pedestal_id as id_sub; the empty screen gets the whole bean
            // instead.
            intent.putExtra("id_sub", info?.pedestal_id)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        // Every code hides the waiting dialog first; codes 1, 2 and 4 restamp the row at
        // currPosition, while 3 and 5 are exit answers.
        viewModel?.result?.observe(this, Observer { rs: Int? ->
            hideWaitingDialog()
            when (rs) { //调零操作结果
                1 -> {
                    slopeList.data[currPosition].status = SlopeSettingAdapter.STATUS_BEGIN
                    slopeList.notifyItemChanged(currPosition)
                }
                2 -> {
                    slopeList.data[currPosition].status = SlopeSettingAdapter.STATUS_SAVED
                    slopeList.notifyItemChanged(currPosition)
                }
                3 -> {
                    // Leaves only when exitCount equals the number of recorded macs, so with
                    // several macs earlier answers are ignored; code 3 also opens goSliceList,
                    // while code 5 only closes.
                    if (viewModel?.exitCount == macList.size) {
                        goSliceList()
                        finish()
                    }
                }
                4 -> {
                    slopeList.data[currPosition].status = SlopeSettingAdapter.STATUS_CONFIRM
                    slopeList.notifyItemChanged(currPosition)
                    // Reaching STATUS_CONFIRM enables the confirm button; nothing here disables it
                    // again.
                    findViewById<Button>(R.id.tv_confirm).isEnabled = true
                }
                5 -> {
                    if (viewModel?.exitCount == macList.size) {
                        finish()
                    }
                }
            }
        })
    }

    override fun onBackPressed() {
        // As the title bar's back: the screen finishes once the exit requests are answered.
        adjustmentExit(true)
    }

    /**
     * 退出调零模式
     */
    private fun adjustmentExit(isFinish: Boolean) {
        // With nothing edited no device call is made, so the result code is posted directly: 5 for
        // back, which just finishes, and 3 for skip or confirm, which also runs goSliceList.
        if (macList.isEmpty()) {
            if (isFinish) {
                viewModel?.result?.value = 5
            } else {
                viewModel?.result?.value = 3
            }
        } else {
            showWaitingDialog("\u5904\u7406\u4e2d..")
            // One request per recorded mac, each carrying isFinish; the observer waits until
            // exitCount matches macList.size before leaving.
            for (mac in macList) {
                viewModel?.adjustmentExit(mac, isFinish)
            }
        }
    }

    /**
     * Any RefreshSlopeEvent closes this screen on the main thread directly, without going through
     * adjustmentExit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: RefreshSlopeEvent) {
        finish()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_pedestal
    }
}
