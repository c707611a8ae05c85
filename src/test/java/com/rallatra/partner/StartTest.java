/*
 * Drives sign-in and the first screens end to end against StandInServer. Each test signs in
 * through inherited helpers, then checks the master list in ListActivity, the detail fragment it
 * hosts, and what the server store holds. The detail pane is looked up by container id through
 * detail(), and tests wait on it with await because fragment swaps and server replies arrive
 * asynchronously. shown and detail are package-visible for use by other tests, while name and
 * dayOfMonth stay private lookups into appointment rows and the calendar grid.
 */
package com.rallatra.partner;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SquaringDrawable;
import com.rallatra.partner.detail.Appointment;
import com.rallatra.partner.detail.MyPatient;
import com.rallatra.partner.master.ListActivity;
import com.rallatra.partner.others.MySharedPreferenceClass;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: sign in, the master list, today's appointments, sign out.
 */
public class StartTest extends AppTest {

    @Test
    public void signInOpensTheMasterListWithTheSignedInName() {
        ListActivity list = signIn();
        RecyclerView master = list.findViewById(R.id.item_list);
        // Rows are bound only after the server answers, so the test waits for a first child before
        // it reads position 0 as the header and position 1 as the connection row.
        await(() -> master.getChildCount() > 0);
        View header = row(master, 0);
        assertEquals("Asha", ((TextView) header.findViewById(R.id.master_name)).getText().toString());
        TextView connection = row(master, 1).findViewById(R.id.master_textview);
        assertEquals(View.VISIBLE, connection.getVisibility());
        assertEquals("Connection: online", connection.getText().toString());
        // the picture replaces the placeholder once it arrives from the file host
        ImageView picture = header.findViewById(R.id.master_image);
        // The image view first holds the placeholder; once Glide finishes, shown unwraps the
        // cross-fade and the loaded picture is a Glide SquaringDrawable.
        await(() -> shown(picture) instanceof SquaringDrawable);
        // Sign-in stores the user id and user type in shared preferences, and they must match the
        // partner account that the server holds.
        assertEquals("1", MySharedPreferenceClass.getMyUserId(list));
        assertEquals("3", MySharedPreferenceClass.getMyUserType(list));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = submitLogin(PARTNER_EMAIL, "wrong");
        assertEquals("Invalid email or password", awaitMessage());
        assertFalse(login.isFinishing());
        // A refused sign-in leaves the stored user id empty and keeps the login activity open.
        assertEquals("", MySharedPreferenceClass.getMyUserId(login));
    }

