/*
 * Exercises the pier detail screen, SegmentInfoActivity, under Robolectric as a logged-in admin.
 * Each test opens the screen through detail with an EngBean under the "data" extra, drives its
 * menu, statistics, real-time and upload views by clicking views by id, and destroys the
 * controller at the end. The statistics test reads limits and switches stages. The live test first
 * hands the activity a real Paho MqttService binder so readings can stream in. It then uploads the
 * newest reading through the two dialogs that upload fills in, and finds the result as a new stage
 * in statistics. The last test covers input checks and the paths with no readings and no devices.
 */
package com.quadetix.system.pier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.beans.EngBean;
import com.quadetix.system.beans.SagRealTimeItem;
import com.quadetix.system.ui.home.SegmentInfoActivity;
import com.quadetix.system.ui.home.adapter.SagRealTimeInfoAdapter;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Pier detail and statistics, live readings and their upload. */
public class PierDetailTest extends AppTestBase {

    /**
     * Runs before every test, so each one starts with an admin session.
     */
    @Before
    public void setUp() {
        loginAdmin();
    }

    /**
     * setup() takes the activity through create, start and resume before returning the controller.
     * Only the id and the name vary between calls; the other two EngBean arguments are always
     * passed as 2 and true.
     */
    private static ActivityController<SegmentInfoActivity> detail(int id, String name) {
        return Robolectric.buildActivity(SegmentInfoActivity.class,
                new Intent().putExtra("data", new EngBean(2, id, name, true))).setup();
    }

    /** The host binds Paho's MqttService when the app asks for it, as a device would. */
    private static void bindMqttService() {
        // The service is created from the same intent that is later registered, so the binder
        // matches what the app will ask for.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, MqttService.class.getName());
        // Creating the service runs onCreate, so onBind can return a working binder for the shadow
        // to hand out.
        MqttService service = Robolectric.buildService(MqttService.class, intent).create().get();
        // The shadow application answers a later bindService with an equal intent by connecting
        // this binder, instead of leaving the request unbound. liveReadingsAndUpload calls this
        // before detail builds the activity, so the mapping already exists when the screen binds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MqttService.class), service.onBind(intent));
    }

