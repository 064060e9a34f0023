/*
 * Tests the pedestal screen, PedestalActivity, where an admin adjusts and zeroes a pedestal's
 * slope adjusters. It reaches the screen through SlopeAdjusterTest's list helpers by tapping the
 * first idle pedestal of a project. The tests act on device rows by index, read each device's
 * SlopeInfo from the adapter, and check the UI against the server's state, fetched directly from
 * HomeRepository. In these tests a device moves to status 1 on a +, - or typed offset, to 2 on
 * save and to 3 on calibration. Confirm, skip and back each return the devices to 0. pause is
 * called before each first adjust action, because the begin request is debounced.
 */
package com.quadetix.system.slope;

import static com.quadetix.system.slope.SlopeAdjusterTest.adjusters;
import static com.quadetix.system.slope.SlopeAdjusterTest.row;
import static com.quadetix.system.slope.SlopeAdjusterTest.rows;
import static com.quadetix.system.slope.SlopeAdjusterTest.started;
import static com.quadetix.system.slope.SlopeAdjusterTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.beans.PageBean;
import com.quadetix.system.beans.SlopeBean;
import com.quadetix.system.beans.SlopeInfo;
import com.quadetix.system.ui.home.PedestalActivity;
import com.quadetix.system.ui.home.SliceListActivity;
import com.quadetix.system.ui.home.SlopeAdjusterActivity;
import com.quadetix.system.ui.home.SlopeEmptyActivity;
import com.quadetix.system.ui.home.adapter.SlopeSettingAdapter;
import com.quadetix.system.ui.home.model.HomeRepository;
import com.quadetix.system.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Zeroing a pedestal's devices, from the idle tab to the beam choice. */
public class PedestalTest extends AppTestBase {

    /** Taps the first idle pedestal of the project as the admin (set permission). */
    static PedestalActivity pedestal(int project) {
        // Login happens inside the helper, so callers need no setUp of their own.
        loginAdmin();
        SlopeAdjusterActivity a = adjusters(project);
        // Tab type 1 is the idle list; the poll waits until its first page has loaded.
        RecyclerView idle = tab(a, 1);
        waitFor("idle tab", () -> !rows(idle).isEmpty());
        row(idle, 0).performClick();
        // next hands back the PedestalActivity that the row tap started.
        return next(a, PedestalActivity.class);
    }

    static RecyclerView devices(PedestalActivity p) {
        return p.findViewById(R.id.rv_slope);
    }

    /**
     * Index i follows the adapter's data order, which is also the row order used by tap.
     */
    static SlopeInfo device(PedestalActivity p, int i) {
        return ((SlopeSettingAdapter) devices(p).getAdapter()).getData().get(i);
    }

    /**
     * Goes through row, so an off-screen device row is scrolled into view and bound before the
     * click.
     */
    static void tap(PedestalActivity p, int i, int id) {
        row(devices(p), i).findViewById(id).performClick();
    }

