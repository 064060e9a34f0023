/*
 * Robolectric tests of MainActivity's home tab, with a fixed screen size so a known number of rows
 * lays out. Static helpers here read BaseQuickAdapter data, advance the main looper, scroll, tap
 * and send synthetic drag gestures, and the other home tests reuse them. The first test walks
 * paging to its end, flips the sort order, pulls to refresh and opens both kinds of project row.
 * The second recreates the activity and checks that the old fragments and activity left the
 * EventBus and that each tab has exactly one fragment.
 */
package com.quadetix.system.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.beans.ProjectBean;
import com.quadetix.system.ui.MainActivity;
import com.quadetix.system.ui.home.HomeFragment;
import com.quadetix.system.ui.home.ProjectInfoActivity;
import com.quadetix.system.ui.home.ProjectInfoReviewActivity;
import com.quadetix.system.ui.message.MessageFragment;
import com.quadetix.system.utils.Common;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The home tab's popular and all projects, sort, pull to refresh, paging and opening a project. */
@Config(qualifiers = "w360dp-h780dp")
public class HomeProjectsTest extends AppTestBase {

    /**
     * The cast is unchecked: the caller chooses T, and a wrong choice fails only when elements are
     * used.
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> data(RecyclerView list) {
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /**
     * Idles the main looper for 500 ms so posted layout passes, animations and delayed callbacks
     * run.
     */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        frames();
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition returns null for a position that is
     * not laid out.
     */
    static void tap(RecyclerView list, int position) {
        scrollTo(list, position);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Drags a finger over the view: down (from y 100 to 700) pulls to refresh, up loads more. */
    static void drag(View view, boolean down) {
        // Every event of the gesture shares the down time t0, and each move comes 16 ms after the
        // one before it.
        long t0 = SystemClock.uptimeMillis(), t = t0;
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t, MotionEvent.ACTION_DOWN, 100, down ? 100 : 700, 0));
        // Thirty moves of 20 px cover 600 px, from y 100 to 700 or back, and the UP event ends at
        // that final point.
        for (int i = 1; i <= 30; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t0, t += 16, MotionEvent.ACTION_MOVE, 100, down ? 100 + 20 * i : 700 - 20 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t0, t, MotionEvent.ACTION_UP, 100, down ? 700 : 100, 0));
        frames();
    }

    static String name(List<ProjectBean> projects, int i) {
        return projects.get(i).getName();
    }

    @Test
    public void homeSortsPagesRefreshesAndOpensProjects() {
        loginAdmin();
        MainActivity main = start(MainActivity.class);
        RecyclerView all = main.findViewById(R.id.rv_pro_list), popular = main.findViewById(R.id.rv_last_time);
        // The user is loaded separately from the lists, so the wait covers it as well.
        waitFor("projects and user", () -> data(all).size() == 15 && data(popular).size() == 6 && Common.getUser() != null);
        assertEquals("王建国", Common.getUser().getName());
        assertEquals("青溪特大桥", name(data(popular), 0));
        assertEquals("青溪特大桥", name(data(all), 0));
        assertEquals("红石河大桥", name(data(all), 14));
        // Position 15 lies past the first 15 rows, so scrolling there triggers the load of page 2,
        // which brings the total to 18.
        scrollTo(all, 15);
        waitFor("page 2", () -> data(all).size() == 18);
        assertEquals("柳江特大桥", name(data(all), 17));
        // A further load adds nothing, so the status becomes End and the size stays 18.
        scrollTo(all, 18);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) all.getAdapter();
        waitFor("end of the list", () -> adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(18, data(all).size());

        scrollTo(all, 0);
        TextView sort = main.findViewById(R.id.tv_sort);
        // Sorting reloads from page 1 in reverse order, so the project that was last, "柳江特大桥",
        // comes first and the page again holds 15.
        sort.performClick();
        assertEquals("最晚创建", sort.getText().toString());
        waitFor("page 1, newest first", () -> "柳江特大桥".equals(name(data(all), 0)));
        assertEquals(15, data(all).size());
        scrollTo(all, 15);
        waitFor("page 2", () -> data(all).size() == 18);
        // With the reversed order, page 2 ends with the project that was first before, "青溪特大桥".
        assertEquals("青溪特大桥", name(data(all), 17));

        scrollTo(all, 0);
        // Pulling down refreshes page 1 under the current sort, so the list drops from 18 back to
        // 15.
        drag(main.findViewById(R.id.refresh), true);
        waitFor("page 1 again", () -> data(all).size() == 15);
        assertEquals("柳江特大桥", name(data(all), 0));

        // A row of the full list opens ProjectInfoReviewActivity by name, while a popular row
        // opens ProjectInfoActivity with the id as the string "1".
        tap(all, 0);
        assertEquals("柳江特大桥", next(main, ProjectInfoReviewActivity.class).getIntent().getStringExtra("name"));
        tap(popular, 0);
        ProjectInfoActivity info = next(main, ProjectInfoActivity.class);
        assertEquals("1", info.getIntent().getStringExtra("id"));
    }

    static Fragment tab(MainActivity main, Class<?> type) {
        List<Fragment> found = main.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).collect(Collectors.toList());
        // Requiring exactly one match makes a duplicate fragment left behind by recreation fail
        // the test.
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** A recreated home screen (rotation, restored process) takes back its tabs; the old ones leave the event bus. */
    @Test
    public void recreatedMainKeepsOneFragmentPerTab() {
        loginAdmin();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The click on lv2 and a frame pass come before the collection, so whatever that click
        // creates is included in the subscribers checked.
        main.findViewById(R.id.lv2).performClick();
        frames();
        // Gathers the top-level fragments, MessageFragment's children and the activity itself;
        // after recreation none of them may still be registered on the EventBus.
        List<Object> old = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        old.addAll(tab(main, MessageFragment.class).getChildFragmentManager().getFragments());
        old.add(main);
        controller.recreate();
        for (Object subscriber : old) assertFalse(EventBus.getDefault().isRegistered(subscriber));
        MainActivity again = controller.get();
        // The recreated activity shows the home tab and keeps the message tab hidden.
        assertFalse(tab(again, HomeFragment.class).isHidden());
        assertTrue(tab(again, MessageFragment.class).isHidden());
    }
}
