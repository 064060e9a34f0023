/*
 * Activity base whose view model is always null and whose view model listener is a no-op.
 */
package com.quadetix.system.base

abstract class SimpleBaseActivity : BaseActivity<BaseViewModel>(){
    override val viewModel: BaseViewModel? get() {
        return null
    }

    override fun listenerViewModel() {}
}
