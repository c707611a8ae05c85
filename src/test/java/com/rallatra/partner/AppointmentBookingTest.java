/*
 * Drives the two booking dialogs of the Appointments page through a signed-in list screen and
 * checks what they offer, what they show and what the server's store holds afterwards. Each test
 * signs in, waits for the page's own load to end, taps one of its top buttons and takes the dialog
 * that appears under the "missiles" fragment tag. Spinner contents and text fields are read
 * through small helpers that poll with await, because the slot lists and charges arrive from the
 * server after the dialog shows. A stored booking is read as the last row of its table, and a
 * refused one is checked by comparing the table's size before and after.
 */
package com.rallatra.partner;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.rallatra.partner.detail.Appointment;
import com.rallatra.partner.dialogue.AppointmentBook;
import com.rallatra.partner.dialogue.AppointmentBookByPatient;
import com.rallatra.partner.master.ListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.Json;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Booking from the Appointments page: for a patient (first top button) and for oneself (second).
 */
public class AppointmentBookingTest extends AppTest {

    /**
     * ISO form (yyyy-MM-dd) from LocalDate.toString, which is also how the booking message and the
     * stored start date write the day.
     */
    private static final String TODAY = LocalDate.now().toString();

    @Test
    public void bookingForAPatientStoresItAndTheDayListsIt() {
        ListActivity list = signIn();
        Appointment page = appointments(list);
        View dialog = open(list, page, 0, AppointmentBook.class);
        Spinner patients = dialog.findViewById(R.id.spinnerPatientSelect);
        Spinner doctors = dialog.findViewById(R.id.spinnerDoctorSelect);
        Spinner slots = dialog.findViewById(R.id.spinnerSlots);
        // Slots and charges are awaited together so that none of the assertions below reads a
        // field that is still being filled.
        await(() -> items(slots).size() > 0 && "500".equals(text(dialog, R.id.textViewCharges)));
        assertEquals(Arrays.asList("Ravi Kumar", "Meena Iyer", "Arjun Das", "Priya Shah"), items(patients));
        assertEquals(Arrays.asList("Vikram Mehta", "Leela Nair", "Karan Singh"), items(doctors));
        // Vikram Mehta sees Ravi Kumar at 10:00 today: that slot is not offered
        assertEquals(15, items(slots).size());
        // The count of 15 matches the sixteen half-hour starts from 09:00 to 16:30 that the last
        // test fills, less the 10:00 one already booked.
        assertFalse(items(slots).contains("10:00 - 10:30"));

        // The old adapter is kept so the await below can tell when choosing another doctor has
        // replaced the slot list; checking contents alone could still match the first doctor's
        // list.
        SpinnerAdapter vikramsSlots = slots.getAdapter();
        // Position 1 is Leela Nair in the doctor list asserted above; her day has 11:30 taken and
        // 10:00 free, the opposite of the first doctor's.
        doctors.setSelection(1);
        await(() -> slots.getAdapter() != vikramsSlots);
        assertFalse(items(slots).contains("11:30 - 12:00"));
        assertTrue(items(slots).contains("10:00 - 10:30"));
        // Patient 1 is Meena Iyer and slot 0 is 09:00; the await holds until both choices have
        // been copied into the summary fields.
        patients.setSelection(1);
        slots.setSelection(0);
        await(() -> "09:00 - 09:30".equals(text(dialog, R.id.textViewStartTime))
                && "Meena Iyer".equals(text(dialog, R.id.textViewPatientName)));

        dialog.findViewById(R.id.btnBookAppointment).performClick();
        assertEquals("Appointment booked for " + TODAY + " at 09:00", awaitMessage());
        Map<String, Object> booked = last("appointments");
        // Arrays.asList compares with equals, so the types count as well as the values: created_by
        // must be the text "1" while the ids and plan are integers.
        assertEquals(Arrays.asList(3, 6, "1", TODAY + " 09:00:00", 1), Arrays.asList(booked.get("doctor_id"), booked.get("patient_id"),
                booked.get("created_by"), booked.get("appt_start_date"), booked.get("plan_id")));
        // Booking also gives patient 6, the one chosen, exactly one notification row.
        assertEquals(1, StandInServer.store().where("notifications", "user_id", 6).size());

        // The message and the dialog are closed first so the tap reaches the page's calendar;
        // tapping today's cell reloads the day, which now lists three rows with the new booking
        // first.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        dialog.findViewById(R.id.imageView_close).performClick();
        RecyclerView rows = page.getView().findViewById(R.id.recycleview_appointment);
        dayCell(page.getView().findViewById(R.id.calendarView), LocalDate.now().getDayOfMonth()).performClick();
        await(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("Meena Iyer", ((TextView) row(rows, 0).findViewById(R.id.appointment_name)).getText().toString());
    }

    @Test
    public void bookingForOneselfOnAPickedDayStoresTheSignedInUserAsPatient() {
        ListActivity list = signIn();
        // The second top button opens the dialog that books for the signed-in user, so it has no
        // patient or doctor spinner to choose from.
        View dialog = open(list, appointments(list), 1, AppointmentBookByPatient.class);
        Spinner slots = dialog.findViewById(R.id.spinnerSlots);
        await(() -> items(slots).size() > 0);
        assertEquals("Vikram Mehta", text(dialog, R.id.textViewPatientName));
        assertFalse(items(slots).contains("10:00 - 10:30"));

        LocalDate tomorrow = LocalDate.now().plusDays(1);
        SpinnerAdapter todaysSlots = slots.getAdapter();
        pickDay(dialog, tomorrow);
        await(() -> slots.getAdapter() != todaysSlots);
        // The field shows the picked day as dd-MM-yyyy, e.g. 05-03-2025, while the message and the
        // store use the ISO form.
        assertEquals(tomorrow.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(dialog, R.id.editTextDate));
        // The slot is found by its label, because tomorrow's list has its own positions; 10:00 is
        // free tomorrow though taken today.
        slots.setSelection(items(slots).indexOf("10:00 - 10:30"));
        await(() -> "10:00 - 10:30".equals(text(dialog, R.id.textViewStartTime)));

        dialog.findViewById(R.id.btnBookAppointment).performClick();
        assertEquals("Appointment booked for " + tomorrow + " at 10:00", awaitMessage());
        Map<String, Object> booked = last("appointments");
        // Patient 1 is the signed-in user, the same id that created_by holds.
        assertEquals(Arrays.asList(2, 1, "1", tomorrow + " 10:00:00"), Arrays.asList(booked.get("doctor_id"),
                booked.get("patient_id"), booked.get("created_by"), booked.get("appt_start_date")));
    }

    @Test
    public void bookingATakenSlotIsRefusedByTheServer() {
        ListActivity list = signIn();
        View dialog = open(list, appointments(list), 0, AppointmentBook.class);
        await(() -> items(dialog.findViewById(R.id.spinnerSlots)).size() > 0);
        // The first slot is left as offered, 09:00; the dialog stays open after the message, so
        // the second click sends the same request again.
        dialog.findViewById(R.id.btnBookAppointment).performClick();
        assertEquals("Appointment booked for " + TODAY + " at 09:00", awaitMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        int count = StandInServer.store().table("appointments").size();
        dialog.findViewById(R.id.btnBookAppointment).performClick();
        assertEquals("This slot is already booked", awaitMessage());
        assertEquals(count, StandInServer.store().table("appointments").size());
    }

    @Test
    public void bookingOnADayWithNoFreeSlotKeepsNoSlotOfAnotherDayAndGetsTheRequestsOwnAnswer() {
        // Vikram Mehta, the first doctor, has no free slot left tomorrow
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Minutes run from 540 to 990 in steps of 30, sixteen starts; for minutes = 570 the format
        // gives "<tomorrow> 09:30:00".
        for (int minutes = 9 * 60; minutes < 17 * 60; minutes += 30) {
            String start = String.format("%s %02d:%02d:00", tomorrow, minutes / 60, minutes % 60);
            StandInServer.store().insert("appointments", Json.obj("doctor_id", 2, "patient_id", 8, "appt_start_date", start));
        }
        // Counted after the seeding inserts so the check below sees only rows the app itself might
        // add.
        int count = StandInServer.store().table("appointments").size();
        ListActivity list = signIn();
        Appointment page = appointments(list);
        // Both dialogs are tried in turn on the same page; button 0 opens AppointmentBook and
        // button 1 AppointmentBookByPatient.
        for (int button = 0; button < 2; button++) {
            View dialog = open(list, page, button, button == 0 ? AppointmentBook.class : AppointmentBookByPatient.class);
            Spinner slots = dialog.findViewById(R.id.spinnerSlots);
            await(() -> "09:00 - 09:30".equals(text(dialog, R.id.textViewStartTime)));
            SpinnerAdapter todaysSlots = slots.getAdapter();
            pickDay(dialog, tomorrow);
            // The progress bar is awaited too, so the empty list is the reply for tomorrow and not
            // a list still loading.
            await(() -> slots.getAdapter() != todaysSlots && !list.isProgressBarRunning());
            assertEquals(0, items(slots).size());
            assertEquals("", text(dialog, R.id.textViewStartTime));

            // With no slot and an empty start time the click still sends; the message that comes
            // back must start with the text asserted and nothing may be stored.
            dialog.findViewById(R.id.btnBookAppointment).performClick();
            assertTrue(awaitMessage().startsWith("Field map contained null value for key 'appointment_date'"));
            assertEquals(count, StandInServer.store().table("appointments").size());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            // Closing frees the "missiles" tag, so the next pass waits for the other dialog class
            // and not this one.
            dialog.findViewById(R.id.imageView_close).performClick();
        }
    }

    /** The Appointments page once today's rows have arrived (its load must end before a dialog loads). */
    static Appointment appointments(ListActivity list) {
        // The page's own load must have ended, as the doc comment says, so the progress bar is
        // part of the condition.
        await(() -> list.getSupportFragmentManager().findFragmentById(R.id.item_detail_container) instanceof Appointment
                && !list.isProgressBarRunning());
        return (Appointment) list.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
    }

    /** Taps a top button of the page and gives the dialog's view. */
    private static View open(ListActivity list, Appointment page, int button, Class<? extends DialogFragment> type) {
        // The top buttons are rows of a RecyclerView, so row() lays the list out to get the view
        // at position 0 or 1.
        row(page.getView().findViewById(R.id.recycleview_appointment_buttons), button).performClick();
        // Both dialogs use the same tag, so the class is awaited to avoid taking a dialog of the
        // other kind.
        await(() -> type.isInstance(list.getSupportFragmentManager().findFragmentByTag("missiles")));
        DialogFragment dialog = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("missiles");
        await(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        // A view known to be inside the dialog leads to its root, from which every field below is
        // found.
        return dialog.getDialog().findViewById(R.id.btnBookAppointment).getRootView();
    }

    /** Picks a day in the dialog's date picker. */
    private static void pickDay(View dialog, LocalDate day) {
        dialog.findViewById(R.id.editTextDate).performClick();
        // The click on the date field opens a picker that is then the latest dialog;
        // DatePickerDialog months start at 0, so March (3) is passed as 2.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static List<String> items(Spinner spinner) {
        List<String> texts = new ArrayList<>();
        // A missing adapter gives an empty list instead of throwing, so awaits can poll a spinner
        // before its first reply.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            texts.add(spinner.getAdapter().getItem(i).toString());
        }
        return texts;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Map<String, Object> last(String table) {
        List<Map<String, Object>> rows = StandInServer.store().table(table);
        // The newest booking is taken to be the last row, so this throws if the table is empty.
        return rows.get(rows.size() - 1);
    }

    /** The calendar's cell for that day of the shown month. */
    private static View dayCell(View view, int day) {
        // Only an enabled, visible CheckedTextView whose text is the day number counts; the tree
        // is searched depth-first, the first match wins and null means no cell matched.
        if (view instanceof CheckedTextView && view.isEnabled() && view.getVisibility() == View.VISIBLE
                && String.valueOf(day).equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = dayCell(((ViewGroup) view).getChildAt(i), day);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
