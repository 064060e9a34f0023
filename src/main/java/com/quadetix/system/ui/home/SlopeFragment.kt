/*
 * Shows a paged, two-column grid of slope items for one project, fetched through
 * SlopeAdjusterModel and either replacing the list or appended to it as each page arrives.
 * Arguments built by newInstance set the project id and a mode flag. In normal mode a tap opens an
 * activity chosen by the item's permissions; in locking mode it opens a bottom dialog of lock info
 * fetched for the item's pedestal, with action buttons picked by idle_status. Pull-to-refresh and
 * a RefreshSlopeEvent on EventBus reset paging to page 1, while load-more increments page; the
 * observer reads isMore and page to decide between append and replace.
 */
package com.quadetix.system.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseFragment
import com.quadetix.system.beans.CommonBean
import com.quadetix.system.beans.PageBean
import com.quadetix.system.beans.SlopeBean
import com.quadetix.system.event.RefreshSlopeEvent
import com.quadetix.system.ui.home.adapter.SlopeAdjusterAdapter
import com.quadetix.system.ui.home.adapter.SlopeInfoAdapter
import com.quadetix.system.ui.home.adapter.SlopeLockInfoAdapter
import com.quadetix.system.ui.home.viewmodel.SlopeAdjusterModel
import com.quadetix.system.widget.dialog.AlertDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SlopeFragment : BaseFragment<SlopeAdjusterModel>() {
    /**
     * Set true only by load-more and read by the data observer, which appends when it is true;
     * refresh and the event handler clear it.
     */
    private var isMore = false
    /**
     * One-based page number sent to getSlopeList; reset to 1 before a reload and incremented
     * before each load-more request.
     */
    private var page = 1
    /**
     * Stays -1 only while no arguments are set; otherwise onCreate takes "id", which Bundle.getInt
     * gives as 0 when the key is absent.
     */
    private var proj_id = -1
    /**
     * Last page received, or null before the first response, in which case load-more ends at once
     * with no more data.
     */
    private var pageBean: PageBean<SlopeBean>? = null
    private var isLocking = false
    /**
     * Item most recently passed to showSelectDialog; the lockInfo observer reads its idle_status
     * to choose the label and colour of the expire-time row.
     */
    private var currData: SlopeBean? = null

    private val adapterList: SlopeAdjusterAdapter by lazy { SlopeAdjusterAdapter() }
    private val slopeInfoAdapter: SlopeInfoAdapter by lazy { SlopeInfoAdapter() }
    private val dialogAdapter: SlopeLockInfoAdapter by lazy { SlopeLockInfoAdapter() }
    /**
     * Built on the first showSelectDialog call and shown again on later calls, so its views and
     * adapter are reused.
     */
    private var dialog: AlertDialog? = null
    override val viewModel: SlopeAdjusterModel by lazy {
        createViewModel(
            this,
            clazz =
            SlopeAdjusterModel::class.java
        )
    }

    override fun getContentLayoutId(): Int = R.layout.fragment_slope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // type 2 opens the list in locking mode
            isLocking = it.getInt("type") == 2
            proj_id = it.getInt("id")
        }
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        requireView().findViewById<RecyclerView>(R.id.rv_data).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = adapterList
            // The adapter receives the mode flag so its cells can reflect locking mode.
            adapterList.setLocking(isLocking)
            adapterList.setEmptyView(R.layout.view_empty)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setPrimaryColorsId(R.color.transparent, R.color.col_999)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    isMore = false
                    page = 1
                    initData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Ends load-more with no more data when no page has arrived yet or the server
                    // marked the last page, so the footer stops asking.
                    if (pageBean == null || pageBean!!.is_last_page) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .finishLoadMoreWithNoMoreData()
                    } else {
                        // Set before the request so the observer appends the new page instead of
                        // replacing the list.
                        isMore = true
                        page++
                        viewModel?.getSlopeList(proj_id, !isLocking, page)
                    }
                }
            })
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Requests the current page, so callers that want a full reload set page to 1 first.
     */
    override fun initData() {
        viewModel?.getSlopeList(proj_id, !isLocking, page)
    }

    override fun initListener() {
        super.initListener()
        // In locking mode items with idle_status 1 ignore taps and others open the lock dialog; in
        // normal mode the tap goes to goNext.
        adapterList.setOnItemClickListener { _, _, position ->
            val item = adapterList.data[position]
            if (isLocking) {
                if (item.idle_status != 1) {
                    showSelectDialog(item)
                }
            } else {
                goNext(item)
            }
        }
        adapterList.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_more -> {
                    slopeInfoDialog(adapterList.data[position])
                }
            }
        }
    }

    private fun goNext(dataBean: SlopeBean) {
        // Worked cases: set_permission true opens PedestalActivity; only operation_permission with
        // unbind_engineer_count 0 opens SlopeEmptyActivity, with a count of 3 opens
        // SliceListActivity; neither permission shows a toast.
        if (dataBean.set_permission || dataBean.operation_permission) {
            var c: Class<*> = PedestalActivity::class.java
            if (!dataBean.set_permission) {
                c =
                    if (dataBean.unbind_engineer_count == 0) SlopeEmptyActivity::class.java else SliceListActivity::class.java
            }
            val intent = Intent()
            intent.setClass(context!!, c)
            intent.putExtra("id", proj_id)
            // putExtra with a SlopeBean compiles only because SlopeBean is Serializable or
            // Parcelable.
            intent.putExtra("data", dataBean)
            intent.putExtra("name", dataBean.name)
            intent.putExtra("id_sub", dataBean.pedestal_id)
            ActivityUtils.startActivity(intent)
        } else {
            ToastUtils.showShort("您没有操作权限，请联系管理员")
        }
    }

    private fun slopeInfoDialog(info: SlopeBean) {
        // A new dialog is built on each call, unlike the cached lock dialog.
        with(AlertDialog.Builder(activity).setContentView(R.layout.dialog_slope_info)
            .showInCenter(false).show()) {
            setText(R.id.tv_text, info.name)
            getView<RecyclerView>(R.id.rv_list).run {
                layoutManager = LinearLayoutManager(context)
                adapter = slopeInfoAdapter
                slopeInfoAdapter.setNewInstance(info.slope_infos)
            }
            getView<View>(R.id.tv_btn_use).setOnClickListener {
                // In locking mode this button only closes the dialog.
                if (!isLocking) {
                    goNext(info)
                }
                dismiss()
            }
            getView<View>(R.id.iv_close).setOnClickListener { cancel() }
        }
    }

    override fun listenerViewModel() {
        super.listenerViewModel()
        viewModel?.data?.observe(viewLifecycleOwner) {
            pageBean = it
            // Stops both indicators, since the response may answer either a refresh or a
            // load-more.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                .finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                .finishRefresh()
            // Any page after the first is appended; a null page body adds nothing.
            if (isMore || page != 1) {
                it.data?.let { adapterList.addData(it) }
            } else {
                // An empty first page is passed as null so the adapter shows its empty view.
                if (it.data != null && it.data.isEmpty()) {
                    adapterList.setNewInstance(null)
                } else {
                    adapterList.setNewInstance(it.data)
                }
            }
        }
        // Builds label/value rows for the dialog list; a null result clears the list so the empty
        // view shows.
        viewModel?.lockInfo?.observe(viewLifecycleOwner) {
            if (it != null) {
                val list: MutableList<CommonBean> = mutableListOf()
                list.add(CommonBean("梁片名称", it.beam_name))
                list.add(CommonBean("梁片编号", it.beam_number))
                // slope is a string here, so "1.5" is shown as "1.5%".
                list.add(CommonBean("调坡器纵坡t", it.slope + "%"))
                list.add(CommonBean("梁片长度(m)", it.beam_length))
                // idle_status 2 and 5 give a red time row with different labels; any other status,
                // or no current item, gives the first label with colour 0.
                if (currData != null && currData!!.idle_status == 2) {
                    list.add(CommonBean("执行锁定时间", it.expire_time, R.color.col_red_txt))
                } else if (currData != null && currData!!.idle_status == 5) {
                    list.add(CommonBean("执行张拉时间", it.expire_time, R.color.col_red_txt))
                } else {
                    list.add(CommonBean("执行锁定时间", it.expire_time, 0))
                }
                dialogAdapter.setNewInstance(list)
            } else {
                dialogAdapter.setNewInstance(null)
            }
        }
    }

    private fun showSelectDialog(data: SlopeBean) {
        // Stored before the request so the lockInfo observer styles rows for this item.
        currData = data
        if (dialog == null) {
            dialog = AlertDialog.Builder(activity).setContentView(R.layout.dialog_section)
                .fromBottom(true).fullWidth().show()
            val body = dialog?.getView<LinearLayout>(R.id.rl_dialog_body)
            val params = body?.layoutParams as LinearLayout.LayoutParams
            // Body height is three quarters of the screen, e.g. 2000 px gives 1500 px.
            params.height = (ScreenUtils.getScreenHeight() * 0.75).toInt()
            body.layoutParams = params
            dialog?.getView<RecyclerView>(R.id.rv_dialog)?.let {
                it.layoutManager = LinearLayoutManager(it.context)
                it.adapter = dialogAdapter
            }
            dialogAdapter.setEmptyView(R.layout.view_empty)
        } else {
            dialog?.show()
        }
        // The result reaches dialogAdapter through the lockInfo observer, not here.
        viewModel?.getLockInfo(data.pedestal_id)

        dialog?.setText(R.id.tv_text, data.name)
        val tvReset = dialog?.getView<TextView>(R.id.tv_reset)
        val llZhangla = dialog?.getView<View>(R.id.ll_zhangla)
        val tvForceGo = dialog?.getView<View>(R.id.tv_force_go)
        val tvForce = dialog?.getView<TextView>(R.id.tv_force)
        // Status 4 shows reset only, 3 shows force-go only, and 2 or 5 shows the force row; other
        // statuses change no visibility, so views keep the state the layout or an earlier call
        // left.
        if (data.idle_status == 4) {
            tvReset?.visibility = View.VISIBLE
            llZhangla?.visibility = View.GONE
            tvForceGo?.visibility = View.GONE
        } else if (data.idle_status == 3) {
            tvForceGo?.visibility = View.VISIBLE
            tvReset?.visibility = View.GONE
            llZhangla?.visibility = View.GONE
        } else if (data.idle_status == 2 || data.idle_status == 5) {
            tvForceGo?.visibility = View.GONE
            tvReset?.visibility = View.GONE
            llZhangla?.visibility = View.VISIBLE
            val desc = dialog?.getView<TextView>(R.id.tv_force_desc)
            if (data.idle_status == 5) {
                tvForce?.text = "强制重置"
                tvForce?.setBackgroundResource(R.drawable.bg_blue_round)
                desc?.text = getString(R.string.force_desc_cz)
            } else {
                tvForce?.text = "强制张拉"
                tvForce?.setBackgroundResource(R.drawable.bg_fa6400_round)
                desc?.text = getString(R.string.force_desc_zl)
            }
        }
        // Listeners are set again on every call and capture this call's data, so the reused dialog
        // acts on the item just tapped.
        tvForce?.setOnClickListener {
            // Status 5 requests a force reset and every other status requests unlock, matching the
            // button text set above.
            if (data.idle_status == 5) {
                viewModel?.applyForceReset(proj_id, data.pedestal_id, data.beam_id)
            } else {
                viewModel?.applyUnlock(proj_id, data.pedestal_id, data.beam_id)
            }
            dialog?.dismiss()
        }
        tvForceGo?.setOnClickListener {
            viewModel?.startTensile(data.pedestal_id)
            dialog?.dismiss()
        }
        tvReset?.setOnClickListener {
            // Here the dialog closes before the request; the other buttons request first, and both
            // happen in the same click.
            dialog?.dismiss()
            viewModel?.resetBeam(data.pedestal_id)
        }
        val ivClose = dialog?.getView<View>(R.id.iv_close)
        ivClose?.setOnClickListener {
            dialog?.cancel()
        }
    }

    /**
     * Runs on the main thread so it can touch paging state and views; it reloads from page 1 like
     * pull-to-refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun refresh(event: RefreshSlopeEvent) {
        isMore = false
        page = 1
        initData()
    }

    companion object {
        /**
         * Lets Java callers use SlopeFragment.newInstance without the Companion qualifier.
         */
        @JvmStatic
        fun newInstance(index: Int, id: Int) =
            SlopeFragment().apply {
                arguments = Bundle().apply {
                    // index is stored as "type", which onCreate turns into the locking flag.
                    putInt("type", index)
                    putInt("id", id)
                }
            }
    }
}
