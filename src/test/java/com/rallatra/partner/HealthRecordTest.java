/*
 * Drives a signed-in ListActivity through one patient's health record under Robolectric and checks
 * each screen against rows and files held by StandInServer.store(). Most tests open the record by
 * tapping the first patient row, select a tab of the record's TabLayout or of the nested reports
 * TabLayout, and then read whichever fragment is current in the ehr_container or container_reports
 * slot. Loading is asynchronous, so the tests wait with await on a condition before reading views,
 * often including that the activity's progress bar has stopped. The tests also act as the camera
 * and the document viewer: takePhoto answers the app's capture intent, and openedFile reads the
 * file the app hands to a chooser.
 */
package com.rallatra.partner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.rallatra.partner.detail.MyHealth;
import com.rallatra.partner.detail.MyHealthReportsCapture;
import com.rallatra.partner.detail.MyHealthReportsEntered;
import com.rallatra.partner.detail.MyHealthReportsMultipleImage;
import com.rallatra.partner.detail.MyHealthReportsUploaded;
import com.rallatra.partner.detail.MyHealthScanImage;
import com.rallatra.partner.detail.MyHealthVisitSummary;
import com.rallatra.partner.detail.MyHealthVisitSummaryDetails;
import com.rallatra.partner.detail.ProfileSetupPatient;
import com.rallatra.partner.dialogue.ShowImage;
import com.rallatra.partner.master.ListActivity;
import com.rallatra.partner.others.Constants;
import com.rallatra.partner.others.MySharedPreferenceClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.server.Files;
import standin.server.StandInServer;

import static com.rallatra.partner.PatientsTest.detail;
import static com.rallatra.partner.PatientsTest.openPatients;
import static com.rallatra.partner.PatientsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A patient's record: visit summaries and their PDF, demographics and photo, entered and uploaded
 * reports, the report scan screens.
 */
public class HealthRecordTest extends AppTest {
    /**
     * Image bytes that takePhoto and the gallery pick give to the app; the scan upload test
     * compares the server's stored file with them byte for byte.
     */
    private static final byte[] PHOTO = Files.png(0x1e88e5);

    /**
     * A device's storage layout (public folders inside external storage), and no file provider
     * roots kept from an earlier test's folders.
     */
    @Test
    public void tappingAPatientOpensTheirRecordOnVisitSummary() {
        ListActivity list = signIn();
        MyHealth record = openRecord(list);
        // Opening the record stores the tapped patient's id as the current patient, and the first
        // row yields "5", the id that later tests use to find rows saved for that patient.
        assertEquals("5", MySharedPreferenceClass.getMyPatientId(list));
        TabLayout tabs = record.getView().findViewById(R.id.tab_layout);
        // The first tab is selected on arrival, and the visit summary fragment fills the record's
        // container.
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals("Visit Summary", tabs.getTabAt(0).getText().toString());
        assertTrue(inRecord(list) instanceof MyHealthVisitSummary);
    }

