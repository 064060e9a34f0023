/*
 * Robolectric tests for the "me" tab, the user info and my-projects screens, settings with logout,
 * and how Common stores the user, run against the in-process Backend. The @Before method logs out
 * so each test starts with no stored user. The started helper checks and takes a recorded screen
 * start, and storeUser fetches the current user through the app's repository and saves it. One
 * test edits the Backend's seeded data by reflection, so the server answers differently for the
 * rest of that test.
 */
package com.quadetix.system.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.beans.UserBean;
import com.quadetix.system.message.MessageTest;
import com.quadetix.system.ui.MainActivity;
import com.quadetix.system.ui.SplashActivity;
import com.quadetix.system.ui.WebActivity;
import com.quadetix.system.ui.common.LoginActivity;
import com.quadetix.system.ui.common.model.CommonRepository;
import com.quadetix.system.ui.home.ProjectInfoActivity;
import com.quadetix.system.ui.me.MeFragment;
import com.quadetix.system.ui.me.PartakeActivity;
import com.quadetix.system.ui.me.SettingActivity;
import com.quadetix.system.ui.me.UserInfoActivity;
import com.quadetix.system.utils.AppUtil;
import com.quadetix.system.utils.Common;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import backend.Backend;

public class MeTest extends AppTestBase {

    /** The activity started last, which must be of the given type. */
    static Intent started(Class<? extends Activity> type) {
        // Removes the recorded start it returns, so a later call does not see the same intent
        // again; if nothing was started the intent is null and getComponent throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Fetches user/me and stores it as the home tab does. */
    static void storeUser() {
        // MessageTest.await waits until the repository's reply has arrived.
        Common.saveUser((UserBean) MessageTest.await(CommonRepository.getInstance().getUserInfo()));
    }

    @Before
    public void noStoredUser() {
        Common.exitLogin();
    }

    @Test
    public void meTabShowsUserAndOpensItsScreens() {
        loginAdmin();
        MainActivity main = start(MainActivity.class);
        // Starting MainActivity makes its home tab fetch and store the user; waiting for that
        // first gives the me tab a name to show.
        waitFor("user stored by the home tab", () -> Common.getUser() != null);
        // Clicking tv3 brings up MeFragment, found by its class name as tag; idling one second
        // lets the transaction and view creation finish.
        main.findViewById(R.id.tv3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View me = main.getSupportFragmentManager().findFragmentByTag(MeFragment.class.getName()).requireView();
        assertEquals("王建国", text(me, R.id.tv_username));

        // Each click must start its own screen; started takes each intent, so every check sees the
        // screen that its own click opened.
        me.findViewById(R.id.tv_setting).performClick();
        started(SettingActivity.class);
        me.findViewById(R.id.iv_head).performClick();
        started(UserInfoActivity.class);
        me.findViewById(R.id.rv_partake).performClick();
        started(PartakeActivity.class);
        me.findViewById(R.id.rl_about).performClick();
        assertEquals("示例机构介绍", started(WebActivity.class).getStringExtra("name"));
    }

    @Test
    public void userInfoShowsStoredUserOrPlaceholders() {
        loginAdmin();
        // Before storeUser no user is stored, so the screen falls back to "--".
        assertEquals("--", text(start(UserInfoActivity.class), R.id.tv_username));
        storeUser();
        UserInfoActivity info = start(UserInfoActivity.class);
        assertEquals("王建国", text(info, R.id.tv_username));
        assertEquals("1", text(info, R.id.tv_account));
        assertEquals("项目经理", text(info, R.id.tv_pt));
    }

    @Test
    public void myProjectsListOpensProjectOrShowsEmptyView() throws Exception {
        loginAdmin();
        PartakeActivity partake = start(PartakeActivity.class);
        RecyclerView list = partake.findViewById(R.id.rv_search_result);
        // The list loads asynchronously; the extra idle lets row 0 be bound before its view holder
        // is read.
        waitFor("my projects", () -> list.getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idle();
        String name = text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_item_head);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = started(ProjectInfoActivity.class);
        // The opened project carries the row's name and the proj_id of the view model's first
        // item.
        assertEquals(name, open.getStringExtra("name"));
        assertEquals(partake.getViewModel().getListData().getValue().get(0).getProj_id(), open.getStringExtra("id"));

        // the admin is taken off every project on the server: the list is empty
        Field db = Backend.class.getDeclaredField("db");
        // Reaches the Backend's static db field and then its projects list by reflection.
        db.setAccessible(true);
        Object seed = db.get(null);
        Field projects = seed.getClass().getDeclaredField("projects");
        projects.setAccessible(true);
        // Each project's members list is reached the same way; Integer.valueOf makes remove pick
        // remove(Object), so the element equal to 1 is taken out rather than the one at index 1.
        for (Object p : (List<?>) projects.get(seed)) {
            Field members = p.getClass().getDeclaredField("members");
            members.setAccessible(true);
            ((List<?>) members.get(p)).remove(Integer.valueOf(1));
        }
        PartakeActivity none = start(PartakeActivity.class);
        // An empty reply still sets the list data to a non-null value, which is what this waits
        // for; the adapter then shows its empty view.
        waitFor("empty answer", () -> none.getViewModel().getListData().getValue() != null);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) none.findViewById(R.id.rv_search_result)).getAdapter();
        assertTrue(adapter.hasEmptyView());
        assertEquals("暂无数据", ((TextView) adapter.getEmptyLayout().getChildAt(0)).getText().toString());
    }

