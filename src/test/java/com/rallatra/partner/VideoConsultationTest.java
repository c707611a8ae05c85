/*
 * Exercises the video consultation end to end. A call opens either from the video button on one of
 * today's appointment rows or from a push broadcast that raises a ringing notification, and
 * VideoActivity then hosts an EhrFragment with nested tab hosts. Private helpers walk that
 * nesting: ehr finds the EhrFragment, tab resolves the child fragment in a host's container,
 * select switches tabs, page and previous reach and move the ViewPager of visit pages, and texts
 * and suggestions read lists back. Server writes are checked in the StandInServer store through
 * last and values, and most lookups wait with await because fragments, pages and replies appear
 * asynchronously.
 */
package com.rallatra.partner;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rallatra.partner.detail.Appointment;
import com.rallatra.partner.dialogue.ShowImage;
import com.rallatra.partner.master.ListActivity;
import com.rallatra.partner.others.NotificationActivity;
import com.rallatra.partner.video.Diagnosis;
import com.rallatra.partner.video.EhrFragment;
import com.rallatra.partner.video.Medication;
import com.rallatra.partner.video.Procedures;
import com.rallatra.partner.video.Reports;
import com.rallatra.partner.video.Treatment;
import com.rallatra.partner.video.VideoActivity;
import com.rallatra.partner.video.ViewEhr;
import com.rallatra.partner.video.WritePrescription;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video consultation: started from an appointment row or an incoming call, with the patient's
 * health record beside the (stand-in) picture.
 */
public class VideoConsultationTest extends AppTest {

    /**
     * The date part of the call times the tests send and expect, in the yyyy-MM-dd form that
     * LocalDate.toString gives.
     */
    private static final String TODAY = LocalDate.now().toString();

    @Test
    public void aRowsVideoButtonOpensTheCallWithItsRoomAndEndCallClosesIt() {
        VideoActivity call = openCall(signIn(), 1);
        Intent extras = call.getIntent();
        // Row 1 of today's list carries partner 3, patient 7 and booking BK1002 with a half-hour
        // slot, and VideoActivity receives these as intent extras.
        assertEquals(Arrays.asList("3", "7", "BK1002", TODAY + " 11:30:00", TODAY + " 12:00:00"),
                Arrays.asList(extras.getStringExtra("partner_id"), extras.getStringExtra("patient_id"),
                        extras.getStringExtra("bookingID"), extras.getStringExtra("startTime"), extras.getStringExtra("endTime")));
        // The video area shows a text naming the room, which is room- followed by the booking id.
        await(() -> text(call.findViewById(R.id.videoStandInText)).contains("Room room-BK1002"));
        // Joining creates a calls row keyed by the booking id and owned by the partner's user id.
        Map<String, Object> room = StandInServer.store().find("calls", "booking_id", "BK1002");
        assertEquals("3", room.get("user_id"));
        // The EHR host opens on ViewEhr, whose first tab is Diagnosis, so two tab steps reach it.
        assertTrue(tab(tab(ehr(call))) instanceof Diagnosis);

        call.findViewById(R.id.btnEndCall).performClick();
        await(call::isFinishing);
        // Ending the call sets an ended value on the same calls row.
        assertNotNull(StandInServer.store().find("calls", "booking_id", "BK1002").get("ended"));
    }

    @Test
    public void viewEhrBrowsesDiagnosesTreatmentsAndReportsVisitByVisit() {
        Fragment viewEhr = tab(ehr(openCall(signIn(), 1)));
        Fragment diagnosis = tab(viewEhr);
        // Diagnosis opens on the newest visit; Previous moves the pager one visit back, and the
        // date label changes with it.
        assertEquals(Arrays.asList("Type 2 diabetes", "Vitamin D deficiency"), texts(page(diagnosis), R.id.diagnosisRecycleView));
        assertEquals("2024-04-02", text(diagnosis.getView().findViewById(R.id.date)));
        previous(diagnosis, "2024-03-10");
        assertEquals(Arrays.asList("Hypertension"), texts(page(diagnosis), R.id.diagnosisRecycleView));

        // Tab 1 of ViewEhr is Treatment and tab 2 is Reports; each lookup waits for its own class
        // because the old page stays in the container until the swap is committed.
        select(viewEhr, R.id.view_ehr_tab_layout, 1);
        Fragment treatment = tab(viewEhr, Treatment.class);
        assertEquals(Arrays.asList("Metformin 500 mg", "1 tablet", "Twice a day"), texts(page(treatment), R.id.medicationRecycleView));
        // A visit without procedures hides the whole procedure block instead of showing an empty
        // list.
        assertEquals(View.GONE, page(treatment).findViewById(R.id.procedureLinearLayout).getVisibility());
        previous(treatment, "2024-03-10");
        assertEquals(Arrays.asList("ECG"), texts(page(treatment), R.id.procedureRecycleView));
        assertEquals(Arrays.asList("Amlodipine 5 mg", "1 tablet", "Once a day"), texts(page(treatment), R.id.medicationRecycleView));

        select(viewEhr, R.id.view_ehr_tab_layout, 2);
        Fragment reports = tab(viewEhr, Reports.class);
        assertEquals(Arrays.asList("Blood test"), texts(page(reports), R.id.uploadedReportsRecycleView));
        assertEquals(Arrays.asList("Fasting glucose", "132 mg/dL"), texts(page(reports), R.id.manualReportsRecycleView));
        previous(reports, "2024-03-10");
        assertEquals(Arrays.asList("Chest X-ray"), texts(page(reports), R.id.uploadedReportsRecycleView));
        assertEquals(View.GONE, page(reports).findViewById(R.id.manualReportsLinearLayout).getVisibility());
    }

