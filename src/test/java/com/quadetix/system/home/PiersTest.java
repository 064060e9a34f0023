/*
 * Robolectric tests of the pier list of a project (SelectProActivity) and the segment list of a
 * pier (SelectProSegmentActivity), reusing the home helpers and SearchProjectsTest.search. Both
 * screens share the rv_all list and a NestedScrollView with pull-up paging, so names reads either
 * bean type. A search and the detail's pier button both return by intent to the same singleTask
 * list, delivered through the ActivityController, which swaps the list between search results and
 * the whole project.
 */
package com.quadetix.system.home;

import static com.quadetix.system.home.HomeProjectsTest.data;
import static com.quadetix.system.home.HomeProjectsTest.drag;
import static com.quadetix.system.home.HomeProjectsTest.frames;
import static com.quadetix.system.home.HomeProjectsTest.tap;
import static com.quadetix.system.home.SearchProjectsTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.beans.EngBean;
import com.quadetix.system.beans.SegmentBean;
import com.quadetix.system.ui.home.SearchActivity;
import com.quadetix.system.ui.home.SegmentInfoActivity;
import com.quadetix.system.ui.home.SelectProActivity;
import com.quadetix.system.ui.home.SelectProSegmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The piers of a project (paging, search, detail), the segments of a pier. */
@Config(qualifiers = "w360dp-h780dp")
public class PiersTest extends AppTestBase {

    static List<String> names(Activity screen) {
        List<String> out = new ArrayList<>();
        for (Object x : data(screen.findViewById(R.id.rv_all))) {
            // Each element must be either an EngBean or a SegmentBean; any other type would throw
            // a ClassCastException.
            out.add(x instanceof EngBean ? ((EngBean) x).getName() : ((SegmentBean) x).getName());
        }
        return out;
    }

    /** Scrolls the page to its end and pulls up for more. */
    static void pullUp(Activity screen) {
        ((NestedScrollView) screen.findViewById(R.id.scrollView)).fullScroll(View.FOCUS_DOWN);
        // The full scroll puts the content at its end before the upward drag, so the gesture loads
        // more instead of only scrolling.
        frames();
        drag(screen.findViewById(R.id.refresh), false);
    }

    @Test
    public void piersPageSearchAndOpenDetail() throws Exception {
        loginAdmin();
        ActivityController<SelectProActivity> controller = Robolectric.buildActivity(SelectProActivity.class,
                new Intent().putExtra("id", 1).putExtra("type", 1).putExtra("name", "青溪特大桥")).setup();
        SelectProActivity piers = controller.get();
        // Page 1 holds 15 piers with "17号墩" first; page 2 adds 2, ending in "1号墩".
        waitFor("piers", () -> names(piers).size() == 15);
        assertEquals("17号墩", names(piers).get(0));
        pullUp(piers);
        waitFor("page 2", () -> names(piers).size() == 17);
        assertEquals("1号墩", names(piers).get(16));
        // The extra frames let row 16 lay out before its content is read.
        frames();
        RecyclerView list = piers.findViewById(R.id.rv_all);
        assertEquals("共2个节段", text(list.findViewHolderForAdapterPosition(16).itemView, R.id.tv_content));
        // No page 3 exists, so a further pull-up leaves the count at 17.
        pullUp(piers);
        assertEquals(17, names(piers).size());

        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, piers.getPackageManager()
                .getActivityInfo(new ComponentName(piers, SelectProActivity.class), 0).launchMode);
        piers.findViewById(R.id.ll_search).performClick();
        SearchActivity search = next(piers, SearchActivity.class);
        // The key "1号" matches two piers, "11号墩" and "1号墩".
        search(search, "1号");
        assertTrue(search.isFinishing());
        Intent back = shadowOf(search).getNextStartedActivity();
        assertEquals(SelectProActivity.class.getName(), back.getComponent().getClassName());
        // The returning intent replaces the list with the results and the header reads "搜索结果".
        controller.newIntent(back);
        waitFor("search result", () -> names(piers).size() == 2);
        assertEquals(Arrays.asList("11号墩", "1号墩"), names(piers));
        assertEquals("搜索结果", text(piers, R.id.tv_type_data));

        // Row 1 of the results is "1号墩", whose EngBean passed to the detail has eng_id 101.
        tap(list, 1);
        SegmentInfoActivity detail = next(piers, SegmentInfoActivity.class);
        assertEquals(101, ((EngBean) detail.getIntent().getSerializableExtra("data")).getEng_id());

        // the detail's pier list button brings the running list back with the whole project
        detail.findViewById(R.id.tv_right).performClick();
        back = shadowOf(detail).getNextStartedActivity();
        assertEquals(SelectProActivity.class.getName(), back.getComponent().getClassName());
        // The pier button's intent makes the list reload the whole project, so it is back to the
        // first 15 piers.
        controller.newIntent(back);
        waitFor("whole list", () -> names(piers).size() == 15);
        assertEquals("17号墩", names(piers).get(0));
    }

    @Test
    public void segmentsOfPierOpenItsDetail() {
        loginAdmin();
        // Unlike the pier list, the segment screen takes the pier id, 101, as its only extra.
        SelectProSegmentActivity segments = start(SelectProSegmentActivity.class, new Intent().putExtra("id", 101));
        waitFor("segments", () -> names(segments).size() == 2);
        assertEquals(Arrays.asList("1号墩 主墩 左幅 1号", "1号墩 主墩 右幅 1号"), names(segments));
        pullUp(segments);
        // Pier 101 has only two segments, so pulling up adds nothing.
        assertEquals(2, names(segments).size());

        tap(segments.findViewById(R.id.rv_all), 1);
        SegmentInfoActivity detail = next(segments, SegmentInfoActivity.class);
        assertEquals("1号墩 主墩 右幅 1号", text(detail, R.id.tv_title));
        // The limits of pier 101 load after the screen opens, so the wait is on the text rather
        // than an immediate check.
        waitFor("limits of pier 101", () -> text(detail, R.id.tv_max_offset).contains("允许最大偏差距离"));
    }
}
