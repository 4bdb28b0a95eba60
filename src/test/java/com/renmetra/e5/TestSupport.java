package com.renmetra.e5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppHandlerServer;

import com.renmetra.e5.component.ActivityManager;
import com.renmetra.e5.component.ApplicationGlobal;
import com.renmetra.e5.component.FileCommon;
import com.renmetra.e5.ota.OTAMainMenu;
import com.renmetra.e5.ota.OTASplash;
import com.renmetra.e5.ota.login.OTALogin;
import com.renmetra.e5.server.HttpRequest;
import com.renmetra.e5.view.CVPullToRefreshView;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the stand-in server once, points the app's HTTP proxy setting at it, and runs the app the
 * way Android would: from the launcher, one started activity after another.
 */
public final class TestSupport {
    /**
     * One server per data file path, started on first use and reused by every later test in the
     * same JVM; nothing here stops it.
     */
    private static final Map<String, AppHandlerServer> servers = new HashMap<String, AppHandlerServer>();
    /**
     * Only activities opened through follow are registered here, so returnTo and destroy find no
     * controller for any other activity and throw.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

    private TestSupport() {
    }

    public static AppHandlerServer startServer() throws IOException {
        return startServer("stubs/server/data.txt");
    }

    /**
     * Starts a stand-in on the data file (once a file), points the app at it and clears what the app
     * keeps between runs in its singletons.
     */
    public static AppHandlerServer startServer(String dataFile) throws IOException {
        AppHandlerServer server = servers.get(dataFile);
        if (server == null) {
            server = new AppHandlerServer(0, Paths.get(dataFile));
            servers.put(dataFile, server);
        }
        // These are JVM-wide properties, so they also redirect the requests that ask sends through
        // the app's HttpRequest singleton.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // FileCommon and ActivityManager outlive a test in the same JVM. Without this reset, a map
        // search or an activity stack left by an earlier test would carry into the next one.
        FileCommon.Instance().setMapSearchResultString(null);
        FileCommon.Instance().setMapSearchingFlag(false);
        ActivityManager.getActivityManager().popAllActivity();
        // Controllers from an earlier test belong to activities that are gone, so they are dropped
        // along with the activity stack.
        controllers.clear();
        return server;
    }

    /** Points the app at a closed port, so that every request fails until startServer. */
    public static void stopAnswering() throws IOException {
        // Port 0 gets a free port. Once the socket is closed, nothing listens on that port and
        // every connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Runs the main looper and waits (15 s at most) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        if (!runLooper(15000, condition)) {
            fail("timed out waiting for " + what);
        }
    }

    /** Runs the main looper for a second and a half, for an answer that should change nothing. */
    public static void settle() {
        // The condition is never true, so this always runs the full 1500 ms. Callers then assert
        // that nothing changed.
        runLooper(1500, () -> false);
    }

    /** Runs the main looper until the condition holds (true) or the time is up (false). */
    private static boolean runLooper(int millis, BooleanSupplier condition) {
        // Uses wall-clock time, not the looper's clock, so answers produced off the main thread
        // have real time to arrive.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs everything due now before checking, so the condition sees the effects of those
            // tasks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A 15 s wait polls about 750 times at this interval.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Fails the test instead of carrying on without having waited.
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** Lets the main looper's clock run on, as the app's delayed posts expect. */
    public static void idleFor(int millis) {
        // Unlike runLooper, no real time passes here. Only posts due within the given span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the activity that the given one starts, and starts it as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Peeks first so that waiting does not consume the intent.
        waitFor(cls.getSimpleName() + " to be started",
                () -> shadowOf(from).peekNextStartedActivity() != null);
        // Consumes the intent, so a second follow from the same activity waits for the next start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Comes back to the activity, stopped under a full screen above it, as when that screen closes. */
    public static void returnTo(Activity activity) {
        // Expects the activity to be resumed first, as it is after follow.
        controllers.get(activity).pause().stop().restart().start().resume();
    }

    /** Closes the activity for good, as Android does once it has finished. */
    public static void destroy(Activity activity) {
        controllers.get(activity).pause().stop().destroy();
    }

    public static OTALogin launch() {
        // Built from a launcher intent, as Android would. The splash is not registered in
        // controllers.
        OTASplash splash = Robolectric.buildActivity(OTASplash.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        return follow(splash, OTALogin.class);
    }

    public static OTAMainMenu logIn(OTALogin login, String account, String password) {
        ((EditText) login.findViewById(R.id.editText_account)).setText(account);
        ((EditText) login.findViewById(R.id.editText_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return follow(login, OTAMainMenu.class);
    }

    public static OTAMainMenu logIn() {
        return logIn(launch(), "admin", "123456");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, or null when it has none. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown, or when the latest one has no message view.
        View message = dialog == null ? null : dialog.findViewById(R.id.message_view);
        return message == null ? null : ((TextView) message).getText().toString();
    }

    /** How many checks of the lines were missed today until now, as the server counts them. */
    public static int missedSoFar(String... lines) {
        // The pattern zero-pads, unlike TablesTest.day. substring(0, 10) is the yyyy-MM-dd part,
        // so the range runs from the start of today to now.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        int missed = 0;
        for (String line : lines) {
            // Each answer must be a bare integer, or parseInt throws and the test fails. Counts
            // are summed over the lines.
            missed += Integer.parseInt(ask("FUN", "ANALYSISRESULTCOUNT", "BTIME", now.substring(0, 10) + " 00:00:01",
                    "ETIME", now, "PATHNAME", line, "PATROLSTATE", "漏检"));
        }
        return missed;
    }

    /** The rows that a list shows, its header views left out. */
    public static int rows(ListView list) {
        // A list with header views reports the headers in its count, so they are taken off. A list
        // without an adapter counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The server's answer to the pairs, through the app's own session. */
    public static String ask(String... pairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Pairs are read as key then value. An odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        // Goes through the app's session, so it only works after logIn.
        return HttpRequest.getInstance().sendRequestByPostAndSession(ApplicationGlobal.URL, params);
    }

    /** Pulls the list or grid of a CVPullToRefreshView down at its top, and waits out the app's delay. */
    public static void pullDown(View root) {
        // Scrolls to the top, then drags the finger down from y 50 to y 450.
        pull(root, -1, 50, 450);
    }

    /** Pulls the list or grid of a CVPullToRefreshView up at its bottom, and waits out the app's delay. */
    public static void pullUp(View root) {
        pull(root, 1, 450, 50);
    }

    private static void pull(View root, int direction, int fromY, int toY) {
        CVPullToRefreshView pull = (CVPullToRefreshView) root.findViewById(R.id.main_pull_refresh_view);
        // Expects the list or grid to be the view's second child.
        AbsListView list = (AbsListView) pull.getChildAt(1);
        // Twenty scrolls of one full height each. The height is at least 1, so an unmeasured list
        // still moves.
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(direction * Math.max(list.getHeight(), 1));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Starts at most 10 px above the bottom, so the down event lands inside a short view. For
        // example, a height of 300 starts at 290.
        drag(pull, Math.min(fromY, pull.getHeight() - 10), toY);
        idleFor(1000);
    }

    private static void drag(View view, int fromY, int toY) {
        long t = 0;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int step = 1; step <= 4; step++) {
            // Four equal steps. From 50 to 450 they give 150, 250, 350, 450.
            int y = fromY + (toY - fromY) * step / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
