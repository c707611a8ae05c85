package com.rallatra.partner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.rallatra.partner.master.ListActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the stand-in server with its seed restored, and the steps a user takes.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    public static final String PARTNER_EMAIL = "partner@example.com";
    public static final String PARTNER_PASSWORD = "partner123";

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        StandInServer.store().reset();
        // local broadcasts reach only this test's screens, not those earlier tests left open
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // this test's storage, laid out as on a device, and file provider roots made anew for it
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Runs the main looper, a frame at a time, until the condition holds, letting the server's
     * replies arrive.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Fills the sign-in form and submits it.
     */
    public static LoginActivity submitLogin(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /**
     * Signs the seeded partner in and starts the screen the form opens.
     */
    public static ListActivity signIn() {
        LoginActivity login = submitLogin(PARTNER_EMAIL, PARTNER_PASSWORD);
        await(login::isFinishing);
        ListActivity list = (ListActivity) startNext(login);
        // the start page's progress dialog is modal: a user taps only once its request has ended
        await(() -> !list.isProgressBarRunning());
        return list;
    }

    /**
     * Ends the screen as Android does once the user has left it, with its requests still on the way.
     */
    public static void leave(Activity screen) {
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(screen), "controller");
        controller.pause().stop().destroy();
    }

    /**
     * Starts the activity that the given one asked for, as Android would.
     */
    public static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for a message dialog (not the progress dialog) and gives its text.
     */
    public static String awaitMessage() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * A view's left and top on the screen, once the window has laid it out (again, after row()).
     */
    public static int[] onScreen(View view) {
        view.requestLayout();
        await(() -> !view.isLayoutRequested());
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    /**
     * Whether a table's cell stands under its heading on the screen: its middle within the heading.
     */
    public static boolean under(View heading, View cell) {
        int middle = onScreen(cell)[0] + cell.getWidth() / 2;
        int left = onScreen(heading)[0];
        return middle >= left && middle < left + heading.getWidth();
    }

    /**
     * The view of a list's row, laid out as on a screen that shows it.
     */
    public static View row(RecyclerView list, int position) {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            fail("row " + position + " not shown");
        }
        return holder.itemView;
    }
}
