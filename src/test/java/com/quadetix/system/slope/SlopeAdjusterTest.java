/*
 * Tests the slope adjuster screen, its idle and locked tabs, the action sheet of locked pedestals,
 * and the older SlopeAvailableActivity list. It also shares its list helpers with PedestalTest.
 * The helpers find a tab's list through the fragment's "type" argument. They read rows from the
 * BaseQuickAdapter and idle the main looper until a row's view holder is bound. They also drive
 * SmartRefreshLayout refresh and load-more until it settles. Several steps change the server
 * directly through HomeRepository or MsgRepository and then refresh the UI, so later assertions
 * depend on earlier steps in the same test.
 */
package com.quadetix.system.slope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.beans.SlopeBean;
import com.quadetix.system.message.MessageTest;
import com.quadetix.system.ui.home.CompleteActivity;
import com.quadetix.system.ui.home.SlopeAdjusterActivity;
import com.quadetix.system.ui.home.SlopeAvailableActivity;
import com.quadetix.system.ui.home.SlopeFragment;
import com.quadetix.system.ui.home.model.HomeRepository;
import com.quadetix.system.ui.message.model.MsgRepository;
import com.quadetix.system.utils.UiUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The adjusters' tabs, the actions on locked pedestals, the older idle list. */
public class SlopeAdjusterTest extends AppTestBase {

    /** Opens the adjusters of a project and closes the notice shown on opening. */
    static SlopeAdjusterActivity adjusters(int project) {
        // Clicking cancel right after start relies on the opening notice being the latest dialog.
        SlopeAdjusterActivity a = start(SlopeAdjusterActivity.class, new Intent().putExtra("id", project));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        return a;
    }

    /** The list of the tab of the given type (1 idle, 2 locked). */
    static RecyclerView tab(SlopeAdjusterActivity a, int type) {
        // Matches tabs by their "type" argument rather than by position, so the order of the
        // fragments does not matter.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof SlopeFragment && f.requireArguments().getInt("type") == type)
                return f.requireView().findViewById(R.id.rv_data);
        // Fails the test when no SlopeFragment of that type is attached.
        throw new AssertionError("no tab " + type);
    }

    @SuppressWarnings("unchecked")
    static List<SlopeBean> rows(RecyclerView list) {
        // The cast is unchecked; both tab lists and the available list hold SlopeBean rows.
        return ((BaseQuickAdapter<SlopeBean, ?>) list.getAdapter()).getData();
    }

    static String names(RecyclerView list) {
        // Joins names with commas so one assertion checks both the content and the order, for
        // example "1号台座,2号台座,3号台座".
        return rows(list).stream().map(SlopeBean::getName).collect(Collectors.joining(","));
    }

