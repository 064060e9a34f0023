/*
 * Builds the personal-centre tab. It pads the header for the status bar, links its rows to
 * settings, user info, joined projects and a web intro page, and refreshes the username when the
 * tab is shown again. The lifecycle work happens in hooks overridden from BaseFragment, and the
 * view model is created lazily the first time it is used.
 */
package com.quadetix.system.ui.me

import android.os.Handler
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.quadetix.system.R
import com.quadetix.system.base.BaseFragment
import com.quadetix.system.ui.WebActivity
import com.quadetix.system.ui.common.viewmodel.UserViewModel
import com.quadetix.system.utils.Common
import com.quadetix.system.utils.Test
import com.quadetix.system.widget.popup.SimpleListPopupWindow
import com.gyf.immersionbar.ImmersionBar
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 个人中心
 */
class MeFragment : BaseFragment<UserViewModel>() {

    private var popupWindow: SimpleListPopupWindow? = null

    override val viewModel: UserViewModel by lazy {
        createViewModel(this, clazz = UserViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun initData() {
        // The popup is filled with Test.getData(5).
        popupWindow = SimpleListPopupWindow(context, Test.getData(5))
    }

    override fun initView() {
        // Top padding is the status-bar height plus 26dp, so the header content sits below the
        // status bar. Example: a 72px bar at 3x density gives 72 + 78 = 150px.
        requireView().findViewById<RelativeLayout>(R.id.rl_top)
            .setPadding(
                0,
                ImmersionBar.getStatusBarHeight(this) + SizeUtils.dp2px(26f),
                0,
                SizeUtils.dp2px(44f)
            )
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<RelativeLayout>(R.id.tv_setting).setOnClickListener {
            ActivityUtils.startActivity(SettingActivity::class.java)
        }

        requireView().findViewById<RoundedImageView>(R.id.iv_head).setOnClickListener {
            ActivityUtils.startActivity(UserInfoActivity::class.java)
        }

        requireView().findViewById<RelativeLayout>(R.id.rv_partake).setOnClickListener {
            ActivityUtils.startActivity(PartakeActivity::class.java)
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_about).setOnClickListener {
            WebActivity.startActivity("示例机构介绍", "https://admin.example/intro.html")
        }
    }

    /**
     * This callback fires when the fragment is shown or hidden, not when it is first created, so
     * the name is refreshed only when the tab comes back.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // The user is read after 800 ms. view? and ?. skip the update if the view is gone by
            // then.
            Handler().postDelayed({
                if (Common.getUser() != null) {
                    view?.findViewById<TextView>(R.id.tv_username)?.text = Common.getUser().name
                }
            }, 800)

        }
    }

    /**
     * 描述 ：监听到liveData数据有更新时调用
     */
    override fun listenerViewModel() {
        super.listenerViewModel()
        // Tied to viewLifecycleOwner, so the observer is removed when the fragment's view is
        // destroyed.
        viewModel?.liveData?.observe(viewLifecycleOwner) {

        }
    }

}