    @Test
    public void aReportDownloadsAndAnImageOpensInTheViewerADocumentInAViewerApp() throws Exception {
        VideoActivity call = openCall(signIn(), 1);
        // Storage permissions are granted up front so that the download does not stop at a runtime
        // permission request.
        shadowOf(call.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Fragment viewEhr = tab(ehr(call));
        tab(viewEhr);
        select(viewEhr, R.id.view_ehr_tab_layout, 2);
        Fragment reports = tab(viewEhr, Reports.class);
        RecyclerView files = page(reports).findViewById(R.id.uploadedReportsRecycleView);
        row(files, 0).findViewById(R.id.btnDownloadReport).performClick();
        Intent[] chooser = new Intent[1];
        // The download finishes asynchronously; the one-element array lets the lambda hand back
        // the started intent, which is a chooser wrapping the real VIEW intent.
        await(() -> (chooser[0] = shadowOf(call).getNextStartedActivity()) != null);
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is served through a content URI whose first path segment is files, and read
        // permission is granted so the chosen app can open it.
        assertEquals("content", view.getData().getScheme());
        assertEquals("kept in the app's own storage", "files", view.getData().getPathSegments().get(0));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] pdf = new byte[8];
        // Reading eight bytes through the content resolver checks that the provider really serves
        // the downloaded document, which begins with the PDF header.
        call.getContentResolver().openInputStream(view.getData()).read(pdf);
        assertTrue(new String(pdf, "ISO-8859-1").startsWith("%PDF-1.4"));

        previous(reports, "2024-03-10");
        row(page(reports).findViewById(R.id.uploadedReportsRecycleView), 0).findViewById(R.id.btnDownloadReport).performClick();
        // An image report opens in a ShowImage dialog fragment that is added to the Reports child
        // fragment manager under this tag; the wait also requires its dialog to exist.
        await(() -> reports.getChildFragmentManager().findFragmentByTag("missiles") instanceof ShowImage
                && ((DialogFragment) reports.getChildFragmentManager().findFragmentByTag("missiles")).getDialog() != null);
        String url = reports.getChildFragmentManager().findFragmentByTag("missiles").getArguments().getString("url");
        // The viewer gets a file URL under the app's private files directory, and the file's bytes
        // must equal the image the server holds.
        assertTrue(url, Uri.parse(url).getPath().startsWith(call.getFilesDir().getPath()));
        byte[] png = Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath());
        assertArrayEquals(standin.server.Files.get("assets/uploads/reports/chest_xray_7.png").bytes, png);
        // The progress bar runs during the download and must stop once the viewer is open.
        await(() -> !call.isProgressBarRunning());
    }

    @Test
    public void writePrescriptionSavesNotesProceduresAndMedicationRows() {
        VideoActivity call = openCall(signIn(), 1);
        Fragment ehr = ehr(call);
        select(ehr, R.id.tab_layout, 1);
        Fragment prescription = tab(ehr, WritePrescription.class);
        View notes = tab(prescription).getView();
        ((EditText) notes.findViewById(R.id.editDoctorTextNotes)).setText("Review in two weeks");
        // Saving a doctor note posts one ehr_basic row that carries the booking, the partner as
        // author and the note type.
        notes.findViewById(R.id.btnSaveDoctor).performClick();
        assertEquals("Note saved", awaitMessage());
        assertEquals(Arrays.asList("7", "Note", "Review in two weeks", "3", "doctor", "BK1002"),
                values(last("ehr_basic"), "patient_id", "ehr_type", "ehr_desc", "created_by", "note_type", "booking_id"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        select(prescription, R.id.write_prescription_tab_layout, 1);
        View procedures = tab(prescription, Procedures.class).getView();
        EditText procedure = procedures.findViewById(R.id.procedureAutoComplete);
        EditText investigation = procedures.findViewById(R.id.orderInvestigationAutoComplete);
        // The autocomplete adapters fill from server lists, so the fields are typed into only
        // after both lists have loaded.
        await(() -> suggestions(procedure).contains("Nebulisation") && suggestions(investigation).contains("Lipid profile"));
        procedure.setText("Nebulisation");
        investigation.setText("Lipid profile");
        ((EditText) procedures.findViewById(R.id.diagnosis)).setText("Asthma");
        procedures.findViewById(R.id.procedureSaveButton).performClick();
        assertEquals("Procedure saved", awaitMessage());
        // A single save writes one row each into procedures, investigations and diagnoses.
        assertEquals("Nebulisation", last("procedures").get("name"));
        assertEquals("Lipid profile", last("investigations").get("name"));
        assertEquals(Arrays.asList("7", "Asthma"), values(last("diagnoses"), "patient_id", "name"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        select(prescription, R.id.write_prescription_tab_layout, 2);
        View medication = tab(prescription, Medication.class).getView();
        await(() -> suggestions(medication.findViewById(R.id.spinnerMedicine)).contains("Paracetamol 500 mg")
                && suggestions(medication.findViewById(R.id.spinnerMedicineType)).contains("Syrup"));
        // The form starts with one medication row; Add more appends a second, and the loop fills
        // the rows as children of addMoreLayout, in order.
        medication.findViewById(R.id.addMoreMedication).performClick();
        String[][] rows = {{"Tablet", "Paracetamol 500 mg", "1 tablet", "Three times a day"},
                {"Syrup", "Cough syrup", "10 ml", "At night"}};
        ViewGroup list = medication.findViewById(R.id.addMoreLayout);
        // The field order matches the column order of rows, so rows[r][f] goes into field f of row
        // r.
        int[] fields = {R.id.spinnerMedicineType, R.id.spinnerMedicine, R.id.editTextDose, R.id.editTextFrequency};
        for (int r = 0; r < 2; r++) {
            for (int f = 0; f < 4; f++) {
                ((EditText) list.getChildAt(r).findViewById(fields[f])).setText(rows[r][f]);
            }
        }
        // Counting before the submit makes the wait depend only on the two new rows, not on rows
        // the table already holds.
        int before = StandInServer.store().table("medications").size();
        medication.findViewById(R.id.btnSubmitMedication).performClick();
        await(() -> StandInServer.store().table("medications").size() == before + 2);
        // one request per row, answered in either order
        assertEquals(Arrays.asList("7", "Syrup", "Cough syrup", "10 ml", "At night", "3"), values(StandInServer.store()
                .find("medications", "name", "Cough syrup"), "patient_id", "medicine_type", "name", "dose", "frequency", "created_by"));
        assertEquals("Three times a day", StandInServer.store().find("medications", "name", "Paracetamol 500 mg").get("frequency"));
        assertEquals("Medication saved", awaitMessage());

        // what was written shows in View Ehr as today's visit
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        select(ehr, R.id.tab_layout, 0);
        Fragment diagnosis = tab(tab(ehr, ViewEhr.class), Diagnosis.class);
        // The saved diagnosis shows up as a visit dated today, and that visit becomes the page
        // shown.
        await(() -> TODAY.equals(text(diagnosis.getView().findViewById(R.id.date))));
        assertEquals(Arrays.asList("Asthma"), texts(page(diagnosis), R.id.diagnosisRecycleView));
    }

    @Test
    public void anEmptyNoteIsRefusedByTheFormAndAnEmptyProcedureByTheServer() {
        VideoActivity call = openCall(signIn(), 1);
        Fragment ehr = ehr(call);
        select(ehr, R.id.tab_layout, 1);
        Fragment prescription = tab(ehr, WritePrescription.class);
        EditText note = tab(prescription).getView().findViewById(R.id.editPatientTextNotes);
        // Saving an empty patient note sets the field error and sends nothing, so ehr_basic stays
        // empty.
        tab(prescription).getView().findViewById(R.id.btnSavePatient).performClick();
        assertEquals("Please enter Notes before submit", note.getError().toString());
        assertTrue(StandInServer.store().table("ehr_basic").isEmpty());

        select(prescription, R.id.write_prescription_tab_layout, 1);
        // An empty procedure form is not checked on the device; the request goes out and the
        // server's refusal message is shown.
        tab(prescription, Procedures.class).getView().findViewById(R.id.procedureSaveButton).performClick();
        assertEquals("Enter a procedure, an investigation or a diagnosis", awaitMessage());
    }

    @Test
    public void aPatientWithoutRecordsSeesTheEmptyView() {
        // Row 0 of today's list is a patient with no records, so the diagnosis page shows its
        // empty view.
        Fragment diagnosis = tab(tab(ehr(openCall(signIn(), 0))));
        await(() -> diagnosis.getView().findViewById(R.id.empty_start_text_view) != null);
        // Child 1 of the page root is hidden while the empty view is shown.
        assertEquals(View.GONE, ((ViewGroup) diagnosis.getView()).getChildAt(1).getVisibility());
    }

    @Test
    public void anIncomingCallRingsAndIsDismissedOrAnswered() {
        ListActivity list = signIn();
        NotificationManager manager = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
        ring(list, "BK1002");
        // The ringing notification is posted with id 0; its text names the caller from the push,
        // and it carries Answer and Dismiss actions.
        Notification ringing = shadowOf(manager).getNotification(0);
        assertEquals("Leela Nair is Calling", ringing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Arrays.asList("Answer", "Dismiss"), Arrays.asList(ringing.actions[0].title.toString(),
                ringing.actions[1].title.toString()));

        // The Dismiss pending intent opens NotificationActivity, which cancels the notification
        // and finishes at once.
        NotificationActivity dismiss = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(ringing.actions[1].actionIntent).getSavedIntent()).setup().get();
        assertTrue(dismiss.isFinishing());
        assertNull(shadowOf(manager).getNotification(0));

        ring(list, "BK1002");
        Intent answer = shadowOf(shadowOf(manager).getNotification(0).actions[0].actionIntent).getSavedIntent();
        // The Answer intent opens VideoActivity directly with the booking's extras, and the
        // notification is cancelled.
        VideoActivity call = Robolectric.buildActivity(VideoActivity.class, answer).setup().get();
        assertEquals(Arrays.asList("3", "7", "BK1002"), Arrays.asList(answer.getStringExtra("partner_id"),
                answer.getStringExtra("patient_id"), answer.getStringExtra("bookingID")));
        assertNull(shadowOf(manager).getNotification(0));
        await(() -> text(call.findViewById(R.id.videoStandInText)).contains("Room room-BK1002"));

        // the next call's Answer joins that call
        ring(list, "BK1003");
        assertEquals("BK1003", shadowOf(shadowOf(manager).getNotification(0).actions[0].actionIntent)
                .getSavedIntent().getStringExtra("bookingID"));
    }

    @Test
    public void anUnansweredCallStopsRingingAfterThirtySeconds() {
        ListActivity list = signIn();
        NotificationManager manager = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
        ring(list, "BK1002");
        // Idling 29 seconds and then 1 more pins the timeout to exactly 30 seconds of main-looper
        // time: the call is still ringing at 29 and gone at 30.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNotNull(shadowOf(manager).getNotification(0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(manager).getNotification(0));
    }

    @Test
    public void answeringACallOfAnUnknownAppointmentShowsTheServersMessage() {
        ListActivity list = signIn();
        NotificationManager manager = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
        ring(list, "BK9999");
        // For the unknown booking BK9999 the server refuses, its message is shown, and no calls
        // row is created.
        Robolectric.buildActivity(VideoActivity.class,
                shadowOf(shadowOf(manager).getNotification(0).actions[0].actionIntent).getSavedIntent()).setup();
        assertEquals("Appointment not found", awaitMessage());
        assertTrue(StandInServer.store().table("calls").isEmpty());
    }

    /** Signs-in partner's today's row at this position: its video button, and the call it opens. */
    private static VideoActivity openCall(ListActivity list, int position) {
        // Waits for today's appointment page through AppointmentBookingTest, taps the row's first
        // button and returns the activity that it starts.
        Appointment page = AppointmentBookingTest.appointments(list);
        RecyclerView rows = page.getView().findViewById(R.id.recycleview_appointment);
        row(rows, position).findViewById(R.id.appointment_list_first_button).performClick();
        return (VideoActivity) startNext(list);
    }

    /** The incoming-call push, as the app's push service hands it on. */
    private static void ring(ListActivity list, String bookingId) {
        // Sends the local broadcast action and extras that the push service forwards; idling the
        // main looper afterwards delivers it, so the notification is posted before the caller
        // checks.
        LocalBroadcastManager.getInstance(list).sendBroadcast(new Intent("push_notification")
                .putExtra("type", "video_call").putExtra("doctor_id", "3").putExtra("patient_id", "7")
                .putExtra("booking_id", bookingId).putExtra("appt_start_date", TODAY + " 11:30:00")
                .putExtra("appt_end_date", TODAY + " 12:00:00").putExtra("name", "Leela Nair"));
        shadowOf(getMainLooper()).idle();
    }

    private static Fragment ehr(VideoActivity call) {
        // The EhrFragment is committed after VideoActivity starts, so this waits until the
        // container holds one.
        await(() -> call.getSupportFragmentManager().findFragmentById(R.id.video_ehr_fragment_container) instanceof EhrFragment);
        return call.getSupportFragmentManager().findFragmentById(R.id.video_ehr_fragment_container);
    }

    /** The tab page shown inside a tab host (EhrFragment, ViewEhr, WritePrescription). */
    private static Fragment tab(Fragment host) {
        return tab(host, Fragment.class);
    }

    private static Fragment tab(Fragment host, Class<? extends Fragment> type) {
        // The container id depends on the host type, and any host other than EhrFragment or
        // ViewEhr is treated as WritePrescription.
        int container = host instanceof EhrFragment ? R.id.video_ehr_container
                : host instanceof ViewEhr ? R.id.view_ehr_container : R.id.write_prescription_container;
        // Waits until the container holds the wanted type and that fragment has a view;
        // Fragment.class accepts whichever page is shown.
        await(() -> type.isInstance(host.getChildFragmentManager().findFragmentById(container))
                && host.getChildFragmentManager().findFragmentById(container).getView() != null);
        return host.getChildFragmentManager().findFragmentById(container);
    }

    private static void select(Fragment host, int tabLayout, int position) {
        ((TabLayout) host.getView().findViewById(tabLayout)).getTabAt(position).select();
    }

    /** Taps Previous and lets the pager scroll, frame by frame as it is drawn, to that visit. */
    private static void previous(Fragment pagerHost, String date) {
        View root = pagerHost.getView();
        root.findViewById(R.id.previousButton).performClick();
        ViewPager pager = root.findViewById(R.id.pager);
        await(() -> {
            // Each poll calls computeScroll, which advances the pager's scroller one step as a
            // draw pass would, until the date label shows the wanted visit.
            pager.computeScroll();
            return date.equals(text(root.findViewById(R.id.date)));
        });
    }

    /** The view of the visit page a pager tab shows. */
    private static View page(Fragment pagerHost) {
        ViewPager pager = pagerHost.getView().findViewById(R.id.pager);
        await(() -> pager.getAdapter() != null && current(pager).getView() != null);
        return current(pager).getView();
    }

    private static Fragment current(ViewPager pager) {
        // Asks the adapter for the fragment at the current position; the cast expects an adapter
        // whose items are fragments.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The texts of every row of a list, row by row. */
    private static List<String> texts(View page, int list) {
        RecyclerView rows = page.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Each row has up to three text slots and missing ones are skipped, so a medication
            // row gives three texts and a diagnosis row gives one.
            for (int id : new int[]{R.id.my_health_text_item_1, R.id.my_health_text_item_2, R.id.my_health_text_item_3}) {
                TextView text = row(rows, i).findViewById(id);
                if (text != null) {
                    texts.add(text(text));
                }
            }
        }
        return texts;
    }

    private static List<String> suggestions(EditText field) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = ((AutoCompleteTextView) field).getAdapter();
        // An unset adapter gives an empty list, so the waits keep polling until the suggestions
        // load.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(adapter.getItem(i).toString());
        }
        return texts;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static Map<String, Object> last(String table) {
        List<Map<String, Object>> rows = StandInServer.store().table(table);
        // Returns the last row of the table; an empty table makes get(-1) throw.
        return rows.get(rows.size() - 1);
    }

    private static List<Object> values(Map<String, Object> row, String... keys) {
        List<Object> values = new ArrayList<>();
        for (String key : keys) {
            // String.valueOf turns numbers into text and a missing key into the string null, so
            // rows can be compared with lists of strings.
            values.add(String.valueOf(row.get(key)));
        }
        return values;
    }
}