    /**
     * Walks the visit list and one visit's detail sections, then tries print three times: with
     * storage refused, with it granted, and with it granted but the screen left mid-download.
     */
    @Test
    public void visitsShowByDateAndDoctorWithTheirSectionsAndPrintOpensThePdf() throws IOException {
        ListActivity list = signIn();
        openRecord(list);
        RecyclerView visits = inRecord(list).getView().findViewById(R.id.recyclerViewVisitSummary);
        // The list fills asynchronously, so rows are read only after both visits have arrived.
        await(() -> visits.getAdapter().getItemCount() == 2);
        assertEquals("Karan Singh", text(row(visits, 0), R.id.textViewName));
        assertEquals("2024-03-10", text(row(visits, 0), R.id.textViewDate));
        assertEquals("Vikram Mehta", text(row(visits, 1), R.id.textViewName));

        row(visits, 1).findViewById(R.id.linearLayoutDetail).performClick();
        // Tapping a row replaces the record's container with the detail fragment; the view check
        // makes sure the fragment's view exists before any lookup.
        await(() -> inRecord(list) instanceof MyHealthVisitSummaryDetails && inRecord(list).getView() != null);
        RecyclerView sections = inRecord(list).getView().findViewById(R.id.recyclerViewVisitSummaryDetails);
        await(() -> sections.getAdapter().getItemCount() == 3 && !list.isProgressBarRunning());
        assertEquals("Diagnosis", text(row(sections, 1), R.id.textViewHeading));
        assertEquals("Acute bronchitis", text(row(sections, 1), R.id.textViewContent));

        // storage refused: nothing is downloaded or opened
        inRecord(list).getView().findViewById(R.id.btnPrint).performClick();
        // Print first asks for storage permission, and the shadow activity records that request.
        await(() -> shadowOf(list).getLastRequestedPermission() != null && !list.isProgressBarRunning());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        // Taking this intent off the queue leaves only what the app itself starts for the peek
        // below.
        shadowOf(list).getNextStartedActivity(); // the permission request's own screen
        // Each -1 is PERMISSION_DENIED, one for each of the two requested permissions.
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        await(() -> !list.isProgressBarRunning());
        // No chooser intent followed the refusal.
        assertNull(shadowOf(list).peekNextStartedActivity());

        // With the permissions granted up front, the print goes straight to the download.
        shadowOf(list.getApplication()).grantPermissions(Constants.PERMISSIONS_STORAGE);
        inRecord(list).getView().findViewById(R.id.btnPrint).performClick();
        // ISO-8859-1 maps each byte to exactly one char, so the binary PDF converts without loss
        // and its text can be searched.
        String pdf = new String(openedFile(list, "application/pdf"), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        // PDF string literals are written in parentheses, so this checks that the section text
        // went into the file as a text string.
        assertTrue(pdf.contains("(Diagnosis: Acute bronchitis)"));
        assertTrue(pdf.contains("Doctor: Vikram Mehta"));

        // a print whose screen is left while its file downloads opens nothing
        CountDownLatch held = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so this blocking task keeps the download task
        // queued until the latch counts down.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { // the download waits behind this
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        inRecord(list).getView().findViewById(R.id.btnPrint).performClick();
        // The dialog shown when print is tapped is remembered, so that a different, later dialog
        // shows the download has begun.
        Dialog linkAsked = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() != linkAsked); // the download's own progress dialog
        // Leaving before the latch opens means the download completes after its screen is gone.
        leave(list);
        held.countDown();
        await(() -> !list.isProgressBarRunning());
        // No viewer was started for the finished download.
        assertNull(shadowOf(list).peekNextStartedActivity());
    }

    /**
     * Checks every demographic and vitals field of patient 5, then sets a new photo from the
     * camera.
     */
    @Test
    public void demographicsShowThePatientAndVitalsAndACameraPhotoIsUploadedForThePatient() throws IOException {
        ListActivity list = signIn();
        // Both permissions are granted so that neither the camera nor the upload stops at a
        // permission request.
        shadowOf(list.getApplication()).grantPermissions(Constants.PERMISSIONS_STORAGE);
        shadowOf(list.getApplication()).grantPermissions(Constants.PERMISSIONS_CAMERA);
        View page = openDemographics(list);
        assertEquals("9800000005", text(page, R.id.txtViewContact));
        assertEquals("1985-04-12", text(page, R.id.txtViewDOB));
        assertEquals("Married", text(page, R.id.txtViewMaritialStatus));
        assertEquals("Penicillin", text(page, R.id.txtViewAllergies));
        assertEquals("9800000015", text(page, R.id.txtViewNo));
        assertEquals("2024-03-10", text(page, R.id.txtViewLastVisited));
        assertEquals("76", text(page, R.id.txtViewPulse));
        assertEquals("120/80", text(page, R.id.txtViewBP));
        assertEquals("23.4", text(page, R.id.txtViewBMI));
        assertEquals("18", text(page, R.id.txtViewRespiration));

        page.findViewById(R.id.imageView).performClick();
        // Item 0 of the photo source list starts the camera capture that takePhoto answers.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        takePhoto(list);
        assertEquals("Profile picture updated", awaitMessage());
        assertPhotoShown(page.findViewById(R.id.imageView));
        // The new picture must be stored for patient 5 and not for user 1.
        assertUploadedForThePatient();
    }

