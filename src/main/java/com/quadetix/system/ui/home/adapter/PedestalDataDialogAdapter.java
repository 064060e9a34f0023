/*
 * Inflates item_pedestal_list_dialog for each PedestalDataBean; binding writes no item data, so
 * every row shows only what the layout itself defines.
 */
package com.quadetix.system.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadetix.system.R;
import com.quadetix.system.beans.PedestalDataBean;

public class PedestalDataDialogAdapter extends BaseQuickAdapter<PedestalDataBean, BaseViewHolder> {


    public PedestalDataDialogAdapter() {
        super(R.layout.item_pedestal_list_dialog);
    }

    @Override
    protected void convert(BaseViewHolder helper, PedestalDataBean item) {

    }

}
