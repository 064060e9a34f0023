/*
 * Lists EquipmentBean devices with a Glide-loaded image, a name, and a status label whose text and
 * colour depend on the numeric status code.
 */
package com.quadetix.system.ui.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quadetix.system.R;
import com.quadetix.system.beans.EquipmentBean;
import com.quadetix.system.utils.UiUtils;

public class ProjectListAdapter extends BaseQuickAdapter<EquipmentBean, BaseViewHolder> {


    public ProjectListAdapter() {
        super(R.layout.item_project_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, EquipmentBean item) {

        Glide.with(getContext()).load(item.getImg()).into((ImageView) helper.getView(R.id.iv_pic));

        helper.setText(R.id.tv_title, item.getName());

        // Status 0 shows the connected label in green, 1 the offline label in grey, and any other
        // value, negatives included, falls to the coming-online label, also grey. Each branch sets
        // both text and colour, so a recycled view never keeps a previous row's status.
        if (item.getStatus() == 0) {
            helper.setText(R.id.tv_status, "连接正常");
            helper.setTextColor(R.id.tv_status, UiUtils.getColor(R.color.col_77CF6C));
        } else if (item.getStatus() == 1) {
            helper.setText(R.id.tv_status, "设备离线");
            helper.setTextColor(R.id.tv_status, UiUtils.getColor(R.color.col_999));
        } else {
            helper.setText(R.id.tv_status, "即将上线");
            helper.setTextColor(R.id.tv_status, UiUtils.getColor(R.color.col_999));
        }

    }

}
