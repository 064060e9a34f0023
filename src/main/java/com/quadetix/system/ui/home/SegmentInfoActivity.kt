/*
 * Shows one engineering project's segment screen, reading an EngBean from the launching intent and
 * asking SegmentInfoModel for the project's pier info, which fills three summary boxes. A menu
 * opens one of two panels. The statistic panel loads stages into a spinner, and each selection
 * fetches a table drawn into header/total views and a list. The real-time panel asks the model for
 * MQTT details, connects when they arrive, and lists the incoming rows. Upload runs two dialogs
 * that fill model fields in order (type, roll, pier and template numbers, then password) before
 * uploadSagInfo runs and pier info reloads.
 */
package com.quadetix.system.ui.home

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.beans.EngBean
import com.quadetix.system.ui.home.adapter.ProjectPierStatisticAdapter
import com.quadetix.system.ui.home.adapter.SagRealTimeInfoAdapter
import com.quadetix.system.ui.home.viewmodel.SegmentInfoModel
import com.quadetix.system.utils.TextUtil
import com.quadetix.system.widget.dialog.AlertDialog
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_segment_info.*

class SegmentInfoActivity : BaseActivity<SegmentInfoModel>(), AdapterView.OnItemSelectedListener {

    // Set only by refreshPierInfo from the intent's EngBean; while it is null, the panel clicks,
    // the spinner selection and the upload skip their model calls.
    private var engneerId: Int? = null

    // Both adapters live as long as the activity; each new data set replaces their contents
    // through setNewInstance.
    private val realTimeInfoAdapter = SagRealTimeInfoAdapter()
    private val statisticAdapter = ProjectPierStatisticAdapter()

    override val viewModel by lazy {
        createViewModel(
            this,
            clazz = SegmentInfoModel::class.java
        )
    }

    /**
     * 加载的xml文件
     */
    override fun getContentLayoutId(): Int = R.layout.activity_segment_info

