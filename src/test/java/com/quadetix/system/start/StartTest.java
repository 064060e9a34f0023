/*
 * Covers start-up and the main screen. It tests the splash screen's timed hand-off to login or
 * main, MainActivity's three tabs switched by tap, by a new intent and from a push notification,
 * the double back press that leaves, and the push service's handling of the client id, alias
 * binding and notification clicks. Time on the main looper is moved by hand through idle. Started
 * activities and services are read from the application's shadow, where each getNext call takes an
 * entry off its queue.
 */
package com.quadetix.system.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.push.MyIntentService;
import com.quadetix.system.ui.MainActivity;
import com.quadetix.system.ui.SplashActivity;
import com.quadetix.system.ui.common.LoginActivity;
import com.quadetix.system.ui.home.HomeFragment;
import com.quadetix.system.ui.me.MeFragment;
import com.quadetix.system.ui.message.MessageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Start-up, main tabs, push. */
public class StartTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock by ms milliseconds, running every task that falls due in
     * that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Removes the intent from the queue, unlike peekNextStartedActivity, which leaves it there.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void splashOpensLoginThenMainOnceLoggedIn() {
        SplashActivity splash = start(SplashActivity.class);
        assertEquals("版本 1.0.0", text(splash, R.id.tv_app_version));
        // The hand-off falls between 2.9 and 3.1 seconds: nothing has started at 2900 ms, and
        // login has started by 2900 + 200 = 3100 ms.
        idle(2900);
        assertNull(shadowOf(app).peekNextStartedActivity());
        idle(200);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Once is_login is stored as true, the same delay leads to MainActivity instead.
        SPUtils.getInstance().put("is_login", true);
        start(SplashActivity.class);
        idle(3100);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchByClickAndByNewIntentAndBackTwiceLeaves() {
        loginAdmin();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The second tab is reached through its container lv2 and the third through its label tv3,
        // so both kinds of view switch tabs.
        assertTab(main, HomeFragment.class, R.id.tv1);
        main.findViewById(R.id.lv2).performClick();
        assertTab(main, MessageFragment.class, R.id.tv2);
        main.findViewById(R.id.tv3).performClick();
        assertTab(main, MeFragment.class, R.id.tv3);

        // Extra tab 1 selects the message tab; the check runs after 600 ms of idling on the main
        // looper.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("tab", 1));
        idle(600);
        assertTab(main, MessageFragment.class, R.id.tv2);

        // The first back press only shows a warning toast; a second one straight after finishes
        // the screen.
        main.onBackPressed();
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushClientIdAliasAndNotificationClick() {
        // The push service was already started with a client-id intent before the test body ran;
        // delivering that intent logs the id it carries.
        Intent clientId = shadowOf(app).getNextStartedService();
        assertEquals(GTIntentService.ACTION_CLIENT_ID, clientId.getAction());
        deliver(clientId);
        assertLogged(clientId.getStringExtra(GTIntentService.EXTRA_CLIENT_ID));

        loginAdmin();
        start(MainActivity.class);
        // Opening the main screen while logged in binds an alias, whose result comes back as a
        // started command-result intent carrying a BindAliasCmdMessage.
        waitFor("bind alias result", () -> shadowOf(app).peekNextStartedService() != null);
        Intent result = shadowOf(app).getNextStartedService();
        assertEquals(GTIntentService.ACTION_COMMAND_RESULT, result.getAction());
        assertLogged("bindAlias 1 sn = ");
        BindAliasCmdMessage message = (BindAliasCmdMessage) result.getSerializableExtra(GTIntentService.EXTRA_MESSAGE);
        deliver(result);
        assertLogged("bind alias result sn = " + message.getSn() + ", code = 0");

        // A clicked notification starts MainActivity, and a screen started with that intent opens
        // on the message tab.
        deliver(new Intent(GTIntentService.ACTION_NOTIFICATION_CLICKED).putExtra(GTIntentService.EXTRA_MESSAGE,
                new GTNotificationMessage("通知", "有新的解锁申请")));
        Intent open = started();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, open);
        idle(600);
        assertTab(main, MessageFragment.class, R.id.tv2);
    }

    /**
     * Points the intent at MyIntentService and runs a single start command on a fresh service
     * instance.
     */
    private void deliver(Intent intent) {
        intent.setClass(app, MyIntentService.class);
        Robolectric.buildService(MyIntentService.class, intent).create().startCommand(0, 1);
    }

    private static void assertLogged(String part) {
        // Passes when any captured log message contains the given text.
        assertTrue("logged: " + part, ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(part)));
    }

    /**
     * Each fragment is found by its class name used as a tag; only the expected one may be
     * visible, and only the given label may have the red tab colour.
     */
    private static void assertTab(MainActivity main, Class<? extends Fragment> shown, int tab) {
        for (Class<?> type : new Class<?>[]{HomeFragment.class, MessageFragment.class, MeFragment.class}) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
            assertEquals(type.getSimpleName(), type == shown, f != null && f.isVisible());
        }
        int red = ContextCompat.getColor(main, R.color.col_red_txt);
        for (int id : new int[]{R.id.tv1, R.id.tv2, R.id.tv3}) {
            assertEquals(id == tab, ((TextView) main.findViewById(id)).getCurrentTextColor() == red);
        }
    }
}
