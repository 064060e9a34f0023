/*
 * Open fragment with a null view model and no-op setup. It returns layout id 0, so subclasses must
 * override getContentLayoutId before inflation.
 */
package com.quadetix.system.base

open class SimpleFragment: BaseFragment<BaseViewModel>() {
    override fun getContentLayoutId(): Int {
        return 0
    }

    override val viewModel: BaseViewModel? get() {
        return null
    }

    override fun initData() {

    }

    override fun initView() {

    }


}
