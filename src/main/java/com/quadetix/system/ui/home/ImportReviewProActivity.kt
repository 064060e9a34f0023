/*
 * Shows the same review screen for importing into an existing project, identified by the intent's
 * "id" extra together with the file path in "data". Every EngineeringModel call takes the pair
 * pro_id and path. These calls are review and getProName on load, and addBatch on confirm. Results
 * arrive through the importData and proName observers, which fill the list and the title.
 */
package com.quadetix.system.ui.home

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.ui.home.adapter.ImportReviewProAdapter
import com.quadetix.system.ui.home.viewmodel.EngineeringModel

class ImportReviewProActivity: BaseActivity<EngineeringModel>() {
    /**
     * Stays -1 when the "id" extra is absent, and that value is passed unchanged to review,
     * getProName and addBatch.
     */
    private var pro_id = -1
    override val viewModel by lazy { createViewModel(this, clazz = EngineeringModel::class.java) }
    private val reviewAdapter by lazy { ImportReviewProAdapter() }
    private lateinit var path : String
    override fun initView() {
        findViewById<RecyclerView>(R.id.rv_review).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = reviewAdapter
        }
        reviewAdapter.setEmptyView(R.layout.view_empty)
    }

    override fun initData() {
        // A missing extra becomes an empty string.
        path = intent.getStringExtra("data") ?: ""
        pro_id = intent.getIntExtra("id",-1)
        // Runs only after both extras are read, because review and getProName both need pro_id.
        viewModel?.review(pro_id,path)
        viewModel?.getProName(pro_id)
    }
    override fun listenerViewModel() {
        super.listenerViewModel()
        viewModel?.importData?.observe(this){
            // Replaces the adapter's whole list on each emission.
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
            viewModel?.addBatch(pro_id,path)
        }
    }
    /**
     * Shares its layout with ImportReviewActivity, so rv_review, tv_pro_name, tv_cancel and
     * tv_confirm must stay in that layout for both screens.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.activity_import_review
    }
}
