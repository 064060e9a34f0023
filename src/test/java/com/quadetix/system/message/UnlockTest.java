/*
 * Robolectric tests for unlock applications: the application list, the detail screen that approves
 * or refuses, and the record list of decided applications. Setup requests go straight through
 * HomeRepository and MsgRepository, and writing another account's access token makes later calls
 * act as that account. Paging is checked with MessageTest's pull helper: a first page holds 15
 * rows, a load-more with an expired token keeps them, and the restored token appends page 2.
 */
package com.quadetix.system.message;

import static com.quadetix.system.message.MessageTest.await;
import static com.quadetix.system.message.MessageTest.icon;
import static com.quadetix.system.message.MessageTest.pull;
import static com.quadetix.system.message.MessageTest.row;
import static com.quadetix.system.message.MessageTest.rows;
import static com.quadetix.system.message.MessageTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.beans.PageBean;
import com.quadetix.system.beans.SlopeBean;
import com.quadetix.system.beans.UnlockApplyListBean;
import com.quadetix.system.ui.home.model.HomeRepository;
import com.quadetix.system.ui.message.model.MsgRepository;
import com.quadetix.system.ui.message.UnlockApplyListActivity;
import com.quadetix.system.ui.message.UnlockRecordActivity;
import com.quadetix.system.ui.message.UnlockingDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.Map;

public class UnlockTest extends AppTestBase {

    static RecyclerView list(Activity screen, int size) {
        // The wait only ends when the list holds exactly size rows.
        RecyclerView list = screen.findViewById(R.id.rv_list);
        waitFor(size + " rows", () -> rows(list).size() == size);
        return list;
    }

    /** A load-more that fails (the token has expired) keeps the 15 rows; the next one brings page 2's two. */
    static void failedLoadMoreThenPageTwo(RecyclerView list, String admin) {
        // admin is the real token to put back after the failed call; the list must start with
        // exactly 15 rows.
        SPUtils.getInstance().put("access_token", "expired");
        pull(list, true);
        assertEquals(15, rows(list).size());
        SPUtils.getInstance().put("access_token", admin);
        pull(list, true);
        assertEquals(17, rows(list).size());
    }

    /** The status of a pedestal in project 1's locked list. */
    static int status(int pedestal) {
        // Searches only the first page returned for project 1's locked list, matching by pedestal
        // id; a pedestal not on that page throws an AssertionError.
        for (Object s : ((PageBean<?>) await(HomeRepository.getInstance().getSlopeList(1, false, 1))).getData()) {
            if (((SlopeBean) s).getPedestal_id() == pedestal) return ((SlopeBean) s).getIdle_status();
        }
        throw new AssertionError("no pedestal " + pedestal);
    }

    @Test
    public void applicationsListDialsOpensAndGoesToRecords() {
        loginAdmin();
        // Opened with id 902, the screen lists the two seeded applications.
        UnlockApplyListActivity screen = start(UnlockApplyListActivity.class, new Intent().putExtra("id", 902));
        RecyclerView list = list(screen, 2);
        assertEquals("7号台座", text(row(list, 0), R.id.tv_name));
        assertEquals("申请人：张工 \n申请时间：2025-05-16 09:05:00", text(row(list, 0), R.id.tv_all));
        assertEquals(R.mipmap.ic_phone_red, icon(row(list, 0), R.id.iv_hand));

        row(list, 0).findViewById(R.id.iv_hand).performClick();
        // The phone icon starts an ACTION_DIAL intent for the applicant's number, read from the
        // screen's own start queue.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        row(list, 1).performClick();
        // Row 1 opens the detail screen with the whole application as the serializable "data"
        // extra, here log 901.
        assertEquals(901, ((UnlockApplyListBean) next(screen, UnlockingDetailActivity.class).getIntent()
                .getSerializableExtra("data")).getLog_id());
        screen.findViewById(R.id.title_right).performClick();
        next(screen, UnlockRecordActivity.class);

        // A refresh keeps both rows, a load-more finds no page 2, and after that the layout
        // refuses any further load-more.
        pull(list, false);
        pull(list, true);
        assertEquals(2, rows(list).size());
        assertFalse(((SmartRefreshLayout) list.getParent()).autoLoadMore());
        destroy(screen);
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }

    @Test
    public void applicationsPageOnAfterAFailedLoadMore() {
        // the worker asks to unlock 15 of project 3's locked pedestals: 17 applications in all
        login("worker", "654321");
        // Pedestals 647 to 661 give fifteen calls, which with the two seeded applications make 17.
        for (int pedestal = 647; pedestal < 662; pedestal++) await(HomeRepository.getInstance().applyUnlock(3, pedestal, 0));
        loginAdmin();
        String admin = SPUtils.getInstance().getString("access_token");
        // Opened without an id extra, the screen lists all 17, 15 of them on the first page.
        UnlockApplyListActivity screen = start(UnlockApplyListActivity.class);
        RecyclerView list = list(screen, 15);
        failedLoadMoreThenPageTwo(list, admin);
        assertEquals("4号台座", text(row(list, 16), R.id.tv_name));
    }

