/*
 * Robolectric tests of the three ways a beam is added: the form reached from an empty pedestal, a
 * CSV import with a preview, and a request to the admin when the user lacks permission. Each test
 * logs in with a backend account, drives real activities through clicks and typed text, and waits
 * on the main looper for replies. The assertions depend on the backend's seeded data, which
 * Backend.reset restores before each test.
 */
package com.quadetix.system.beam;

import static com.quadetix.system.beam.BeamChoiceTest.row;
import static com.quadetix.system.beam.BeamChoiceTest.rows;
import static com.quadetix.system.beam.BeamChoiceTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.beans.MessageBean;
import com.quadetix.system.beans.PageBean;
import com.quadetix.system.beans.SlopeBean;
import com.quadetix.system.ui.home.ImportReviewActivity;
import com.quadetix.system.ui.home.NewBeamPieceActivity;
import com.quadetix.system.ui.home.SliceListActivity;
import com.quadetix.system.ui.home.SlopeAdjusterActivity;
import com.quadetix.system.ui.home.SlopeEmptyActivity;
import com.quadetix.system.ui.home.adapter.SliceListAdapter;
import com.quadetix.system.ui.home.adapter.SlopeAdjusterAdapter;
import com.quadetix.system.ui.home.model.HomeRepository;
import com.quadetix.system.ui.message.model.MsgRepository;
import com.quadetix.system.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Add a beam by form, import beams from CSV, the pedestal without a free beam. */
public class BeamAddTest extends AppTestBase {

