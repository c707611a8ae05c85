/*
 * Exercises the partner dashboard and what opens from it: adding a patient, printing a visit
 * summary PDF, uploading reports from the camera, the photo picker and the document picker, and
 * the PlanList and SelectDietPlan dialogs. Each test signs in and places PartnerDashboardFragment
 * through openDashboard, and openUpload goes on to the upload page of the first row. The helpers
 * play the outside world. choose taps an entry of the latest dialog, pick runs FilePickerActivity
 * against a made-up system answer, and date sets a date through the picker dialog. today inserts
 * an appointment into the server store, and opened follows the chooser intent to read the file
 * handed to a viewer.
 */
package com.rallatra.partner;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.rallatra.partner.detail.MyHealthReportsUploadInstant;
import com.rallatra.partner.detail.MyHealthVisitSummaryDetails;
import com.rallatra.partner.detail.MyVisitSummaryInstant;
import com.rallatra.partner.detail.PartnerDashboardFragment;
import com.rallatra.partner.dialogue.AddPatient;
import com.rallatra.partner.dialogue.PlanList;
import com.rallatra.partner.dialogue.SelectDietPlan;
import com.rallatra.partner.master.ListActivity;
import com.rallatra.partner.others.Constants;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Map;

import droidninja.filepicker.FilePickerActivity;
import standin.server.StandInServer;

import static com.rallatra.partner.PatientsTest.detail;
import static com.rallatra.partner.PatientsTest.shownMessage;
import static com.rallatra.partner.PatientsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.Json.obj;

/**
 * The partner's dashboard of today's patients: adding a patient, printing a visit summary, uploading
 * reports; the plan list and diet plan dialogs over it.
 */
