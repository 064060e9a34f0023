/*
 * Drives the app under Robolectric as a user would: it opens the splash screen, lets three seconds
 * of main-looper time pass, accepts the agreement dialog, logs in with a seeded account, and waits
 * until the project list holds more than one item, printing each screen's visible, non-blank text.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.ui.MainActivity;
import com.quadetix.system.ui.SplashActivity;
import com.quadetix.system.ui.common.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (not a test of the app): starts the app in Robolectric from its launcher against the
 * backend stand-in, prints what the first screens show, and logs in with a seeded account as a user would.
 */
@Config(qualifiers = "w360dp-h780dp")
public class AppHost extends AppTestBase {

    @Test
    public void run() {
        System.out.println("backend stand-in: " + System.getProperty("api.base.url"));
        Activity splash = start(SplashActivity.class);
        show("splash", splash.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginActivity login = next(splash, LoginActivity.class);
        Dialog agreement = ShadowDialog.getLatestDialog();
        show("login, agreement dialog", agreement.getWindow().getDecorView());
        agreement.findViewById(R.id.tv_ok).performClick();
        show("login", login.getWindow().getDecorView());
        ((EditText) login.findViewById(R.id.ev_account)).setText("admin");
        ((EditText) login.findViewById(R.id.ev_pwd)).setText("123456");
        login.findViewById(R.id.iv_btn_login).performClick();
        waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = next(login, MainActivity.class);
        waitFor("projects", () -> {
            RecyclerView list = main.findViewById(R.id.rv_pro_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show("main", main.getWindow().getDecorView());
    }

    private static void show(String screen, View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        System.out.println("== " + screen + " ==\n" + out);
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.append("  ").append(text.toString().trim()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
