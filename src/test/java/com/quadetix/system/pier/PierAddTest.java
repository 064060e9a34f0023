/*
 * Robolectric tests for adding piers to project 1, either by a form followed by a device-binding
 * screen or by importing a CSV file that is previewed before the server adds it. Permissions are
 * granted and the admin is logged in before each test. Screens started for a result are caught
 * from the activity's shadow and answered with receiveResult. This covers both the scanner started
 * by a bind button and the file picker started from the title bar.
 */
package com.quadetix.system.pier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.hmsscankit.ScanKitActivity;
import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.beans.EngBean;
import com.quadetix.system.ui.home.ImportReviewProActivity;
import com.quadetix.system.ui.home.NewAddProActivity;
import com.quadetix.system.ui.home.NewAddProBindActivity;
import com.quadetix.system.ui.home.SelectProActivity;
import com.quadetix.system.ui.home.adapter.ProjectSelectAdapter;
import com.quadetix.system.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Add a pier by form, bind its devices, import piers from a CSV file. */
public class PierAddTest extends AppTestBase {
    /**
     * Sent in the "name" extra and expected back on the form and the preview.
     */
    private static final String PROJECT = "青溪特大桥";

    @Before
    public void grant() {
        // Granting these up front lets the screens' permission checks pass at once, without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loginAdmin();
    }

    private static Intent project() {
        return new Intent().putExtra("id", 1).putExtra("type", 1).putExtra("name", PROJECT);
    }

    /**
     * Setting the text fires the field's watchers, which is what turns the confirm button on or
     * off.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static int rows(Activity a, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        // Gives 0 while the list has no adapter yet, so the polls below can start before the list
        // is set up.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static List<String> names(SelectProActivity list) {
        List<String> out = new ArrayList<>();
        for (EngBean e : ((ProjectSelectAdapter) ((RecyclerView) list.findViewById(R.id.rv_all)).getAdapter()).getData()) out.add(e.getName());
        return out;
    }

    private static void waitStarted(Activity from) {
        // Peeks without consuming, so next can still take the started screen afterwards.
        waitFor("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
    }

    /** Clicks a view and takes the screen started for a result once the permission check passed. */
    private static IntentForResult clickForResult(Activity from, View view) {
        // Clearing first keeps an older start from being taken for this one, and the wait covers a
        // permission check that may start the screen later. Clearing afterwards leaves the queue
        // empty for later peeks.
        shadowOf(from).clearNextStartedActivities();
        view.performClick();
        waitFor("screen for a result", () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).clearNextStartedActivities();
        return asked;
    }

