package com.renmetra.e5;

import static com.renmetra.e5.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (outside the default test run): starts the app as Android's launcher would,
 * follows each activity that it starts and prints each screen. With -Daccount and -Dpassword it
 * types them on the login screen against the stand-in server, taps Login and prints the main
 * menu's home tab once its counts have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name)
                .asSubclass(Activity.class), main).setup().get();
        print(screen);
        screen = next(screen);
        print(screen);

        String account = System.getProperty("account");
        if (account != null) {
            startServer();
            ((EditText) screen.findViewById(R.id.editText_account)).setText(account);
            ((EditText) screen.findViewById(R.id.editText_password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.button_login).performClick();
            Activity login = screen;
            waitFor("an answer to the login", () -> shadowOf(login).peekNextStartedActivity() != null
                    || login.getString(R.string.STR_Login_29).equals(dialogMessage()));
            if (shadowOf(login).peekNextStartedActivity() == null) {
                System.out.println("Login refused: " + dialogMessage());
                return;
            }
            Activity menu = next(login);
            waitFor("the home tab's counts", () -> !text(menu.getWindow().getDecorView(), R.id.id_txt_lost_count)
                    .isEmpty() && !text(menu.getWindow().getDecorView(), R.id.id_txt_exception_count).isEmpty());
            idleFor(0);
            Thread.sleep(1000);
            idleFor(0);
            print(menu);
        }
    }

    private static Activity next(Activity from) throws ClassNotFoundException {
        waitFor("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
