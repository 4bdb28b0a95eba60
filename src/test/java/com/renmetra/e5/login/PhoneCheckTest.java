/*
 * Under a Chinese locale, the first login shows a mobile-number row and requires a texted code.
 * Malformed numbers are refused, each with its own message, before any text is sent. A code that
 * was never sent, or a wrong one, is refused. The right code logs in and marks the user as
 * registered, so the phone row stays hidden on the next launch.
 */
package com.renmetra.e5.login;

import static com.renmetra.e5.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import appserver.AppHandlerServer;

import com.renmetra.e5.R;
import com.renmetra.e5.ota.OTAMainMenu;
import com.renmetra.e5.ota.login.OTALogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class PhoneCheckTest {

    @Test
    public void firstLoginChecksTheMobileNumberAndTheTextedCode() throws Exception {
        // The server is kept so that the test can read the texts it has sent from its outbox.
        AppHandlerServer server = startServer();
        OTALogin login = launch();
        assertTrue(login.findViewById(R.id.id_ll_input_phone_num).isShown());
        ((EditText) login.findViewById(R.id.editText_account)).setText("admin");
        ((EditText) login.findViewById(R.id.editText_password)).setText("123456");

        // The four numbers are refused in turn: empty, ten digits, starting with 2, and containing
        // a letter. None of them must send a text.
        assertRefused(login, "", R.string.STR_Login_16);
        assertRefused(login, "1380000000", R.string.STR_Login_17);
        assertRefused(login, "23800000009", R.string.STR_Login_18);
        assertRefused(login, "1380000000a", R.string.STR_Login_19);
        assertTrue(server.outbox().isEmpty());
        ((EditText) login.findViewById(R.id.editText_msg_auth)).setText("0");
        login.findViewById(R.id.button_login).performClick();
        assertEquals(login.getString(R.string.STR_Login_21), dialogMessage());

        phone(login).setText("13800000009");
        login.findViewById(R.id.button_get_msg_auth).performClick();
        // After a valid request the get-code button is disabled.
        assertFalse(login.findViewById(R.id.button_get_msg_auth).isEnabled());
        waitFor("the texted code", () -> !server.outbox().isEmpty());
        // Each outbox entry reads "<number>: <code>", so the code is the text after that prefix.
        String code = server.outbox().get(0).substring("13800000009: ".length());

        ((EditText) login.findViewById(R.id.editText_msg_auth)).setText(code + "0");
        login.findViewById(R.id.button_login).performClick();
        assertEquals(login.getString(R.string.STR_Login_21), dialogMessage());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.editText_msg_auth)).setText(code);
        login.findViewById(R.id.button_login).performClick();
        follow(login, OTAMainMenu.class);
        assertTrue(login.getPreferences(0).getBoolean("register", false));
        assertEquals(View.GONE, launch().findViewById(R.id.id_ll_input_phone_num).getVisibility());
    }

    private static EditText phone(OTALogin login) {
        return (EditText) login.findViewById(R.id.editText_phone_number);
    }

    /**
     * Enters the number, asks for a code and expects the given message. After a refusal the
     * get-code button must still be enabled.
     */
    private static void assertRefused(OTALogin login, String number, int message) {
        phone(login).setText(number);
        login.findViewById(R.id.button_get_msg_auth).performClick();
        assertEquals(login.getString(message), dialogMessage());
        assertTrue(login.findViewById(R.id.button_get_msg_auth).isEnabled());
    }
}
