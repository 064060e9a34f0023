/*
 * Binds project search results. Each row gets its cover image loaded by Glide, a name with
 * mKeyword highlighted in red, and the update time.
 */
package com.quadetix.system.ui.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quadetix.system.R
import com.quadetix.system.beans.ProjectBean
import com.quadetix.system.utils.UiUtils
import com.quadetix.system.utils.Util

class SearchResultAdapter : BaseQuickAdapter<ProjectBean, BaseViewHolder>(R.layout.item_search_result) {
    /**
     * The highlight is only applied when rows bind, so a change to the keyword shows on rows only
     * after the list is refreshed.
     */
    var mKeyword = ""
    override fun convert(holder: BaseViewHolder, item: ProjectBean) {
        Glide.with(context).load(item.cover_img).into(holder.getView<ImageView>(R.id.ivProject))

        // The name must be non-null for this row to bind.
        holder.setText(R.id.tv_item_head, Util.matcherSearchText(UiUtils.getColor(R.color.col_red_txt),item.name!!, mKeyword))
            .setText(R.id.tv_item_desc, item.update_time)
    }

}
