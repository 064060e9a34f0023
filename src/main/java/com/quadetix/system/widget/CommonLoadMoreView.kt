/*
 * Load-more footer for the adapter library. getRootView inflates view_load_more, and the four
 * getters return the loading, complete, end and fail children from the footer's holder. The base
 * class switches between these to show the current state.
 */
package com.quadetix.system.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quadetix.system.R

/**
 * The app's load-more footer (view_load_more); BRVAH shows one of its four states at a time.
 */
class CommonLoadMoreView : BaseLoadMoreView() {

    /**
     * attachToRoot is false because the RecyclerView adds the footer itself; the parent is passed
     * only so layout params resolve.
     */
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.view_load_more, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.load_more_complete)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_end)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_fail)
}
