/*
 * Tests the shared request path: BaseViewModel.launch run from a minimal host screen,
 * ExceptionHandler's mapping of exceptions to a code and message, and RoomLoader's risk-friend
 * query with and without a login. The launch helper sends one request through launch with success,
 * error and completion callbacks written in Java against launch's Kotlin function types. It
 * gathers whatever reaches success or error in got, while done counts completions across the test.
 * got is cleared at each call, so results never carry over from one request to the next.
 */
package com.quadetix.system.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonParseException;
import com.quadetix.system.AppTestBase;
import com.quadetix.system.R;
import com.quadetix.system.base.BaseActivity;
import com.quadetix.system.base.BaseViewModel;
import com.quadetix.system.net.ExceptionHandler;
import com.quadetix.system.net.ResponseThrowable;
import com.quadetix.system.net.loader.RoomLoader;
import com.quadetix.system.net.rxjava3.BaseResponse;
import com.quadetix.system.net.rxjava3.RetrofitServiceManager;
import com.quadetix.system.net.service.RoomService;
import com.quadetix.system.ui.common.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** BaseViewModel.launch, RoomLoader, and the failure rules they rest on. */
public class RequestTest extends AppTestBase {

    /** A screen with its view model: the form in which the app's screens call launch. */
    public static class Host extends BaseActivity<Caller> {
        /**
         * Created on first use, so repeated calls return the same instance.
         */
        private Caller model;

        @Override
        public Caller getViewModel() {
            if (model == null) model = new Caller(getApplication());
            return model;
        }

        @Override
        public int getContentLayoutId() {
            // The host needs no views of its own and borrows the big-image dialog layout.
            return R.layout.dialog_big_img;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
        }
    }

    /**
     * Adds nothing to BaseViewModel, so launch runs exactly as the base class defines it.
     */
    public static class Caller extends BaseViewModel {
        public Caller(Application app) {
            super(app);
        }
    }

    /**
     * Filled by the success and error callbacks and cleared at the start of every launch call.
     */
    private final List<Object> got = new ArrayList<>();
    /**
     * Never reset; each launch call waits for it to move exactly one past the value it read at the
     * start.
     */
    private final AtomicInteger done = new AtomicInteger();

    @Test
    public void launchDeliversReplyMappedFailureAndCodeToasts() {
        loginAdmin();
        Caller vm = start(Host.class).getViewModel();
        RoomService service = RetrofitServiceManager.getInstance().create(RoomService.class);
        // blockingFirst performs the Retrofit call inside launch's request block, turning the
        // Observable into the plain reply that the block must return.
        BaseResponse<?> reply = (BaseResponse<?>) launch(vm, () -> service.queryRiskFriend().blockingFirst(), true);
        assertEquals(200, reply.code);
        assertEquals(2, ((List<?>) reply.data).size());
        assertEquals(0, ShadowToast.shownToastCount());

        // A thrown ConnectException reaches the error callback as a ResponseThrowable with the
        // network-failure message; with errorToast true, the same text is also toasted.
        ResponseThrowable failure = (ResponseThrowable) launch(vm, () -> {
            throw new ConnectException("refused");
        }, true);
        assertEquals("网络连接失败，请检查网络", failure.getMsg());
        waitForToast("网络连接失败，请检查网络");

        // For replies whose code is not 200, a 400 is toasted as the generic server-error text
        // instead of its own msg, whereas 1001 shows its own msg.
        launch(vm, () -> response(400, "账号不存在"), true);
        assertEquals("服务器异常，请稍后再试", lastToast());
        launch(vm, () -> response(1001, "资料不完整"), true);
        assertEquals("资料不完整", lastToast());
        // With errorToast false, the same 1001 reply toasts nothing, so the count must not change.
        int toasts = ShadowToast.shownToastCount();
        launch(vm, () -> response(1001, "不提示"), false);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Code 4504 is toasted even with errorToast false and still reaches the success callback
        // as the reply itself, which is why it can be cast and its code read.
        BaseResponse<?> busy = (BaseResponse<?>) launch(vm, () -> response(4504, "设备忙"), false);
        assertEquals("设备忙", lastToast());
        assertEquals(4504, busy.code);
    }