public class PartnerDashboardTest extends AppTest {
    /**
     * Two different images, so the test can tell which picked file the server stored in which row.
     */
    private static final byte[] PHOTO = standin.server.Files.png(0x2e7d32);
    private static final byte[] PHOTO2 = standin.server.Files.png(0x6a1b9a);

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void todaysPatientsAreListedAndAnAddedPatientJoinsThem() {
        ListActivity list = signIn();
        RecyclerView rows = openDashboard(list);
        // Two patients are expected today, with Ravi Kumar, id 5, first.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("5", text(row(rows, 0), R.id.tv_id));
        assertEquals("Ravi Kumar", text(row(rows, 0), R.id.tv_name));
        assertEquals("Arjun Das", text(row(rows, 1), R.id.tv_name));
        // each heading stands over its column
        View heading = detail(list).getView().findViewById(R.id.partnerDashBoardList);
        assertTrue(under(heading.findViewById(R.id.my_health_header_text_item_2), row(rows, 0).findViewById(R.id.tv_name)));
        assertTrue(under(heading.findViewById(R.id.my_health_header_text_item_3), row(rows, 0).findViewById(R.id.tv_upload)));
        assertTrue(under(heading.findViewById(R.id.my_health_header_text_item_4), row(rows, 0).findViewById(R.id.tv_print)));

        detail(list).getView().findViewById(R.id.fab).performClick();
        // AddPatient is found under the tag "missiles". The wait also needs its dialog built and
        // loading finished before the form is touched.
        await(() -> list.getSupportFragmentManager().findFragmentByTag("missiles") instanceof AddPatient
                && ((AddPatient) list.getSupportFragmentManager().findFragmentByTag("missiles")).getDialog() != null
                && !list.isProgressBarRunning());
        // getRootView from the Register button reaches the whole form of the dialog.
        View form = ((AddPatient) list.getSupportFragmentManager().findFragmentByTag("missiles")).getDialog()
                .findViewById(R.id.btnRegister).getRootView();
        ((EditText) form.findViewById(R.id.editTextFName)).setText("Nina");
        ((EditText) form.findViewById(R.id.editTextLName)).setText("Paul");
        ((EditText) form.findViewById(R.id.editTextContactNo)).setText("9800000099");
        form.findViewById(R.id.btnRegister).performClick();

        // The new patient appears as the third row, index 2, once the server has accepted it.
        await(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("Patient added successfully", shownMessage());
        assertEquals("Nina Paul", text(row(rows, 2), R.id.tv_name));
    }

    @Test
    public void printOpensThePatientsVisitsAndAVisitsSummaryPdf() throws IOException {
        ListActivity list = signIn();
        // Storage permissions are granted before printing, so no permission request comes between
        // the tap and the PDF.
        shadowOf(list.getApplication()).grantPermissions(Constants.PERMISSIONS_STORAGE);
        row(openDashboard(list), 0).findViewById(R.id.tv_print).performClick();
        await(() -> detail(list) instanceof MyVisitSummaryInstant && detail(list).getView() != null);
        RecyclerView visits = detail(list).getView().findViewById(R.id.recyclerViewVisitSummary);
        // Ravi Kumar is expected to have two visits; the second, with Vikram Mehta, is the one
        // opened.
        await(() -> visits.getAdapter().getItemCount() == 2 && !list.isProgressBarRunning());
        assertEquals("Vikram Mehta", text(row(visits, 1), R.id.textViewName));
        row(visits, 1).findViewById(R.id.linearLayoutDetail).performClick();

        await(() -> detail(list) instanceof MyHealthVisitSummaryDetails && detail(list).getView() != null);
        RecyclerView sections = detail(list).getView().findViewById(R.id.recyclerViewVisitSummaryDetails);
        // Waiting for three sections and an idle progress bar means the visit's details have
        // loaded before Print is pressed.
        await(() -> sections.getAdapter().getItemCount() == 3 && !list.isProgressBarRunning());
        detail(list).getView().findViewById(R.id.btnPrint).performClick();
        // ISO-8859-1 maps each byte to exactly one char, so the binary PDF decodes without loss
        // and its plain-text strings can be searched.
        String pdf = new String(opened(list, "application/pdf"), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-") && pdf.contains("Visit summary - Ravi Kumar") && pdf.contains("Acute bronchitis"));

        // a print whose screen is left before the server's link arrives opens nothing
        detail(list).getView().findViewById(R.id.btnPrint).performClick();
        leave(list);
        await(() -> !list.isProgressBarRunning());
        // opened already consumed the earlier started activities, so null here means the late link
        // started nothing.
        assertNull(shadowOf(list).peekNextStartedActivity());
    }

    @Test
    public void pickedPhotosAreUploadedShownAndDownloadedThenACameraPhotoIsUploadedAlone() throws IOException {
        ListActivity list = signIn();
        View page = openUpload(list);
        page.findViewById(R.id.imageViewPhoto).performClick();
        choose(1);
        // Two files are picked at once, so one save uploads two reports under the same title.
        pick(list, "SELECTED_PHOTOS", file(list, "hand1.png", PHOTO), file(list, "hand2.png", PHOTO2));
        ((EditText) page.findViewById(R.id.editTextTitleReport)).setText("Hand X-ray");
        date(page);
        page.findViewById(R.id.btnSave).performClick();

        RecyclerView reports = page.findViewById(R.id.uploadReportsRecycleView);
        // The two reports listed at the start plus the two new ones make four rows; row 3 is the
        // last new one.
        await(() -> reports.getAdapter().getItemCount() == 4 && !list.isProgressBarRunning());
        assertEquals("Hand X-ray", text(row(reports, 3), R.id.txtName));
        assertEquals("Asha", text(row(reports, 3), R.id.txtUploadedBy));
        // The date shown is the one set in date, in dd-MM-yyyy form.
        assertEquals("20-05-2024", text(row(reports, 3), R.id.txtDate));
        // The second stored Hand X-ray row must hold PHOTO2's bytes, which ties each stored file
        // to its picked image.
        Map<String, Object> second = StandInServer.store().where("uploaded_reports", "title", "Hand X-ray").get(1);
        assertArrayEquals(PHOTO2, standin.server.Files.get((String) second.get("file")).bytes);

        row(reports, 3).findViewById(R.id.imageViewDownload).performClick();
        await(() -> list.getSupportFragmentManager().findFragmentByTag("missiles") != null && !list.isProgressBarRunning());
        // Download opens a dialog fragment under "missiles". Its "url" argument names a local file
        // whose bytes must equal PHOTO2.
        String url = list.getSupportFragmentManager().findFragmentByTag("missiles").getArguments().getString("url");
        assertArrayEquals(PHOTO2, read(new FileInputStream(Uri.parse(url).getPath())));
        ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag("missiles")).dismiss();

        page.findViewById(R.id.imageViewPhoto).performClick();
        choose(0);
        // Writing PHOTO to the EXTRA_OUTPUT Uri plays the camera's part before RESULT_OK is
        // delivered back to the activity.
        Intent camera = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (OutputStream out = list.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(PHOTO);
        }
        shadowOf(list).receiveResult(camera, Activity.RESULT_OK, null);
        ((EditText) page.findViewById(R.id.editTextTitleReport)).setText("Wound");
        // No date is set again: save needs a date and succeeds, so the earlier one is still in the
        // field.
        page.findViewById(R.id.btnSave).performClick();
        await(() -> reports.getAdapter().getItemCount() == 5 && !list.isProgressBarRunning());
        assertEquals("Wound", text(row(reports, 4), R.id.txtName));
        // Patient 5 now has five reports: the two listed at the start, two picked photos and one
        // camera photo.
        assertEquals(5, StandInServer.store().where("uploaded_reports", "patient_id", 5).size());
    }

    @Test
    public void aPickedDocumentIsUploadedAndOpensInAViewer() throws IOException {
        ListActivity list = signIn();
        View page = openUpload(list);
        // A short byte sequence with PDF header and trailer lines. Only its bytes are compared
        // after the round trip.
        byte[] pdf = "%PDF-1.4\n% discharge summary\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1);
        page.findViewById(R.id.imageViewPhoto).performClick();
        choose(2);
        // The document picker returns its paths under SELECTED_DOCS rather than SELECTED_PHOTOS.
        pick(list, "SELECTED_DOCS", file(list, "discharge.pdf", pdf));
        ((EditText) page.findViewById(R.id.editTextTitleReport)).setText("Discharge summary");
        date(page);
        page.findViewById(R.id.btnSave).performClick();

        RecyclerView reports = page.findViewById(R.id.uploadReportsRecycleView);
        // Three rows: the two listed at the start plus this document.
        await(() -> reports.getAdapter().getItemCount() == 3 && !list.isProgressBarRunning());
        row(reports, 2).findViewById(R.id.imageViewDownload).performClick();
        // A document is not shown in the image dialog; it is handed to a viewer through a chooser,
        // with the picked bytes intact.
        assertArrayEquals(pdf, opened(list, "application/pdf"));
    }

    @Test
    public void uploadNeedsTitleDateAndFileAndARefusedPermissionIsNotAskedAgain() {
        ListActivity list = signIn();
        // Row 1 is patient 7, whose two reports are checked to be unchanged at the end.
        row(openDashboard(list), 1).findViewById(R.id.tv_upload).performClick();
        await(() -> detail(list) instanceof MyHealthReportsUploadInstant && detail(list).getView() != null
                && !list.isProgressBarRunning());
        View page = detail(list).getView();
        // Validation goes title, then date, then file, so each tap reports only the first missing
        // one.
        page.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Enter Title", ((EditText) page.findViewById(R.id.editTextTitleReport)).getError().toString());
        ((EditText) page.findViewById(R.id.editTextTitleReport)).setText("Knee");
        page.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Select Date", ((EditText) page.findViewById(R.id.editTextDateReport)).getError().toString());
        date(page);
        page.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Capture image", awaitMessage());

        // Clearing the recorded alert dialogs lets the null check below see only what the refusal
        // raised.
        ShadowAlertDialog.reset();
        page.findViewById(R.id.imageViewPhoto).performClick();
        // Without storage permission, tapping the photo asks for PERMISSIONS_STORAGE instead of
        // opening the choice.
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        assertArrayEquals(Constants.PERMISSIONS_STORAGE, asked.requestedPermissions);
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        await(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The refusal shows no alert and makes no second request.
        assertEquals(asked, shadowOf(list).getLastRequestedPermission());

        // After a refusal, a tap does not ask again; it shows a message that points to the app's
        // settings.
        page.findViewById(R.id.imageViewPhoto).performClick();
        assertEquals(asked, shadowOf(list).getLastRequestedPermission());
        assertEquals("A permission this needs was refused. It can be allowed in the app's settings.", awaitMessage());
        // Patient 7 still has two reports, so nothing was uploaded.
        assertEquals(2, StandInServer.store().where("uploaded_reports", "patient_id", 7).size());
    }

    @Test
    public void planListAndDietPlanAnswerThePageTheyAreShownOver() {
        ListActivity list = signIn();
        RecyclerView rows = openDashboard(list);
        // A new appointment today for patient 6 lets the test see the page under the dialog
        // reload: after Submit the dashboard grows to three rows.
        today(6);
        PlanList plans = new PlanList();
        plans.show(list.getSupportFragmentManager(), "plans");
        await(() -> plans.getDialog() != null);
        RecyclerView planRows = plans.getDialog().findViewById(R.id.recycleview_plan_list);
        assertEquals(12, planRows.getAdapter().getItemCount());
        assertEquals("Plan 3", text(row(planRows, 3), R.id.txtName));
        row(planRows, 3).findViewById(R.id.checkBox).performClick();
        plans.getDialog().findViewById(R.id.plan_list_submit_button).performClick();
        await(() -> rows.getAdapter().getItemCount() == 3 && !list.isProgressBarRunning());
        // Submit leaves the dialog open; only the close icon removes it.
        assertTrue(plans.isAdded());
        plans.getDialog().findViewById(R.id.imageView_close).performClick();
        await(() -> !plans.isAdded());

        // Another appointment, for patient 8, so Next in the diet dialog should reload the
        // dashboard to four rows.
        today(8);
        SelectDietPlan diet = new SelectDietPlan();
        diet.show(list.getSupportFragmentManager(), "diet");
        await(() -> diet.getDialog() != null);
        Spinner period = diet.getDialog().findViewById(R.id.select_diet_plan_spinner);
        // Entry 1 of the period spinner is Monthly; Next is pressed with the default selection.
        assertEquals("Monthly", period.getAdapter().getItem(1));
        diet.getDialog().findViewById(R.id.dashboard_nextButton).performClick();
        await(() -> rows.getAdapter().getItemCount() == 4 && !list.isProgressBarRunning());
        diet.getDialog().findViewById(R.id.imageView_close).performClick();
        await(() -> !diet.isAdded());
    }

    /** Places the partner's dashboard and waits for today's patients. */
    private static RecyclerView openDashboard(ListActivity list) {
        // Sign-in's loading is waited out first, so the later wait observes the new page's own
        // loading.
        await(() -> !list.isProgressBarRunning());
        PartnerDashboardFragment page = new PartnerDashboardFragment();
        list.setDetailFragment(page, "Dashboard", new Bundle(), true);
        await(() -> page.getView() != null && !list.isProgressBarRunning());
        RecyclerView rows = page.getView().findViewById(R.id.rv_dashboard);
        // A nonempty list means today's patients have arrived.
        await(() -> rows.getAdapter().getItemCount() > 0);
        return rows;
    }

    /** Upload for Ravi Kumar, with storage and camera allowed, his two reports listed. */
    private static View openUpload(ListActivity list) {
        shadowOf(list.getApplication()).grantPermissions(Constants.PERMISSIONS_STORAGE);
        // Both storage and camera permissions are granted, so neither the pickers nor the camera
        // stop at a request.
        shadowOf(list.getApplication()).grantPermissions(Constants.PERMISSIONS_CAMERA);
        row(openDashboard(list), 0).findViewById(R.id.tv_upload).performClick();
        await(() -> detail(list) instanceof MyHealthReportsUploadInstant && detail(list).getView() != null);
        RecyclerView reports = detail(list).getView().findViewById(R.id.uploadReportsRecycleView);
        // Patient 5's two existing reports are listed before anything is added.
        await(() -> reports.getAdapter().getItemCount() == 2 && !list.isProgressBarRunning());
        return detail(list).getView();
    }

    /** Taps an entry of the "Add Photo" choice: 0 camera, 1 photos, 2 documents. */
    private static void choose(int item) {
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The position and id passed are both the entry's index; no row view is needed.
        choice.getListView().performItemClick(null, item, item);
    }

    /** Plays the picker: the system's picker answers with these files, the picker hands back their paths. */
    private static void pick(ListActivity list, String key, File... files) {
        Intent toPicker = shadowOf(list).getNextStartedActivityForResult().intent;
        // The app's intent to FilePickerActivity is built into a real activity, so the picker's
        // own handling of the result runs.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, toPicker).setup().get();
        // The picker in turn asks the system with ACTION_GET_CONTENT, and that request is answered
        // below.
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        // The first Uri starts the ClipData and the rest are added after it, so at least one file
        // is required; an empty call fails on files[0].
        ClipData clip = ClipData.newRawUri("picked", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent answer = new Intent();
        answer.setClipData(clip);
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, answer);
        // The picker turns the clip into a list of paths under key, one for each file.
        assertEquals(files.length, shadowOf(picker).getResultIntent().getStringArrayListExtra(key).size());
        // The picker's result code and intent are returned to the list activity as the answer to
        // its original request.
        shadowOf(list).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static File file(ListActivity list, String name, byte[] bytes) throws IOException {
        // Written to the cache dir so that each file Uri points at a file that exists and can be
        // read.
        File file = new File(list.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static void date(View page) {
        page.findViewById(R.id.editTextDateReport).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May and the field reads 20-05-2024.
        picker.updateDate(2024, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "20-05-2024".equals(text(page, R.id.editTextDateReport)));
    }

    /** An appointment today of one of the partner's doctors with this patient. */
    private static void today(int patientId) {
        // Doctor 2, created by user 1, from 16:00 to 16:30 on LocalDate.now(), so the appointment
        // always falls on the day the test runs.
        StandInServer.store().insert("appointments", obj("doctor_id", 2, "patient_id", patientId, "created_by", 1,
                "appt_start_date", LocalDate.now() + " 16:00:00", "appt_end_date", LocalDate.now() + " 16:30:00"));
    }

    /** The file handed to a viewer through the chooser, read through its content Uri. */
    private static byte[] opened(ListActivity list, String type) throws IOException {
        Intent chooser;
        // Consumes started activities that are not choosers until a chooser arrives.
        do {
            await(() -> shadowOf(list).peekNextStartedActivity() != null);
            chooser = shadowOf(list).getNextStartedActivity();
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("kept in the app's own storage", "files", view.getData().getPathSegments().get(0));
        // The viewer can open the content Uri only if the intent grants read access.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return read(list.getContentResolver().openInputStream(view.getData()));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // The stream is closed here, so callers hand it over and must not use it again.
        in.close();
        return out.toByteArray();
    }
}
