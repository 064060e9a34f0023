/*
 * Builds the form for a new beam piece from a name, code, length, slope and date-time. On confirm,
 * the length is parsed as an Int and the slope as a Double, and both are passed to addBeam with
 * the picked date string. As an alternative, the title bar's right button picks a CSV document
 * once storage permissions are granted and hands it to uploadCsv. checkFrom re-evaluates the
 * confirm button after edits, and the slope field is clamped to the range -4..4 as it is typed.
 * The activity is registered on EventBus in initView and unregistered in onDestroy, and any
 * RefreshSlopeEvent closes it.
 */
package com.quadetix.system.ui.home

import android.Manifest
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.event.RefreshSlopeEvent
import com.quadetix.system.ui.home.viewmodel.BeamPieceModel
import com.quadetix.system.utils.RuntimeRationale
import com.quadetix.system.utils.UiUtils
import com.quadetix.system.widget.TitleBar
import com.yanzhenjie.permission.AndPermission
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewBeamPieceActivity: BaseActivity<BeamPieceModel>(){

    /**
     * timePick builds the picker once in initView. It is null until then, which is why it is
     * called with ?.
     */
    private var pvTime: TimePickerView? = null
    /**
     * Holds the last picked time formatted as "yyyy-MM-dd HH:mm:ss". It stays null if nothing was
     * picked, and that null is what addBeam receives.
     */
    private var dateTime: String?= null
    var permissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    private val  viewModelDelegate by lazy { createViewModel (this, clazz = BeamPieceModel::class.java) }

    override val viewModel: BeamPieceModel get() = viewModelDelegate

    /**
     * This pairs with the register call in initView. Without it, the bus would keep a reference to
     * the destroyed activity and keep delivering events to it.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initData() {
        viewModel?.initData(intent)
    }

    override fun initView() {
        // Registering here means a RefreshSlopeEvent posted while the form is open finishes this
        // screen.
        EventBus.getDefault().register(this)

        findViewById<TitleBar>(R.id.title_bar).getRightButton().setTextColor(UiUtils.getColor(R.color.col_red_txt))
        findViewById<EditText>(R.id.ev_name).addTextChangedListener(TextListener())
        findViewById<EditText>(R.id.ev_code).addTextChangedListener(TextListener())
        // The slope field uses the clamping watcher instead of TextListener, and that watcher
        // calls checkFrom itself.
        findViewById<EditText>(R.id.ev_zong_po).addTextChangedListener(ZongPoTextListener())
        findViewById<EditText>(R.id.ev_long).addTextChangedListener(TextListener())
        timePick()
    }
    override fun initListener() {
        super.initListener()
        findViewById<TitleBar>(R.id.title_bar).setOnRightClickListener{
            requestPermission()
        }
        findViewById<TextView>(R.id.tv_btn_confirm).setOnClickListener{
            // Each field is converted before the call. For example, a length of "120" becomes 120
            // and a slope of "-2.5" becomes -2.5.
            viewModel?.addBeam(findViewById<EditText>(R.id.ev_name).text.toString(), findViewById<EditText>(R.id.ev_code).text.toString(), Integer.parseInt(findViewById<EditText>(R.id.ev_long).text.toString()), java.lang.Double.parseDouble(findViewById<EditText>(R.id.ev_zong_po).text.toString()),
                dateTime
            )
        }
        findViewById<TextView>(R.id.ev_datetime).setOnClickListener{
            // The soft keyboard is hidden before the picker appears.
            KeyboardUtils.hideSoftInput(this@NewBeamPieceActivity)

            pvTime?.show()

        }
    }

    fun checkFrom(){
        // The button is enabled only when all four text fields are non-empty. The date is not
        // checked, so confirm can be enabled while dateTime is still null.
        findViewById<TextView>(R.id.tv_btn_confirm).setEnabled(!TextUtils.isEmpty(findViewById<EditText>(R.id.ev_name).text) && !TextUtils.isEmpty(findViewById<EditText>(R.id.ev_code).text) && !TextUtils.isEmpty(findViewById<EditText>(R.id.ev_zong_po).text) && !TextUtils.isEmpty(findViewById<EditText>(R.id.ev_long).text))
    }
    inner class TextListener : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            checkFrom()
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }
    inner class ZongPoTextListener : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The pattern is an optional minus sign, then 0 or an integer without a leading zero,
            // then an optional fraction. A lone "-" or "." has no digit, so it does not match and
            // is never parsed.
            val pattern = "-?(0|[1-9]\\d*)(\\.\\d+)?"
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.ev_zong_po).text) && Regex(pattern).containsMatchIn(
                    findViewById<EditText>(R.id.ev_zong_po).text.toString())) {
                // A value outside the range is clamped, so "-7" becomes "-4" and "5.2" becomes
                // "4". setText runs this watcher again, but the new value is in range, so the
                // clamping stops after one extra pass.
                if (java.lang.Double.parseDouble(findViewById<EditText>(R.id.ev_zong_po).text.toString()) < -4){
                    findViewById<EditText>(R.id.ev_zong_po).setText("-4")
                }else if (java.lang.Double.parseDouble(findViewById<EditText>(R.id.ev_zong_po).text.toString()) > 4){
                    findViewById<EditText>(R.id.ev_zong_po).setText("4")
                }

                // The cursor is put back after the last character, including after a clamp has
                // replaced the text.
                findViewById<EditText>(R.id.ev_zong_po).setSelection(findViewById<EditText>(R.id.ev_zong_po).text.length)
                // checkFrom runs only for matching or empty text. Other input leaves the button in
                // its current state.
                checkFrom()
            } else if (TextUtils.isEmpty(findViewById<EditText>(R.id.ev_zong_po).text)) {
                // An emptied field disables confirm, as the other fields do.
                checkFrom()
            }

        }

        override fun afterTextChanged(s: Editable?) {

        }

    }
    private fun requestPermission(){
        AndPermission.with(this)
            .runtime()
            .permission(*permissions)
            .rationale(RuntimeRationale())
            .onGranted {
                // ACTION_GET_CONTENT with the text/csv type and the openable category asks the
                // system picker for a CSV document that can be opened for reading.
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.setType("text/csv")
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                // 启动文件选择器
                startActivityForResult(intent,1)
            }
            .onDenied {
                ToastUtils.showShort("拒绝权限会导致异常")
            }
            .start()
    }
    /**
     * requestCode is not checked, so any RESULT_OK reaching this method is treated as the CSV
     * pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK ) {
            val uri  = data?.data
            // uri2File turns the returned content URI into a File for uploadCsv.
            viewModel?.uploadCsv(UriUtils.uri2File(uri))
        }
    }
    private fun timePick(){

        // The picker's range runs from the current moment to a fixed end date, so earlier times
        // cannot be chosen.
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.set(2025, 11, 31)

        // This callback formats the picked Date, stores it in dateTime, shows it in the field and
        // re-evaluates the confirm button.
        pvTime = TimePickerBuilder(this){ date: Date, view: View? ->
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            dateTime = dateFormat.format(date)
            findViewById<TextView>(R.id.ev_datetime).text = dateTime
            checkFrom()
        }
            .setLayoutRes(R.layout.view_pickertime) { v ->
                val tvSubmit: TextView = v.findViewById(R.id.tv_finish)
                val ivCancel: TextView = v.findViewById(R.id.iv_cancel)
                // In the custom layout, the finish button calls returnData, which fires the
                // callback above before the picker is dismissed. Cancel only dismisses, so the
                // previous dateTime is kept.
                tvSubmit.setOnClickListener{ pvTime?.returnData()
                    pvTime?.dismiss()}
                ivCancel.setOnClickListener{ pvTime?.dismiss() }
            }
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setCancelText("取消")
            .setSubmitText("确定")
            .setTitleSize(20)
            .setTitleText("选择日期时间")
            .setOutSideCancelable(true) //点击屏幕空白处是否消失
            .isCyclic(true)
            .setRangDate(startDate, endDate)
            .setLabel("年","月","日","时","分","秒")
            .isCenterLabel(false)
            .isDialog(false)//是否显示为对话框样式
            .build()
    }


    /**
     * Any RefreshSlopeEvent, whatever it contains, is delivered on the main thread and closes this
     * form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: RefreshSlopeEvent) {//事件处理方法
        finish()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_new_beam_piece
    }
}
