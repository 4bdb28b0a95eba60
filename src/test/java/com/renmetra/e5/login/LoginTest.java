/*
 * Exercises the login screen against the local server. A right account logs in, is saved in the
 * activity's preferences and, with auto login ticked, logs in by itself on the next launch. A
 * wrong password gets the STR_Login_29 refusal and saves nothing. The back key asks before
 * exiting, both on the login screen and on the main menu, and leaving the main menu stops
 * ShareSDK.
 */
package com.renmetra.e5.login;

import static com.renmetra.e5.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.renmetra.e5.R;
import com.renmetra.e5.component.ApplicationGlobal;
import com.renmetra.e5.ota.OTAMainMenu;
import com.renmetra.e5.ota.login.OTALogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @Test
    public void rightAccountLogsInSavesItAndLogsInByItselfNextTime() {
        OTALogin login = launch();
        // In the default locale the phone-number row is hidden, so no texted code is asked for.
        assertEquals(View.GONE, login.findViewById(R.id.id_ll_input_phone_num).getVisibility());
        ((CheckBox) login.findViewById(R.id.checkbox_auto_login)).setChecked(true);
        OTAMainMenu menu = logIn(login, "admin", "123456");

        // getPreferences(0) opens the activity's own private preference file, because mode 0 is
        // MODE_PRIVATE.
        SharedPreferences saved = login.getPreferences(0);
        assertEquals("admin", saved.getString("account", ""));
        assertEquals("123456", saved.getString("password", ""));
        assertTrue(saved.getBoolean("register", false));
        assertTrue(saved.getBoolean("autologin", false));
        assertTrue(login.isFinishing());
        ApplicationGlobal app = (ApplicationGlobal) menu.getApplication();
        // The login answer fills the application's newline-separated lists: three home pictures,
        // four lines, two groups, the places and four persons.
        assertEquals(3, app.getStrHomeImages().split("\n").length);
        assertEquals("East Ring\nHarbour\nWarehouse\nNew Site", app.getAllPath());
        assertEquals("First group\nSecond group", app.getAllGroup());
        assertTrue(app.getAllPlace().startsWith("East 01\nEast 02"));
        assertEquals("Zhang San\nLi Si\nWang Wu\nZhao Liu", app.getAllPerson());

        // With auto login saved, a new launch fills in the account and goes on to the main menu
        // without a click.
        OTALogin next = launch();
        assertEquals("admin", text(next.getWindow().getDecorView(), R.id.editText_account));
        follow(next, OTAMainMenu.class);

        // Changing the saved password makes the next automatic login fail with the refusal
        // message.
        saved.edit().putString("password", "changed").commit();
        OTALogin refused = launch();
        waitFor("the refused login", () -> refused.getString(R.string.STR_Login_29).equals(dialogMessage()));
        ((CheckBox) refused.findViewById(R.id.checkbox_auto_login)).setChecked(false);
        logIn(refused, "admin", "123456");
        // The default passed here is true, so the check also fails if the key is missing. Logging
        // in with auto login unticked must store false.
        assertFalse(saved.getBoolean("autologin", true));
    }

    @Test
    public void wrongPasswordIsRefused() {
        OTALogin login = launch();
        ((android.widget.EditText) login.findViewById(R.id.editText_account)).setText("admin");
        ((android.widget.EditText) login.findViewById(R.id.editText_password)).setText("wrong");
        login.findViewById(R.id.button_login).performClick();
        waitFor("the refusal", () -> login.getString(R.string.STR_Login_29).equals(dialogMessage()));
        assertFalse(login.isFinishing());
        // The empty default shows that no account was saved after the refusal.
        assertTrue(login.getPreferences(0).getString("account", "").isEmpty());
    }

    @Test
    public void backAsksBeforeExitingTheLoginScreenAndTheMainMenu() {
        OTALogin login = launch();
        back(login);
        // A negative answer must leave the screen open, and a positive one must finish it.
        answerExit(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(login.isFinishing());
        back(login);
        answerExit(DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());

        // The log is cleared so that only the main menu's exit can produce the stopSDK entry.
        ShadowLog.clear();
        OTAMainMenu menu = logIn();
        back(menu);
        answerExit(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").stream().anyMatch(log -> log.msg.equals("stopSDK")));
    }

    private static void back(android.app.Activity activity) {
        // Only the ACTION_DOWN event is sent for the back key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Checks that the newest alert is the exit question, presses the chosen button, then idles the
     * main looper so that work posted by the click runs before the caller asserts.
     */
    private static void answerExit(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dialog.getContext().getString(R.string.STR_COMMON_02),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