    static View row(RecyclerView list, int i) {
        // RecyclerView binds only visible rows, so a row off screen needs the scroll and then
        // layout passes.
        list.scrollToPosition(i);
        waitFor("row " + i, () -> {
            // Each poll advances the main looper by 50 ms so the scroll's layout pass can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.findViewHolderForAdapterPosition(i) != null;
        });
        // The same lookup that ended the poll, now known to be non-null.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Pulls the list's refresh layout up to load more and waits until it settles. */
    static void more(SmartRefreshLayout layout) {
        // autoLoadMore returns whether a load was started; the tests assert false once a list has
        // nothing more to load.
        assertTrue(layout.autoLoadMore());
        waitFor("load-more settles", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The layout goes back to RefreshState.None once the load has finished, successfully
            // or not.
            return layout.getState() == RefreshState.None;
        });
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void tabsListPedestalsWithDevicesFaultsAndTheFaultTable() {
        loginAdmin();
        SlopeAdjusterActivity a = adjusters(1);
        RecyclerView idle = tab(a, 1), locked = tab(a, 2);
        // The two tabs load independently, so the poll waits for both lists: 3 idle and 4 locked
        // pedestals.
        waitFor("both tabs", () -> rows(idle).size() == 3 && rows(locked).size() == 4);
        assertEquals("1号台座,2号台座,3号台座", names(idle));
        View first = row(idle, 0);
        // The expected text has a trailing space, so it must match exactly.
        assertEquals("在线·可使用 ", text(first, R.id.tv_item_device));
        assertEquals("TP-01-1", text(first, R.id.tv_item1_mac));
        assertEquals("86%", text(first, R.id.tv_item1_battery));
        // The third device's battery shows a pending text instead of a percentage.
        assertEquals("获取中", text(first, R.id.tv_item3_battery));
        assertEquals("设备异常，请处理", text(row(idle, 1), R.id.tv_item_device));
        assertEquals("设备离线", text(row(idle, 2), R.id.tv_item_device));
        // The locked rows are expected in server order, one status per row.
        String[] status = {"锁定中", "待张拉", "可重置", "已张拉"};
        for (int i = 0; i < 4; i++) assertEquals(status[i], text(row(locked, i), R.id.tv_status));
        // The number shows the beam and its piece on two lines.
        assertEquals("T梁-01\nL1-01", text(row(locked, 0), R.id.tv_number));

        // the info dialog of the faulty pedestal lists its devices with their fault texts
        row(idle, 1).findViewById(R.id.iv_more).performClick();
        View info = dialog();
        assertEquals("2号台座", text(info, R.id.tv_text));
        RecyclerView devices = info.findViewById(R.id.rv_list);
        assertEquals("正常", text(row(devices, 0), R.id.tv_status));
        assertEquals("TP-02-2", text(row(devices, 1), R.id.tv_code));
        assertEquals("58%", text(row(devices, 1), R.id.tv_battery));
        assertEquals("过流", text(row(devices, 1), R.id.tv_status));
        info.findViewById(R.id.iv_close).performClick();

        // the fault-code table: nine names with codes 1..9, opened again after closing
        a.findViewById(R.id.btn_from).performClick();
        RecyclerView table = dialog().findViewById(R.id.rv_dialog);
        // The table has nine fault names, with codes 1 to 9; the last row shows code 9.
        assertEquals(9, table.getAdapter().getItemCount());
        assertEquals("过压", text(row(table, 0), R.id.tv_err_name));
        assertEquals("控制器", text(row(table, 8), R.id.tv_err_name));
        assertEquals("9", text(row(table, 8), R.id.tv_err_code));
        dialog().findViewById(R.id.iv_close).performClick();
        // Closing dismisses the table's dialog, and the same button shows it again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.btn_from).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // 1号 (three devices) locked with a beam: after a refresh 2号 shows only its own two devices
        MessageTest.await(HomeRepository.getInstance().startAdjust(601, 705));
        // The parent of the list is its SmartRefreshLayout; autoRefresh reloads the idle tab from
        // the server.
        assertTrue(((SmartRefreshLayout) idle.getParent()).autoRefresh());
        waitFor("1号 locked", () -> names(idle).equals("2号台座,3号台座"));
        assertEquals("TP-02-1", text(row(idle, 0), R.id.tv_item1_mac));
        // 2号台座 has two devices, so the row's third device slot is hidden but still takes its
        // space.
        assertEquals(View.INVISIBLE, row(idle, 0).findViewById(R.id.layout_item3).getVisibility());

        // without any permission the info dialog's use button only says so
        login("viewer", "111111");
        RecyclerView shown = tab(adjusters(1), 1);
        waitFor("viewer's idle tab", () -> rows(shown).size() == 2);
        row(shown, 0).findViewById(R.id.iv_more).performClick();
        dialog().findViewById(R.id.tv_btn_use).performClick();
        waitForToast("您没有操作权限，请联系管理员");
        // The use button closes the info dialog as well as showing the permission toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bothTabsPageToTheEndOfTheirOwnList() {
        loginAdmin();
        // Project 3 has more than one page of pedestals in each tab; a page holds 15.
        SlopeAdjusterActivity a = adjusters(3);
        RecyclerView idle = tab(a, 1), locked = tab(a, 2);
        waitFor("first pages", () -> rows(idle).size() == 15 && rows(locked).size() == 15);
        // Each list is paged through its own refresh layout, so paging one tab must not add rows
        // to the other.
        for (RecyclerView list : new RecyclerView[]{idle, locked}) {
            more((SmartRefreshLayout) list.getParent());
            more((SmartRefreshLayout) list.getParent());
            // After the two loads neither list reports more data.
            assertFalse(((SmartRefreshLayout) list.getParent()).autoLoadMore());
        }
        assertEquals(16, rows(idle).size());
        // Every idle row loaded through paging is still idle_status 1.
        for (SlopeBean b : rows(idle)) assertEquals(1, b.getIdle_status());
        assertEquals("C16", rows(idle).get(15).getName());
        // The locked list ends with two rows past its first page, the idle list with one.
        assertEquals(17, rows(locked).size());
        assertEquals("C33", rows(locked).get(16).getName());

        // The fragments are captured before destroy, while the fragment manager still lists them.
        List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
        destroy(a);
        // Each tab fragment unregisters from the default EventBus when the screen is destroyed.
        for (Fragment f : tabs) assertFalse(EventBus.getDefault().isRegistered(f));
    }

    /** Taps a locked pedestal and waits for its lock info in the action sheet. */
    static View sheet(RecyclerView locked, String name) {
        // Clicks every row with a matching name; when none matches, the latest-dialog name check
        // below fails.
        for (int i = 0; i < rows(locked).size(); i++) {
            if (rows(locked).get(i).getName().equals(name)) row(locked, i).performClick();
        }
        View sheet = dialog();
        assertEquals(name, text(sheet, R.id.tv_text));
        RecyclerView info = sheet.findViewById(R.id.rv_dialog);
        // The five lock-info rows load after the sheet opens, so the test polls for them.
        waitFor("lock info", () -> info.getAdapter().getItemCount() == 5);
        return sheet;
    }

    @Test
    public void lockedPedestalsOfferTheActionOfTheirStatus() {
        loginAdmin();
        SlopeAdjusterActivity a = adjusters(1);
        RecyclerView idle = tab(a, 1), locked = tab(a, 2);
        waitFor("locked tab", () -> rows(locked).size() == 4);

        // 2: force tension; refused while an application is pending, sent once it was refused
        View sheet = sheet(locked, "4号台座");
        RecyclerView info = sheet.findViewById(R.id.rv_dialog);
        assertEquals("T梁-01", text(row(info, 0), R.id.tv_item_desc));
        assertEquals("-0.8%", text(row(info, 2), R.id.tv_item_desc));
        TextView expire = row(info, 4).findViewById(R.id.tv_item_desc);
        // The expiry value is shown in red.
        assertEquals("2025-05-18 08:00:00", expire.getText().toString());
        assertEquals(UiUtils.getColor(R.color.col_red_txt), expire.getCurrentTextColor());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_zhangla).getVisibility());
        assertEquals("强制张拉", text(sheet, R.id.tv_force));
        // The first request is refused with a toast, because a force application for this pedestal
        // is still pending.
        sheet.findViewById(R.id.tv_force).performClick();
        waitForToast("已提交申请，请等待管理员审批");
        Object[] done = new Object[1];
        // Refuses the pending application on the server through MsgRepository, so a new request
        // can be sent.
        MsgRepository.getInstance().unlockAllow(604, 901, false, 1).subscribe(r -> done[0] = r);
        waitFor("refused", () -> done[0] != null);
        sheet(locked, "4号台座").findViewById(R.id.tv_force).performClick();
        // Now the request goes through and the result screen opens with the force-tension text.
        Activity complete = waitForNext(a, CompleteActivity.class);
        assertEquals("你的强制张拉申请已经发送给项目管理员，电话提醒可以更快处理哦！", text(complete, R.id.tv_desc));

