package com.quadetix.system.ui.home.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quadetix.system.R

/**
 * Each item is a one-entry map. The key numbers the header, and the value lists the statistics in
 * display order.
 */
class ProjectPierStatisticAdapter :BaseQuickAdapter<Map<String, List<Number>>, BaseViewHolder>(R.layout.item_pier_statistic){
    override fun convert(holder: BaseViewHolder, item: Map<String, List<Number>>) {
        // Only the first key is read, so any further entries in the map are ignored.
        val key = item.keys.first()
        val arrayList = item[key]
        holder.setText(R.id.tv_item_head,"第${key}模")
        // Views the item has no value for are hidden, as the layout starts them, so a reused row
        // keeps none of the item it showed before.
        generateSequence(1) { it + 1 }
            .map { context.resources.getIdentifier("tv_statistic$it", "id", context.packageName) }
            .takeWhile { it != 0 }.forEach { holder.setGone(it, true) }
        if (arrayList!=null&&arrayList.size>0){
            // statistic views are looked up by name: tv_statistic1, tv_statistic2, ...
            for (index in 0 until arrayList.size) {
                // Index 0 fills tv_statistic1, so the layout needs one numbered view per value.
                val statisticsView =
                   holder.getView<TextView>(context.resources.getIdentifier("tv_statistic${index + 1}", "id", context.packageName))
                statisticsView.visibility= View.VISIBLE
                statisticsView.text = arrayList[index].toString()
            }
        }

    }

}
