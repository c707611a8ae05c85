package com.rallatra.partner;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.rallatra.partner.detail.ManageVideoConsultant;
import com.rallatra.partner.detail.ProfileSetup;
import com.rallatra.partner.detail.ProfileSetupBankDetails;
import com.rallatra.partner.detail.ProfileSetupContactDetails;
import com.rallatra.partner.detail.ProfileSetupProfessionalDetails;
import com.rallatra.partner.detail.ProfileSetupPersonalDetails;
import com.rallatra.partner.master.ListActivity;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile set-up (detail.Activity type 5): each tab loads what is saved, edits it, saves it, and
 * shows the saved values when opened again.
 */
public class ProfileSetupTest extends AppTest {

    @Test
    public void personalDetailsAreLoadedEditedWithTheDatePickerAndPlacesAndShownAgain() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 0, ProfileSetupPersonalDetails.class).getView();
        await(() -> count(form, R.id.spinnerCity) > 0 && !host.isProgressBarRunning());
        assertEquals("Asha", text(form, R.id.editTextFirstName));
        assertEquals("Karnataka", selected(form, R.id.spinnerState));

        type(form, R.id.editTextFatherName, "Mohan Rao");
        form.findViewById(R.id.editTextDOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1985, 2, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("12-03-1985", text(form, R.id.editTextDOB));
        type(form, R.id.editTextPincode, "411004");
        type(form, R.id.editTextPhoneNo, "02025501234");
        choose(host, form, R.id.spinnerState, 1);
        await(() -> "Mumbai".equals(selected(form, R.id.spinnerCity)));
        choose(host, form, R.id.spinnerCity, 1);
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Profile saved", message());

        Map<String, Object> user = StandInServer.store().find("users", "id", 1);
        assertEquals("Mohan Rao", user.get("father_name"));
        assertEquals("12-03-1985", user.get("date_of_birth"));
        assertEquals(2, user.get("state_id"));
        assertEquals(4, user.get("city_id"));

        tab(host, 1, Fragment.class);
        View again = tab(host, 0, ProfileSetupPersonalDetails.class).getView();
        await(() -> "Pune".equals(selected(again, R.id.spinnerCity)) && !host.isProgressBarRunning());
        assertEquals("Mohan Rao", text(again, R.id.editTextFatherName));
        assertEquals("Maharashtra", selected(again, R.id.spinnerState));
    }

    @Test
    public void aMissingFieldIsNamedByTheFormAndNothingIsSent() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 0, ProfileSetupPersonalDetails.class).getView();
        await(() -> count(form, R.id.spinnerCity) > 0);
        settle(host);
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter Father Name", ((EditText) form.findViewById(R.id.editTextFatherName)).getError().toString());
        assertFalse(host.isProgressBarRunning());
        assertNull(StandInServer.store().find("users", "id", 1).get("father_name"));
    }

    @Test
    public void contactDetailsShowTheSavedClinicAndSaveAddedRowsButNotRemovedOnes() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 1, ProfileSetupContactDetails.class).getView();
        LinearLayout rows = form.findViewById(R.id.linearlayout);
        await(() -> rows.getChildCount() == 1 && count(rows.getChildAt(0), R.id.spinnerCity) > 0);
        settle(host);
        // the saved clinic is in Mumbai: its row gets Maharashtra's cities, not the first state's
        assertEquals("9800000001", text(form, R.id.editMobileNumber));
        assertEquals("City Care Clinic", text(rows.getChildAt(0), R.id.editHospital));
        assertEquals("Maharashtra", selected(rows.getChildAt(0), R.id.spinnerState));
        assertEquals("Mumbai", selected(rows.getChildAt(0), R.id.spinnerCity));

        form.findViewById(R.id.btnAddMore).performClick();
        settle(host);
        form.findViewById(R.id.btnAddMore).performClick();
        settle(host);
        rows.getChildAt(2).findViewById(R.id.professional_edit_close_button).performClick();
        View added = rows.getChildAt(1);
        type(added, R.id.editHospital, "Lake Clinic");
        type(added, R.id.editTextAddress, "2 Lake View");
        type(added, R.id.editTextPincode, "570001");
        type(added, R.id.editTextPhoneNo, "08212345678");
        choose(host, added, R.id.spinnerCity, 1);
        type(form, R.id.editSecondaryMobile, "9811111111");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Contact details saved", message());

        List<Map<String, Object>> clinics = StandInServer.store().where("clinics", "user_id", 1);
        assertEquals(2, clinics.size());
        assertEquals("Lake Clinic", clinics.get(1).get("clinic_name"));
        assertEquals(2, clinics.get(1).get("clinic_city_id"));

        tab(host, 0, ProfileSetupPersonalDetails.class);
        View again = tab(host, 1, ProfileSetupContactDetails.class).getView();
        LinearLayout shown = again.findViewById(R.id.linearlayout);
        await(() -> shown.getChildCount() == 2 && count(shown.getChildAt(0), R.id.spinnerCity) > 0);
        settle(host);
        assertEquals("9811111111", text(again, R.id.editSecondaryMobile));
        assertEquals("Lake Clinic", text(shown.getChildAt(1), R.id.editHospital));
        assertEquals("Mysuru", selected(shown.getChildAt(1), R.id.spinnerCity));
        assertEquals("Mumbai", selected(shown.getChildAt(0), R.id.spinnerCity));
    }

    @Test
    public void aClinicRowWithoutANameIsRefusedByTheServer() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 1, ProfileSetupContactDetails.class).getView();
        LinearLayout rows = form.findViewById(R.id.linearlayout);
        await(() -> rows.getChildCount() == 1);
        settle(host);
        form.findViewById(R.id.btnAddMore).performClick();
        settle(host);
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Clinic 2: the clinic name is required", message());
        assertEquals(1, StandInServer.store().where("clinics", "user_id", 1).size());
    }

    @Test
    public void professionalDetailsAddDegreesSpecialitiesAndRegistrationsAndDeleteADegree() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 2, ProfileSetupProfessionalDetails.class).getView();
        RecyclerView degrees = form.findViewById(R.id.degreeRecycleView);
        LinearLayout registrations = form.findViewById(R.id.linearlayoutReg);
        await(() -> degrees.getAdapter().getItemCount() == 1 && registrations.getChildCount() == 2);
        settle(host);
        assertEquals("MBBS", text(row(degrees, 0), R.id.text));
        assertEquals("General Medicine", text(row(form.findViewById(R.id.specialityRecycleView), 0), R.id.text));
        assertEquals("KMC-20431", text(registrations.getChildAt(0), R.id.editTextDocRegistrationNo));
        assertEquals("Karnataka Medical Council", selected(registrations.getChildAt(0), R.id.spinnerDocRegCouncil));

        form.findViewById(R.id.btnAddMoreDegree).performClick();
        choose(host, ((LinearLayout) form.findViewById(R.id.linearlayoutDegree)).getChildAt(1), R.id.spinnerDocDegreeSpeciality, 1);
        form.findViewById(R.id.btnAddMoreSpeciality).performClick();
        choose(host, ((LinearLayout) form.findViewById(R.id.linearlayoutSpeciality)).getChildAt(1), R.id.spinnerDocDegreeSpeciality, 0);
        form.findViewById(R.id.btnAddMoreReg).performClick();
        type(registrations.getChildAt(1), R.id.editTextDocRegistrationNo, "MMC-778");
        choose(host, registrations.getChildAt(1), R.id.spinnerDocRegCouncil, 2);
        form.findViewById(R.id.btnSaveProfessionalDetails).performClick();
        assertEquals("Professional details saved", message());
        assertEquals("[MBBS, MD]", names("doctor_degrees", "degree_name"));
        assertEquals("[General Medicine, Cardiology]", names("doctor_specialities", "speciality_name"));
        assertEquals("[KMC-20431, MMC-778]", names("doctor_mci", "registration_number"));

        row(degrees, 0).findViewById(R.id.delete).performClick();
        assertEquals("Degree removed", message());
        assertEquals(0, degrees.getAdapter().getItemCount());
        assertEquals("[MD]", names("doctor_degrees", "degree_name"));

        tab(host, 0, ProfileSetupPersonalDetails.class);
        View again = tab(host, 2, ProfileSetupProfessionalDetails.class).getView();
        RecyclerView shown = again.findViewById(R.id.degreeRecycleView);
        await(() -> shown.getAdapter().getItemCount() == 1);
        settle(host);
        assertEquals("MD", text(row(shown, 0), R.id.text));
        LinearLayout shownRegistrations = again.findViewById(R.id.linearlayoutReg);
        assertEquals(3, shownRegistrations.getChildCount());
        assertEquals("Maharashtra Medical Council", selected(shownRegistrations.getChildAt(1), R.id.spinnerDocRegCouncil));
    }

    @Test
    public void videoSlotsAreListedAddedForTheChosenDaysAndDeleted() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 3, ManageVideoConsultant.class).getView();
        RecyclerView slots = form.findViewById(R.id.manageVideoRecycleView);
        await(() -> count(form, R.id.spinnerFrmTime) > 0 && slots.getAdapter().getItemCount() == 1);
        settle(host);
        assertEquals("Monday", text(row(slots, 0), R.id.my_health_text_item_1));
        assertEquals("10:00 - 10:30", text(row(slots, 0), R.id.my_health_text_item_2));

        choose(host, form, R.id.spinnerFrmTime, 2);
        assertEquals("09:00", ((Spinner) form.findViewById(R.id.spinnerToTime)).getAdapter().getItem(0).toString());
        choose(host, form, R.id.spinnerToTime, 2);
        choose(host, form, R.id.spinnerTimeSlot, 1);
        ((SwitchButton) form.findViewById(R.id.switchTuesday)).setChecked(true);
        ((SwitchButton) form.findViewById(R.id.switchThursday)).setChecked(true);
        form.findViewById(R.id.btnSavenNext).performClick();
        await(() -> slots.getAdapter().getItemCount() == 5);
        settle(host);
        assertEquals(5, StandInServer.store().where("doctor_slots", "user_id", 1).size());
        assertEquals(1, StandInServer.store().where("doctor_slots", row -> "Thursday".equals(row.get("day"))
                && "09:30 - 10:00".equals(row.get("slot_time")) && "30".equals(row.get("slot_duration"))).size());

        row(slots, 0).findViewById(R.id.delete).performClick();
        await(() -> slots.getAdapter().getItemCount() == 4);
        settle(host);
        assertTrue(StandInServer.store().where("doctor_slots", "day", "Monday").isEmpty());

        tab(host, 4, ProfileSetupBankDetails.class);
        View again = tab(host, 3, ManageVideoConsultant.class).getView();
        RecyclerView shown = again.findViewById(R.id.manageVideoRecycleView);
        await(() -> shown.getAdapter().getItemCount() == 4);
        assertEquals("Tuesday", text(row(shown, 0), R.id.my_health_text_item_1));
    }

    @Test
    public void aSlotWithoutADayIsRefusedByTheServer() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 3, ManageVideoConsultant.class).getView();
        await(() -> count(form, R.id.spinnerFrmTime) > 0);
        settle(host);
        choose(host, form, R.id.spinnerToTime, 4);
        form.findViewById(R.id.btnSavenNext).performClick();
        assertEquals("Choose at least one day", message());
        assertEquals(1, StandInServer.store().where("doctor_slots", "user_id", 1).size());
    }

    @Test
    public void bankDetailsShowEachSavedFieldInItsPlaceAndSaveChanges() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 4, ProfileSetupBankDetails.class).getView();
        await(() -> "Pune".equals(selected(form, R.id.spinnerCity)));
        settle(host);
        assertEquals("Western Bank", text(form, R.id.editTextBankName));
        assertEquals("Asha Rao", text(form, R.id.editTextBankAccName));
        assertEquals("Maharashtra", selected(form, R.id.spinnerState));

        type(form, R.id.editTextBankName, "Harbour Bank");
        type(form, R.id.editTextBankIFSCCode, "HARB0004321");
        choose(host, form, R.id.spinnerCity, 0);
        form.findViewById(R.id.btnBankSaveNext).performClick();
        assertEquals("Bank details saved", message());
        Map<String, Object> bank = StandInServer.store().find("bank_details", "user_id", 1);
        assertEquals("Harbour Bank", bank.get("bank_name"));
        assertEquals("Asha Rao", bank.get("account_holder_name"));
        assertEquals(3, bank.get("city_id"));

        tab(host, 3, ManageVideoConsultant.class);
        View again = tab(host, 4, ProfileSetupBankDetails.class).getView();
        await(() -> "Mumbai".equals(selected(again, R.id.spinnerCity)));
        assertEquals("Harbour Bank", text(again, R.id.editTextBankName));
        assertEquals("HARB0004321", text(again, R.id.editTextBankIFSCCode));
    }

    @Test
    public void aMalformedIfscCodeIsRefusedByTheServer() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 4, ProfileSetupBankDetails.class).getView();
        await(() -> "Pune".equals(selected(form, R.id.spinnerCity)));
        settle(host);
        type(form, R.id.editTextBankIFSCCode, "12345");
        form.findViewById(R.id.btnBankSaveNext).performClick();
        assertEquals("IFSC code must be 4 letters, a zero and 6 letters or digits", message());
        assertEquals("WEST0001234", StandInServer.store().find("bank_details", "user_id", 1).get("ifsc_code"));
    }

    // ---- helpers

    static com.rallatra.partner.detail.Activity open(int type, Bundle bundle) {
        ListActivity list = signIn();
        Intent intent = new Intent(list, com.rallatra.partner.detail.Activity.class)
                .putExtra("item_id", "Page").putExtra("fragment_type", type).putExtra("my_bundle", bundle);
        return Robolectric.buildActivity(com.rallatra.partner.detail.Activity.class, intent).setup().get();
    }

    static Fragment page(android.support.v4.app.FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
    }

    /** Selects a profile tab and gives the page it shows. */
    static <T extends Fragment> T tab(com.rallatra.partner.detail.Activity host, int position, Class<T> type) {
        await(() -> page(host) instanceof ProfileSetup && page(host).getView() != null);
        settle(host);
        ((TabLayout) page(host).getView().findViewById(R.id.tabLayoutProfileSetUp)).getTabAt(position).select();
        await(() -> type.isInstance(shownTab(host)) && shownTab(host).getView() != null);
        return type.cast(shownTab(host));
    }

    static Fragment shownTab(com.rallatra.partner.detail.Activity host) {
        return page(host).getChildFragmentManager().findFragmentById(R.id.profile_setup_container);
    }

    /** The text of the latest message dialog, which is then closed. */
    static String message() {
        String text = awaitMessage();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return text;
    }

    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static int count(View root, int id) {
        Spinner spinner = root.findViewById(id);
        return spinner.getAdapter() == null ? 0 : spinner.getAdapter().getCount();
    }

    static String selected(View root, int id) {
        Object item = ((Spinner) root.findViewById(id)).getSelectedItem();
        return item == null ? null : item.toString();
    }

    /** Waits until no request runs, over several frames (a spinner's answer starts the next one). */
    static void settle(android.app.Activity host) {
        int[] quiet = {0};
        await(() -> (quiet[0] = ((ParentActivity) host).isProgressBarRunning() ? 0 : quiet[0] + 1) > 5);
    }

    static String names(String table, String key) {
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> row : StandInServer.store().where(table, "user_id", 1)) {
            names.add(row.get(key));
        }
        return names.toString();
    }

    /** Picks an entry as a user does, and lets the page react to it. */
    static void choose(com.rallatra.partner.detail.Activity host, View root, int id, int position) {
        ((Spinner) root.findViewById(id)).setSelection(position);
        settle(host);
    }
}
