/*
 * Binds EngBean items to item_project_select rows, titling each with its name.
 */
package com.quadetix.system.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadetix.system.R;
import com.quadetix.system.beans.EngBean;

public class ProjectSelectAdapter extends BaseQuickAdapter<EngBean, BaseViewHolder> {


    public ProjectSelectAdapter() {
        super(R.layout.item_project_select);
    }

    @Override
    protected void convert(BaseViewHolder helper, EngBean item) {
        helper.setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_content, getContext().getString(R.string.segment_sum, item.getCount()));
    }
}
