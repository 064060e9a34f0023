/*
 * Shows the rows that would be imported from the file path in the intent's "data" extra, with the
 * project name above them, and lets the user confirm or cancel. initData passes the path to
 * BeamPieceModel, which publishes the rows through importData and the name through proName.
 * listenerViewModel observes both and fills the adapter and the title view. Confirm sends the same
 * path to batchAddBeam.
 */
package com.quadetix.system.ui.home

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.ui.home.adapter.ImportReviewAdapter
import com.quadetix.system.ui.home.viewmodel.BeamPieceModel

class ImportReviewActivity: BaseActivity<BeamPieceModel>() {
    override val viewModel by lazy { createViewModel(this, clazz = BeamPieceModel::class.java) }
    /**
     * Assigned only in initData, so initData must have run before the confirm click reads it, or
     * the lateinit access throws.
     */
    private lateinit var path : String
    private val reviewAdapter by lazy { ImportReviewAdapter() }
    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_review).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = reviewAdapter
        }
        // Shown whenever the adapter holds no rows, such as before importData emits or when the
        // review yields an empty list.
        reviewAdapter.setEmptyView(R.layout.view_empty)
    }


    override fun initData() {
        // The intent is handed over before review(path) and getProName() run.
        viewModel?.initData(intent)
        // A missing extra becomes an empty string, which is still passed to review and later to
        // batchAddBeam.
        path = intent.getStringExtra("data") ?: ""
        viewModel?.review(path)
        viewModel?.getProName()
    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        viewModel?.importData?.observe(this){
            // Each emission replaces the whole list instead of appending to it.
            reviewAdapter.setNewInstance(it)
        }
        viewModel?.proName?.observe(this){
            findViewById<TextView>(R.id.tv_pro_name).text = it
        }
    }

    override fun initListener() {
        super.initListener()

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            viewModel?.batchAddBeam(path)
        }
    }
    override fun getContentLayoutId(): Int {
        return R.layout.activity_import_review
    }
}