    @Test
    public void settingsShowVersionPhoneAgreementAndLogout() {
        loginAdmin();
        storeUser();
        // MainActivity is started so that logout can be seen finishing it as well.
        MainActivity main = start(MainActivity.class);
        SettingActivity setting = start(SettingActivity.class);
        assertEquals("版本 " + AppUtil.INSTANCE.getVersionName(), text(setting, R.id.tv_app_version));
        assertEquals("13800000001", text(setting, R.id.tv_phone));
        // Empties the recorded starts so that started reads only what the agreement row opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        setting.findViewById(R.id.rl_agreement).performClick();
        assertEquals("用户协议和隐私政策", started(WebActivity.class).getStringExtra("name"));

        setting.findViewById(R.id.tv_exit).performClick();
        // Cancel closes the dialog and keeps the login flag.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SPUtils.getInstance().getBoolean("is_login"));

        setting.findViewById(R.id.tv_exit).performClick();
        // Confirming clears the user, token and login flag, finishes both screens and starts
        // LoginActivity; getString gives "" because the token key is gone, as the last test shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertNull(Common.getUser());
        assertEquals("", SPUtils.getInstance().getString("access_token"));
        assertFalse(SPUtils.getInstance().getBoolean("is_login"));
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        started(LoginActivity.class);

        // With no login stored, the splash screen moves to login once three seconds have been
        // idled.
        SplashActivity splash = start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(splash, LoginActivity.class);
    }

    /** Common keeps the user as JSON and clears exactly the login on logout. */
    @Test
    public void commonStoresUserAndClearsOnlyTheLogin() {
        // The agreement flag is set alongside the login keys to show that exitLogin leaves it
        // untouched.
        SPUtils.getInstance().put("is_agree_agreement", true);
        SPUtils.getInstance().put("access_token", "t");
        SPUtils.getInstance().put("is_login", true);
        Common.saveUser(new UserBean(5, "甲", null, "员"));
        // The saved user reads back equal, by UserBean's equals, after its round trip through
        // storage.
        assertEquals(new UserBean(5, "甲", null, "员"), Common.getUser());
        Common.exitLogin();
        assertNull(Common.getUser());
        assertFalse(SPUtils.getInstance().contains("access_token"));
        assertFalse(SPUtils.getInstance().contains("is_login"));
        assertTrue(SPUtils.getInstance().getBoolean("is_agree_agreement"));
    }
}
