package com.quadetix.system;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.UtilsFileProvider;
import com.quadetix.system.beans.TokenBean;
import com.quadetix.system.ui.common.model.CommonRepository;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs the app in Robolectric against the backend stand-in: the host's part of every job's test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static String baseUrl;
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @BeforeClass
    public static void startBackend() {
        if (baseUrl == null) {
            baseUrl = Backend.start(0);
            System.setProperty("api.base.url", baseUrl);
        }
    }

    @Before
    public void resetBackend() {
        Backend.reset();
    }

    @Before
    public void forgetActivities() {
        controllers.clear();
    }

    /**
     * Creates the provider a device creates at start from the app's manifest; utilcode's sets up its Utils there.
     * utilcode keeps its SPUtils across tests in memory, so the stored values start empty as on a new install.
     */
    @Before
    public void installProviders() {
        Robolectric.buildContentProvider(UtilsFileProvider.class).create();
        SPUtils.getInstance().clear();
    }

    /** Runs the main looper until the condition holds; replies arrive on OkHttp's threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the app's own repository and stores the token as LoginActivity does. */
    public static void login(String account, String password) {
        AtomicReference<TokenBean> token = new AtomicReference<>();
        CommonRepository.getInstance().login(account, password).subscribe(token::set);
        waitFor("login", () -> token.get() != null);
        SPUtils.getInstance().put("access_token", token.get().getAccess_token());
        SPUtils.getInstance().put("is_login", true);
    }

    public static void loginAdmin() {
        login("admin", "123456");
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Closes a started activity as the system does once it has finished: pause, stop and destroy. */
    public static void destroy(Activity activity) {
        controllers.get(activity).pause().stop().destroy();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** Starts the activity that {@code from} asked for, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return start(type, intent);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, also for blankj's toasts, which show their text in a view of their own. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null || toast.getView() == null) return text;
        TextView message = toast.getView().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    public static void waitForToast(String expected) {
        waitFor("toast " + expected, () -> expected.equals(lastToast()));
    }
}
