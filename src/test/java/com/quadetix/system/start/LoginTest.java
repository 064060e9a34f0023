/*
 * Drives LoginActivity through its agreement prompt, its local input checks, a refused and an
 * accepted login, and the privacy link. The first test depends on the agreement answer persisting
 * across separate starts of the screen. The other two store is_agree_agreement as true in SPUtils
 * before starting it.
 */
package com.quadetix.system.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.beans.UserBean;
import com.quadetix.system.ui.MainActivity;
import com.quadetix.system.ui.WebActivity;
import com.quadetix.system.ui.common.LoginActivity;
import com.quadetix.system.ui.common.model.CommonRepository;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Login, the agreement page. */
public class LoginTest extends AppTestBase {

    @Test
    public void agreementDialogRejectClosesAgreeTicksAndIsNotAskedAgain() {
        LoginActivity first = start(LoginActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is read through the dialog's decor view because a dialog's views live in its
        // own window, outside the activity's hierarchy.
        assertEquals("温馨提示", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(first.isFinishing());

        // The prompt appears again on the second start, as the final count of two dialogs
        // confirms, so rejecting stored no answer; agreeing there ticks the agreement box as well
        // as closing the prompt.
        LoginActivity second = start(LoginActivity.class);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(((CheckBox) second.findViewById(R.id.cv_agreement)).isChecked());

        start(LoginActivity.class);
        // Two dialogs in all, from the first two starts, so after agreeing once a third start asks
        // nothing.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void checksRefuseWithoutRequestThenServerMessageThenLogin() {
        SPUtils.getInstance().put("is_agree_agreement", true);
        LoginActivity login = start(LoginActivity.class);
        List<String> replies = new ArrayList<>();
        // observeForever needs no lifecycle owner and records every message the view model posts,
        // so the whole sequence can be compared at the end.
        login.getViewModel().getErrData().observeForever(replies::add);

        // These four attempts are refused on the device with a toast each: empty account, empty
        // password, a five-character password (six is the minimum, as 123456 later passes) and an
        // unticked agreement; none posts to the error data, as the final replies list shows.
        tryLogin(login, "", "123456");
        assertEquals("请输入账号", lastToast());
        tryLogin(login, "nobody", "");
        assertEquals("请输入密码", lastToast());
        tryLogin(login, "nobody", "12345");
        assertEquals("密码不能小于6位", lastToast());
        tryLogin(login, "admin", "123456");
        assertEquals("请先同意用户协议和隐私政策", lastToast());

        ((CheckBox) login.findViewById(R.id.cv_agreement)).setChecked(true);
        // With the box ticked, a wrong password reaches the server, and the server's message ends
        // up in the error hint.
        tryLogin(login, "admin", "654321");
        waitFor("server message", () -> "密码错误".equals(text(login, R.id.tv_err_hint)));
        tryLogin(login, "admin", "123456");
        waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // After the server's refusal message, the successful login posts an empty string to the
        // same data.
        assertEquals(Arrays.asList("密码错误", ""), replies);
        assertTrue(SPUtils.getInstance().getBoolean("is_login"));

        // The repository's user request, made after the login screen has finished, returns the
        // logged-in account's name, so the login left a usable session behind.
        AtomicReference<UserBean> me = new AtomicReference<>();
        CommonRepository.getInstance().getUserInfo().subscribe(me::set);
        waitFor("user with the stored token", () -> me.get() != null);
        assertEquals("王建国", me.get().getName());
    }

    @Test
    public void agreementLinkOpensWebPage() {
        SPUtils.getInstance().put("is_agree_agreement", true);
        LoginActivity login = start(LoginActivity.class);
        CheckBox box = login.findViewById(R.id.cv_agreement);
        ((Spanned) box.getText()).getSpans(0, box.length(), ClickableSpan.class)[0].onClick(box);
        WebActivity web = next(login, WebActivity.class);
        assertEquals("隐私政策", text(web, R.id.title_tv));
        assertEquals("http://web.example:60680/privacy.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Overwrites both fields on every call, so nothing from an earlier attempt carries over, then
     * presses the login button.
     */
    private static void tryLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.ev_account)).setText(account);
        ((EditText) login.findViewById(R.id.ev_pwd)).setText(password);
        login.findViewById(R.id.iv_btn_login).performClick();
    }
}
