/*
 * Lists messages in a RecyclerView, filled page by page from MsgModel. Type 1 loads through
 * getMsgAll and any other type through getMsgMe. Refresh resets page to 1 and load-more advances
 * it, and both then call initData. Results arrive through msgData and either replace or extend the
 * adapter's list. The fragment registers with EventBus in initView, and a TabChangeEvent whose
 * index equals its type triggers an automatic refresh.
 */
package com.quadetix.system.ui.message

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.quadetix.system.base.BaseFragment
import com.quadetix.system.event.TabChangeEvent
import com.quadetix.system.ui.home.NewBeamPieceActivity
import com.quadetix.system.ui.message.adapter.MessageAdapter
import com.quadetix.system.ui.message.viewmodel.MsgModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.quadetix.system.R


import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Bundle key that newInstance writes and onCreate reads for the type.
 */
private const val ARG_PARAM1 = "param"

class MsgChildFragment : BaseFragment<MsgModel>() {
    /**
     * onCreate fills this in before the view exists, so initData always sees the argument value.
     */
    private var type: Int = 0
    /**
     * One-based page number sent with each request. It is rolled back by one when a load-more
     * result is null.
     */
    private var page = 1
    /**
     * True for a refresh and false for load-more. The observer uses it to decide whether to roll
     * back the page and whether an empty first page turns on the empty view.
     */
    private var isRefresh = true

    override val viewModel: MsgModel by lazy {
        createViewModel(this, clazz = MsgModel::class.java)
    }
    private val msgList: MessageAdapter by lazy { MessageAdapter() }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_msg_child
    }

    override fun initView() {
        // Registered here and unregistered in onDestroyView, so onChange runs only while
        // requireView has a view.
        EventBus.getDefault().register(this)
        requireView().findViewById<RecyclerView>(R.id.rv_message).run {
            layoutManager = LinearLayoutManager(context)
            adapter = msgList
        }

        // The view_empty layout shows when the adapter holds no items and isUseEmpty is on.
        msgList.setEmptyView(R.layout.view_empty)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout){
                // For example, after pages 1 and 2 are loaded, load-more requests page 3.
                page++
                isRefresh = false
                initData()

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                isRefresh = true
                initData()
            }
        })
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun initData() {
        // The result comes back through msgData, not through a return value here.
        if (type == 1) viewModel.getMsgAll(page) else viewModel.getMsgMe(page)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // A bundle without the key gives type 1. With no arguments at all, type stays 0, which
            // loads through getMsgMe.
            type = it.getInt(ARG_PARAM1, 1)
        }
    }

    override fun initListener() {
        super.initListener()

        msgList.setOnItemClickListener { adapter, view, position ->
            val target = msgList.data[position].target_sub_type
            // Sub type 0 passes the whole message, 1 and 2 open the unlock list, and 3 opens the
            // beam piece screen, each by target_id. Any other value does nothing.
            when (target) {
                0 -> ActivityUtils.startActivity(Intent().apply {
                    setClass(requireContext(), MsgInfoActivity::class.java)
                    putExtra("data", msgList.data[position])
                })
                1 -> ActivityUtils.startActivity(Intent().apply {
                    setClass(requireContext(), UnlockApplyListActivity::class.java)
                    putExtra("id", msgList.data[position].target_id)
                })

                2 -> ActivityUtils.startActivity(Intent().apply {
                    setClass(requireContext(), UnlockApplyListActivity::class.java)
                    putExtra("id", msgList.data[position].target_id)
                })

                3 -> ActivityUtils.startActivity(Intent().apply {
                    setClass(requireContext(), NewBeamPieceActivity::class.java)
                    putExtra("id", msgList.data[position].target_id)
                })

            }

        }
    }

    override fun listenerViewModel() {
        super.listenerViewModel()

        // msgData is nullable. If it is null, no observer is attached.
        viewModel.msgData?.observe(viewLifecycleOwner, Observer {
            // Both indicators are stopped before any branch, so a null or empty result never
            // leaves the layout loading.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            // A null load-more result moves page back, for example from 3 to 2, so the next
            // load-more asks for 3 again. A null refresh result keeps page at 1.
            if (it == null) { if (!isRefresh) page--; return@Observer }
            // On page 1, an empty refresh result turns the empty view on and clears the
            // existing items. Anything else replaces the list.
            if (page == 1) {
                if (it.isEmpty() && isRefresh) {
                    msgList.isUseEmpty = true
                    msgList.setNewInstance(it)
                } else {
                    msgList.setNewInstance(it)
                }
            } else {
                // A later page with no items marks the end, so load-more stops. A page with items
                // is appended.
                if (it.size > 0) {
                    msgList.addData(it)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMoreWithNoMoreData()
                }
            }
        })
    }

    /**
     * Handled on the main thread because the handler touches the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChange(event: TabChangeEvent) {
        // The index is MessageFragment's page position plus one, so page 0 refreshes type 1 and
        // page 1 refreshes type 2.
        if (event.index == this.type) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        }
    }


    companion object {
        @JvmStatic
        fun newInstance(param: Int) =
            MsgChildFragment().apply {
                // Stores the type under ARG_PARAM1 for onCreate to read back.
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, param)
                }
            }
    }


}
