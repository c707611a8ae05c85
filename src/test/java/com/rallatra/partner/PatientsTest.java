/*
 * Tests the partner's patient page, MyPatient, and its actions: search by id and by name, calling,
 * opening a chat and the AddPatient form, plus the URL of a patient photo upload. openPatients
 * taps entry 3 of the item list and waits for four patients. openAddPatient taps the plus button
 * and waits for the AddPatient dialog under the "missiles" tag. detail, text and shownMessage are
 * package-visible and are reused by PartnerDashboardTest.
 */
package com.rallatra.partner;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallatra.partner.detail.Chat;
import com.rallatra.partner.detail.MyPatient;
import com.rallatra.partner.dialogue.AddPatient;
import com.rallatra.partner.master.ListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The partner's patients: the list, search, dialling, a chat, adding a patient.
 */
public class PatientsTest extends AppTest {

    @Test
    public void aPhotoUploadWithThePatientsIdInItsPathGoesToThatPatientsPath() {
        // The call is only built, never sent; request() exposes its okhttp3 Request so the path
        // carrying patient id 5 can be checked.
        okhttp3.Request request = com.rallatra.partner.api.builder.BasicBuilder.getClient()
                .create(com.rallatra.partner.api.request.PatientRequest.class).upload("5", okhttp3.MultipartBody.Part.createFormData(
                        "profile_pic", "p.png", okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/png"), new byte[]{1}))).request();
        // The full URL is the assertion message, so a failure shows the path that was actually
        // built.
        assertTrue(request.url().toString(), request.url().encodedPath().endsWith("/uploadimage/patient_id/5"));
    }

    @Test
    public void patientsAreListedAndFoundByIdAndByName() {
        MyPatient page = openPatients(signIn());
        RecyclerView rows = page.getView().findViewById(R.id.my_patient_recycle_view);
        // Rows 0 and 3 pin down the order of the four listed patients.
        assertEquals("Ravi Kumar", text(row(rows, 0), R.id.textName));
        assertEquals("5", text(row(rows, 0), R.id.txtid));
        assertEquals("Priya Shah", text(row(rows, 3), R.id.textName));

        ((EditText) page.getView().findViewById(R.id.editTextUIDSearch)).setText("7");
        page.getView().findViewById(R.id.btnSearch).performClick();
        await(() -> rows.getAdapter().getItemCount() == 1 && "Arjun Das".equals(text(row(rows, 0), R.id.textName)));

        ((EditText) page.getView().findViewById(R.id.editTextUIDSearch)).setText("");
        ((EditText) page.getView().findViewById(R.id.editTextNameSearch)).setText("iyer");
        page.getView().findViewById(R.id.btnSearch).performClick();
        await(() -> rows.getAdapter().getItemCount() == 1 && "Meena Iyer".equals(text(row(rows, 0), R.id.textName)));
    }

    @Test
    public void callAsksForThePhonePermissionsThenDialsThePatient() {
        ListActivity list = signIn();
        // The telephony feature, a GSM phone and an activity handling ACTION_DIAL for tel: are all
        // set up so the dial intent resolves.
        shadowOf(list.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf((TelephonyManager) list.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        shadowOf(list.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(list.getPackageManager()).addIntentFilterForActivity(dialer, filter);

        MyPatient page = openPatients(list);
        RecyclerView rows = page.getView().findViewById(R.id.my_patient_recycle_view);
        row(rows, 1).findViewById(R.id.my_call).performClick();
        // The first tap only asks for permission; the request is recorded and the permission
        // activity's intent is queued.
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(list).getNextStartedActivity().getAction());

        // The permissions are granted both in the app and in the result callback, so a re-check by
        // the page passes and it goes on to dial.
        shadowOf(list.getApplication()).grantPermissions(asked.requestedPermissions);
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Row 1's patient has the mobile number 9800000006.
        assertEquals("tel:9800000006", dial.getDataString());
    }

    @Test
    public void messageButtonOpensTheChatPageWithThePatient() {
        ListActivity list = signIn();
        MyPatient page = openPatients(list);
        RecyclerView rows = page.getView().findViewById(R.id.my_patient_recycle_view);
        row(rows, 2).findViewById(R.id.my_message).performClick();
        await(() -> list.getSupportFragmentManager().findFragmentById(R.id.item_detail_container) instanceof Chat);
        // Row 2 is patient 7, so Chat, added under message_fragment_tag, must receive "7" as its
        // "id" argument.
        assertEquals("7", list.getSupportFragmentManager().findFragmentByTag("message_fragment_tag").getArguments().getString("id"));
    }

    @Test
    public void addedPatientIsStoredLinkedAndShownInTheList() {
        MyPatient page = openPatients(signIn());
        AddPatient dialog = openAddPatient(page);
        View form = dialog.getDialog().findViewById(R.id.btnRegister).getRootView();
        Spinner doctor = form.findViewById(R.id.spinnerDoctor);
        await(() -> doctor.getAdapter().getCount() == 3);
        fill(form, "Nina", "Paul", "nina@example.com", "9800000099");
        // Entry 1 of the three doctors is the one with id 2, as the doctor_patients check below
        // confirms.
        doctor.setSelection(1);
        form.findViewById(R.id.btnRegister).performClick();
        RecyclerView rows = page.getView().findViewById(R.id.my_patient_recycle_view);
        await(() -> rows.getAdapter().getItemCount() == 5);
        assertEquals("Patient added successfully", shownMessage());
        assertEquals("Nina Paul", text(row(rows, 4), R.id.textName));
        // Beyond the user row, the add must also create one partner_patients link, a
        // doctor_patients row for doctor 2 and a notification to user 2 naming the patient.
        Map<String, Object> added = StandInServer.store().find("users", "email_id", "nina@example.com");
        assertEquals("9800000099", added.get("mobile"));
        assertEquals(1, StandInServer.store().where("partner_patients", "patient_id", added.get("id")).size());
        assertEquals(2, StandInServer.store().find("doctor_patients", "patient_id", added.get("id")).get("doctor_id"));
        assertTrue(StandInServer.store().where("notifications", "user_id", 2).stream()
                .anyMatch(notice -> notice.get("noti_msg").toString().startsWith("Nina Paul")));
        // Either state counts as closed, because the dismissal may still be pending.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    @Test
    public void addPatientRefusesAnEmptyRequiredFieldABadEmailAndATakenEmail() {
        MyPatient page = openPatients(signIn());
        AddPatient dialog = openAddPatient(page);
        View form = dialog.getDialog().findViewById(R.id.btnRegister).getRootView();
        // Both first name and email are empty, but only the first-name error is checked.
        fill(form, "", "Paul", "", "9800000099");
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please Enter First Name", ((EditText) form.findViewById(R.id.editTextFName)).getError().toString());

        fill(form, "Nina", "Paul", "nina@", "9800000099");
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Please Enter Valid Email", ((EditText) form.findViewById(R.id.editTextEmail)).getError().toString());
        // Eight users before and after, so a bad email sends nothing to the server.
        assertEquals(8, StandInServer.store().table("users").size());

        fill(form, "Nina", "Paul", "patient2@example.com", "9800000099");
        form.findViewById(R.id.btnRegister).performClick();
        // A taken email is refused with the server's message, the dialog stays open and no user is
        // added.
        assertEquals("Email already registered", awaitMessage());
        assertTrue(dialog.isAdded());
        assertEquals(8, StandInServer.store().table("users").size());
    }

    /** Taps the "patient" row and waits for the seeded patients. */
    static MyPatient openPatients(ListActivity list) {
        row(list.findViewById(R.id.item_list), 3).performClick();
        await(() -> detail(list) instanceof MyPatient && detail(list).getView() != null);
        RecyclerView rows = detail(list).getView().findViewById(R.id.my_patient_recycle_view);
        await(() -> rows.getAdapter().getItemCount() == 4 && !((ParentActivity) list).isProgressBarRunning());
        return (MyPatient) detail(list);
    }

    /** The text of the message dialog that shows, while a progress dialog may have opened after it. */
    static String shownMessage() {
        // ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly. Returns the
        // first showing message dialog found, or null if there is none.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && !(shown instanceof ProgressDialog) && shown.isShowing()) {
                return shadowOf((AlertDialog) shown).getMessage().toString();
            }
        }
        return null;
    }

    static Fragment detail(ListActivity list) {
        return list.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static AddPatient openAddPatient(MyPatient page) {
        page.getView().findViewById(R.id.plusButton).performClick();
        Activity host = page.getActivity();
        // Waits for the host window, the "missiles" fragment, its built dialog and an idle
        // progress bar before the form is used.
        await(() -> host.getWindow() != null && ((ListActivity) host).getSupportFragmentManager().findFragmentByTag("missiles") != null
                && ((AddPatient) ((ListActivity) host).getSupportFragmentManager().findFragmentByTag("missiles")).getDialog() != null
                && !((ListActivity) host).isProgressBarRunning());
        return (AddPatient) ((ListActivity) host).getSupportFragmentManager().findFragmentByTag("missiles");
    }

    /**
     * Sets all four fields each time; an empty string leaves that field blank for the validation
     * checks.
     */
    private static void fill(View form, String first, String last, String email, String mobile) {
        ((EditText) form.findViewById(R.id.editTextFName)).setText(first);
        ((EditText) form.findViewById(R.id.editTextLName)).setText(last);
        ((EditText) form.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) form.findViewById(R.id.editTextContactNo)).setText(mobile);
    }
}
