/*
 * Robolectric tests of the beam-choice flow, from a slope adjuster's idle pedestal through beam
 * selection, slope adjustment, pouring and completion, and of a beam search returning to the open
 * choice screen. The helpers share one pattern: data arrives asynchronously, so each check polls
 * with waitFor over adapter counts or view text instead of reading once. The first test relies on
 * the confirm view being both the button and the progress bar, so it must be clicked twice, once
 * to adjust and once after it re-enables to pour. The second test keeps an ActivityController so
 * the search's returning intent can be delivered to the same SliceListActivity instance.
 */
package com.quadetix.system.beam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.beans.SlopeListBean;
import com.quadetix.system.ui.home.CompleteActivity;
import com.quadetix.system.ui.home.PouringActivity;
import com.quadetix.system.ui.home.SearchActivity;
import com.quadetix.system.ui.home.SearchResultSliceActivity;
import com.quadetix.system.ui.home.SliceListActivity;
import com.quadetix.system.ui.home.SlopeAdjusterActivity;
import com.quadetix.system.ui.home.SlopeFragment;
import com.quadetix.system.ui.home.adapter.SliceListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pick a beam for a pedestal, adjust, pour and finish; search a beam and hand it back. */
public class BeamChoiceTest extends AppTestBase {

    /**
     * Reports 0 while the adapter is still unset, so waitFor conditions can be polled before the
     * list is bound without a NullPointerException.
     */
    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * A view holder exists only once its position has been laid out, so this waits for it first
     * and then looks it up again, since the lambda does not keep the result.
     */
    static View row(RecyclerView list, int i) {
        waitFor("row " + i, () -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The list of one tab (0 idle, 1 locked) of the slope adjusters. */
    static RecyclerView tab(SlopeAdjusterActivity adjusters, int i) {
        // Only SlopeFragment instances count, in the fragment manager's order, so the index
        // depends on the order in which the tabs were added.
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : adjusters.getSupportFragmentManager().getFragments()) if (f instanceof SlopeFragment) tabs.add(f);
        return tabs.get(i).requireView().findViewById(R.id.rv_data);
    }

    /**
     * Scans the beam adapter's data and returns the name of the first bean flagged as selected, or
     * null when none is.
     */
    static String selected(Activity choice) {
        for (SlopeListBean b : ((SliceListAdapter) ((RecyclerView) choice.findViewById(R.id.rv_liangpian)).getAdapter()).getData())
            if (b.isSelect()) return b.getName();
        return null;
    }

    /** An operator taps an idle pedestal, picks a beam, adjusts it to "完成", pours, and goes back to the adjusters. */
    @Test
    public void pickBeamAdjustPourAndReturn() throws Exception {
        login("worker", "654321");
        SlopeAdjusterActivity adjusters = start(SlopeAdjusterActivity.class, new Intent().putExtra("id", 1));
        RecyclerView idle = tab(adjusters, 0);
        waitFor("idle pedestals", () -> rows(idle) == 3);
        row(idle, 0).performClick();
        SliceListActivity choice = next(adjusters, SliceListActivity.class);
        RecyclerView beams = choice.findViewById(R.id.rv_liangpian);
        // Both conditions are needed because the beam list and the selected beam's details fill in
        // separately; at first row 0, "T梁-05" with number "L1-05", is selected.
        waitFor("beams", () -> rows(beams) == 5 && "L1-05".equals(text(choice, R.id.tv_number)));
        assertEquals("T梁-05", selected(choice));
        // Tapping row 1 moves the selection rather than adding to it, as the check that follows
        // shows.
        row(beams, 1).performClick();
        assertEquals("T梁-06", selected(choice));
        waitFor("beam info", () -> "L1-06".equals(text(choice, R.id.tv_number)));
        assertEquals("-0.8%", text(choice, R.id.tv_slope));
        assertEquals("28", text(choice, R.id.tv_length));

        View confirm = choice.findViewById(R.id.tv_confirm);
        confirm.performClick();
        // The confirm view is disabled while the adjustment runs, so a second tap cannot start it
        // again.
        assertFalse(confirm.isEnabled());
        waitFor("adjusted", () -> {
            // Each poll advances the main looper by 500 ms so the timed progress updates run;
            // without this the status text would never reach "完成".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "完成".equals(text(choice, R.id.tv_pro));
        });
        assertEquals(100, ((ProgressBar) confirm).getProgress());
        assertTrue(confirm.isEnabled());
        // The pedestal left the idle tab and is locked with the beam.
        RecyclerView locked = tab(adjusters, 1);
        // The locked pedestal drops the idle count from 3 to 2, and the locked tab's first row
        // shows the beam name and number on two lines.
        waitFor("lists refreshed", () -> rows(idle) == 2 && rows(locked) == 5);
        assertEquals("T梁-06\nL1-06", text(row(locked, 0), R.id.tv_number));

        // Once re-enabled at 100, the same view now finishes the choice screen and opens pouring
        // instead of adjusting again.
        confirm.performClick();
        assertTrue(choice.isFinishing());
        PouringActivity pouring = next(choice, PouringActivity.class);
        RecyclerView facts = pouring.findViewById(R.id.rv_pouring);
        // The pouring facts list carries the beam name in row 0 and its number in row 1.
        assertEquals("T梁-06", text(row(facts, 0), R.id.tv_content));
        assertEquals("L1-06", text(row(facts, 1), R.id.tv_content));
        pouring.findViewById(R.id.tv_confirm).performClick();
        CompleteActivity done = next(pouring, CompleteActivity.class);
        assertTrue(text(done, R.id.tv_desc).startsWith("T梁-06梁已完成浇筑"));
        done.findViewById(R.id.tv_btn_confirm).performClick();
        assertTrue(done.isFinishing());
        Intent back = shadowOf(done).getNextStartedActivity();
        assertEquals(SlopeAdjusterActivity.class.getName(), back.getComponent().getClassName());
        // Started without extras, it must bring the open adjusters (of project 1) forward, not a new empty one.
        ActivityInfo info = adjusters.getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
    }

    /** A search hands the tapped beam back to the open beam choice, selected; an offline pedestal refuses to start. */
    @Test
    public void searchBeamHandsItBackSelected() throws Exception {
        loginAdmin();
        // The extras carry project 1, pedestal 603 and its display name; pedestal 603 is the one
        // the final checks expect to be offline.
        ActivityController<SliceListActivity> controller = Robolectric.buildActivity(SliceListActivity.class,
                new Intent().putExtra("id", 1).putExtra("id_sub", 603).putExtra("name", "3号台座")).setup();
        SliceListActivity choice = controller.get();
        waitFor("beams", () -> rows(choice.findViewById(R.id.rv_liangpian)) == 5);
        choice.findViewById(R.id.ll_search).performClick();
        SearchActivity search = next(choice, SearchActivity.class);
        EditText key = search.findViewById(R.id.ev_search);
        key.setText("09");
        // Calling onEditorAction with IME_ACTION_SEARCH acts like the keyboard's search key, which
        // submits the key without a separate button.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultSliceActivity results = next(search, SearchResultSliceActivity.class);
        RecyclerView found = results.findViewById(R.id.rv_search_result);
        // The key "09" matches exactly one beam, "T梁-09".
        waitFor("results", () -> rows(found) == 1);
        assertEquals("T梁-09", text(row(found, 0), R.id.tv_item_head));
        row(found, 0).performClick();
        assertTrue(results.isFinishing());
        Intent back = shadowOf(results).getNextStartedActivity();
        assertEquals(SliceListActivity.class.getName(), back.getComponent().getClassName());
        // SearchActivity is still above the open beam choice: only singleTask brings that one forward with the beam.
        assertFalse(search.isFinishing());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, choice.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // Robolectric only records started intents, so newIntent delivers the intent to the
        // existing instance, as a singleTask launch would.
        controller.newIntent(back);
        assertEquals("T梁-09", selected(choice));
        waitFor("beam info", () -> "L1-09".equals(text(choice, R.id.tv_number)));

        choice.findViewById(R.id.tv_confirm).performClick();
        // The offline pedestal rejects the start with a toast, leaving the button enabled and the
        // status text at "开始调坡".
        waitForToast("台座离线，无法调坡");
        assertTrue(choice.findViewById(R.id.tv_confirm).isEnabled());
        assertEquals("开始调坡", text(choice, R.id.tv_pro));
    }
}