    @Test
    public void approveAndRefuseReachTheirEndpointsAndLists() {
        loginAdmin();
        UnlockApplyListActivity screen = start(UnlockApplyListActivity.class);
        RecyclerView list = list(screen, 2);

        row(list, 0).performClick();
        UnlockingDetailActivity detail = next(screen, UnlockingDetailActivity.class);
        assertEquals("台座名称：7号台座", text(detail, R.id.tv_name));
        // The first application's pass button reads "同意重置" and the second's "同意张拉", so the label
        // depends on the application.
        assertEquals("台座当前状态：已张拉", text(detail, R.id.tv_status));
        assertEquals("张拉梁片名称：L1-04", text(detail, R.id.tv_lp_name));
        assertEquals("申请解锁人：张工", text(detail, R.id.tv_applicant));
        assertEquals("申请时间：2025-05-16 09:05:00", text(detail, R.id.tv_date));
        assertEquals("同意重置", text(detail, R.id.tv_pass));
        detail.findViewById(R.id.tv_pass).performClick();
        // Approval shows a success toast and closes the detail; the list's layout is settled
        // before its one remaining row is counted.
        waitForToast("操作成功");
        assertTrue(detail.isFinishing());
        settle((SmartRefreshLayout) list.getParent());
        list(screen, 1);

        row(list, 0).performClick();
        detail = next(screen, UnlockingDetailActivity.class);
        assertEquals("同意张拉", text(detail, R.id.tv_pass));
        detail.findViewById(R.id.tv_refuse).performClick();
        UnlockingDetailActivity refused = detail;
        // Refusing closes the detail asynchronously, so the test waits for that before expecting
        // an empty list.
        waitFor("refused", refused::isFinishing);
        settle((SmartRefreshLayout) list.getParent());
        list(screen, 0);

        // Both decisions reach the server: pedestal 607 now has status 4 and 604 status 2.
        assertEquals(4, status(607));
        assertEquals(2, status(604));
        // Records list both decisions first: the approved 7号台座 with the lock-ok icon, then the
        // refused 4号台座 with lock-no.
        RecyclerView records = list(start(UnlockRecordActivity.class), 4);
        assertEquals("7号台座", text(row(records, 0), R.id.tv_name));
        assertEquals(R.mipmap.ic_lock_ok, icon(row(records, 0), R.id.iv_hand));
        assertEquals("4号台座", text(row(records, 1), R.id.tv_name));
        assertEquals(R.mipmap.ic_lock_no, icon(row(records, 1), R.id.iv_hand));
    }

    @Test
    public void approvalWithoutRightShowsServerMessageAndStays() {
        login("worker", "654321");
        UnlockApplyListActivity screen = start(UnlockApplyListActivity.class);
        RecyclerView list = list(screen, 2);
        row(list, 0).performClick();
        UnlockingDetailActivity detail = next(screen, UnlockingDetailActivity.class);
        // Without approval rights the server's message is shown as a toast and nothing changes:
        // the detail stays open and both rows remain.
        detail.findViewById(R.id.tv_pass).performClick();
        waitForToast("您没有审批权限");
        assertFalse(detail.isFinishing());
        assertEquals(2, rows(list).size());
    }

    @Test
    public void recordsPageAndShowOutcomes() {
        login("worker", "654321");
        // Both tokens are kept so the loop can switch accounts by writing access_token directly.
        String worker = SPUtils.getInstance().getString("access_token");
        loginAdmin();
        String admin = SPUtils.getInstance().getString("access_token");
        // 15 times the admin refuses the worker's unlock of pedestal 604 and the worker asks again
        int log = 901;
        // Starting from seeded log 901, each pass refuses the current log as admin, then the
        // worker applies again and the new log id is read from the reply through Number, so any
        // numeric type in the map works.
        for (int i = 0; i < 15; i++) {
            SPUtils.getInstance().put("access_token", admin);
            await(MsgRepository.getInstance().unlockAllow(604, log, false, 1));
            SPUtils.getInstance().put("access_token", worker);
            log = ((Number) ((Map<?, ?>) await(HomeRepository.getInstance().applyUnlock(1, 604, 701))).get("log_id")).intValue();
        }
        SPUtils.getInstance().put("access_token", admin);
        UnlockRecordActivity screen = start(UnlockRecordActivity.class);
        // Fifteen refusals fill the first page; the newest, for 4号台座, shows lock-no.
        RecyclerView list = list(screen, 15);
        assertEquals("4号台座", text(row(list, 0), R.id.tv_name));
        assertEquals(R.mipmap.ic_lock_no, icon(row(list, 0), R.id.iv_hand));

        // a failed load-more, then page 2 with the seeded records, then no more
        failedLoadMoreThenPageTwo(list, admin);
        // Page 2 holds the two seeded records: 5号台座 approved, with its seeded applicant and time,
        // then a refused one.
        assertEquals("5号台座", text(row(list, 15), R.id.tv_name));
        assertEquals("申请人：张工 \n申请时间：2025-05-10 16:00:00", text(row(list, 15), R.id.tv_all));
        assertEquals(R.mipmap.ic_lock_ok, icon(row(list, 15), R.id.iv_hand));
        assertEquals(R.mipmap.ic_lock_no, icon(row(list, 16), R.id.iv_hand));
        // A third load-more adds nothing, and the layout then refuses more.
        pull(list, true);
        assertEquals(17, rows(list).size());
        assertFalse(((SmartRefreshLayout) list.getParent()).autoLoadMore());
    }
}