    @Test
    public void emptyFieldIsRefusedByTheForm() {
        LoginActivity login = submitLogin(PARTNER_EMAIL, "");
        // Form validation puts an error on the empty password and sends no request, so no progress
        // bar runs and no activity is started.
        assertNotNull(((EditText) login.findViewById(R.id.login_password)).getError());
        assertFalse(login.isProgressBarRunning());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aRowIsHighlightedAndOpensItsPageAndTheLogoOpensAppointments() {
        ListActivity list = signIn();
        RecyclerView master = list.findViewById(R.id.item_list);
        row(master, 3).performClick();
        await(() -> detail(list) instanceof MyPatient);
        // The tapped row's accent background marks it as selected; the cast expects that
        // background to be a plain ColorDrawable.
        assertEquals(list.getResources().getColor(R.color.colorAccent),
                ((android.graphics.drawable.ColorDrawable) row(master, 3).findViewById(R.id.layout_below_triangle)
                        .getBackground()).getColor());

        // The action bar logo swaps the detail pane back to the appointments page.
        list.findViewById(R.id.main_action_bar_logo).performClick();
        await(() -> detail(list) instanceof Appointment);
    }

    @Test
    public void appointmentsListTodaysAndThenThePickedDaysAppointments() {
        ListActivity list = signIn();
        // Appointments is the detail page opened right after sign-in, listing today's bookings.
        await(() -> detail(list) instanceof Appointment);
        RecyclerView rows = detail(list).getView().findViewById(R.id.recycleview_appointment);
        await(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("Ravi Kumar", name(rows, 0));
        assertEquals("Arjun Das", name(rows, 1));

        LocalDate today = LocalDate.now();
        // Picks another day in the same month so that its cell is on the calendar page already
        // shown: tomorrow normally, yesterday on the month's last day. For example, 15 March gives
        // 16 March and 31 March gives 30 March.
        LocalDate other = today.getDayOfMonth() < today.lengthOfMonth() ? today.plusDays(1) : today.minusDays(1);
        dayOfMonth(detail(list).getView().findViewById(R.id.calendarView), other.getDayOfMonth()).performClick();
        // Tapping a day fetches that day's list; checking the name as well as the count makes sure
        // the single row shown belongs to the picked day.
        await(() -> rows.getAdapter().getItemCount() == 1 && "Meena Iyer".equals(name(rows, 0)));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void onALandscapeTabletTheButtonsAndTheDaysAppointmentsShowBelowTheCalendar() {
        ListActivity list = signIn();
        await(() -> detail(list) instanceof Appointment);
        View page = detail(list).getView();
        View calendar = page.findViewById(R.id.calendarView);
        View buttons = page.findViewById(R.id.recycleview_appointment_buttons);
        RecyclerView rows = page.findViewById(R.id.recycleview_appointment);
        await(() -> rows.getChildCount() == 2);
        // Window positions are compared from top to bottom: the calendar ends above the buttons,
        // the buttons end above the first row, and the first row ends inside the window.
        assertTrue(onScreen(calendar)[1] + calendar.getHeight() <= onScreen(buttons)[1]);
        assertTrue(onScreen(buttons)[1] + buttons.getHeight() <= onScreen(rows.getChildAt(0))[1]);
        assertTrue(onScreen(rows.getChildAt(0))[1] + rows.getChildAt(0).getHeight() <= list.getWindow().getDecorView().getHeight());
    }

    @Test
    public void signOutDropsTheDeviceClearsTheUserAndShowsTheForm() {
        ListActivity list = signIn();
        RecyclerView master = list.findViewById(R.id.item_list);
        // Signing in registered exactly one device for user 1 on the server.
        assertEquals(1, StandInServer.store().where("devices", "user_id", 1).size());
        // Row 7 of the master list signs out: its click removes the device on the server and
        // finishes the list activity.
        row(master, 7).performClick();
        await(list::isFinishing);
        assertTrue(StandInServer.store().where("devices", "user_id", 1).isEmpty());
        assertEquals("", MySharedPreferenceClass.getMyUserId(list));
        // Sign-out starts the login form as the next activity, and startNext returns it for the
        // checks.
        LoginActivity login = (LoginActivity) startNext(list);
        assertNotNull(login.findViewById(R.id.login_email));
    }

    /** What an image view shows, after Glide's cross-fade. */
    static Drawable shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Glide's cross-fade puts the old and new drawables in a TransitionDrawable; layer 1 is
        // the incoming one, so this returns what ends up visible.
        return drawable instanceof TransitionDrawable ? ((TransitionDrawable) drawable).getDrawable(1) : drawable;
    }

    static Fragment detail(ListActivity list) {
        // Returns null until a fragment is committed into the detail container.
        return list.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
    }

    private static String name(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.appointment_name)).getText().toString();
    }

    /** The calendar's cell for that day of the shown month. */
    private static View dayOfMonth(View view, int day) {
        // Only enabled, visible cells count, which skips greyed cells of other months that carry
        // the same number; the first match in depth-first order wins.
        if (view instanceof CheckedTextView && view.isEnabled() && view.getVisibility() == View.VISIBLE
                && String.valueOf(day).equals(((CheckedTextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayOfMonth(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no cell shows that day, and the caller's performClick then throws
        // NullPointerException.
        return null;
    }
}
