/*
 * Robolectric tests that drive the project search screen and its result screen against the app's
 * test backend. The static helpers type a keyword and fire the keyboard search action, open the
 * search screen, and read back history chips or result names. One test follows keywords through
 * keyword marking, the "no data" view, paging and opening projects. The other seeds the stored
 * history as JSON, then checks its order, its limit of fifty and clearing behind a confirm dialog.
 */
package com.quadetix.system.home;

import static com.quadetix.system.home.HomeProjectsTest.data;
import static com.quadetix.system.home.HomeProjectsTest.drag;
import static com.quadetix.system.home.HomeProjectsTest.frames;
import static com.quadetix.system.home.HomeProjectsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.beans.ProjectBean;
import com.quadetix.system.ui.home.ProjectInfoActivity;
import com.quadetix.system.ui.home.ProjectInfoReviewActivity;
import com.quadetix.system.ui.home.SearchActivity;
import com.quadetix.system.ui.home.SearchResultActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search history, results with the keyword marked, "no data", paging, clearing the history. */
@Config(qualifiers = "w360dp-h780dp")
public class SearchProjectsTest extends AppTestBase {

    /**
     * Calls onEditorAction with the search action so the field's listener runs as if the
     * keyboard's search key were pressed; it works on either screen, since both have ev_search.
     */
    static void search(Activity screen, String key) {
        EditText field = screen.findViewById(R.id.ev_search);
        field.setText(key);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Each call builds a fresh search screen, so the tests also use it to reread the history
     * stored by earlier searches.
     */
    static SearchActivity openSearch() {
        return start(SearchActivity.class, new Intent().putExtra("type", 2));
    }

    /**
     * Chip texts in view order, which is the order they are shown in; each child must be a
     * TextView or the cast throws.
     */
    static List<String> chips(Activity search) {
        ViewGroup chips = search.findViewById(R.id.list_history);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) out.add(((TextView) chips.getChildAt(i)).getText().toString());
        return out;
    }

    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object p : data(list)) out.add(((ProjectBean) p).getName());
        return out;
    }

    @Test
    public void searchMarksKeywordShowsNoDataAndOpensProject() {
        loginAdmin();
        SearchActivity search = openSearch();
        // This search only puts "东江" into the history; its result screen is not used further.
        search(search, "东江");
        next(search, SearchResultActivity.class);
        search(search, "特大");
        SearchResultActivity result = next(search, SearchResultActivity.class);
        RecyclerView list = result.findViewById(R.id.rv_search_result);
        waitFor("results", () -> names(list).size() == 3);
        assertEquals(Arrays.asList("柳江特大桥", "清河特大桥", "青溪特大桥"), names(list));
        // Runs pending frames so row 0 has a bound view holder; before layout,
        // findViewHolderForAdapterPosition returns null.
        frames();
        Spanned head = (Spanned) ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_head)).getText();
        // The first foreground colour span marks the keyword: in "柳江特大桥" it is #E02020 and covers
        // exactly "特大", found from its span start and end.
        ForegroundColorSpan red = head.getSpans(0, head.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.parseColor("#E02020"), red.getForegroundColor());
        assertEquals("特大", head.subSequence(head.getSpanStart(red), head.getSpanEnd(red)).toString());

        // A search typed on the result screen replaces its rows; a keyword with no match empties
        // them and shows tv_no_data.
        search(result, "无此项目");
        waitFor("no data", () -> result.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertTrue(names(list).isEmpty());
        search(result, "桥");
        waitFor("a later hit", () -> names(list).size() == 15);
        assertEquals(View.GONE, result.findViewById(R.id.tv_no_data).getVisibility());
        SmartRefreshLayout refresh = result.findViewById(R.id.refresh);
        // The first pull-up appends page 2's single row (15 to 16). The second finds nothing, so
        // the test waits for the footer to come back to None, running frames on each poll so its
        // animation can end.
        scrollAndPullUp(list, refresh);
        waitFor("page 2", () -> names(list).size() == 16);
        scrollAndPullUp(list, refresh);
        waitFor("footer at rest", () -> {
            frames();
            return refresh.getState() == RefreshState.None;
        });
        assertEquals(16, names(list).size());

        // Row 15, from page 2, opens ProjectInfoActivity with id "1", while row 0 opens the review
        // screen with id "18".
        tap(list, 15);
        assertEquals("1", next(result, ProjectInfoActivity.class).getIntent().getStringExtra("id"));
        tap(list, 0);
        assertEquals("18", next(result, ProjectInfoReviewActivity.class).getIntent().getStringExtra("id"));

        // Only keywords typed on the search screen are kept, newest first; "无此项目" and "桥", typed
        // on the result screen, are absent.
        assertEquals(Arrays.asList("特大", "东江"), chips(openSearch()));
    }

    /**
     * Scrolls to the last row so the footer is in reach, then drags the refresh layout with the
     * flag false to load more.
     */
    private static void scrollAndPullUp(RecyclerView list, SmartRefreshLayout refresh) {
        HomeProjectsTest.scrollTo(list, list.getAdapter().getItemCount() - 1);
        drag(refresh, false);
    }

    @Test
    public void historyKeepsFiftyNewestFirstAndClearsAfterAsking() {
        loginAdmin();
        List<String> stored = new ArrayList<>();
        for (int i = 50; i > 0; i--) stored.add("k" + i);
        // "k50" down to "k1", fifty entries newest first, written as a Gson JSON array under
        // "search_history" before the screen opens so it reads them at start.
        SPUtils.getInstance().put("search_history", new Gson().toJson(stored));
        SearchActivity search = openSearch();
        assertEquals(stored, chips(search));

        ((ViewGroup) search.findViewById(R.id.list_history)).getChildAt(3).performClick();
        // The chip tapped above is child 3, "k47"; its search moves that keyword to the front
        // instead of adding it twice.
        next(search, SearchResultActivity.class);
        search(search, "新港");
        next(search, SearchResultActivity.class);
        search = openSearch();
        List<String> now = chips(search);
        assertEquals(50, now.size());
        // Worked order: after the tap the list is k47, k50, k49, k48, k46 … k1. "新港" in front
        // makes 51, so the oldest, "k1", drops and "k2" ends at index 49.
        assertEquals(Arrays.asList("新港", "k47", "k50", "k49", "k48", "k46"), now.subList(0, 6));
        assertEquals("k2", now.get(49));

        search.findViewById(R.id.tv_clear_history).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_cancel).performClick();
        assertEquals(50, chips(search).size());
        search.findViewById(R.id.tv_clear_history).performClick();
        assertEquals("确定要删除全部历史记录吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
        // Confirming also removes the stored key, so getString returns its null default and a new
        // screen has no chips.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn_ok).performClick();
        assertTrue(chips(search).isEmpty());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.tv_clear_history).getVisibility());
        assertNull(SPUtils.getInstance().getString("search_history", null));
        assertTrue(chips(openSearch()).isEmpty());
    }
}
