/*
 * Holds two message pages in a ViewPager, with two tab labels above it. initView builds both child
 * fragments and attaches the page listener, and initListener lets a tap on either label switch
 * pages. Each page change restyles the labels through viewChange and posts a TabChangeEvent
 * carrying position plus one. The child fragment whose type equals that index then refreshes
 * itself.
 */
package com.quadetix.system.ui.message

import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.quadetix.system.base.BaseFragment
import com.quadetix.system.event.TabChangeEvent
import com.quadetix.system.ui.adapter.PageAdapter
import com.quadetix.system.ui.common.viewmodel.UserViewModel
import com.quadetix.system.utils.UiUtils
import com.quadetix.system.R

import org.greenrobot.eventbus.EventBus

class MessageFragment : BaseFragment<UserViewModel>() {

    private var fragments = ArrayList<Fragment>()
    override val viewModel: UserViewModel by lazy {
        createViewModel(this, clazz = UserViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_message
    }

    override fun initView() {

        // Pages 0 and 1 get types 1 and 2, the same numbers that are posted as the TabChangeEvent
        // index for each page.
        fragments.add(MsgChildFragment.newInstance(1))
        fragments.add(MsgChildFragment.newInstance(2))
        requireView().findViewById<ViewPager>(R.id.viewpage).adapter =
            PageAdapter(
                fragments,
                childFragmentManager
            )
        // The page listener is added only after this call, so viewChange does not run for the
        // first page and the labels keep their layout styling.
        requireView().findViewById<ViewPager>(R.id.viewpage).setCurrentItem(0)

        requireView().findViewById<ViewPager>(R.id.viewpage)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    viewChange(position)
                    // Adding one maps page 0 to type 1 and page 1 to type 2. For example,
                    // selecting the second page posts index 2.
                    EventBus.getDefault().post(TabChangeEvent(position+1))
                }

            })
    }

    override fun initData() {
    }

    override fun initListener() {
        super.initListener()

        // A label tap only moves the pager. Restyling and the event come from onPageSelected.
        requireView().findViewById<TextView>(R.id.tv_all)
            .setOnClickListener { requireView().findViewById<ViewPager>(R.id.viewpage).currentItem =0 }

        requireView().findViewById<TextView>(R.id.tv_my)
            .setOnClickListener { requireView().findViewById<ViewPager>(R.id.viewpage).currentItem=1 }

    }

    /**
     * Index 0 shows tv_all at 20sp in col_red_txt and tv_my at 16sp in col_6767. Any other index
     * swaps the two.
     */
    fun viewChange(index: Int) {

        if (index == 0) {
            requireView().findViewById<TextView>(R.id.tv_my).setTextColor(UiUtils.getColor(R.color.col_6767))
            requireView().findViewById<TextView>(R.id.tv_all).setTextColor(UiUtils.getColor(R.color.col_red_txt))

            requireView().findViewById<TextView>(R.id.tv_all).setTextSize(20F)
            requireView().findViewById<TextView>(R.id.tv_my).setTextSize(16F)


        } else {
            requireView().findViewById<TextView>(R.id.tv_my).setTextColor(UiUtils.getColor(R.color.col_red_txt))
            requireView().findViewById<TextView>(R.id.tv_all).setTextColor(UiUtils.getColor(R.color.col_6767))

            requireView().findViewById<TextView>(R.id.tv_my).setTextSize(20F)
            requireView().findViewById<TextView>(R.id.tv_all).setTextSize(16F)
        }

    }
}