    /** Scans a code through the scan stand-in started by the given button and hands the result back. */
    private static void scan(Activity from, int button, String code) {
        IntentForResult asked = clickForResult(from, from.findViewById(button));
        // The scan screen is started with the request intent; its edit field and button1 enter the
        // code, and its result code and intent are handed back to the requester.
        Activity scanner = start(ScanKitActivity.class, asked.intent);
        ((EditText) scanner.findViewById(android.R.id.edit)).setText(code);
        scanner.findViewById(android.R.id.button1).performClick();
        shadowOf(from).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** The form enables confirm only when complete, adds the pier, and the bind screen saves its codes. */
    @Test
    public void addPierByFormAndBindDevices() {
        SelectProActivity list = start(SelectProActivity.class, project());
        list.findViewById(R.id.tv_add).performClick();
        NewAddProActivity form = next(list, NewAddProActivity.class);
        assertEquals(PROJECT, text(form, R.id.tv_name));
        type(form, R.id.ev_gc_name, "1号墩");
        type(form, R.id.ev_long, "10.5");
        // Confirm needs name, length and width all filled: it turns on with the width and off
        // again when the length is cleared.
        assertFalse(form.findViewById(R.id.tv_btn_confirm).isEnabled());
        type(form, R.id.ev_width, "4");
        assertTrue(form.findViewById(R.id.tv_btn_confirm).isEnabled());
        type(form, R.id.ev_long, "");
        assertFalse(form.findViewById(R.id.tv_btn_confirm).isEnabled());
        type(form, R.id.ev_long, "10.5");
        form.findViewById(R.id.tv_btn_confirm).performClick();
        // "1号墩" already exists in the project, so the server refuses it and the form stays open.
        waitForToast("墩位名称已存在：1号墩");
        assertFalse(form.isFinishing());
        type(form, R.id.ev_gc_name, "新墩");
        form.findViewById(R.id.tv_btn_confirm).performClick();
        // Adding is asynchronous; once the bind screen has been started, the form must be
        // finishing.
        waitStarted(form);
        assertTrue(form.isFinishing());
        NewAddProBindActivity bind = next(form, NewAddProBindActivity.class);
        destroy(form);
        // Destroying the form must unregister it from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(form));

        // Bind confirm stays off until a code is present; the scanned code fills ev_id1 and turns
        // it on.
        assertFalse(bind.findViewById(R.id.tv_btn_confirm).isEnabled());
        scan(bind, R.id.iv_btn_scan1, "SAG-9001");
        assertEquals("SAG-9001", text(bind, R.id.ev_id1));
        assertTrue(bind.findViewById(R.id.tv_btn_confirm).isEnabled());
        type(bind, R.id.ev_id2, "SAG-9002");
        type(bind, R.id.ev_id3, "SAG-9003");
        bind.findViewById(R.id.tv_btn_confirm).performClick();
        waitForToast("绑定成功");
        assertTrue(bind.isFinishing());

        // The new pier heads the project's list, and its devices are taken: binding one elsewhere is refused.
        SelectProActivity again = start(SelectProActivity.class, project());
        waitFor("pier list", () -> rows(again, R.id.rv_all) > 0);
        assertEquals("新墩", names(again).get(0));
        // Pier 102 is another pier; SAG-9003 is already bound to 新墩, so the server refuses and the
        // toast names that pier.
        NewAddProBindActivity other = start(NewAddProBindActivity.class, new Intent().putExtra("id", 102));
        type(other, R.id.ev_id1, "SAG-9003");
        other.findViewById(R.id.tv_btn_confirm).performClick();
        waitForToast("设备SAG-9003已绑定到新墩");
        assertFalse(other.isFinishing());
    }

    private static NewAddProActivity importFile(String rows) throws Exception {
        // Writes the header and the given rows to a temp file as UTF-8, then picks it through the
        // title bar's right button. The picker intent must be ACTION_GET_CONTENT, and it is
        // answered with RESULT_OK and the file's Uri. The method returns once the review screen
        // has been started.
        File csv = File.createTempFile("piers", ".csv");
        Files.write(csv.toPath(), ("name,length,width,sag_one,sag_two,sag_standby\n" + rows).getBytes("UTF-8"));
        NewAddProActivity form = start(NewAddProActivity.class, project());
        IntentForResult pick = clickForResult(form, ((TitleBar) form.findViewById(R.id.title_bar)).getRightButton());
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        waitStarted(form);
        return form;
    }

    /** An uploaded CSV is previewed with the project's name, and confirming adds every row and closes the form. */
    @Test
    public void importPiersFromCsv() throws Exception {
        // Two data rows: 导入墩A fills only sag_one, and 导入墩B no device column.
        NewAddProActivity form = importFile("导入墩A,12,6,SAG-7001,,\n导入墩B,11.5,5.5,,,\n");
        ImportReviewProActivity review = next(form, ImportReviewProActivity.class);
        // The preview loads asynchronously, so both the row count and the project name are
        // awaited.
        waitFor("preview", () -> rows(review, R.id.rv_review) == 2 && PROJECT.equals(text(review, R.id.tv_pro_name)));
        review.findViewById(R.id.tv_confirm).performClick();
        waitForToast("添加成功");
        assertTrue(review.isFinishing());
        // Confirming closes the preview and the form behind it.
        assertTrue(form.isFinishing());

        SelectProActivity list = start(SelectProActivity.class, project());
        waitFor("pier list", () -> rows(list, R.id.rv_all) > 0);
        // The list shows newest first, so the second file row, 导入墩B, comes before 导入墩A.
        assertEquals(Arrays.asList("导入墩B", "导入墩A"), names(list).subList(0, 2));
    }

    /** A refused batch keeps both screens open and adds nothing. */
    @Test
    public void refusedImportAddsNothing() throws Exception {
        // The same name twice in one file is refused as a whole.
        NewAddProActivity form = importFile("重复墩,12,6,,,\n重复墩,11,5,,,\n");
        ImportReviewProActivity review = next(form, ImportReviewProActivity.class);
        waitFor("preview", () -> rows(review, R.id.rv_review) == 2);
        review.findViewById(R.id.tv_confirm).performClick();
        // The server names the duplicate; both screens stay open and the list gains no such pier.
        waitForToast("文件中墩位名称重复：重复墩");
        assertFalse(review.isFinishing());
        assertFalse(form.isFinishing());
        SelectProActivity list = start(SelectProActivity.class, project());
        waitFor("pier list", () -> rows(list, R.id.rv_all) > 0);
        assertFalse(names(list).contains("重复墩"));
    }
}
