/*
 * Shows each PedestalDataBean's beam name and slope in item_slice_info rows.
 */
package com.quadetix.system.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadetix.system.R;
import com.quadetix.system.beans.PedestalDataBean;

public class SliceInfoDialogAdapter extends BaseQuickAdapter<PedestalDataBean, BaseViewHolder> {

    public SliceInfoDialogAdapter() {
        super(R.layout.item_slice_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, PedestalDataBean item) {

        helper.setText(R.id.tv_title, item.getBeam_name())
                .setText(R.id.tv_sub_content, String.format("%s%%", item.getSlope()));

    }
}
