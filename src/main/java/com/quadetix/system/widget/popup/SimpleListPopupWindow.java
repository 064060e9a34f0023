/*
 * PopupWindow whose content is a vertical RecyclerView of the given strings, shown through
 * SimplePopupAdapter and sized to wrap its content.
 */
package com.quadetix.system.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadetix.system.ui.adapter.SimplePopupAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup that lists plain strings (SimplePopupAdapter rows); a touch outside closes it.
 */
public class SimpleListPopupWindow extends PopupWindow {

    public SimpleListPopupWindow(Context context, List<String> data) {
        super(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SimplePopupAdapter adapter = new SimplePopupAdapter();
        recyclerView.setAdapter(adapter);
        // Copied, so later changes to the caller's list do not alter the rows shown.
        adapter.setNewInstance(new ArrayList<>(data));
        setContentView(recyclerView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The non-null background, focusable and outside-touchable together let a touch outside or
        // the back key close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
