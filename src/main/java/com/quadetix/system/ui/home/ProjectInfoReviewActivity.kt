/*
 * Shows a project's cover image and introduction text for the id in the extras, titled by the
 * "name" extra or a default. initView sets the title and requests the project info.
 * listenerViewModel then loads each emitted cover_img into iv_cove with Glide and writes intro
 * into tv_content.
 */
package com.quadetix.system.ui.home

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.quadetix.system.R
import com.quadetix.system.base.BaseActivity
import com.quadetix.system.ui.home.viewmodel.HomeModel
import com.quadetix.system.widget.TitleBar

class ProjectInfoReviewActivity : BaseActivity<HomeModel>() {

    private val homeModel by lazy {
        createViewModel(this, clazz = HomeModel::class.java)
    }

    override fun getContentLayoutId() = R.layout.activity_pro_info
    override val viewModel: HomeModel? get() {
        return homeModel
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.title_bar).setTitle(
            intent.getStringExtra("name") ?: "项目信息"
        )
        val id = intent.getStringExtra("id")!!.toInt()
        viewModel?.getProjectInfo(id)
    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        viewModel?.proInfo?.observe(this) {
            Glide.with(this)
                .asBitmap()
                .load(it.cover_img)
                .into(findViewById<ImageView>(R.id.iv_cove))

            findViewById<TextView>(R.id.tv_content).text = it.intro
        }
    }

    /**
     * Left empty because the load request is issued from initView.
     */
    override fun initData() {

    }

}