    /** Types a value into the offset dialog; returns what the field then holds and confirms it. */
    static String type(PedestalActivity p, int i, int id, String value) {
        tap(p, i, id);
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.ev_input);
        input.setText(value);
        String shown = input.getText().toString();
        // Confirming applies the value to the device row and, from status 0, starts adjust mode.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        return shown;
    }

    /**
     * Status changes only after the server replies, so the helper polls instead of reading the
     * value once.
     */
    static void status(PedestalActivity p, int i, int status) {
        waitFor("device " + i + " status " + status, () -> device(p, i).getStatus() == status);
    }

    /** The devices of the project's first idle pedestal as the server now lists them. */
    static List<SlopeInfo> server(int project) {
        // A one-element array lets the subscribe lambda store its result, since a captured local
        // variable must stay effectively final.
        Object[] page = new Object[1];
        // Fetches straight from the repository, without the screen, so the assertions see what the
        // server stored.
        HomeRepository.getInstance().getSlopeList(project, true, 1).subscribe(r -> page[0] = r);
        waitFor("slope list", () -> page[0] != null);
        // The cast is unchecked because the subscribe result was kept as a plain Object.
        @SuppressWarnings("unchecked") SlopeBean first = ((PageBean<SlopeBean>) page[0]).getData().get(0);
        return first.getSlope_infos();
    }

    /** Waits until the debounce of the begin request has passed. */
    static void pause() {
        // Measured with System.currentTimeMillis, so real time passes whatever the Robolectric
        // looper clock does.
        long end = System.currentTimeMillis() + 600;
        waitFor("debounce", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void zeroSaveCalibrateAndConfirmOpensTheBeamChoice() {
        // Project 1's first idle pedestal is 1号台座, with three devices.
        PedestalActivity p = pedestal(1);
        assertEquals("1号台座", text(p, R.id.title_tv));
        assertEquals(3, devices(p).getAdapter().getItemCount());
        assertEquals("调坡器编号：TP-01-1", text(row(devices(p), 0), R.id.tv_mac));
        // Without this wait the first + could fall inside the debounce window of the begin
        // request.
        pause();
        // One + from 0 shows 0.1 and puts device 0 into adjust mode, status 1.
        tap(p, 0, R.id.tv_add1);
        status(p, 0, 1);
        assertEquals("0.1", text(row(devices(p), 0), R.id.tv_value1));
        // Typing 20 is clamped to 15 in the field, and the row then shows it with one decimal as
        // 15.0.
        assertEquals("15", type(p, 0, R.id.tv_value2, "20"));
        assertEquals("15.0", text(row(devices(p), 0), R.id.tv_value2));
        // Confirm is disabled while device 0 is at status 1; below, it becomes enabled once
        // calibration reaches status 3.
        assertFalse(p.findViewById(R.id.tv_confirm).isEnabled());

        // Save stores the offsets, reports success with a toast and moves the device to status 2.
        tap(p, 0, R.id.tv_save);
        waitForToast("操作成功");
        status(p, 0, 2);
        tap(p, 0, R.id.tv_calibration);
        status(p, 0, 3);
        assertEquals("已确认", text(row(devices(p), 0), R.id.tv_calibration));
        assertTrue(p.findViewById(R.id.tv_confirm).isEnabled());
        // The server now holds status 3 and both offsets, 0.1 and 15.0.
        List<SlopeInfo> saved = server(1);
        assertEquals(3, saved.get(0).getStatus());
        assertEquals(0.1, saved.get(0).getPole1_offset(), 1e-9);
        assertEquals(15.0, saved.get(0).getPole2_offset(), 1e-9);

        // a second device enters adjust mode by -, a third by a typed offset; confirm quits both
        pause();
        tap(p, 1, R.id.tv_reduce2);
        status(p, 1, 1);
        // The server already holds status 1 for device 1, so the begin request was stored.
        assertEquals(1, server(1).get(1).getStatus());
        pause();
        type(p, 2, R.id.tv_value1, "1.2");
        status(p, 2, 1);
        // Confirm quits adjust mode for devices 1 and 2, although neither was saved.
        p.findViewById(R.id.tv_confirm).performClick();
        Intent sent = started(p, SliceListActivity.class);
        assertEquals(1, sent.getIntExtra("id", 0));
        // 601 is the pedestal id that SlopeAdjusterTest also uses for 1号台座.
        assertEquals(601, sent.getIntExtra("id_sub", 0));
        assertEquals("1号台座", sent.getStringExtra("name"));
        assertTrue(p.isFinishing());
        // After confirm the server holds status 0 for all three devices.
        for (SlopeInfo d : server(1)) assertEquals(0, d.getStatus());
    }

    @Test
    public void offsetsStayWithinFifteenAndSkipOpensTheEmptyScreen() {
        // Project 2's first idle pedestal is the one the skip step later sends as id 611.
        PedestalActivity p = pedestal(2);
        pause();
        assertEquals("14.5", type(p, 0, R.id.tv_value1, "14.5"));
        status(p, 0, 1);
        // From 14.5, eight steps of 0.1 would reach 15.3, but the value stops at 15.0.
        for (int k = 0; k < 8; k++) tap(p, 0, R.id.tv_add1);
        assertEquals("15.0", text(row(devices(p), 0), R.id.tv_value1));
        // -20 is clamped to -15, while -14.5 is kept as typed.
        assertEquals("-15", type(p, 0, R.id.tv_value2, "-20"));
        assertEquals("-14.5", type(p, 0, R.id.tv_value2, "-14.5"));
        // From -14.5, eight steps of -0.1 would reach -15.3, but the value stops at -15.0.
        for (int k = 0; k < 8; k++) tap(p, 0, R.id.tv_reduce2);
        assertEquals("-15.0", text(row(devices(p), 0), R.id.tv_value2));
        tap(p, 0, R.id.tv_save);
        status(p, 0, 2);
        // The clamped values, 15.0 and -15.0, are what the server stores on save.
        assertEquals(15.0, server(2).get(0).getPole1_offset(), 1e-9);
        assertEquals(-15.0, server(2).get(0).getPole2_offset(), 1e-9);

        ((TitleBar) p.findViewById(R.id.title_bar)).getRightButton().performClick();
        // Skip passes the pedestal as a serializable SlopeBean under "data".
        Intent sent = started(p, SlopeEmptyActivity.class);
        assertEquals(611, ((SlopeBean) sent.getSerializableExtra("data")).getPedestal_id());
        // Skipping also returns the saved device to status 0.
        assertEquals(0, server(2).get(0).getStatus());
    }

    @Test
    public void backKeyClosesOnceTheDeviceHasQuitAdjustMode() {
        PedestalActivity p = pedestal(1);
        pause();
        tap(p, 0, R.id.tv_add1);
        status(p, 0, 1);
        // Back does not close the screen at once while a device is still in adjust mode.
        p.onBackPressed();
        assertFalse(p.isFinishing());
        // The screen finishes only after the quit has been processed, which leaves the device at
        // status 0 on the server.
        waitFor("closed", p::isFinishing);
        assertEquals(0, server(1).get(0).getStatus());
        destroy(p);
        // Destroying the screen unregisters it from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(p));
    }
}
