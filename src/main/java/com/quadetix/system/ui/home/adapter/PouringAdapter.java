/*
 * Shows CommonBean name and content pairs in item_project_select rows, the same layout the
 * project-select adapter uses.
 */
package com.quadetix.system.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadetix.system.R;
import com.quadetix.system.beans.CommonBean;
import com.quadetix.system.utils.UiUtils;

public class PouringAdapter extends BaseQuickAdapter<CommonBean, BaseViewHolder> {


    public PouringAdapter() {
        super(R.layout.item_project_select);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        helper.setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_content, item.getContent());

        // The content text is recoloured red on every bind, so a recycled row never keeps another
        // colour.
        helper.setTextColor(R.id.tv_content, UiUtils.getColor(R.color.col_red_txt));

    }
}
