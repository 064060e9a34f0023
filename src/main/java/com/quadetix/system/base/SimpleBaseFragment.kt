/*
 * Fragment base with a null view model, so no lifecycle or toast observers are attached.
 */
package com.quadetix.system.base

abstract class SimpleBaseFragment : BaseFragment<BaseViewModel>() {
    override val viewModel: BaseViewModel? get() {
        return null
    }

    override fun listenerViewModel() {

    }

}
