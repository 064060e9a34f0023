/*
 * Fills item_project_select_dialog rows with each SegmentBean's name in tv_title, the only field
 * this adapter binds.
 */
package com.quadetix.system.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadetix.system.R;
import com.quadetix.system.beans.SegmentBean;

public class ProjectSelectDialogAdapter extends BaseQuickAdapter<SegmentBean, BaseViewHolder> {


    public ProjectSelectDialogAdapter() {
        super(R.layout.item_project_select_dialog);
    }

    @Override
    protected void convert(BaseViewHolder helper, SegmentBean item) {
        helper.setText(R.id.tv_title, item.getName());

    }
}
