/*
 * Offers a form that creates a project from a name, a length and a width, and a second path that
 * imports a project from a CSV file. Each edit to the three fields rechecks whether confirm is
 * enabled. Confirm calls engAdd, and the addData result forwards this screen's own intent to
 * NewAddProBindActivity with the new engineer_id. The title bar's right button asks for storage
 * permissions, opens a CSV picker and passes the chosen file to uploadCsv. An ImportProEvent on
 * the EventBus closes the form. The subscription is registered in initView and unregistered in
 * onDestroy.
 */
package com.quadetix.system.ui.home

import android.Manifest
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.event.ImportProEvent
import com.quadetix.system.ui.home.viewmodel.EngineeringModel
import com.quadetix.system.utils.RuntimeRationale
import com.quadetix.system.utils.UiUtils
import com.quadetix.system.widget.TitleBar
import com.yanzhenjie.permission.AndPermission
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewAddProActivity : BaseActivity<EngineeringModel>() {
    /**
     * Both permissions are requested together in requestPermission, and the picker opens only when
     * they are granted.
     */
    var permissions: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    override val viewModel by lazy { createViewModel(this, clazz = EngineeringModel::class.java) }
    override fun initView() {

        // Without this registration, refresh would never receive ImportProEvent. It is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this)

        viewModel?.getIntent(intent)

        findViewById<TitleBar>(R.id.title_bar).rightButton.setTextColor(UiUtils.getColor(R.color.col_red_txt))

        findViewById<TitleBar>(R.id.title_bar).setOnRightClickListener {
            requestPermission()
        }

        // If the extra is absent, the TextView shows empty text.
        findViewById<TextView>(R.id.tv_name).text = intent.getStringExtra("name")

        // Each field gets its own watcher instance, so an edit in any of the three rechecks all of
        // them.
        findViewById<EditText>(R.id.ev_gc_name).addTextChangedListener(ListenerInput())
        findViewById<EditText>(R.id.ev_width).addTextChangedListener(ListenerInput())
        findViewById<EditText>(R.id.ev_long).addTextChangedListener(ListenerInput())
    }

    /**
     * Enables confirm only when all three fields are non-empty. For example, name "A", length "10"
     * and an empty width leave it disabled. onTextChanged fires after the text has changed, so the
     * check sees the new content.
     */
    inner class ListenerInput : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            findViewById<TextView>(R.id.tv_btn_confirm).isEnabled =
                findViewById<EditText>(R.id.ev_gc_name).text.isNotEmpty()  // 工程名称不为空
                        && findViewById<EditText>(R.id.ev_long).text.isNotEmpty()  // 长度不为空
                        && findViewById<EditText>(R.id.ev_width).text.isNotEmpty()  // 宽度不为空
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {}

    }

    private fun requestPermission() {
        AndPermission.with(this)
            .runtime()
            .permission(*permissions)
            .rationale(RuntimeRationale())
            .onGranted {
                // Requests a CSV document that can be opened as a stream. onActivityResult checks
                // only resultCode, not request code 1.
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "text/csv"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(intent, 1)
            }
            .onDenied {
                // On denial, the picker is not opened and only this toast appears.
                ToastUtils.showShort("拒绝权限会导致异常")
            }
            .start()

    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initData() {
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tv_btn_confirm).setOnClickListener {
            // Length comes before width in the argument list, and the fourth argument is always
            // 0.0. For example, "P1", "12.5" and "3" give engAdd("P1", 12.5, 3.0, 0.0).
            viewModel?.engAdd(
                findViewById<EditText>(R.id.ev_gc_name).text.toString(),
                findViewById<EditText>(R.id.ev_long).text.toString().toDouble(),
                findViewById<EditText>(R.id.ev_width).text.toString().toDouble(),
                0.0
            )
        }
    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        viewModel?.addData?.observe(this){
            // apply changes this activity's own intent, so the extras it arrived with, such as
            // "name", are carried to NewAddProBindActivity along with the new "id".
            val data = this.intent.apply {
                setClass(this@NewAddProActivity,NewAddProBindActivity::class.java)
                putExtra("id",it.engineer_id)
            }
            // Finishing first keeps this form off the back stack behind the bind screen.
            finish()
            ActivityUtils.startActivity(data)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick is ignored. Only a successful result reaches uploadCsv.
        if (resultCode == RESULT_OK) {
            val uri = data?.data
            viewModel?.uploadCsv(UriUtils.uri2File(uri))
        }
    }


    /**
     * Delivered on the main thread. Any posted ImportProEvent closes this form.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: ImportProEvent) {
        finish()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_new_add_pro
    }
}
