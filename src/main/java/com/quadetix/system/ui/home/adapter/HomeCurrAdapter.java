/*
 * Binds ProjectBean items to item_home_curr rows: name as title, update time as content, and the
 * cover image loaded into iv_pic by Glide using the adapter's context.
 */
package com.quadetix.system.ui.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadetix.system.R;
import com.quadetix.system.beans.ProjectBean;

public class HomeCurrAdapter extends BaseQuickAdapter<ProjectBean, BaseViewHolder> {


    public HomeCurrAdapter() {
        super(R.layout.item_home_curr);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectBean item) {
        helper.setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_content, item.getUpdate_time());
        // 也可以在内部设置点击事件

        Glide.with(getContext()).load(item.getCover_img()).into((ImageView) helper.getView(R.id.iv_pic));
    }
}