    /**
     * setText fires the field's TextWatchers just as typing does, so the form's clamping and
     * button checks run at once.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Reads the app's own resources, so assertions compare against the text the screens use.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The empty pedestal opens the form; slope is clamped; the added beam is offered for the pedestal. */
    @Test
    public void emptyPedestalOpensFormAndTheAddedBeamIsListed() {
        login("worker", "654321");
        SlopeAdjusterActivity adjusters = start(SlopeAdjusterActivity.class, new Intent().putExtra("id", 2));
        RecyclerView idle = tab(adjusters, 0);
        // Tab 0 of project 2 must hold exactly one pedestal, and it has no free beam yet, so
        // clicking it opens SlopeEmptyActivity.
        waitFor("idle pedestal", () -> rows(idle) == 1);
        row(idle, 0).performClick();
        SlopeEmptyActivity empty = next(adjusters, SlopeEmptyActivity.class);
        // A user with permission sees import_now; the last test shows reminder_import for a user
        // without it.
        assertEquals(string(R.string.import_now), text(empty, R.id.btn_confirm));
        empty.findViewById(R.id.btn_confirm).performClick();
        NewBeamPieceActivity form = next(empty, NewBeamPieceActivity.class);

        View confirm = form.findViewById(R.id.tv_btn_confirm);
        type(form, R.id.ev_name, "箱梁-01");
        type(form, R.id.ev_code, "X-01");
        type(form, R.id.ev_long, "25");
        // Name, code and length alone leave confirm disabled, because slope is required too.
        assertFalse(confirm.isEnabled());
        type(form, R.id.ev_zong_po, "7");
        // Slope is clamped to -4..4: 7 becomes 4 and -4.5 becomes -4.
        assertEquals("4", text(form, R.id.ev_zong_po));
        assertTrue(confirm.isEnabled());
        type(form, R.id.ev_zong_po, "-4.5");
        assertEquals("-4", text(form, R.id.ev_zong_po));
        // Clearing slope or code disables confirm again, so every required field is checked on
        // each change.
        type(form, R.id.ev_zong_po, "");
        assertFalse(confirm.isEnabled());
        type(form, R.id.ev_zong_po, "1.5");
        type(form, R.id.ev_code, "");
        assertFalse(confirm.isEnabled());
        type(form, R.id.ev_code, "X-01");
        assertTrue(confirm.isEnabled());

        // The date field opens a picker dialog; tv_finish closes it and writes the date as
        // yyyy-MM-dd HH:mm:ss.
        form.findViewById(R.id.ev_datetime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.tv_finish).performClick();
        assertFalse(picker.isShowing());
        assertTrue(text(form, R.id.ev_datetime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        confirm.performClick();
        waitFor("beam added", form::isFinishing);
        // destroy runs onDestroy, where the form must leave EventBus. Otherwise the bus would keep
        // the destroyed activity.
        destroy(form);
        assertFalse(EventBus.getDefault().isRegistered(form));
        // The idle tab refreshed: the pedestal now has a free beam and opens the beam choice with it.
        waitFor("refreshed", () -> ((SlopeAdjusterAdapter) idle.getAdapter()).getData().get(0).getUnbind_engineer_count() == 1);
        // It is the same row as before, but with a free beam it now leads to SliceListActivity.
        row(idle, 0).performClick();
        SliceListActivity choice = next(adjusters, SliceListActivity.class);
        waitFor("new beam", () -> "X-01".equals(text(choice, R.id.tv_number)));
        // Slope shows with a percent sign and length as typed: 1.5 gives "1.5%" and 25 gives "25".
        assertEquals("1.5%", text(choice, R.id.tv_slope));
        assertEquals("25", text(choice, R.id.tv_length));
    }

    /** An uploaded CSV is previewed with the project's name; confirming adds its beams to the beam choice. */
    @Test
    public void importBeamsFromCsv() throws Exception {
        // Granted first so the file chooser opens without a permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginAdmin();
        File csv = File.createTempFile("beams", ".csv");
        // Two rows; the preview must show the second row's reset_time unchanged.
        Files.write(csv.toPath(), ("name,number,length,slope,reset_time\n导入梁A,IM-01,30,1.2,\n"
                + "导入梁B,IM-02,28,-0.5,2027-01-01 08:00:00\n").getBytes("UTF-8"));
        NewBeamPieceActivity form = start(NewBeamPieceActivity.class, new Intent().putExtra("id", 1));
        ((TitleBar) form.findViewById(R.id.title_bar)).getRightButton().performClick();
        waitFor("file chooser", () -> shadowOf(form).peekNextStartedActivityForResult() != null);
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(form).getNextStartedActivity().getAction());
        // Hands back a file Uri for the temp CSV as the picker's result; the form reads it and
        // opens the preview.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        waitFor("preview opened", () -> shadowOf(form).peekNextStartedActivity() != null);
        ImportReviewActivity review = next(form, ImportReviewActivity.class);
        RecyclerView preview = review.findViewById(R.id.rv_review);
        // Both the two parsed rows and the project's name must appear before the preview counts as
        // loaded.
        waitFor("preview", () -> rows(preview) == 2 && "青溪特大桥".equals(text(review, R.id.tv_pro_name)));
        assertEquals("IM-02", text(row(preview, 1), R.id.tv_lp_number));
        assertEquals("2027-01-01 08:00:00", text(row(preview, 1), R.id.tv_lp_reset));
        review.findViewById(R.id.tv_confirm).performClick();
        waitFor("imported", review::isFinishing);
        // Confirming the import also closes the form that started it.
        assertTrue(form.isFinishing());

        // Pedestal 601 must now list 7 beams, with 导入梁B last at index 6.
        SliceListActivity choice = start(SliceListActivity.class, new Intent().putExtra("id", 1).putExtra("id_sub", 601));
        RecyclerView beams = choice.findViewById(R.id.rv_liangpian);
        waitFor("beams", () -> rows(beams) == 7);
        assertEquals("导入梁B", ((SliceListAdapter) beams.getAdapter()).getData().get(6).getName());
    }

    /** Without permission: the button asks the admin, who gets a reminder, and the screen closes. */
    @Test
    public void withoutPermissionTheAdminIsAsked() {
        // This account's pedestals report operation_permission false.
        login("viewer", "111111");
        AtomicReference<PageBean<SlopeBean>> idle = new AtomicReference<>();
        // Fetched through the repository so the intent can carry a real SlopeBean, without going
        // through the adjuster screen.
        HomeRepository.getInstance().getSlopeList(1, true, 1).subscribe(idle::set);
        waitFor("pedestals", () -> idle.get() != null);
        SlopeBean pedestal = idle.get().getData().get(0);
        assertFalse(pedestal.getOperation_permission());
        SlopeEmptyActivity empty = start(SlopeEmptyActivity.class, new Intent().putExtra("id", 1).putExtra("data", pedestal));
        assertEquals(string(R.string.reminder_import), text(empty, R.id.btn_confirm));
        // The click sends the request and closes the screen with a success toast, and starts no
        // form.
        empty.findViewById(R.id.btn_confirm).performClick();
        waitFor("asked", empty::isFinishing);
        assertEquals(string(R.string.operation_successful), lastToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        // Logging in again replaces the stored token, so the next call reads the admin's own
        // messages.
        loginAdmin();
        AtomicReference<ArrayList<MessageBean>> mine = new AtomicReference<>();
        MsgRepository.getInstance().getMsgMe(1).subscribe(mine::set);
        waitFor("admin's messages", () -> mine.get() != null);
        assertEquals("梁片导入提醒", mine.get().get(0).getTitle());
        // The reminder is the newest message, at index 0, with sub type 3.
        assertEquals(3, mine.get().get(0).getTarget_sub_type());
    }
}