        // 3: start tension, a toast, and the list shows it tensioned
        sheet = sheet(locked, "5号台座");
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_zhangla).getVisibility());
        sheet.findViewById(R.id.tv_force_go).performClick();
        waitForToast("操作成功");
        // After the action the second locked row shows as tensioned.
        waitFor("tensioned", () -> "已张拉".equals(text(row(locked, 1), R.id.tv_status)));

        // 5: force reset, its result screen
        sheet = sheet(locked, "5号台座");
        assertEquals("强制重置", text(sheet, R.id.tv_force));
        sheet.findViewById(R.id.tv_force).performClick();
        complete = waitForNext(a, CompleteActivity.class);
        assertEquals("你的强制重置申请已经发送给项目管理员，电话提醒可以更快处理哦！", text(complete, R.id.tv_desc));

        // 4: reset, its result screen counts down, and the pedestal is idle again
        sheet = sheet(locked, "6号台座");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_reset).getVisibility());
        sheet.findViewById(R.id.tv_reset).performClick();
        Activity reset = waitForNext(a, CompleteActivity.class);
        assertEquals("设备重置完成，可以选择台座重新进行梁片施工", text(reset, R.id.tv_desc));
        // The reset moves 6号台座 from the locked tab to the idle tab, giving 3 locked and 4 idle
        // pedestals.
        waitFor("both tabs refreshed", () -> rows(locked).size() == 3 && rows(idle).size() == 4);
        // The reset pedestal is listed last among the idle pedestals.
        assertEquals("6号台座", rows(idle).get(3).getName());
        // Five seconds of looper time is enough for the result screen's countdown to finish it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(reset.isFinishing());
    }

    /** The intent of the activity that {@code from} asks for once a reply has come. */
    static Intent started(Activity from, Class<?> type) {
        // peekNextStartedActivity does not remove the intent from the shadow's queue.
        waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // Checks the target by class name, so a different activity started first fails here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Checks that an activity of the given type was started before next is used to obtain it.
     */
    static <T extends Activity> T waitForNext(Activity from, Class<T> type) {
        started(from, type);
        return next(from, type);
    }

    @Test
    public void availableListPagesThroughIdlePedestals() {
        loginAdmin();
        // SlopeAvailableActivity takes the project id under the same "id" extra as the adjuster
        // screen.
        SlopeAvailableActivity a = start(SlopeAvailableActivity.class, new Intent().putExtra("id", 3));
        RecyclerView list = a.findViewById(R.id.rv_available);
        waitFor("first page", () -> rows(list).size() == 15);
        SmartRefreshLayout layout = a.findViewById(R.id.refresh);
        // Two load-mores bring 15 rows to 16, after which nothing more loads.
        more(layout);
        more(layout);
        assertFalse(layout.autoLoadMore());
        assertEquals(16, rows(list).size());
        assertEquals("C16", rows(list).get(15).getName());
        // A row tap shows the toast checked here.
        row(list, 0).performClick();
        assertEquals("项目研发中，敬请期待.", lastToast());
    }
}
