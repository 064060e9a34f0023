/*
 * Displays ReviewResponseBeamBean items in item_import_review rows, one text view per field.
 */
package com.quadetix.system.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadetix.system.R;
import com.quadetix.system.beans.ReviewResponseBeamBean;

public class ImportReviewAdapter extends BaseQuickAdapter<ReviewResponseBeamBean, BaseViewHolder> {


    public ImportReviewAdapter() {
        super(R.layout.item_import_review);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReviewResponseBeamBean item) {

        // Name, number, slope, length and reset time fill the tv_lp_ views in that order; the
        // calls chain because each setText returns the holder.
        helper.setText(R.id.tv_lp_sorth, item.getName())
                .setText(R.id.tv_lp_number, item.getNumber())
                .setText(R.id.tv_lp_slope, item.getSlope())
                .setText(R.id.tv_lp_length, item.getLength())
                .setText(R.id.tv_lp_reset, item.getReset_time());
    }

}
