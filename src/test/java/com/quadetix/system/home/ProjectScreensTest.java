/*
 * Robolectric tests of two project screens: the introduction of a project without permission and
 * the equipment grid of ProjectInfoActivity. The grid test reads each row's name, status text and
 * colour, then checks that the first two tiles start the pier list and the slope adjusters, that
 * the third starts nothing, and that another project shows only offline equipment.
 */
package com.quadetix.system.home;

import static com.quadetix.system.home.HomeProjectsTest.frames;
import static com.quadetix.system.home.HomeProjectsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.ui.home.ProjectInfoActivity;
import com.quadetix.system.ui.home.ProjectInfoReviewActivity;
import com.quadetix.system.ui.home.SelectProActivity;
import com.quadetix.system.ui.home.SlopeAdjusterActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The intro of a project without permission, the equipment grid of a project. */
@Config(qualifiers = "w360dp-h780dp")
public class ProjectScreensTest extends AppTestBase {

    static Intent project(String id, String name) {
        // Both screens take the id as a string extra, while the pier list they start receives it
        // as an int.
        return new Intent().putExtra("id", id).putExtra("name", name);
    }

    /** Each row's name and status text, with the status colour. */
    static List<String> types(RecyclerView grid) {
        // Only attached children are read, so the frame pass must lay the grid out, and every row
        // has to fit on the configured screen.
        frames();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView status = grid.getChildAt(i).findViewById(R.id.tv_status);
            out.add(text(grid.getChildAt(i), R.id.tv_title) + " " + status.getText()
                    + (status.getCurrentTextColor() == Color.parseColor("#77CF6C") ? " green" : " grey"));
        }
        return out;
    }

    @Test
    public void introShowsCoverAndIntroduction() {
        loginAdmin();
        ProjectInfoReviewActivity intro = start(ProjectInfoReviewActivity.class, project("18", "柳江特大桥"));
        waitFor("introduction", () -> text(intro, R.id.tv_content).length() > 0);
        assertTrue(text(intro, R.id.tv_content).startsWith("柳江特大桥位于项目第18标段"));
        assertEquals("柳江特大桥", text(intro, R.id.title_tv));
        ImageView cover = intro.findViewById(R.id.iv_cove);
        // The cover image loads asynchronously, so the check waits until a drawable is set.
        waitFor("cover", () -> cover.getDrawable() != null);
    }

    @Test
    public void equipmentShowsStatusesAndOpensPiersOrSlopeAdjusters() {
        loginAdmin();
        ProjectInfoActivity info = start(ProjectInfoActivity.class, project("1", "青溪特大桥"));
        RecyclerView grid = info.findViewById(R.id.rv_all);
        waitFor("types", () -> grid.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("墩位监测 连接正常 green", "智能调坡器 连接正常 green", "环境监测 即将上线 grey"), types(grid));

        tap(grid, 0);
        Intent piers = shadowOf(info).getNextStartedActivity();
        assertEquals(SelectProActivity.class.getName(), piers.getComponent().getClassName());
        // The string id "1" arrives at the pier list as the int 1, together with type 1.
        assertEquals(1, piers.getIntExtra("id", 0));
        assertEquals(1, piers.getIntExtra("type", 0));
        assertEquals("青溪特大桥", piers.getStringExtra("name"));
        tap(grid, 1);
        assertEquals(1, next(info, SlopeAdjusterActivity.class).getIntent().getIntExtra("id", 0));
        tap(grid, 2);
        // The "即将上线" tile starts no activity, so nothing is recorded.
        assertNull(shadowOf(info).getNextStartedActivity());

        ProjectInfoActivity empty = start(ProjectInfoActivity.class, project("4", "云岭高架桥"));
        RecyclerView grid4 = empty.findViewById(R.id.rv_all);
        // Project 4 has only two equipment types, both shown as offline in grey.
        waitFor("types of project 4", () -> grid4.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("墩位监测 设备离线 grey", "智能调坡器 设备离线 grey"), types(grid4));
    }
}
