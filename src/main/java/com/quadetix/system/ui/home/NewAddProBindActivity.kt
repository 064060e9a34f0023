/*
 * Collects up to three ids for a project, each typed in or scanned as a QR or DataMatrix code, and
 * sends them with the project id from the launching intent to the view model's engBind. Each scan
 * button asks for camera and storage permission and then starts the scanner with its own request
 * code. onActivityResult uses that code to choose which field gets the decoded text. A TextWatcher
 * on the first field enables the confirm button only while that field has text. The second and
 * third ids are optional.
 */
package com.quadetix.system.ui.home

import android.Manifest
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.ui.home.viewmodel.EngineeringModel
import com.quadetix.system.utils.RuntimeRationale
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.yanzhenjie.permission.AndPermission

class NewAddProBindActivity : BaseActivity<EngineeringModel>(){

    companion object{
        /**
         * The scanner returns the same request code, so these three values decide whether a result
         * goes to field 1, 2 or 3.
         */
        const val REQUEST_CODE_SCAN_ONE = 1
        const val REQUEST_CODE_SCAN_TWO = 2
        const val REQUEST_CODE_SCAN_THREE = 3
    }
    /**
     * The scanner is started only from the granted callback for these permissions.
     */
    var permissions: Array<String> = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * The lazy delegate creates the view model on first access, not when the activity is
     * constructed.
     */
    private val  viewModelDelegate by lazy { createViewModel (this, clazz = EngineeringModel::class.java) }

    override val viewModel: EngineeringModel get() = viewModelDelegate

    override fun initData() {


    }

    override fun initView() {
        findViewById<EditText>(R.id.ev_id1).addTextChangedListener(ListenerInput())

    }

    override fun initListener() {
        super.initListener()

        findViewById<ImageView>(R.id.iv_btn_scan1).setOnClickListener{
            requestPermission(REQUEST_CODE_SCAN_ONE)
        }

        findViewById<ImageView>(R.id.iv_btn_scan2).setOnClickListener {
            requestPermission(REQUEST_CODE_SCAN_TWO)
        }
        findViewById<ImageView>(R.id.iv_btn_scan3).setOnClickListener {
            requestPermission(REQUEST_CODE_SCAN_THREE)
        }

        findViewById<TextView>(R.id.tv_btn_confirm).setOnClickListener{
            // An empty optional field is sent as null, not as an empty string.
            var id2 = if (TextUtils.isEmpty(findViewById<EditText>(R.id.ev_id2).text)) null else findViewById<EditText>(R.id.ev_id2).text.toString()
            var id3 = if (TextUtils.isEmpty(findViewById<EditText>(R.id.ev_id3).text)) null else findViewById<EditText>(R.id.ev_id3).text.toString()
            // The project id is -1 when the launching intent carries no "id" extra.
            val projectId = intent.getIntExtra("id", -1)
            // The first id is sent as typed. ListenerInput disables the button whenever a text
            // change leaves that field empty.
            viewModel?.engBind(projectId, findViewById<EditText>(R.id.ev_id1).text.toString(), id2, id3)
        }

    }

    /**
     * requestCode goes through unchanged to startScan, so the result comes back tagged with the
     * field it belongs to.
     */
    private fun requestPermission(requestCode: Int){
        AndPermission.with(this)
            .runtime()
            .permission(*permissions)
            .rationale(RuntimeRationale())
            .onGranted {
                // Only QR and DataMatrix codes are recognised.
                val options = HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                    .create()
                ScanUtil.startScan(this, requestCode, options)
            }
            .onDenied {
                ToastUtils.showShort("拒绝权限会导致异常")
            }
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled scan, a missing intent, a missing HmsScan or an unknown request code leaves
        // every field unchanged.
        if (resultCode == RESULT_OK && data != null) {
            val rst  = data.getParcelableExtra<HmsScan>(ScanUtil.RESULT)
            if (rst == null) {
                return
            }
            when (requestCode) {
                REQUEST_CODE_SCAN_ONE -> {
                    // The scanned text replaces anything already typed in the field.
                    findViewById<EditText>(R.id.ev_id1).setText(rst.originalValue)
                }
                REQUEST_CODE_SCAN_TWO -> {
                    findViewById<EditText>(R.id.ev_id2).setText(rst.originalValue)
                }
                REQUEST_CODE_SCAN_THREE -> {
                    findViewById<EditText>(R.id.ev_id3).setText(rst.originalValue)
                }
            }

        }
    }

    inner class ListenerInput : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        /**
         * This reads the first field directly instead of using s. The watcher is attached only to
         * that field, so both hold the same text.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            findViewById<TextView>(R.id.tv_btn_confirm).isEnabled = findViewById<EditText>(
                R.id.ev_id1
            ).text.isNotEmpty()
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_new_add_pro_bind
    }
}
