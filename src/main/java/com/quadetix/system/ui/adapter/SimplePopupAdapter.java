/*
 * Binds a plain list of strings to RecyclerView rows inflated from item_list_popup, writing each
 * string unchanged into the tv_value text view.
 */
package com.quadetix.system.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadetix.system.R;

public class SimplePopupAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public SimplePopupAdapter() {
        super(R.layout.item_list_popup);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // 也可以在内部设置点击事件
        helper.setText(R.id.tv_value, item);
    }

}