    /**
     * findViewById returns null for an id missing from root, so a layout change shows up here as a
     * NullPointerException rather than a silent no-op.
     */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Uploads the latest reading as side pier, right roll, pier 3, template 4. */
    private static void upload(SegmentInfoActivity a, String password) {
        // Opening the upload info dialog makes it the latest dialog, which the next line reads.
        click(a.getWindow().getDecorView(), R.id.tv_upload);
        // The dialog must be read right after the click, because the password dialog opened below
        // replaces it as the latest dialog.
        View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(info, R.id.pier_type2);
        click(info, R.id.bridge_rollY);
        ((EditText) info.findViewById(R.id.tv_pierNum)).setText("3");
        ((EditText) info.findViewById(R.id.tv_tempNum)).setText("4");
        // Confirming the info dialog opens the password dialog, which is then read as the new
        // latest dialog.
        click(info, R.id.btn_ok);
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) confirm.findViewById(R.id.tv_password)).setText(password);
        // How the password is judged is left to the caller: an empty one is rejected at once,
        // while others need a server reply.
        click(confirm, R.id.btn_ok);
    }

    /** Limits, then the stages and the per-template table of the chosen stage. */
    @Test
    public void pierDetailAndStatistics() {
        // Pier 101 has two stages and, in the live test, readings; pier 103 in the last test has
        // neither.
        ActivityController<SegmentInfoActivity> c = detail(101, "1号墩");
        SegmentInfoActivity a = c.get();
        // Limits arrive asynchronously, so the test polls. Each limit view shows its value and its
        // label on two lines, for example "5.0" above the offset label.
        waitFor("limits", () -> text(a, R.id.tv_max_offset).equals("5.0\n允许最大偏差距离(mm)"));
        assertEquals("3.5\nh模高(mm)", text(a, R.id.tv_template_length));
        assertEquals("30.0\n允许最大偏差角度(秒)", text(a, R.id.tv_max_angle));
        assertEquals("1号墩", text(a, R.id.tv_title));
        // Opens the statistics panel and hides the menu, which the back steps below rely on.
        click(a.getWindow().getDecorView(), R.id.tv_statistic);
        Spinner stages = a.findViewById(R.id.stages_spinner);
        // The spinner has no adapter until the stages load, so the null check keeps the poll from
        // throwing.
        waitFor("stages", () -> stages.getAdapter() != null && stages.getAdapter().getCount() == 2);
        // A stage's toString joins pier type, side and number with spaces, the same form the
        // uploaded stage takes in the live test.
        assertEquals("主墩 左幅 1号", stages.getAdapter().getItem(0).toString());
        RecyclerView table = a.findViewById(R.id.rv_statistic);
        // The table first shows the default first stage, with three template rows.
        waitFor("table", () -> table.getAdapter().getItemCount() == 3);
        assertEquals("边1", text(a, R.id.head_1));
        // Totals are shown with two decimals, for example 2.20.
        assertEquals("2.20", text(a, R.id.total_4));
        // Selecting the second stage reloads the table for that stage, which has two template
        // rows.
        stages.setSelection(1);
        waitFor("second stage", () -> table.getAdapter().getItemCount() == 2);
        assertEquals("1.50", text(a, R.id.total_1));

        // Back returns from a panel to the menu, and from the menu leaves the screen (real time never opened).
        click(a.getWindow().getDecorView(), R.id.iv_back);
        // The first back only closes the statistics panel and shows the menu again.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_menu).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_statistic).getVisibility());
        // A second back, made from the menu, finishes the activity.
        click(a.getWindow().getDecorView(), R.id.iv_back);
        assertTrue(a.isFinishing());
        // Runs the rest of the lifecycle so the activity is released before the next test.
        c.pause().stop().destroy();
    }

    /** Readings arrive per message; the upload checks the password and stores the latest reading as a stage. */
    @Test
    public void liveReadingsAndUpload() {
        // Must come before detail, so that the screen's bindService call is answered.
        bindMqttService();
        ActivityController<SegmentInfoActivity> c = detail(101, "1号墩");
        SegmentInfoActivity a = c.get();
        // Opening the real-time panel is what starts the readings for this pier.
        click(a.getWindow().getDecorView(), R.id.tv_real_time);
        RecyclerView rows = a.findViewById(R.id.rv_realTime);
        SagRealTimeInfoAdapter adapter = (SagRealTimeInfoAdapter) rows.getAdapter();
        // The first message fills eight rows.
        waitFor("readings", () -> adapter.getItemCount() == 8);
        // Keeps the current list object so the next poll can tell that a later message has
        // arrived.
        List<SagRealTimeItem> first = adapter.getData();
        // Compared by reference: the test relies on each message installing a new list, so an
        // unchanged object means no new reading yet.
        waitFor("next reading", () -> adapter.getData() != first);
        // Side and point are concatenated, so "11" means side 1, point 1 in the first row of the
        // newest reading.
        assertEquals("11", adapter.getData().get(0).getSide() + adapter.getData().get(0).getPoint());

        // An empty password is rejected before any request is sent, so the toast is read at once
        // without waiting.
        upload(a, "");
        assertEquals("请输入密码", lastToast());
        // A wrong password is only refused by the server's reply, hence waitForToast.
        upload(a, "000000");
        waitForToast("上传失败：授权密码错误");
        upload(a, "123456");
        waitForToast("上传成功");

        // Back leaves the real-time panel for the menu, from which statistics can be opened.
        click(a.getWindow().getDecorView(), R.id.iv_back);
        click(a.getWindow().getDecorView(), R.id.tv_statistic);
        Spinner stages = a.findViewById(R.id.stages_spinner);
        // The upload added a third stage to the two that pier 101 had before.
        waitFor("stages", () -> stages.getAdapter() != null && stages.getAdapter().getCount() == 3);
        // The new stage carries the choices made by upload: side pier, right roll, pier 3.
        assertEquals("边墩 右幅 3号", stages.getAdapter().getItem(2).toString());
        RecyclerView table = a.findViewById(R.id.rv_statistic);
        // The spinner still starts on the first stage, whose table has three rows.
        waitFor("first stage", () -> table.getAdapter().getItemCount() == 3);
        stages.setSelection(2);
        // The uploaded stage holds one template row, the one numbered 4 in upload.
        waitFor("uploaded template", () -> table.getAdapter().getItemCount() == 1);

        // Leaving disconnects; Paho then reports the connection lost without a cause, which must not crash.
        c.pause().stop().destroy();
        // Waits one second of wall-clock time after destroy, so Paho's connection-lost callback
        // runs while the test is still alive. A crash in that callback would then fail this test.
        long settled = System.currentTimeMillis() + 1000;
        waitFor("disconnect reported", () -> System.currentTimeMillis() > settled);
    }

    /** Without readings nothing is uploaded; the numbers are checked; a pier without devices has no real time. */
    @Test
    public void uploadWithoutReadingsAndLeaving() {
        // Pier 103 has no bound devices, so neither readings nor real time are available.
        ActivityController<SegmentInfoActivity> c = detail(103, "3号墩");
        SegmentInfoActivity a = c.get();
        // Upload is opened without opening real time first, so there is no reading to send.
        click(a.getWindow().getDecorView(), R.id.tv_upload);
        View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) info.findViewById(R.id.tv_pierNum)).setText("");
        click(info, R.id.btn_ok);
        assertEquals("请输入墩号", lastToast());
        ((EditText) info.findViewById(R.id.tv_pierNum)).setText("100");
        click(info, R.id.btn_ok);
        assertEquals("请输入小于99的墩号", lastToast());
        ((EditText) info.findViewById(R.id.tv_pierNum)).setText("2");
        click(info, R.id.btn_ok);
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) confirm.findViewById(R.id.tv_password)).setText("123456");
        // The correct password gets past the password check; the refusal comes from having nothing
        // to upload.
        click(confirm, R.id.btn_ok);
        waitForToast("没有信息可以上传");
        // Without devices, the real-time panel answers with a toast saying no device is bound.
        click(a.getWindow().getDecorView(), R.id.tv_real_time);
        waitForToast("该墩位还没有绑定设备");
        c.pause().stop().destroy();
        // After destroy the activity reports itself destroyed.
        assertTrue(a.isDestroyed());
    }
}
