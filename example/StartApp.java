/*
 * The start example (README): under Robolectric, the app's host here, it starts both server
 * stand-ins, creates the app from its manifest, launches WelcomeActivity and prints what the
 * screen shows.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.javascript.WelcomeActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.GameServer;
import server.MangoAdServer;

/**
 * Starts both loopback servers once for the class, then builds WelcomeActivity through create,
 * start and resume. It drains the main looper, prints the activity's title and class name, and, if
 * a dialog is still showing, prints every non-empty text in that dialog's view tree.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @BeforeClass
    public static void startServers() throws Exception {
        // start() leaves a running server as it is, so repeated calls do nothing.
        MangoAdServer.INSTANCE.start();
        GameServer.INSTANCE.start();
    }

    @Test
    public void start() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs the tasks queued on the main looper during setup, so a dialog posted there exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getTitle() + ": " + activity.getLocalClassName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== privacy dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // Walks the tree depth first. A Button is a TextView, so its label prints too, while empty
        // texts print nothing.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
