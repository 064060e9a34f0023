/*
 * Displays ReviewResponseBean items in item_import_review_pro rows, reusing the tv_lp_ view IDs of
 * the other review layout for different fields.
 */
package com.quadetix.system.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadetix.system.R;
import com.quadetix.system.beans.ReviewResponseBean;

public class ImportReviewProAdapter extends BaseQuickAdapter<ReviewResponseBean, BaseViewHolder> {


    public ImportReviewProAdapter() {
        super(R.layout.item_import_review_pro);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReviewResponseBean item) {

        // IDs and fields differ: tv_lp_number shows width, tv_lp_slope length, tv_lp_length the
        // first sag, tv_lp_reset the second sag, and tv_lp_spare the standby sag.
        helper.setText(R.id.tv_lp_sorth, item.getName())
                .setText(R.id.tv_lp_number, item.getWidth())
                .setText(R.id.tv_lp_slope, item.getLength())
                .setText(R.id.tv_lp_length, item.getSag_one())
                .setText(R.id.tv_lp_reset, item.getSag_two())
                .setText(R.id.tv_lp_spare, item.getSag_standby());
    }

}
