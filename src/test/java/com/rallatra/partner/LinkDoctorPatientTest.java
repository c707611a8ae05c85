/*
 * Drives the page that links a doctor with a patient, end to end, and checks both the screen and
 * the server store afterwards. openLink signs in, taps entry 6 of the item list and waits for
 * LinkDoctorPatientFragment. search types into one field, taps its button and waits on the
 * progress bar before and after. columns joins a row's two text columns, and linked counts the
 * doctor_patients rows for a pair. Both tests expect blank searches to return three doctors and
 * four patients.
 */
package com.rallatra.partner;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rallatra.partner.detail.LinkDoctorPatientFragment;
import com.rallatra.partner.master.ListActivity;

import org.junit.Test;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static standin.server.StandInServer.store;

/**
 * Linking a doctor with a patient: search both, check one of each, Link.
 */
public class LinkDoctorPatientTest extends AppTest {

    @Test
    public void searchedDoctorAndPatientAreLinked() {
        ListActivity list = openLink();
        search(list, R.id.ed_doctor_name, "", R.id.bt_doctor_search);
        search(list, R.id.ed_patient_name, "", R.id.bt_patient_search);
        RecyclerView doctors = list.findViewById(R.id.rc_link_doctor);
        RecyclerView patients = list.findViewById(R.id.rc_link_patient);
        await(() -> doctors.getAdapter().getItemCount() == 3 && patients.getAdapter().getItemCount() == 4);
        // One row is checked in each list before searching again, so the next assertions can show
        // that a fresh search drops earlier choices.
        row(doctors, 0).findViewById(R.id.rb_col1).performClick();
        row(patients, 0).findViewById(R.id.rb_col1).performClick();
        // a new search starts with nothing checked in its list
        search(list, R.id.ed_doctor_name, "leela", R.id.bt_doctor_search);
        // The patient search here goes by id, not by name. Narrowing each list to one row makes
        // row 0 the target of everything below.
        search(list, R.id.ed_patient_id, "5", R.id.bt_patient_search);
        await(() -> doctors.getAdapter().getItemCount() == 1 && patients.getAdapter().getItemCount() == 1);
        assertEquals("3 Leela Nair", columns(doctors, 0));
        assertEquals("5 Ravi Kumar", columns(patients, 0));
        assertFalse(((RadioButton) row(doctors, 0).findViewById(R.id.rb_col1)).isChecked());
        assertFalse(((RadioButton) row(patients, 0).findViewById(R.id.rb_col1)).isChecked());

        row(doctors, 0).findViewById(R.id.rb_col1).performClick();
        row(patients, 0).findViewById(R.id.rb_col1).performClick();
        // Link is pressed only after the rows of the narrowed lists are checked again, so the pair
        // sent is doctor 3 with patient 5.
        list.findViewById(R.id.bt_link).performClick();
        assertEquals("Doctor and patient linked successfully", awaitMessage());
        assertFalse(linked(3, 5) == 0);
        // Each side gets its own notification, keyed by user_id: patient 5 reads the doctor's name
        // and doctor 3 reads the patient's.
        assertEquals("You have been linked with Dr. Leela Nair",
                store().where("notifications", "user_id", 5).get(0).get("noti_msg"));
        assertEquals("Patient Ravi Kumar has been linked with you",
                store().where("notifications", "user_id", 3).get(0).get("noti_msg"));
    }

    @Test
    public void linkWantsOneOfEachAndAPairAlreadyLinkedGetsTheServersMessage() {
        ListActivity list = openLink();
        // With nothing searched or checked, Link must not start a request, and the idle progress
        // bar shows that it did not.
        list.findViewById(R.id.bt_link).performClick();
        assertFalse(list.isProgressBarRunning());

        search(list, R.id.ed_doctor_name, "", R.id.bt_doctor_search);
        search(list, R.id.ed_patient_name, "", R.id.bt_patient_search);
        RecyclerView doctors = list.findViewById(R.id.rc_link_doctor);
        RecyclerView patients = list.findViewById(R.id.rc_link_patient);
        await(() -> doctors.getAdapter().getItemCount() == 3 && patients.getAdapter().getItemCount() == 4);
        // Row 0 of the full lists is doctor 2 with patient 5, a pair the store already links, so
        // this Link must be refused.
        assertEquals("2 Vikram Mehta", columns(doctors, 0));
        assertEquals("5 Ravi Kumar", columns(patients, 0));
        row(doctors, 0).findViewById(R.id.rb_col1).performClick();
        row(patients, 0).findViewById(R.id.rb_col1).performClick();
        list.findViewById(R.id.bt_link).performClick();
        assertEquals("This patient is already linked with this doctor", awaitMessage());
        // The count stays at one, so the refused link added no duplicate row.
        assertEquals(1, linked(2, 5));
    }

    private static ListActivity openLink() {
        ListActivity list = signIn();
        await(() -> !list.isProgressBarRunning());
        row(list.findViewById(R.id.item_list), 6).performClick();
        await(() -> StartTest.detail(list) instanceof LinkDoctorPatientFragment);
        return list;
    }

    private static void search(ListActivity list, int field, String text, int button) {
        // Waiting first lets an earlier request finish before its field is overwritten; waiting
        // after leaves the results ready for the caller.
        await(() -> !list.isProgressBarRunning());
        ((EditText) list.findViewById(field)).setText(text);
        list.findViewById(button).performClick();
        await(() -> !list.isProgressBarRunning());
    }

    private static String columns(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.tv_col2)).getText() + " "
                + ((TextView) row(rows, position).findViewById(R.id.tv_col3)).getText();
    }

    private static int linked(int doctorId, int patientId) {
        // Counts the rows whose doctor_id and patient_id both match, comparing each stored value
        // with the int through Store.same.
        return store().where("doctor_patients", row -> Store.same(row.get("doctor_id"), doctorId)
                && Store.same(row.get("patient_id"), patientId)).size();
    }
}
