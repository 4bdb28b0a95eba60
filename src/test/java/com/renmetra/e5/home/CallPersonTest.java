/*
 * Tests the call screen for one person, opened with the name in the "callperson" extra after a
 * login. The screen fetches the person's phone and group from the server. The tests check the dial
 * and contacts intents it starts, the notice for an empty number and the failure notice for a name
 * the server does not know.
 */
package com.renmetra.e5.home;

import static com.renmetra.e5.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Contacts;
import android.view.View;

import com.renmetra.e5.R;
import com.renmetra.e5.ota.home.OTACallPerson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallPersonTest {

    @Before
    public void setUp() throws Exception {
        // The login gives the app the session that the screen's fetch goes through.
        startServer();
        logIn();
    }

    private static OTACallPerson open(String person) {
        return Robolectric.buildActivity(OTACallPerson.class,
                new Intent().putExtra("callperson", person)).setup().get();
    }

    @Test
    public void showsThePersonsPhoneAndGroupAndDialsIt() {
        OTACallPerson call = open("Zhang San");
        View page = call.getWindow().getDecorView();
        assertEquals("Zhang San", text(page, R.id.title_txt1));
        // The title comes straight from the extra, while the phone and group arrive with the
        // fetch, hence the wait.
        waitFor("the person's data", () -> "13800000001".equals(text(page, R.id.et_call_number)));
        assertEquals("First group", text(page, R.id.txt_call_group));

        // Call starts ACTION_DIAL with a tel: URI built from the shown number. The contacts button
        // opens the People list with ACTION_VIEW.
        call.findViewById(R.id.id_btn_call).performClick();
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        call.findViewById(R.id.id_btn_goto_contact).performClick();
        Intent contacts = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contacts.getAction());
        assertEquals(Contacts.People.CONTENT_URI, contacts.getData());
    }

    @Test
    public void refusesToDialAnEmptyNumberAndReportsAnUnknownPerson() {
        // Zhao Liu has a group but an empty number. Call therefore shows STR_HOME_07 and starts no
        // activity.
        OTACallPerson call = open("Zhao Liu");
        waitFor("the person's group", () -> "Second group".equals(text(call.getWindow().getDecorView(),
                R.id.txt_call_group)));
        call.findViewById(R.id.id_btn_call).performClick();
        assertEquals(call.getString(R.string.STR_HOME_07), dialogMessage());
        assertEquals(null, shadowOf(call).getNextStartedActivity());

        // The server does not know this name, so the fetch ends with the STR_COMMON_11 notice.
        OTACallPerson nobody = open("Nobody");
        waitFor("the failure", () -> nobody.getString(R.string.STR_COMMON_11).equals(dialogMessage()));
    }
}