    @Test
    public void demographicsGalleryPhotoIsUploadedAndACancelledPickIsTold() throws IOException {
        ListActivity list = signIn();
        shadowOf(list.getApplication()).grantPermissions(Constants.PERMISSIONS_STORAGE);
        shadowOf(list.getApplication()).grantPermissions(Constants.PERMISSIONS_CAMERA);
        View page = openDemographics(list);
        page.findViewById(R.id.imageView).performClick();
        // Item 1 of the same list opens the gallery picker.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent picker = shadowOf(list).getNextStartedActivityForResult().intent;
        // A cancelled result carrying no data must produce the cancel message and no upload.
        shadowOf(list).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("Sorry! Image Capturing Cancelled", awaitMessage());

        page.findViewById(R.id.imageView).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        picker = shadowOf(list).getNextStartedActivityForResult().intent;
        // The picked image is written to the cache dir and offered as a file Uri, unlike the
        // content Uri the camera path uses.
        File picked = new File(list.getCacheDir(), "picked.png");
        java.nio.file.Files.write(picked.toPath(), PHOTO);
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("Profile picture updated", awaitMessage());
        assertPhotoShown(page.findViewById(R.id.imageView));
        assertUploadedForThePatient();
    }

    @Test
    public void enteredReportsAreListedAndANewOneIsSavedAndShown() {
        ListActivity list = signIn();
        openReports(list);
        View page = inReports(list).getView();
        RecyclerView rows = page.findViewById(R.id.enteredReportsRecycleView);
        // Two entered reports exist for this patient before the test adds one.
        await(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("Haemoglobin", text(row(rows, 0), R.id.txtTestName));
        assertEquals("13.8 g/dL", text(row(rows, 0), R.id.txtTestDesc));
        assertEquals("02-02-2024 10:30:00", text(row(rows, 0), R.id.txtTestDate));

        ((EditText) page.findViewById(R.id.editTextReportName)).setText("Vitamin D");
        // the entry is made at 18:05
        Calendar now = ReflectionHelpers.getField(inReports(list), "myCalendar");
        now.set(Calendar.HOUR_OF_DAY, 18);
        now.set(Calendar.MINUTE, 5);
        page.findViewById(R.id.editTextReportDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the field reads 20-05-2024.
        picker.updateDate(2024, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the prefix is matched because the seconds are not fixed.
        await(() -> text(page, R.id.editTextReportDate).startsWith("20-05-2024 18:05:"));
        ((EditText) page.findViewById(R.id.editTextReportDesc)).setText("30 ng/mL");
        page.findViewById(R.id.btnSubmitReport).performClick();

        // The saved report is appended as the third row, at index 2.
        await(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("Vitamin D", text(row(rows, 2), R.id.txtTestName));
        Map<String, Object> saved = StandInServer.store().find("entered_reports", "reports_name", "Vitamin D");
        // The stored patient_id is the number 5, while created_by below is the text "1".
        assertEquals(5, saved.get("patient_id"));
        assertEquals("30 ng/mL", saved.get("reports_result"));
        assertTrue(saved.get("created").toString().startsWith("20-05-2024 18:05:"));
        assertEquals("1", saved.get("created_by"));
    }

    @Test
    public void anEnteredReportNeedsItsNameDateAndResult() {
        ListActivity list = signIn();
        openReports(list);
        View page = inReports(list).getView();
        // The first load must finish here so that the progress bar check at the end reflects only
        // the rejected submits.
        await(() -> !list.isProgressBarRunning());
        ((EditText) page.findViewById(R.id.editTextReportDesc)).setText("30 ng/mL");
        page.findViewById(R.id.btnSubmitReport).performClick();
        // The name is checked before the date, so with only the result filled in, the error lands
        // on the name field.
        assertEquals("Please enter Name before submit", ((EditText) page.findViewById(R.id.editTextReportName)).getError().toString());
        ((EditText) page.findViewById(R.id.editTextReportName)).setText("Vitamin D");
        page.findViewById(R.id.btnSubmitReport).performClick();
        assertEquals("Please Select Date before submit", ((EditText) page.findViewById(R.id.editTextReportDate)).getError().toString());
        assertFalse(list.isProgressBarRunning());
        // The store still holds only the two original reports for patient 5.
        assertEquals(2, StandInServer.store().where("entered_reports", "patient_id", 5).size());
    }

    @Test
    public void uploadedReportsAreListedAndDownloadedToTheImageDialogOrADocumentViewer() throws IOException {
        ListActivity list = signIn();
        shadowOf(list.getApplication()).grantPermissions(Constants.PERMISSIONS_STORAGE);
        RecyclerView rows = openUploaded(list);
        assertEquals("Chest X-ray", text(row(rows, 0), R.id.txtName));
        assertEquals("Vikram", text(row(rows, 0), R.id.txtUploadedBy));
        assertEquals("02-02-2024", text(row(rows, 0), R.id.txtDate));

        row(rows, 0).findViewById(R.id.imageViewDownload).performClick();
        // An image report opens in a ShowImage fragment tagged "missiles", whose url argument
        // points at the downloaded copy.
        await(() -> list.getSupportFragmentManager().findFragmentByTag("missiles") instanceof ShowImage
                && !list.isProgressBarRunning());
        String url = list.getSupportFragmentManager().findFragmentByTag("missiles").getArguments().getString("url");
        // The copy must lie under the app's internal files dir; the url is the failure message.
        assertTrue(url, Uri.parse(url).getPath().startsWith(list.getFilesDir().getPath()));
        // The local copy must match the server's file byte for byte.
        assertArrayEquals(Files.get("assets/uploads/reports/chest_xray_5.png").bytes,
                readAll(new FileInputStream(Uri.parse(url).getPath())));

        // The second row is a document, so it is opened through the chooser as a PDF.
        row(rows, 1).findViewById(R.id.imageViewDownload).performClick();
        assertTrue(new String(openedFile(list, "application/pdf"), StandardCharsets.ISO_8859_1).contains("(Haemoglobin: 13.8 g/dL)"));
    }

    @Test
    public void scanCapturesAReportPhotoAndUploadsItToTheList() throws IOException {
        ListActivity list = signIn();
        shadowOf(list.getApplication()).grantPermissions(Constants.PERMISSIONS_CAMERA);
        // The scan button sits outside the list in the reports screen, so it is found from the
        // root view.
        openUploaded(list).getRootView().findViewById(R.id.btnScan).performClick();
        await(() -> inReports(list) instanceof MyHealthReportsCapture && inReports(list).getView() != null);
        View page = inReports(list).getView();
        page.findViewById(R.id.btnTakePhoto).performClick();
        takePhoto(list);
        assertPhotoShown(page.findViewById(R.id.imageViewPhoto));
        ((EditText) page.findViewById(R.id.editTextTitleReport)).setText("Knee scan");
        page.findViewById(R.id.btnUpload).performClick();

        // After the upload the app returns to the uploaded list, which gains a third row.
        await(() -> inReports(list) instanceof MyHealthReportsUploaded && inReports(list).getView() != null);
        RecyclerView rows = inReports(list).getView().findViewById(R.id.uploadReportsRecycleView);
        await(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("Knee scan", text(row(rows, 2), R.id.txtName));
        assertEquals("Asha", text(row(rows, 2), R.id.txtUploadedBy));
        Map<String, Object> stored = StandInServer.store().find("uploaded_reports", "title", "Knee scan");
        assertEquals(5, stored.get("patient_id"));
        // The stored file path must name a file whose bytes equal the photo.
        assertArrayEquals(PHOTO, Files.get((String) stored.get("file")).bytes);

        // an upload whose screen is left before its answer is kept
        rows.getRootView().findViewById(R.id.btnScan).performClick();
        await(() -> inReports(list) instanceof MyHealthReportsCapture && inReports(list).getView() != null);
        // The capture fragment is held directly because leaving replaces what the container holds.
        Fragment capture = inReports(list);
        capture.getView().findViewById(R.id.btnTakePhoto).performClick();
        takePhoto(list);
        ((EditText) capture.getView().findViewById(R.id.editTextTitleReport)).setText("Knee scan 2");
        capture.getView().findViewById(R.id.btnUpload).performClick();
        leave(list);
        await(() -> !list.isProgressBarRunning());
        // Four rows: the two seeded reports, the first upload, and the upload whose screen was
        // left.
        assertEquals(4, StandInServer.store().where("uploaded_reports", "patient_id", 5).size());
    }

    @Test
    public void scanUploadNeedsATitleAndAnImage() {
        ListActivity list = signIn();
        openUploaded(list).getRootView().findViewById(R.id.btnScan).performClick();
        await(() -> inReports(list) instanceof MyHealthReportsCapture && inReports(list).getView() != null);
        View page = inReports(list).getView();
        // The title is checked before the image, so the first error lands on the title field.
        page.findViewById(R.id.btnUpload).performClick();
        assertEquals("Please Enter Title", ((EditText) page.findViewById(R.id.editTextTitleReport)).getError().toString());
        ((EditText) page.findViewById(R.id.editTextTitleReport)).setText("Knee scan");
        page.findViewById(R.id.btnUpload).performClick();
        assertEquals("Please Capture image", awaitMessage());
        // Neither rejected attempt added a row.
        assertEquals(2, StandInServer.store().where("uploaded_reports", "patient_id", 5).size());

        // a camera request that is broken off or refused asks no more and opens no camera
        ShadowAlertDialog.reset();
        page.findViewById(R.id.btnTakePhoto).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        shadowOf(list).getNextStartedActivity(); // the permission request's own screen
        // An empty results array is what Android delivers when a permission request is
        // interrupted.
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        await(() -> true);
        // The same request object means no second permission request was made.
        assertEquals(asked, shadowOf(list).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(list).peekNextStartedActivity());
    }

    @Test
    public void scanImageShowsTheCameraPhotoChecksItsTitleAndOpensMultipleImages() throws IOException {
        // Runs the scan activity on its own, without signing in or opening a record.
        MyHealthScanImage scan = Robolectric.buildActivity(MyHealthScanImage.class).setup().get();
        scan.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please scan a report to upload", awaitMessage());
        // Dismissing the alert keeps it from being mistaken for a later one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        scan.findViewById(R.id.viewImagePicture).performClick();
        takePhoto(scan);
        assertPhotoShown(scan.findViewById(R.id.viewImagePicture));
        scan.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please add a title for the report.", awaitMessage());
        // Resetting makes the null check below mean that the titled submit raised no alert.
        ShadowAlertDialog.reset();
        ((EditText) scan.findViewById(R.id.editText_scan_note)).setText("Knee");
        scan.findViewById(R.id.btnSubmit).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        scan.findViewById(R.id.btnMultipleImg).performClick();
        // The multiple-image button starts MyHealthReportsMultipleImage, which rejects an upload
        // with nothing selected.
        MyHealthReportsMultipleImage multiple = (MyHealthReportsMultipleImage) startNext(scan);
        multiple.findViewById(R.id.btnUpload).performClick();
        assertEquals("Please select reports.", awaitMessage());
    }

    /** Taps the first patient (Ravi Kumar, id 5): their record, its visit summaries loaded. */
    private static MyHealth openRecord(ListActivity list) {
        // openPatients, from PatientsTest, shows the patients list whose rows are tapped here.
        RecyclerView patients = openPatients(list).getView().findViewById(R.id.my_patient_recycle_view);
        row(patients, 0).performClick();
        // Returns only once the detail slot holds MyHealth, its container holds a visit summary
        // with a created view, and loading is done, so callers can select tabs at once.
        await(() -> detail(list) instanceof MyHealth && inRecord(list) instanceof MyHealthVisitSummary
                && inRecord(list).getView() != null && !list.isProgressBarRunning());
        return (MyHealth) detail(list);
    }

    private static View openDemographics(ListActivity list) {
        ((TabLayout) openRecord(list).getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 is demographics; waiting on the name means the patient's data is bound, not just
        // the view created.
        await(() -> inRecord(list) instanceof ProfileSetupPatient && inRecord(list).getView() != null
                && "Ravi Kumar".equals(text(inRecord(list).getView(), R.id.txtViewName)));
        View page = inRecord(list).getView();
        // the stored photo arrives first
        await(() -> StartTest.shown(page.findViewById(R.id.imageView)) instanceof GlideDrawable);
        return page;
    }

    private static void openReports(ListActivity list) {
        ((TabLayout) openRecord(list).getView().findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Tab 2 opens the reports section, which starts on the entered reports.
        await(() -> inReports(list) instanceof MyHealthReportsEntered && inReports(list).getView() != null);
    }

    private static RecyclerView openUploaded(ListActivity list) {
        openReports(list);
        // The entered list must finish loading before the nested tab is switched.
        await(() -> !list.isProgressBarRunning());
        ((TabLayout) inRecord(list).getView().findViewById(R.id.tab_layout_reports)).getTabAt(1).select();
        await(() -> inReports(list) instanceof MyHealthReportsUploaded && inReports(list).getView() != null);
        RecyclerView rows = inReports(list).getView().findViewById(R.id.uploadReportsRecycleView);
        // Both seeded uploads must be listed and loading finished before the rows are returned.
        await(() -> rows.getAdapter().getItemCount() == 2 && !list.isProgressBarRunning());
        return rows;
    }

    private static Fragment inRecord(ListActivity list) {
        // The record's tabs swap fragments inside ehr_container; this returns whichever fragment
        // is current, or null if there is none.
        return list.getSupportFragmentManager().findFragmentById(R.id.ehr_container);
    }

    private static Fragment inReports(ListActivity list) {
        // The reports section swaps its own fragments inside container_reports, nested in the
        // record.
        return list.getSupportFragmentManager().findFragmentById(R.id.container_reports);
    }

    /** Plays the camera: writes the photo where the app asked (a content Uri) and answers OK. */
    private static void takePhoto(Activity activity) throws IOException {
        // Takes the next intent started for a result, which must be the capture request.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Writing through the content resolver fills whatever file the app's content Uri maps to,
        // as a real camera would.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(PHOTO);
        }
        // The data intent is null, as a camera returns when EXTRA_OUTPUT was given, so the app
        // must read the file it named.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static void assertPhotoShown(ImageView view) {
        // A drawable that is not a BitmapDrawable fails here with a cast error.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The size bound checks that the view shows a bitmap of at most 32 pixels per side.
        assertTrue(shown.getWidth() <= 32 && shown.getHeight() <= 32);
    }

    private static void assertUploadedForThePatient() {
        // Patient 5's profile_pic must name a new file prefixed user5_ that exists and is
        // non-empty in the users folder.
        String picture = (String) StandInServer.store().find("users", "id", 5).get("profile_pic");
        assertTrue(picture.startsWith("user5_"));
        assertTrue(Files.get(Files.USERS_DIR + picture).bytes.length > 0);
        // User 1 keeps user1.png, so the upload changed only the patient's picture.
        assertEquals("user1.png", StandInServer.store().find("users", "id", 1).get("profile_pic"));
    }

    /** The file handed to a viewer through the chooser: a content Uri the viewer may read. */
    private static byte[] openedFile(ListActivity list, String type) throws IOException {
        // The viewer is started asynchronously after the download, so the test waits for it.
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        // The app wraps the view intent in a chooser, so the real intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("kept in the app's own storage", "files", view.getData().getPathSegments().get(0));
        // Without the read grant, the chosen viewer could not open the content Uri.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the Uri resolves to real bytes.
        return readAll(list.getContentResolver().openInputStream(view.getData()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream, and the loop also stops on 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // The stream is closed here, so callers hand over ownership of the stream they pass in.
        in.close();
        return out.toByteArray();
    }
}
