/*
 * Robolectric tests for the message tab and the message detail screen. On the tab, MessageFragment
 * holds one child list for all messages (type 1) and one for the user's own (type 2). The static
 * helpers find a child list, read its adapter rows, bring a row on screen, read the resource an
 * icon came from, pull the refresh layout and wait for it to settle, and await a repository reply;
 * UnlockTest and MeTest call them too. Tests switch accounts or change the stored token to make
 * the server answer differently.
 */
package com.quadetix.system.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.beans.MessageBean;
import com.quadetix.system.ui.MainActivity;
import com.quadetix.system.ui.home.NewBeamPieceActivity;
import com.quadetix.system.ui.home.model.HomeRepository;
import com.quadetix.system.ui.message.MessageFragment;
import com.quadetix.system.ui.message.MsgInfoActivity;
import com.quadetix.system.ui.message.UnlockApplyListActivity;
import com.quadetix.system.ui.message.model.MsgRepository;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;

import io.reactivex.rxjava3.core.Observable;

import java.time.Duration;
import java.util.List;

public class MessageTest extends AppTestBase {

    /** The list of the message tab's child of the given type (1 all, 2 mine). */
    static RecyclerView tab(MainActivity main, int type) {
        Fragment messages = main.getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getName());
        for (Fragment f : messages.getChildFragmentManager().getFragments()) {
            if (f.requireArguments().getInt("param") == type) return f.requireView().findViewById(R.id.rv_message);
        }
        throw new AssertionError("no child of type " + type);
    }

    static List<?> rows(RecyclerView list) {
        // The adapter must be a BaseQuickAdapter; this is its data list as the adapter holds it.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    static String title(RecyclerView list, int i) {
        return ((MessageBean) rows(list).get(i)).getTitle();
    }

    static View row(RecyclerView list, int i) {
        // Scrolling and idling first gives position i a view holder; without it
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The reply of a request made through the app's own repositories. */
    public static Object await(Observable<?> call) {
        // A one-element array, since the lambda cannot assign a local; each emission overwrites
        // it. An error emission leaves it null, so the wait does not succeed.
        Object[] out = new Object[1];
        call.subscribe(r -> out[0] = r);
        waitFor("reply", () -> out[0] != null);
        return out[0];
    }

    static int icon(View row, int id) {
        // Robolectric's shadow records which resource id the drawable was created from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Pulls to refresh (or loads more) and waits until the layout has settled again. */
    static void pull(RecyclerView list, boolean more) {
        // The list's parent must be the SmartRefreshLayout, and the assert requires the layout to
        // accept the refresh or load-more, so a layout that refuses it stops the test here.
        SmartRefreshLayout layout = (SmartRefreshLayout) list.getParent();
        assertTrue(more ? layout.autoLoadMore() : layout.autoRefresh());
        settle(layout);
    }

    static void settle(SmartRefreshLayout layout) {
        // An initial half-second idle, then 100 ms steps until the layout's state is back to None.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor("refresh layout settles", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return layout.getState() == RefreshState.None;
        });
    }

    static MainActivity messageTab() {
        loginAdmin();
        // The "tab" extra 1 opens MainActivity on the message tab; both lists load separately, so
        // the test waits for all 15 and for the user's own 4.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("tab", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("both lists", () -> rows(tab(main, 1)).size() == 15 && rows(tab(main, 2)).size() == 4);
        return main;
    }

    @Test
    public void messageTabListsNewestFirstAndOpensByType() {
        MainActivity main = messageTab();
        RecyclerView all = tab(main, 1), mine = tab(main, 2);
        View first = row(all, 0);
        assertEquals("施工周报（第20周）", text(first, R.id.tv_title));
        assertEquals("第20周各项目施工进度与监测数据汇总已发布。", text(first, R.id.tv_desc));
        assertEquals("2025-05-21", text(first, R.id.tv_time));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_new).getVisibility());
        assertEquals(R.mipmap.ic_guanfang, icon(first, R.id.tv_icon));
        // Newest first: the first page ends, at index 14, with the week-13 report.
        assertEquals("施工周报（第13周）", title(all, 14));

        // mine: 806 (sub-type 3), 805 (2), 804 (1), 807 (0, read)
        int[] icons = {R.mipmap.ic_common, R.mipmap.ic_reset, R.mipmap.ic_zhangla, R.mipmap.ic_common};
        // Expected icons follow the sub-types 3, 2, 1 and 0 in row order.
        for (int i = 0; i < 4; i++) assertEquals(icons[i], icon(row(mine, i), R.id.tv_icon));
        assertNotEquals(View.VISIBLE, row(mine, 3).findViewById(R.id.iv_new).getVisibility());

        // The screen a row opens depends on its sub-type: type 3 opens NewBeamPieceActivity with
        // id 1, types 2 and 1 the application list, and the read type-0 row the message screen.
        row(mine, 0).performClick();
        assertEquals(1, next(main, NewBeamPieceActivity.class).getIntent().getIntExtra("id", 0));
        row(mine, 1).performClick();
        next(main, UnlockApplyListActivity.class);
        row(mine, 2).performClick();
        next(main, UnlockApplyListActivity.class);
        row(mine, 3).performClick();
        assertEquals("账号已开通", text(next(main, MsgInfoActivity.class), R.id.msg_title));
    }

    @Test
    public void refreshShowsServerChangesAndLoadMoreKeepsItsPage() {
        MainActivity main = messageTab();
        RecyclerView all = tab(main, 1), mine = tab(main, 2);

        // a load-more that fails, then succeeds: page 2 is appended, then no more
        String token = SPUtils.getInstance().getString("access_token");
        // With an expired token the load-more fails and keeps 15 rows; the real token then brings
        // page 2's two rows, and a third pull adds none.
        SPUtils.getInstance().put("access_token", "expired");
        pull(all, true);
        assertEquals(15, rows(all).size());
        SPUtils.getInstance().put("access_token", token);
        pull(all, true);
        assertEquals(17, rows(all).size());
        assertEquals("施工周报（第12周）", title(all, 15));
        assertEquals("施工周报（第11周）", title(all, 16));
        pull(all, true);
        assertEquals(17, rows(all).size());
        // Once no data is left, the layout refuses another load-more.
        assertFalse(((SmartRefreshLayout) all.getParent()).autoLoadMore());

        // the worker asks the admins for beams: a new notice on top after a refresh
        login("worker", "654321");
        // The worker's request, made straight through HomeRepository, creates the notice; the
        // admin must refresh to see it.
        await(HomeRepository.getInstance().attentionAdd(1));
        loginAdmin();
        pull(mine, false);
        assertEquals(5, rows(mine).size());
        assertEquals("梁片导入提醒", text(row(mine, 0), R.id.tv_title));

        // another account's direct messages: none, and the old rows go
        login("viewer", "111111");
        // The viewer has no direct messages, so the refresh clears the admin's rows and shows the
        // empty view.
        pull(mine, false);
        assertEquals(0, rows(mine).size());
        assertTrue(((BaseQuickAdapter<?, ?>) mine.getAdapter()).hasEmptyView());
    }

    @Test
    public void messageScreenShowsTitleTimeAndContent() {
        loginAdmin();
        // The bean comes straight from page 1 of all messages and is passed as the "data" extra;
        // the screen shows the full time, while the list row showed only the date.
        MessageBean bean = (MessageBean) ((List<?>) await(MsgRepository.getInstance().getMsgAll(1))).get(0);
        MsgInfoActivity info = start(MsgInfoActivity.class, new Intent().putExtra("data", bean));
        assertEquals("施工周报（第20周）", text(info, R.id.msg_title));
        assertEquals("2025-05-21 17:00:00", text(info, R.id.msg_time));
        assertEquals("第20周各项目施工进度与监测数据汇总已发布。", text(info, R.id.msg_content));
    }
}