    @Test
    public void exceptionHandlerMapsToStrings() {
        // Each case also checks that the original throwable is kept as the cause. A JSON parse
        // failure and an unknown exception get code 0, a timeout counts as a connection failure,
        // and an HTTP error keeps its status, 404 here.
        assertMapped(new JsonParseException("x"), 0, "服务器异常，请稍后再试");
        assertMapped(new HttpException(Response.error(404, ResponseBody.create("", MediaType.get("text/plain")))),
                404, "网络错误");
        assertMapped(new SocketTimeoutException(), 0, "网络连接失败，请检查网络");
        assertMapped(new IllegalStateException(), 0, "未知错误");
    }

    @Test
    public void riskFriendsFromBackendAndFailureWithoutLogin() {
        // Without a login, the query fails with the session-expired message and also starts
        // LoginActivity from the application context.
        AtomicReference<Throwable> error = new AtomicReference<>();
        RoomLoader.getInstance().queryRiskFriend().subscribe(list -> { }, error::set);
        waitFor("refusal", () -> error.get() != null);
        assertEquals("登录已失效，请重新登录", error.get().getMessage());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        loginAdmin();
        AtomicReference<List<Object>> friends = new AtomicReference<>();
        RoomLoader.getInstance().queryRiskFriend().subscribe(friends::set);
        waitFor("friends", () -> friends.get() != null);
        assertEquals(2, friends.get().size());
        assertFriend(friends.get().get(0), "张工", 3, 2);
        assertFriend(friends.get().get(1), "李监理", 1, 0);
    }

    /**
     * Friends arrive as untyped maps, so counts are compared through Number.intValue whatever
     * numeric type the parser chose.
     */
    private static void assertFriend(Object item, String name, int shared, int pending) {
        Map<?, ?> friend = (Map<?, ?>) item;
        assertEquals(name, friend.get("name"));
        assertEquals(shared, ((Number) friend.get("shared_projects")).intValue());
        assertEquals(pending, ((Number) friend.get("pending_requests")).intValue());
    }

    private static void assertMapped(Throwable t, int code, String msg) {
        ResponseThrowable e = ExceptionHandler.INSTANCE.handleException(t);
        assertEquals(code, e.getCode());
        assertEquals(msg, e.getMessage());
        assertSame(t, e.getCause());
    }

    /**
     * Only code and msg are set, which is enough to test launch's handling of each code without a
     * server.
     */
    private static BaseResponse<Object> response(int code, String msg) {
        BaseResponse<Object> r = new BaseResponse<>();
        r.code = code;
        r.msg = msg;
        return r;
    }

    /** Runs one request through launch; returns what reached success or error, checking completion ran once. */
    private <T> Object launch(Caller vm, Callable<BaseResponse<T>> request, boolean errorToast) {
        // Read before the call; completion is awaited as one step past this value, so a count left
        // by an earlier request cannot satisfy the wait.
        int before = done.get();
        got.clear();
        // The four lambdas implement launch's Kotlin function types, hence the extra parameters
        // and the Unit returns; of the trailing flags, only the error-toast one varies in these
        // tests.
        vm.<T>launch((scope, c) -> {
                    try {
                        return request.call();
                    } catch (Exception e) {
                        // Callable.call may throw checked exceptions that this lambda cannot
                        // declare; sneaky rethrows the very same object, so launch sees the
                        // ConnectException itself rather than a wrapper.
                        throw RequestTest.<RuntimeException>sneaky(e);
                    }
                },
                (scope, r, c) -> add(r), (scope, e, c) -> add(e),
                (scope, c) -> {
                    done.incrementAndGet();
                    return Unit.INSTANCE;
                }, false, false, errorToast, false);
        waitFor("completion", () -> done.get() == before + 1);
        // By completion, exactly one of success or error must have fired.
        assertEquals(1, got.size());
        return got.get(0);
    }

    private Unit add(Object o) {
        got.add(o);
        return Unit.INSTANCE;
    }

    /**
     * Because of erasure the cast to E does nothing at run time, so any Throwable escapes
     * unchanged without being declared.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneaky(Throwable t) throws E {
        throw (E) t;
    }
}
