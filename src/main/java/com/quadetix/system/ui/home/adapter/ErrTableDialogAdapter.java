/*
 * Renders a list of error names as zebra-striped table rows, numbering each row from one by its
 * adapter position.
 */
package com.quadetix.system.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadetix.system.R;
import com.quadetix.system.utils.UiUtils;

public class ErrTableDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public ErrTableDialogAdapter() {
        super(R.layout.item_err_table_dialog);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // Even positions get the light grey fill and odd ones white, so positions 0, 1, 2 show
        // grey, white, grey.
        if (helper.getAdapterPosition() % 2 == 0) {
            helper.itemView.setBackgroundColor(UiUtils.getColor(R.color.col_f5f6f7));
        } else {
            helper.itemView.setBackgroundColor(UiUtils.getColor(R.color.white));
        }

        // The code column is derived from position, not stored in the item: position 4 displays 5.
        helper.setText(R.id.tv_err_name, item)
                .setText(R.id.tv_err_code, (helper.getAdapterPosition() + 1) + "");

    }
}
