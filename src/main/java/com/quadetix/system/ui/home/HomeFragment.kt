/*
 * Shows a horizontal row of recent projects and a paged two-column project grid, both filled by
 * observers of the view model's LiveData. The fields page, sort and isMore hold the paging state.
 * Refresh and sort changes reset it to page 1 so the reply replaces the grid, while load-more
 * raises the page so the reply is appended. A login event posted on the EventBus reruns the
 * initial loads of user info, projects and popular projects.
 */
package com.quadetix.system.ui.home

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseFragment
import com.quadetix.system.event.UserLoginEvent
import com.quadetix.system.ui.home.adapter.HomeCurrAdapter
import com.quadetix.system.ui.home.adapter.HomeListAdapter
import com.quadetix.system.ui.home.viewmodel.HomeModel
import com.quadetix.system.utils.Common
import com.quadetix.system.utils.UiUtils
import com.gyf.immersionbar.ImmersionBar
import com.igexin.sdk.PushManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment<HomeModel>() {
	private val adapterCurr: HomeCurrAdapter by lazy {HomeCurrAdapter()}
	/**
	 * When true, the next project reply is appended to the grid, and when false it replaces the
	 * grid. It stays true after a load-more until a refresh or sort change clears it.
	 */
	private var isMore = false
	/**
	 * Passed unchanged to getProjectList. The tv_sort label shows 最晚创建 while this is true and 最早创建
	 * while it is false.
	 */
	private var sort = false
	private var page = 1
	private val adapterList by lazy { HomeListAdapter() }
	override fun getContentLayoutId(): Int {
		return R.layout.fragment_home
	}


	private val homeModel by lazy { createViewModel(this, clazz = HomeModel::class.java) }
	override val viewModel: HomeModel? get() {
		return homeModel
	}

	override fun initView() {
		// Registered here and unregistered in onDestroyView, so refreshData receives login events
		// only while this fragment's view exists.
		EventBus.getDefault().register(this)
		requireView().findViewById<RelativeLayout>(R.id.rl_top).setPadding(0
			, ImmersionBar.getActionBarHeight(this), 0, 0)
		requireView().findViewById<RecyclerView>(R.id.rv_last_time).apply {
			layoutManager = LinearLayoutManager(context).apply {
				orientation=RecyclerView.HORIZONTAL
			}
			adapter = adapterCurr
		}
		requireView().findViewById<RecyclerView>(R.id.rv_pro_list).apply {
			layoutManager = GridLayoutManager(context, 2)
			adapter = adapterList

		}
		// Starts the grid's load-more state as ended, with true asking the adapter library to hide
		// the end footer.
		adapterList.loadMoreModule.loadMoreEnd(true)
	}

	override fun onDestroyView() {
		EventBus.getDefault().unregister(this)
		super.onDestroyView()
	}

	override fun initData() {
		viewModel?.getUserInfo()
		viewModel?.getProjectList(page, sort)
		viewModel?.popularProjectList()
	}

	override fun listenerViewModel() {
		super.listenerViewModel()
		viewModel?.userData?.observe(viewLifecycleOwner, Observer { userBean ->
			PushManager.getInstance().bindAlias(context, userBean.id.toString())
			Common.saveUser(userBean)
		})
		viewModel?.listData?.observe(viewLifecycleOwner,Observer { pageBean->
			requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
			requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
			if(pageBean==null)
				return@Observer
			// On load-more, a non-empty page is appended. A null or empty page marks the end of
			// the list, so paging stops.
			if(isMore){
				adapterList.loadMoreModule.loadMoreComplete()
				if(pageBean.data!=null && pageBean.data.size>0)
					adapterList.addData(pageBean.data)
				else
					adapterList.loadMoreModule.loadMoreEnd()
			}else{
				adapterList.setNewInstance(pageBean.data)
			}
		})
		viewModel?.currData?.observe(viewLifecycleOwner, Observer {
			adapterCurr.setNewInstance(it)
		})
	}

	override fun initListener() {
		super.initListener()
		requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener {
			val intent = Intent()
			intent.setClass(getActivity()!!, SearchActivity::class.java)
			intent.putExtra("type", SearchActivity.TYPE_PROJECT)
			ActivityUtils.startActivity(intent)
		}
		// Items with permission open ProjectInfoActivity and others open
		// ProjectInfoReviewActivity. Both receive the project id and name, and a null item at the
		// clicked position would throw on the !! calls.
		adapterCurr.setOnItemClickListener { adapter, view, p ->
			val c:Class<out Activity> = if(adapterCurr.data[p]!!.permission) ProjectInfoActivity::class.java
				else ProjectInfoReviewActivity::class.java
			val intent = Intent()
			intent.setClass(context!!, c)
			intent.putExtra("id", adapterCurr.data[p]!!.proj_id)
			intent.putExtra("name", adapterCurr.data[p]!!.name)
			ActivityUtils.startActivity(intent)
		}
		adapterList.setOnItemClickListener { adapter, view, p ->
			val c:Class<out Activity> = if(adapterList.getItem(p)!!.permission) ProjectInfoActivity::class.java
				else ProjectInfoReviewActivity::class.java
			val intent = Intent()
			intent.setClass(context!!, c)
			intent.putExtra("id", adapterList.getItem(p)!!.proj_id)
			intent.putExtra("name", adapterList.getItem(p)!!.name)
			ActivityUtils.startActivity(intent)
		}
		adapterList.loadMoreModule.setOnLoadMoreListener {
			// Raises the page before the request so that, for example, the first load-more after a
			// refresh asks for page 2 and its reply is appended.
			page++
			isMore = true
			viewModel?.getProjectList(page, sort)
		}
		// Bottom loading on the refresh layout is switched off because paging is handled by the
		// adapter's load-more module.
		requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
		requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
			// Resetting to page 1 with isMore false makes the reply replace the whole grid.
			page=1
			isMore=false
			viewModel?.getProjectList(page, sort)
		}
		requireView().findViewById<TextView>(R.id.tv_sort).setOnClickListener {
			sort = !sort
			if (sort) {
				requireView().findViewById<TextView>(R.id.tv_sort).text = "最晚创建"
				UiUtils.setCompoundDrawables(requireView().findViewById<TextView>(R.id.tv_sort),
					null, null, UiUtils.getDrawable(R.mipmap.ic_up_up), null)
			} else {
				requireView().findViewById<TextView>(R.id.tv_sort).text = "最早创建"
				UiUtils.setCompoundDrawables(requireView().findViewById<TextView>(R.id.tv_sort),
					null, null, UiUtils.getDrawable(R.mipmap.ic_up_down), null)
			}
			// A sort change refetches from page 1 and replaces the grid, so pages sorted the old
			// way are never mixed with the new order.
			page=1
			isMore=false
			viewModel?.getProjectList(page, sort)
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun refreshData(event: UserLoginEvent) {
		// Reloads user info, the project list and popular projects after a login. The list uses
		// the current page and sort, and the current isMore decides whether its reply replaces or
		// appends.
		initData()
	}
}
