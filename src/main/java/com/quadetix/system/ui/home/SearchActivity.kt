/*
 * Shows a search box and a tappable history of past queries, then sends a submitted query to a
 * result screen chosen by the "type" extra. The history is kept in SharedPreferences under
 * "search_history" as a Gson JSON list, newest first and capped at 50 entries. onStart reloads
 * that list into searchKey and rebuilds the history chips, and clickSearch writes the list back
 * before launching the next screen. initData must set searchType before a search is submitted,
 * because clickSearch reads it to pick the target activity.
 */
package com.quadetix.system.ui.home

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.ui.home.viewmodel.SearchModel
import com.quadetix.system.utils.UiUtils
import com.quadetix.system.widget.WordWrapView
import com.quadetix.system.widget.dialog.AlertDialog
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity<SearchModel>() {


    // Stays -1 when the launching intent has no "type" extra, which matches none of the TYPE_
    // constants in clickSearch.
    private var searchType: Int = -1

    // In-memory copy of the stored history with the newest entry at index 0; after onStart it
    // mirrors the chips in list_history.
    private val searchKey = ArrayList<String>()

    companion object {
        const val TYPE_SELECT = 1
        const val TYPE_PROJECT = 2
        const val TYPE_SLICE = 3
    }


    override val viewModel by lazy{
        createViewModel(this, clazz = SearchModel::class.java)
    }

    override fun initView() {
        ev_search.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only a search action with non-empty text is consumed; anything else returns
                // false so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    if (!TextUtils.isEmpty(ev_search.text)){
                        KeyboardUtils.hideSoftInput(ev_search)
                        clickSearch(ev_search.text.toString())
                        return true
                    }
                }
                return false
            }

        })
    }

    override fun initListener() {
        super.initListener()
        tv_clear_history.setOnClickListener { clearHistory() }

        tv_btn_cancel.setOnClickListener { finish() }
    }


    // Moves the query to the front without duplicating it, drops the oldest entry past 50, saves
    // the list, then launches. For example, history [a, b] becomes [b, a] when "b" is searched.
    // The visible chips are not rebuilt here; they are refreshed on the next onStart.
    fun clickSearch(string: String){
        if (searchKey.contains(string)){
            searchKey.remove(string)
        }
        searchKey.add(0,string)
        if (searchKey.size >50){
            searchKey.removeAt(searchKey.size-1)
        }
        SPUtils.getInstance().put("search_history",Gson().toJson(searchKey))
        val intent = Intent()
        intent.putExtra("name",string)
        KeyboardUtils.hideSoftInput(ev_search)
        when(searchType){
            TYPE_PROJECT ->{
                intent.setClass(this,SearchResultActivity::class.java)
            }
            TYPE_SLICE ->{
                intent.setClass(this,SearchResultSliceActivity::class.java)
                // Passes the caller's "id" extra on to the slice results, or -1 if the caller gave
                // none.
                intent.putExtra("id",getIntent().getIntExtra("id",-1))
            }
            TYPE_SELECT ->{
                intent.setClass(this,SelectProActivity::class.java)
                // finish() only marks this screen for closing, so the startActivity call below
                // still runs.
                finish()
            }
        }
        ActivityUtils.startActivity(intent)
    }


    override fun onStart() {
        super.onStart()
        // Clearing first stops the list and chips from doubling each time the screen comes back to
        // the foreground.
        searchKey.clear()
        list_history.removeAllViews()
        val json = SPUtils.getInstance().getString("search_history",null)
        // A missing key (null) or an empty string skips parsing, so the history labels keep their
        // layout visibility.
        if (!TextUtils.isEmpty(json)){
            tv_search_history.visibility = View.VISIBLE
            tv_clear_history.visibility = View.VISIBLE
            val type = object : TypeToken<List<String>>() {}.type
            searchKey.addAll(Gson().fromJson(json,type))
        }
        for (string in searchKey) {
            addView(string)
        }
    }

    // Builds one history chip; tapping it runs the same query again, which also moves it to the
    // front of the stored list.
    private fun addView(str: String){
        val view = TextView(this)
        view.setBackgroundResource(R.drawable.bg_grey_round)
        view.setPadding(SizeUtils.dp2px(10f),SizeUtils.dp2px(4f),SizeUtils.dp2px(10f),SizeUtils.dp2px(4f))
        view.textSize = 14f
        view.setTextColor(UiUtils.getColor(R.color.col_333))
        view.text = str
        view.setOnClickListener { clickSearch(str) }
        list_history.addView(view)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initData() {
        intent?.run {
            searchType = intent.getIntExtra("type",-1)
        }
    }

    // Opens the keyboard each time the window gains focus, including when focus comes back after a
    // dialog closes.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus){
            KeyboardUtils.showSoftInput(ev_search)
        }
    }


    // Asks for confirmation first; only the OK button removes the stored key, empties both the
    // list and the chips, and hides the labels.
    private fun clearHistory(){
        val dialog = AlertDialog.Builder(this)
            .setContentView(R.layout.dialog_simple)
            .showInCenter(false)
            .show()
        dialog.setText(R.id.tv_content,"确定要删除全部历史记录吗？")
        dialog.getView<View>(R.id.tv_btn_ok).setOnClickListener {
            SPUtils.getInstance().remove("search_history")
            list_history.removeAllViews()
            searchKey.clear()
            dialog.cancel()
            tv_search_history.visibility = View.INVISIBLE
            tv_clear_history.visibility = View.INVISIBLE
        }
        dialog.getView<View>(R.id.tv_btn_cancel).setOnClickListener { dialog.cancel() }

    }

}
