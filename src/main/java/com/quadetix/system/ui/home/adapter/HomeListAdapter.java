/*
 * Binds ProjectBean items to item_home_list rows with the same title, update-time and Glide
 * cover-image mapping as the current-project adapter, and adds paging support.
 */
package com.quadetix.system.ui.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadetix.system.R;
import com.quadetix.system.beans.ProjectBean;

/**
 * Implementing LoadMoreModule is what lets BaseQuickAdapter attach its load-more footer and paging
 * callbacks to this list.
 */
public class HomeListAdapter extends BaseQuickAdapter<ProjectBean, BaseViewHolder> implements LoadMoreModule {


    public HomeListAdapter() {
        super(R.layout.item_home_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectBean item) {
        helper.setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_content, item.getUpdate_time());
        // 也可以在内部设置点击事件

        Glide.with(getContext()).load(item.getCover_img()).into((ImageView) helper.getView(R.id.iv_pic));
    }

}