    /**
     * 初始化布局
     */
    override fun initView() {
        // With fitsSystemWindows off, content draws under the status bar, so the next line pads
        // the title bar down by the status bar height plus 8dp.
        immersionBar
            .fitsSystemWindows(false)
            .init()
        title_bar.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, SizeUtils.dp2px(8.0f))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the MQTT connection that connectMQTT opened from the observer in initData.
        viewModel?.disConnect()
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        refreshPierInfo()
        // mqttPrepareInfo is filled after prepareMQTT runs from the real-time click; each value it
        // emits starts connectMQTT with that value.
        viewModel?.mqttPrepareInfo?.observe(this) {
            viewModel?.connectMQTT(this, it)
        }
    }

    /**
     * 监听数据变化
     */
    override fun listenerViewModel() {
        super.listenerViewModel()
        // Spinner selections go to onItemSelected below, which loads the table for the chosen
        // stage.
        stages_spinner.onItemSelectedListener = this
        // Each panel click hides the menu and shows its panel; the back button in initListener
        // reverses this.
        tv_statistic.setOnClickListener {
            engneerId?.let {
                viewModel?.getEngPierStages(it)
            }
            ll_menu.visibility = View.GONE
            ll_statistic.visibility = View.VISIBLE
        }
        tv_real_time.setOnClickListener {
            engneerId?.let {
                viewModel?.prepareMQTT(it)
            }
            ll_menu.visibility = View.GONE
            ll_realTime.visibility = View.VISIBLE
        }
        viewModel?.run {
            // Each box shows a bold white number, then a caption on a new line at 11sp (the true
            // flag selects sp units).
            pierInfo?.observe(this@SegmentInfoActivity) {
                SpanUtils.with(tv_max_offset)
                    .append(TextUtil.formatNumber1(it.max_offset.toDouble().toString()))
                    .setForegroundColor(Color.WHITE).setBold()
                    .append("\n允许最大偏差距离(mm)").setFontSize(11, true)
                    .create()
                SpanUtils.with(tv_template_length)
                    .append(TextUtil.formatNumber1(it.tempHeight()))
                    .setForegroundColor(Color.WHITE).setBold()
                    .append("\nh模高(mm)").setFontSize(11, true)
                    .create()
                SpanUtils.with(tv_max_angle)
                    .append(TextUtil.formatNumber1(it.max_angle.toString()))
                    .setForegroundColor(Color.WHITE).setBold()
                    .append("\n允许最大偏差角度(秒)").setFontSize(11, true)
                    .create()
            }
            stagesData?.observe(this@SegmentInfoActivity) {
                // A fresh adapter is built on every emission, so a spinner position always indexes
                // the latest stage list.
                val adapter = ArrayAdapter(
                    applicationContext, R.layout.stage_spinner_item,
                    it
                )
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                stages_spinner.adapter = adapter
            }
        }
        rv_realTime.run {
            layoutManager = LinearLayoutManager(this@SegmentInfoActivity)
            adapter = realTimeInfoAdapter
        }
        viewModel?.sagRealTimeInfo?.observe(this) {
            // Rows sort by side, then by point, each read as a number, so side 1 point 10 comes
            // before side 2 point 5. Any non-digit part makes toInt throw.
            val result = it.data.sortedWith(compareBy({ e -> e.side.toInt() }, { e -> e.point.toInt() }))
            realTimeInfoAdapter.setNewInstance(result.toMutableList())
        }

        rv_statistic.run {
            layoutManager = LinearLayoutManager(this@SegmentInfoActivity)
            adapter = statisticAdapter
        }
        viewModel?.pierData?.observe(this) { data ->
            //填充表头
            if (data.header.size > 0) {
                // Column i writes header[i] into view head_{i+1} and total[i] into total_{i+1}; a
                // three-entry header reveals head_1..head_3 and total_1..total_3, so total needs
                // at least as many entries as header.
                data.header.forEachIndexed { index, headerStr ->
                    val temp = data.total[index]
                    resources.getIdentifier(
                        "head_${index + 1}",
                        "id",
                        packageName
                    ).let { id ->
                        findViewById<TextView>(id).run {
                            visibility = View.VISIBLE
                            text = headerStr
                        }
                    }
                    resources.getIdentifier(
                        "total_${index + 1}",
                        "id",
                        packageName
                    ).let { id ->
                        findViewById<TextView>(id).run {
                            visibility = View.VISIBLE
                            text = temp
                        }
                    }
                }
            }
            // Groups are ordered by key, and each gets one number per header column in header
            // order, with 0 where the group lacks that column. Header [A, B] with datas {g2:{B:5},
            // g1:{A:1, B:2}} gives [{g1:[1,2]}, {g2:[0,5]}].
            val map = data.datas.toSortedMap()
            val datas = mutableListOf<Map<String, List<Number>>>()
            map.keys.forEach { groupName ->
                val dataMap = data.datas[groupName]
                val items = mutableListOf<Number>()
                data.header.forEach {
                    items.add(dataMap?.get(it) ?: 0)
                }
                datas.add(mapOf(groupName to items))
            }
            statisticAdapter.setNewInstance(datas)
        }

        // The dialog and its listeners are built on the first click only; later clicks just show
        // the same instance again.
        tv_upload.setOnClickListener {
            if (uploadDialog == null) {
                uploadDialog = AlertDialog.Builder(this@SegmentInfoActivity)
                    .setContentView(R.layout.dialog_upload_pier_info)
                    .showInCenter(false)
                    .show()
                uploadDialog?.getView<View>(R.id.btn_cancel)?.setOnClickListener {
                    uploadDialog?.cancel()
                }
                uploadDialog?.getView<View>(R.id.btn_ok)?.setOnClickListener {
                    val pierType = uploadDialog?.getView<RadioGroup>(R.id.pier_type)
                    val bridgeRoll = uploadDialog?.getView<RadioGroup>(R.id.bridge_roll)

                    // Any state other than pier_type1 being checked, including a missing group,
                    // yields "2"; the roll below likewise falls back to "Y".
                    if (pierType != null && pierType.checkedRadioButtonId == R.id.pier_type1) {
                        viewModel?.pier_type = "1"
                    } else viewModel?.pier_type = "2"

                    if (bridgeRoll != null && bridgeRoll.checkedRadioButtonId == R.id.bridge_rollZ) {
                        viewModel?.bridge_roll = "Z"
                    } else viewModel?.bridge_roll = "Y"

                    // The pier number must parse as an Int no greater than 99; empty or
                    // non-numeric text shows a prompt and leaves the dialog open without going on.
                    uploadDialog?.getView<EditText>(R.id.tv_pierNum)?.text?.toString()?.toIntOrNull()?.let { pierNum ->
                        if (pierNum > 99) {
                            ToastUtils.showShort("请输入小于99的墩号")
                            return@setOnClickListener
                        }
                        viewModel?.pier_num = pierNum
                    } ?: run {
                        ToastUtils.showShort("请输入墩号")
                        return@setOnClickListener
                    }

                    // Same check for the template number; both of its failure paths show the same
                    // message.
                    uploadDialog?.getView<EditText>(R.id.tv_tempNum)?.text?.toString()?.toIntOrNull()?.let { tempNum ->
                        if (tempNum > 99) {
                            ToastUtils.showShort("请输入小于99的模号")
                            return@setOnClickListener
                        }
                        viewModel?.temp_num = tempNum
                    } ?: run {
                        ToastUtils.showShort("请输入小于99的模号")
                        return@setOnClickListener
                    }
                    // Valid input closes this dialog, opens the confirm step, and resets the
                    // inputs to pier_type1, Z, 1 and 1 for the next upload.
                    uploadDialog?.cancel()
                    showConfirmDialog()
                    pierType?.check(R.id.pier_type1)
                    bridgeRoll?.check(R.id.bridge_rollZ)
                    uploadDialog?.getView<EditText>(R.id.tv_pierNum)?.setText("1")
                    uploadDialog?.getView<EditText>(R.id.tv_tempNum)?.setText("1")
                }
            } else {
                uploadDialog?.show()
            }
        }
    }

    private fun refreshPierInfo() {
        // The intent must carry a serializable EngBean under "data"; the unchecked cast throws if
        // it is absent or of another type.
        val data = intent.getSerializableExtra("data") as EngBean
        // Also called after a finished upload, so the summary boxes show the server's latest
        // values.
        viewModel?.getPierInfo(data.eng_id)
        engneerId = data.eng_id
        tv_title.text = data.name
    }

    private var uploadDialog: AlertDialog? = null
    var confirmDialog: AlertDialog? = null

    private fun showConfirmDialog() {
        // Built once like the upload dialog; afterwards only shown again, with the password field
        // already cleared by the upload callback.
        if (confirmDialog == null) {
            confirmDialog = AlertDialog.Builder(this)
                .setContentView(R.layout.dialog_upload_pier_confirm)
                .showInCenter(false)
                .show()
            confirmDialog?.getView<View>(R.id.btn_cancel)?.setOnClickListener {
                confirmDialog?.cancel()
            }
            confirmDialog?.getView<View>(R.id.btn_ok)?.setOnClickListener {
                // An empty password shows a prompt and returns before the waiting dialog appears.
                confirmDialog?.getView<EditText>(R.id.tv_password)?.text?.takeIf { it.isNotEmpty() }?.let {
                    viewModel?.password = it.toString()
                } ?: run {
                    ToastUtils.showShort("请输入密码")
                    return@setOnClickListener
                }
                showWaitingDialog("正在上传..")
                engneerId?.let {
                    // The callback hides the waiting dialog, shows the returned message, reloads
                    // pier info, closes this dialog and clears the password.
                    viewModel?.uploadSagInfo(it) { value ->
                        hideWaitingDialog()
                        ToastUtils.showShort(value)
                        refreshPierInfo()
                        confirmDialog?.cancel()
                        confirmDialog?.getView<EditText>(R.id.tv_password)?.setText("")
                    }
                }
            }
        } else {
            confirmDialog?.show()
        }
    }

    /**
     * 初始化视图控件监听
     */
    override fun initListener() {
        super.initListener()
        iv_back.setOnClickListener {
            // Inside a panel, back returns to the menu and hides both panels; on the menu it
            // closes the activity.
            if (ll_menu.visibility == View.GONE) {
                ll_menu.visibility = View.VISIBLE
                ll_statistic.visibility = View.GONE
                ll_realTime.visibility = View.GONE
            } else finish()
        }
        tv_right.setOnClickListener {
            // Opens the project picker without finishing this screen.
            ActivityUtils.startActivity(SelectProActivity::class.java)
        }
    }

    // The stage's position in the spinner list is passed as its index together with the project
    // id.
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        engneerId?.let {
            viewModel?.fetchStatisticData(it, position)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}
}
