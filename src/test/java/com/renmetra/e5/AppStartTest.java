package com.renmetra.e5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renmetra.e5.ota.OTASplash;
import com.renmetra.e5.ota.login.OTALogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLandsOnLoginAndRefusesAnEmptyAccount() {
        OTASplash splash = Robolectric.buildActivity(OTASplash.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OTALogin.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        OTALogin login = Robolectric.buildActivity(OTALogin.class, next).setup().get();
        assertTrue(login.findViewById(R.id.editText_account).isShown());
        assertTrue(login.findViewById(R.id.editText_password).isShown());
        login.findViewById(R.id.button_login).performClick();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_view);
        assertEquals(login.getString(R.string.STR_Login_30), message.getText().toString());
    }
}
