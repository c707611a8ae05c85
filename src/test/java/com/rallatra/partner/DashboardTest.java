/*
 * Robolectric tests that drive ListActivity from a dashboard push through the patient's disease
 * dashboard and its screens. Each test checks what the views show and what the StandInServer store
 * holds afterwards. Each test first calls dashboardOf, which signs in, opens Notification and
 * delivers the push with controller.newIntent; every test except the not-a-patient one then calls
 * openDashboard. Fragments are found in three containers: item_detail_container through shown,
 * dashboard_container through page, and container_dashboard for an item page's tab content. Server
 * answers arrive asynchronously, so most steps poll with await until the wanted fragment or view
 * exists and the progress bar has stopped.
 */
package com.rallatra.partner;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.rallatra.partner.detail.DiseaseDashBoard;
import com.rallatra.partner.detail.DiseaseDashboardDetail;
import com.rallatra.partner.detail.DiseaseDashboardDetailTrendListCol4;
import com.rallatra.partner.detail.MyHealth;
import com.rallatra.partner.detail.Notification;
import com.rallatra.partner.detail._DashBoardAddEditCol3;
import com.rallatra.partner.detail._DashBoardAddEditCol3Date;
import com.rallatra.partner.detail._DashBoardAddEditCol4;
import com.rallatra.partner.detail._DashBoardAddEditDiet;
import com.rallatra.partner.detail._DashBoardFragment;
import com.rallatra.partner.detail._DietFragment;
import com.rallatra.partner.detail._InvestigationFragment;
import com.rallatra.partner.detail._Symptoms;
import com.rallatra.partner.detail._SymptomsDetailFragment;
import com.rallatra.partner.detail._TestFragment;
import com.rallatra.partner.detail._VitalsFragment;
import com.rallatra.partner.dialogue.ShowImage;
import com.rallatra.partner.master.ListActivity;
import com.roomorama.caldroid.CaldroidFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import hirondelle.date4j.DateTime;
import standin.server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A patient's disease dashboard, reached from a push while the Notification page shows: the
 * diseases, the dashboard's tabs, an item's page with its graph, list and alarms, entering
 * readings, symptoms, diet, and editing the monitored items. The seeded patient 5 has Blood
 * Pressure readings of 150/95 a day ago (above the alarm limit 140), 132/85 three days ago and
 * 128/82 twenty days ago.
 */
public class DashboardTest extends AppTest {

    /**
     * The disease list is in server order, and the dashboard that opens receives the patient id in
     * both its outer and its inner fragment.
     */
    @Test
    public void thePushShowsThePatientsDiseasesAndARowOpensTheirDashboard() {
        ListActivity list = dashboardOf("5");
        RecyclerView diseases = list.findViewById(R.id.my_dashboard_complete_recycle_view);
        // Row 0 is Type 2 Diabetes and row 1 is Hypertension; openDashboard taps row 1, so every
        // later test works on the Hypertension dashboard.
        assertEquals("Type 2 Diabetes", text(row(diseases, 0), R.id.textName));
        assertEquals("Hypertension", text(row(diseases, 1), R.id.textName));
        openDashboard(list);
        // The outer fragment in item_detail_container and the inner page in dashboard_container
        // each carry the same patient_id argument.
        assertEquals("5", shown(list).getArguments().getString("patient_id"));
        assertEquals("5", page(list).getArguments().getString("patient_id"));

        // an item page whose screen is left before its answer drops the answer
        row(list.findViewById(R.id.vital_recycle_view), 0).performClick();
        // Runs the pending transaction now, so the item page is attached and its request is in
        // flight before the screen is left.
        list.getSupportFragmentManager().executePendingTransactions();
        // The running progress bar shows that the item page's request has not been answered yet.
        assertTrue(page(list) instanceof DiseaseDashboardDetail && list.isProgressBarRunning());
        leave(list);
        // Nothing further is asserted, so the test passes when the late answer arrives after
        // leave() and the progress bar stops without an exception.
        await(() -> !list.isProgressBarRunning());
    }

    /**
     * A push whose id is not a patient shows the server's message and leaves the disease list
     * empty.
     */
    @Test
    public void aPushForSomeoneWhoIsNotAPatientShowsTheServersMessage() {
        ListActivity list = dashboardOf("2");
        assertEquals("Patient not found", awaitMessage());
        // The adapter still exists but holds no rows, because the error answer places no diseases.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.my_dashboard_complete_recycle_view)).getAdapter().getItemCount());
    }

    @Test
    public void theDashboardTabsOpenEachSectionAndEhrShowsTheHealthRecord() {
        ListActivity list = dashboardOf("5");
        openDashboard(list);
        // Indexed by tab position: 0 Vitals, 1 Symptoms, 2 Tests, 3 Investigations, 4 Diet.
        Class<? extends Fragment>[] sections = new Class[]{_VitalsFragment.class, _Symptoms.class, _TestFragment.class,
                _InvestigationFragment.class, _DietFragment.class};
        // Runs from 4 down to 0 because tab 0 is already selected after openDashboard; selecting
        // it first would change nothing and the wait would pass without a load, while this order
        // makes every selection switch tabs.
        for (int tab = 4; tab >= 0; tab--) {
            section(list, tab, sections[tab]);
        }
        // Tab 5 (EHR) replaces the outer fragment in item_detail_container with MyHealth, rather
        // than the inner page.
        tabs(list).getTabAt(5).select();
        await(() -> shown(list) instanceof MyHealth);
        assertEquals("5", shown(list).getArguments().getString("patient_id"));
    }

    /**
     * Checks the vitals rows, opens an item page, then opens one item each from the Investigations
     * and Tests tabs.
     */
    @Test
    public void vitalsTestsAndInvestigationsListTheirItemsAndAnItemOpensItsPage() {
        ListActivity list = dashboardOf("5");
        openDashboard(list);
        RecyclerView vitals = list.findViewById(R.id.vital_recycle_view);
        View pressure = row(vitals, 0);
        assertEquals("Blood Pressure", text(pressure, R.id.dashboard_item_name));
        // The row shows the newest Blood Pressure reading, 150/95 from a day ago.
        assertEquals("150/95 mmHg", text(pressure, R.id.dashboard_item_value));
        // 150 is above the alarm limit of 140, so the alarm icon shows on this row.
        assertEquals(View.VISIBLE, pressure.findViewById(R.id.dashboard_item_alarm).getVisibility());
        assertEquals("110 mg/dL", text(row(vitals, 1), R.id.dashboard_item_value));
        // Below its limits the icon is INVISIBLE rather than GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, row(vitals, 1).findViewById(R.id.dashboard_item_alarm).getVisibility());
        assertEquals(2, vitals.getAdapter().getItemCount());
        pressure.performClick();
        // itemPage waits for the opening loads, so currentValue already holds the server's value.
        assertEquals("150/95 mmHg", text(itemPage(list).getView(), R.id.currentValue));

        section(list, 3, _InvestigationFragment.class);
        RecyclerView investigations = list.findViewById(R.id.investigation_recycle_view);
        assertEquals("Chest X-Ray", text(row(investigations, 0), R.id.dashboard_item_name));
        row(investigations, 0).performClick();
        // Investigation pages head their current value as a date instead of a reading.
        assertEquals("Investigation Date", text(itemPage(list).getView(), R.id.currentValueHeading));

        section(list, 2, _TestFragment.class);
        // Tests have a nested TabLayout, one tab per test; its first tab is Lipid Profile.
        TabLayout tests = list.findViewById(R.id.tab_layout_test);
        assertEquals("Lipid Profile", tests.getTabAt(0).getText());
        // The child list exists only once the nested tab's page has been created, so the test
        // waits for the view before reading it.
        await(() -> list.findViewById(R.id.test_recycle_view) != null);
        RecyclerView children = list.findViewById(R.id.test_recycle_view);
        assertEquals("LDL Cholesterol", text(row(children, 0), R.id.dashboard_item_name));
        assertEquals("160 mg/dL", text(row(children, 0), R.id.dashboard_item_value));
        // LDL 160 breaches its limit and shows the alarm icon, while HDL 45 below does not.
        assertEquals(View.VISIBLE, row(children, 0).findViewById(R.id.dashboard_item_alarm).getVisibility());
        assertEquals("45 mg/dL", text(row(children, 1), R.id.dashboard_item_value));
        row(children, 0).performClick();
        DiseaseDashboardDetail ldl = itemPage(list);
        // The page for a test child is told the child's id, 211 for LDL, through its arguments.
        assertEquals("211", ldl.getArguments().getString("test_child_id"));
        assertEquals("LDL Cholesterol", text(ldl.getView(), R.id.textDiseaseHeading));
    }

    /**
     * Covers the item page's header values, the graph and list tabs, the alarm tab, and a change
     * of period.
     */
    @Test
    public void anItemPageShowsItsValuesAndGraphsListsAndAlarmsItsReadingsByPeriod() {
        ListActivity list = dashboardOf("5");
        openDashboard(list);
        row(list.findViewById(R.id.vital_recycle_view), 0).performClick();
        View page = itemPage(list).getView();
        // Widget 1 is Blood Pressure; the newest stored entry supplies the check date that the
        // page should show.
        Map<String, Object> last = latestReading(1);
        assertEquals("Blood Pressure", text(page, R.id.textDiseaseHeading));
        assertEquals("150/95 mmHg", text(page, R.id.currentValue));
        // The check is daily and the last reading was yesterday, so the next due date is today.
        assertEquals(LocalDate.now().toString(), text(page, R.id.dueDate)); // daily, last read yesterday
        assertEquals(last.get("report_date"), text(page, R.id.checkDate));
        // The list tab's custom view carries the alarm icon because the newest reading breaches
        // the limit.
        assertEquals(View.VISIBLE, tabView(page, 1).findViewById(R.id.imageView_alarm).getVisibility());

        assertArrayEquals(new float[]{132, 150}, plotted(page, 0), 0);
        assertArrayEquals(new float[]{85, 95}, plotted(page, 1), 0);
        // While the graph tab shows, the window is full screen; the list tab clears the flag, as
        // checked below.
        assertTrue(fullScreen(list));

        tab(page, 1);
        RecyclerView rows = list.findViewById(R.id.trndListRecycleView);
        assertEquals(5, rows.getAdapter().getItemCount()); // two readings: systolic, diastolic, medicine
        assertFalse(fullScreen(list));
        tab(page, 2);
        RecyclerView alarms = list.findViewById(R.id.alarmListRecycleView);
        // Only the 150/95 reading breached a limit, so the alarm tab lists a single row.
        assertEquals(1, alarms.getAdapter().getItemCount());
        assertEquals("150", text(row(alarms, 0), R.id.my_health_text_item_2));
        assertEquals("Call the clinic", text(row(alarms, 0), R.id.my_health_text_item_4));
        View heading = list.findViewById(R.id.alarmList);
        assertEquals("Breach Condition", text(heading, R.id.my_health_header_text_item_3));
        assertEquals("Action", text(heading, R.id.my_health_header_text_item_4));
        // The action cell must sit under its column heading, so the table's columns stay aligned.
        assertTrue(under(heading.findViewById(R.id.my_health_header_text_item_4), row(alarms, 0).findViewById(R.id.my_health_text_item_4)));

        ((Spinner) page.findViewById(R.id.filterSpinner)).setSelection(1); // Monthly
        // Choosing Monthly starts a third load; waiting for it keeps the graph from being read
        // before the new answer arrives.
        awaitLoads(list, page, 3);
        tab(page, 0);
        // The monthly period reaches back twenty days, so the oldest systolic value, 128, now
        // comes first.
        assertArrayEquals(new float[]{128, 132, 150}, plotted(page, 0), 0);
    }

    /**
     * Covers an image report, a PDF report, a file missing on the server, and downloads that
     * finish after the screen is left.
     */
    @Test
    public void anInvestigationsReportsDownloadAsAPictureAndAsAPdf() throws IOException {
        // Storage permissions are granted up front so downloads can write to external storage
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creates the Pictures folder beforehand; the saved image is then expected in
        // Pictures/Images below it.
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        ListActivity list = dashboardOf("5");
        openDashboard(list);
        section(list, 3, _InvestigationFragment.class);
        row(list.findViewById(R.id.investigation_recycle_view), 0).performClick();
        View page = itemPage(list).getView();
        // The current value is the scheduled date ten days ahead, written without zero padding,
        // for example 5-3-2030 for 5 March 2030.
        assertEquals(LocalDate.now().plusDays(10).format(java.time.format.DateTimeFormatter.ofPattern("d-M-yyyy")),
                text(page, R.id.currentValue));
        // The report list loads as the tab content in container_dashboard, not in the item page
        // itself.
        await(() -> list.getSupportFragmentManager().findFragmentById(R.id.container_dashboard)
                instanceof DiseaseDashboardDetailTrendListCol4);
        RecyclerView reports = list.findViewById(R.id.trndListRecycleView);
        assertEquals("xray.png", text(row(reports, 0), R.id.my_health_text_item_2));
        assertEquals("xray-findings.pdf", text(row(reports, 1), R.id.my_health_text_item_2));

        // An image report opens in a ShowImage dialog tagged "missiles" whose url argument names
        // the file, and one copy is saved to the device.
        row(reports, 0).findViewById(R.id.downloadLink).performClick();
        await(() -> list.getSupportFragmentManager().findFragmentByTag("missiles") instanceof ShowImage);
        assertTrue(list.getSupportFragmentManager().findFragmentByTag("missiles").getArguments().getString("url")
                .endsWith("xray.png"));
        File[] pictures = new File(Environment.getExternalStorageDirectory(), "Pictures/Images").listFiles();
        assertEquals(1, pictures.length);

        row(reports, 1).findViewById(R.id.downloadLink).performClick();
        // The PDF is opened through a chooser whose wrapped intent carries the type and the local
        // file URI.
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        File pdf = new File(view.getData().getPath());
        // The saved name has the shape of eight digits, an underscore, six digits and .pdf.
        assertTrue(pdf.getName().matches("\\d{8}_\\d{6}\\.pdf"));
        // ISO-8859-1 maps each byte to one character, so the binary file decodes without error and
        // its %PDF- header can be compared.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-"));

        // a file the server no longer has is reported, not opened empty
        standin.server.Files.clear();
        row(reports, 1).findViewById(R.id.downloadLink).performClick();
        assertEquals("File download failed", awaitMessage());
        // No viewer is started for a file that failed to download.
        assertEquals(null, shadowOf(list).peekNextStartedActivity());

        // downloads that end after their screen is left open nothing
        StandInServer.store().reset();
        // The trend fragment is kept before leaving, so its removal can be checked afterwards.
        Fragment trend = list.getSupportFragmentManager().findFragmentById(R.id.container_dashboard);
        // The picture row's view is taken before the PDF click, so both downloads start from views
        // of the same list.
        View picture = row(reports, 0);
        row(reports, 1).findViewById(R.id.downloadLink).performClick();
        picture.findViewById(R.id.downloadLink).performClick();
        leave(list);
        AtomicBoolean downloaded = new AtomicBoolean();
        // The AsyncTask serial executor runs its tasks one at a time in order, so this flag is set
        // only after the queued download tasks have run.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> downloaded.set(true)); // runs once the download has
        await(() -> !trend.isAdded() && downloaded.get() && !list.isProgressBarRunning());
        // Runs whatever the finished downloads posted to the main thread, so a late viewer start
        // would show up in the next check.
        shadowOf(getMainLooper()).idle();
        assertEquals(null, shadowOf(list).peekNextStartedActivity());
    }

    /**
     * Enters a Blood Pressure reading with every template field, including a date, a yes/no choice
     * and a picked file, then checks the stored entry, the graph and the list.
     */
    @Test
    public void aReadingIsEnteredWithTheTemplatesFieldsAndShowsInTheListAndGraph() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The bytes from standin.server.Files.png are written to the cache directory, where Picked
        // resolves picked URIs.
        byte[] printout = standin.server.Files.png(0x336699);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "printout.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(printout);
        }
        // Registers Picked under the authority used in the picked URIs below, so the app's content
        // resolver reaches it.
        Robolectric.setupContentProvider(Picked.class, "com.rallatra.partner.picked");
        ListActivity list = dashboardOf("5");
        openDashboard(list);
        row(list.findViewById(R.id.vital_recycle_view), 0).performClick();
        View page = itemPage(list).getView();
        page.findViewById(R.id.enterData).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.myTemplatelayout).getVisibility());
        RecyclerView form = page.findViewById(R.id.my_disease_dashboard_detail_recycle_view);
        assertEquals("Systolic", text(row(form, 0), R.id.label));

        // Submitting an empty form is refused on the first template field.
        page.findViewById(R.id.btnSumbit).performClick(); // nothing typed yet
        assertEquals("Systolic is required", awaitMessage());

        ((EditText) row(form, 0).findViewById(R.id.my_edit_text)).setText("162");
        ((EditText) row(form, 1).findViewById(R.id.my_edit_text)).setText("101");
        // Answers yes to the medication question, stored as bp_medicated=1.
        row(form, 2).findViewById(R.id.yes).performClick();
        row(form, 3).findViewById(R.id.my_edit_text_date).performClick();
        // Seconds and nanos are zeroed so the stored timestamp can be compared exactly.
        LocalDateTime when = LocalDateTime.now().minusDays(2).withHour(8).withMinute(30).withSecond(0).withNano(0);
        DatePickerDialog date = (DatePickerDialog) awaitDialog(list, "SlideDateTimePicker");
        // DatePicker months are zero-based, hence the minus one; confirming opens a time picker
        // after the main looper runs.
        date.updateDate(when.getYear(), when.getMonthValue() - 1, when.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The time picker is shown as a plain dialog rather than a tagged fragment, so it is taken
        // as the latest dialog.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        row(form, 4).findViewById(R.id.chooseFileButton).performClick();
        // The file button starts a chooser for result that wraps an ACTION_GET_CONTENT intent.
        Intent chooser = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Delivering the result hands the picked URI back to the form row that asked for it.
        shadowOf(list).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.rallatra.partner.picked/printout.png")));
        assertEquals("content://com.rallatra.partner.picked/printout.png", text(row(form, 4), R.id.file_name_text));

        page.findViewById(R.id.btnSumbit).performClick();
        assertEquals("Blood Pressure reading saved", awaitMessage());
        Map<String, Object> saved = latestReading(1);
        // LocalDateTime.toString drops zero seconds, so for example "...T08:30" becomes "...
        // 08:30:00", the server's format.
        assertEquals(when.toString().replace('T', ' ') + ":00", saved.get("report_date"));
        // The measured-at field is stored in 12-hour form with AM/PM, and the printout under the
        // picked file's name.
        assertEquals("{bp_systolic=162, bp_diastolic=101, bp_medicated=1, bp_measured_at="
                + when.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a")) + ", bp_printout=printout.png}",
                saved.get("values").toString());
        String stored = ((Map<?, ?>) saved.get("files")).get("bp_printout").toString();
        // The stored upload holds exactly the bytes of the picked file.
        assertArrayEquals(printout, standin.server.Files.get(stored).bytes);

        // Saving reloads the page, which gives the third load.
        awaitLoads(list, page, 3);
        // Points are ordered by report date, so the new reading from two days ago sits between the
        // ones from three days and one day ago.
        assertArrayEquals(new float[]{132, 162, 150}, plotted(page, 0), 0);
        tab(page, 1);
        // With the third reading the list grows to 9 rows, and row 5 is the new reading's printout
        // row.
        assertEquals(9, ((RecyclerView) list.findViewById(R.id.trndListRecycleView)).getAdapter().getItemCount());
        // the printout shows in its row, with its download button
        View printoutRow = row(list.findViewById(R.id.trndListRecycleView), 5);
        assertEquals("Device printout", text(printoutRow, R.id.my_health_text_item_1));
        assertEquals("printout.png", text(printoutRow, R.id.my_health_text_item_2));
        assertTrue(printoutRow.findViewById(R.id.downloadLink).isEnabled());

        // a picked file of a type the picker does not tell is sent all the same
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "printout.scan").toPath(), printout);
        ((EditText) row(form, 0).findViewById(R.id.my_edit_text)).setText("150");
        ((EditText) row(form, 1).findViewById(R.id.my_edit_text)).setText("95");
        row(form, 4).findViewById(R.id.chooseFileButton).performClick();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.rallatra.partner.picked/printout.scan")));
        page.findViewById(R.id.btnSumbit).performClick();
        assertEquals("Blood Pressure reading saved", awaitMessage());
        assertArrayEquals(printout, standin.server.Files.get(((Map<?, ?>) latestReading(1).get("files")).get("bp_printout").toString()).bytes);
    }

    /**
     * Records a symptom value for today through the calendar, then checks that a future day is
     * refused.
     */
    @Test
    public void aSymptomIsRecordedForADayOnTheCalendarButNotForADayToCome() {
        ListActivity list = dashboardOf("5");
        openDashboard(list);
        section(list, 1, _Symptoms.class);
        RecyclerView symptoms = list.findViewById(R.id.symptoms_recycle_view);
        View headache = row(symptoms, 0);
        assertEquals("Headache", text(headache, R.id.dashboard_item_name));
        // The Headache row is orange and shows its alarm, while row 1 keeps the accent colour.
        assertEquals(list.getResources().getColor(R.color.orange), ((ColorDrawable) headache.getBackground()).getColor());
        assertEquals(View.VISIBLE, headache.findViewById(R.id.dashboard_item_alarm).getVisibility());
        assertEquals(list.getResources().getColor(R.color.colorAccent),
                ((ColorDrawable) row(symptoms, 1).getBackground()).getColor());
        headache.performClick();
        await(() -> page(list) instanceof _SymptomsDetailFragment);
        assertEquals("Headache", text(page(list).getView(), R.id.symptomsName));
        // The calendar is a CaldroidFragment nested in the symptom page's
        // symptoms_detail_container.
        CaldroidFragment calendar = (CaldroidFragment) list.getSupportFragmentManager().findFragmentById(R.id.symptoms_detail_container);
        LocalDate today = LocalDate.now();
        // Waits until today's cell shows the orange background from the server and the load has
        // finished, so picking today starts from a loaded calendar.
        await(() -> colour(calendar, today) == list.getResources().getColor(R.color.orange) && !list.isProgressBarRunning());

        pickDay(calendar, today);
        Dialog value = awaitDialog(list, "missile");
        // The second value button records value "2", as the store check below shows.
        value.findViewById(R.id.symptoms_value_2).performClick(); // absent
        assertEquals("Headache recorded for " + today, awaitMessage());
        // After saving, today's cell turns to the accent colour.
        assertEquals(list.getResources().getColor(R.color.colorAccent), colour(calendar, today));
        // Symptom 11 is Headache; entries are matched by its id and today's ISO date, so a single
        // row means the value was saved once.
        List<Map<String, Object>> days = StandInServer.store().where("symptom_entries",
                e -> "11".equals(String.valueOf(e.get("symptoms_id"))) && today.toString().equals(e.get("date")));
        assertEquals(1, days.size());
        assertEquals("2", days.get(0).get("value"));

        // Dismisses the dialog still open, so the next pick opens a fresh one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        pickDay(calendar, today.plusDays(1));
        awaitDialog(list, "missile").findViewById(R.id.symptoms_value_1).performClick();
        // The refusal comes with no entry being recorded for tomorrow.
        assertEquals("A symptom can't be recorded for a day still to come", awaitMessage());
    }

    /**
     * Searches the meal list by calories and type, picks a meal as the plan, and checks both the
     * stored choices and the plan shown after going back.
     */
    @Test
    public void aDietIsSearchedPickedAndSavedAsThePlan() {
        ListActivity list = dashboardOf("5");
        openDashboard(list);
        section(list, 4, _DietFragment.class);
        // Oats porridge is in the plan shown before editing.
        assertTrue(dietShown(list).contains("Oats porridge"));
        page(list).getView().findViewById(R.id.dashboard_add_edit_button).performClick();
        await(() -> page(list) instanceof _DashBoardAddEditDiet);
        RecyclerView meals = list.findViewById(R.id.diet_add_edit_recycle_view);
        row(meals, 3);
        // Before searching, the edit list holds all four meals.
        assertEquals(4, meals.getAdapter().getItemCount());

        ((EditText) list.findViewById(R.id.cal)).setText("450");
        ((Spinner) list.findViewById(R.id.veg_non_veg)).setSelection(1); // Veg
        list.findViewById(R.id.search).performClick();
        // The 450 kcal Veg search narrows the list to two meals.
        await(() -> meals.getAdapter().getItemCount() == 2 && !list.isProgressBarRunning());
        assertTrue(text(row(meals, 1), R.id.content).startsWith("Dal and brown rice (400 kcal"));
        row(meals, 1).findViewById(R.id.diet_add_edit_radio).performClick();
        list.findViewById(R.id.add_edit_save).performClick();
        assertEquals("Dashboard saved", awaitMessage());
        // The choice is a single radio pick: meal 43 is now checked and meal 41, the old plan, is
        // unchecked.
        assertEquals("1", choice(43).get("checked_status"));
        assertEquals("0", choice(41).get("checked_status"));

        list.onBackPressed();
        await(() -> page(list) instanceof _DietFragment);
        // Back returns to the diet tab, which reloads and shows the new plan in place of the old
        // one.
        await(() -> dietShown(list).contains("Dal and brown rice"));
        assertFalse(dietShown(list).contains("Oats porridge"));
    }

    /**
     * Chooses Weight with a frequency, then edits Blood Pressure alarm limits per field, starting
     * with a save before any limit is added.
     */
    @Test
    public void vitalsAreChosenWithHowOftenToCheckThemAndGetAlarmLimits() {
        ListActivity list = dashboardOf("5");
        openDashboard(list);
        page(list).getView().findViewById(R.id.dashboard_add_edit_button).performClick();
        await(() -> page(list) instanceof _DashBoardAddEditCol4);
        RecyclerView items = list.findViewById(R.id.add_edit_recyclview_col_4);
        View weight = row(items, 2);
        assertEquals("Weight", text(weight, R.id.monitoring_text));
        // The already chosen Blood Pressure row shows its stored frequency, Daily.
        assertEquals("Daily", ((Spinner) row(items, 0).findViewById(R.id.spinner_frequency)).getSelectedItem().toString());
        weight.findViewById(R.id.monitoring_check_box).performClick();
        list.findViewById(R.id.add_edit_save).performClick();
        // A newly checked item without a frequency is refused when saving.
        assertEquals("Choose how often to check Weight", awaitMessage());

        ((Spinner) weight.findViewById(R.id.spinner_frequency)).setSelection(2); // Weekly
        ((Spinner) weight.findViewById(R.id.spinner_quantity)).setSelection(1);
        row(items, 2);
        // Runs the spinners' selection listeners before saving, so the chosen values are in the
        // data that is sent.
        shadowOf(getMainLooper()).idle();
        list.findViewById(R.id.add_edit_save).performClick();
        assertEquals("Dashboard saved", awaitMessage());
        // Widget 3 is Weight; it is stored as checked, Weekly, with quantity 1.
        assertEquals("[1, Weekly, 1]", "[" + choice(3).get("checked_status") + ", " + choice(3).get("frequency_value")
                + ", " + choice(3).get("quantity_value") + "]");

        // The alarm button on Blood Pressure opens a dialog with one section per field, systolic
        // and diastolic.
        row(items, 0).findViewById(R.id.alarm_button).performClick();
        Dialog alarm = awaitDialog(list, "missiles");
        ViewGroup sections = alarm.findViewById(R.id.createDashBoardStep3Mainlayout);
        await(() -> sections.getChildCount() == 2 && !list.isProgressBarRunning());
        View systolic = sections.getChildAt(0);
        View diastolic = sections.getChildAt(1);
        // Waits for the systolic section's existing limit rows, so the limit of 140 is filled in
        // before it is read.
        await(() -> ((ViewGroup) systolic.findViewById(R.id.autoFitLinearLayout)).getChildCount() > 0);
        assertEquals("140", ((EditText) systolic.findViewById(R.id.myBreachEditText)).getText().toString());
        assertEquals("Diastolic", text(diastolic.findViewById(R.id.dashboard_step_3_sub_Linear_Layout), R.id.txtHeadingName));

        // saved before any limit is added: the server's refusal shows, with no crash
        diastolic.findViewById(R.id.mySaveButton).performClick();
        // Saving diastolic with no limit rows brings back the server's refusal as a message.
        assertEquals("breach is required", awaitMessage());
        // Add More creates the breach and action inputs that are filled in next.
        diastolic.findViewById(R.id.myAddMoreButton).performClick();
        ((EditText) diastolic.findViewById(R.id.myBreachEditText)).setText("95");
        ((EditText) diastolic.findViewById(R.id.myActionEditText)).setText("Rest and measure again");
        diastolic.findViewById(R.id.mySaveButton).performClick();
        assertEquals("Alarm limits saved for Diastolic", awaitMessage());
        List<Map<String, Object>> limits = StandInServer.store().where("alarms", a -> "bp_diastolic".equals(a.get("field")));
        assertEquals(1, limits.size());
        // The stored limit joins breach value 95, condition ">" and the action text.
        assertEquals("95 > Rest and measure again", limits.get(0).get("breach_value") + " "
                + limits.get(0).get("breach_condition") + " " + limits.get(0).get("action_message"));
    }

    /**
     * Adds Breathlessness to the symptoms, then schedules an ECG for a date chosen in a picker.
     */
    @Test
    public void symptomsAreChosenAndAnInvestigationIsScheduledForADay() {
        ListActivity list = dashboardOf("5");
        openDashboard(list);
        section(list, 1, _Symptoms.class).getView().findViewById(R.id.dashboard_add_edit_button).performClick();
        await(() -> page(list) instanceof _DashBoardAddEditCol3);
        RecyclerView symptoms = list.findViewById(R.id.add_edit_recyclview_col_3);
        assertEquals("Breathlessness", text(row(symptoms, 2), R.id.monitoring_text));
        row(symptoms, 2).findViewById(R.id.monitoring_check_box).performClick();
        list.findViewById(R.id.add_edit_save).performClick();
        assertEquals("Dashboard saved", awaitMessage());
        // Widget 13 is Breathlessness, now stored as checked.
        assertEquals("1", choice(13).get("checked_status"));

        section(list, 3, _InvestigationFragment.class).getView().findViewById(R.id.dashboard_add_edit_button).performClick();
        await(() -> page(list) instanceof _DashBoardAddEditCol3Date);
        RecyclerView investigations = list.findViewById(R.id.add_edit_recyclview_col_3_date);
        View ecg = row(investigations, 1);
        assertEquals("ECG", text(ecg, R.id.monitoring_text));
        // An unscheduled investigation shows Select Date until a date is picked.
        assertEquals("Select Date", text(ecg, R.id.date_button));
        ecg.findViewById(R.id.monitoring_check_box).performClick();
        ecg.findViewById(R.id.date_button).performClick();
        Dialog picker = awaitDialog(list, "missiles");
        ((DatePicker) picker.findViewById(R.id.dialog_date_datePicker)).updateDate(2030, 2, 5);
        picker.findViewById(R.id.set_date).performClick();
        assertEquals("5-3-2030", text(row(investigations, 1), R.id.date_button));
        list.findViewById(R.id.add_edit_save).performClick();
        assertEquals("Dashboard saved", awaitMessage());
        // Widget 32 is ECG, stored as checked with the picked date in the same d-M-yyyy form.
        assertEquals("1 5-3-2030", choice(32).get("checked_status") + " " + choice(32).get("date"));
    }

    /**
     * Sends a request for a new kind of vital, first refusing an empty message.
     */
    @Test
    public void aNewKindOfItemIsRequestedWithAMessage() {
        ListActivity list = dashboardOf("5");
        openDashboard(list);
        page(list).getView().findViewById(R.id.dashboard_add_edit_button).performClick();
        await(() -> page(list) instanceof _DashBoardAddEditCol4 && !list.isProgressBarRunning());
        TextView request = list.findViewById(R.id.request_params);
        // The link names the section it was opened from, here Vitals.
        assertEquals("Request a new Vitals", request.getText().toString());
        request.performClick();
        Dialog dialog = awaitDialog(list, "missiles");
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please describe what you need", awaitMessage());
        // An empty message keeps the dialog open for another try.
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.request_params_edit_text)).setText("Oxygen saturation");
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Your request has been sent", awaitMessage());
        assertFalse(dialog.isShowing());
        Map<String, Object> stored = StandInServer.store().table("requests").get(0);
        // The request is stored with doctor 1, item 1 and the typed message.
        assertEquals("1 1 Oxygen saturation", stored.get("doctor_id") + " " + stored.get("dashboard_item_id") + " " + stored.get("message"));
    }

    /**
     * Signs in, opens the Notification page from the toolbar and delivers a push of subtype 6 for
     * the patient to the running list screen, which places the patient's diseases.
     */
    private static ListActivity dashboardOf(String patientId) {
        // Signs in with the partner account; the login screen finishes once it starts the list
        // screen.
        LoginActivity login = submitLogin(PARTNER_EMAIL, PARTNER_PASSWORD);
        await(login::isFinishing);
        // The list screen is built from the intent the login started, so it gets the same extras
        // as in the app.
        ActivityController<ListActivity> controller =
                Robolectric.buildActivity(ListActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        ListActivity list = controller.get();
        await(() -> !list.isProgressBarRunning());
        shadowOf(list).clickMenuItem(R.id.menu_notification);
        await(() -> shown(list) instanceof Notification && !list.isProgressBarRunning());
        // newIntent delivers the push extras through onNewIntent, as a tap on a push would, to the
        // running screen.
        controller.newIntent(new Intent().putExtra("id", patientId).putExtra("type", "dashboard").putExtra("subtype", "6"));
        await(() -> shown(list) instanceof DiseaseDashBoard && !list.isProgressBarRunning());
        return list;
    }

    /** Taps the second disease and waits for the dashboard's vitals. */
    private static void openDashboard(ListActivity list) {
        // Row 1 is Hypertension, the disease whose dashboard the tests use.
        row(list.findViewById(R.id.my_dashboard_complete_recycle_view), 1).performClick();
        // A vitals list with rows shows that the dashboard's first load has been placed.
        await(() -> shown(list) instanceof _DashBoardFragment && page(list) instanceof _VitalsFragment
                && ((RecyclerView) list.findViewById(R.id.vital_recycle_view)).getAdapter().getItemCount() > 0);
    }

    /** Selects a dashboard tab and waits for its page to load. */
    private static Fragment section(ListActivity list, int position, Class<? extends Fragment> type) {
        tabs(list).getTabAt(position).select();
        // Waits for the page's view and for the progress bar to stop, so callers can read the
        // section's views at once.
        await(() -> type.isInstance(page(list)) && page(list).getView() != null && !list.isProgressBarRunning());
        return page(list);
    }

    /**
     * Waits for the item page with its tab content, loaded twice: on opening and when its period
     * filter first reports its selection.
     */
    private static DiseaseDashboardDetail itemPage(ListActivity list) {
        // The item page's view is needed before its form can be used as a load counter.
        await(() -> page(list) instanceof DiseaseDashboardDetail && page(list).getView() != null);
        View page = page(list).getView();
        // Two loads: one on opening and one when the period filter first reports its selection.
        awaitLoads(list, page, 2);
        return (DiseaseDashboardDetail) page(list);
    }

    /** Waits until the item page has shown the server's answer this many times. */
    private static void awaitLoads(ListActivity list, View page, int loads) {
        // The form's item decoration count grows with each answer shown, so it serves as a count
        // of loads.
        RecyclerView form = page.findViewById(R.id.my_disease_dashboard_detail_recycle_view);
        // The tab content in container_dashboard must also have its view before callers read lists
        // from it.
        await(() -> form.getItemDecorationCount() >= loads && !list.isProgressBarRunning()
                && list.getSupportFragmentManager().findFragmentById(R.id.container_dashboard) != null
                && list.getSupportFragmentManager().findFragmentById(R.id.container_dashboard).getView() != null);
    }

    private static TabLayout tabs(ListActivity list) {
        // The outer dashboard's tabs, positions 0 to 5, from Vitals to EHR.
        return list.findViewById(R.id.tab_layout_dash);
    }

    private static View tabView(View page, int position) {
        // The item page's own tabs use custom views; position 1 holds the list tab's alarm icon.
        return ((TabLayout) page.findViewById(R.id.tab_layout_disease_dashboard)).getTabAt(position).getCustomView();
    }

    private static void tab(View page, int position) {
        ((TabLayout) page.findViewById(R.id.tab_layout_disease_dashboard)).getTabAt(position).select();
        // Runs the main looper so the selected tab's content is swapped in before the caller
        // looks.
        shadowOf(getMainLooper()).idle();
    }

    /** The y values the graph plots for one of its lines. */
    private static float[] plotted(View page, int line) {
        // Data set 0 holds the first field, such as systolic, and data set 1 the second, such as
        // diastolic.
        ILineDataSet set = ((LineChart) page.findViewById(R.id.chart1)).getData().getDataSets().get(line);
        float[] values = new float[set.getEntryCount()];
        // Entries are read in the data set's own order, which the assertions expect to be oldest
        // first.
        for (int i = 0; i < values.length; i++) {
            values[i] = set.getEntryForIndex(i).getY();
        }
        return values;
    }

    private static boolean fullScreen(ListActivity list) {
        // Tests the FLAG_FULLSCREEN bit in the window flags.
        return (list.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static Dialog awaitDialog(ListActivity list, String tag) {
        // Waits for both the tagged DialogFragment and its Dialog, since the dialog is created
        // after the fragment is added.
        await(() -> list.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return ((DialogFragment) list.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Taps a day in the calendar's shown month. */
    private static void pickDay(CaldroidFragment calendar, LocalDate day) {
        // Caldroid's pager reuses NUMBER_OF_PAGES pages, so the current item modulo that count
        // picks the page that shows the current month.
        int page = calendar.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES;
        List<DateTime> days = calendar.getDatePagerAdapters().get(page).getDatetimeList();
        for (int position = 0; position < days.size(); position++) {
            if (same(days.get(position), day)) {
                // Clicks the grid cell at the day's position, passing the position as its id.
                calendar.getFragments().get(page).getGridView().performItemClick(null, position, position);
                return;
            }
        }
        // Fails the test when the day is not in the shown grid, for example a day in another
        // month.
        throw new AssertionError(day + " is not shown");
    }

    private static int colour(CaldroidFragment calendar, LocalDate day) {
        // Finds the background Caldroid holds for the day; only ColorDrawable backgrounds have a
        // colour to compare.
        for (Map.Entry<DateTime, android.graphics.drawable.Drawable> e : calendar.getBackgroundForDateTimeMap().entrySet()) {
            if (same(e.getKey(), day) && e.getValue() instanceof ColorDrawable) {
                return ((ColorDrawable) e.getValue()).getColor();
            }
        }
        // Returns 0 when the day has no colour set, so waiting callers keep polling.
        return 0;
    }

    private static boolean same(DateTime a, LocalDate b) {
        // date4j months start at 1, as getMonthValue does, so the fields compare directly.
        return a.getYear() == b.getYear() && a.getMonth() == b.getMonthValue() && a.getDay() == b.getDayOfMonth();
    }

    private static String dietShown(ListActivity list) {
        ViewGroup holder = list.findViewById(R.id.diet_detail_linear_layout);
        // The plan is shown in the last child of the holder, a WebView; its shadow keeps the last
        // data loaded.
        WebView web = (WebView) holder.getChildAt(holder.getChildCount() - 1);
        // Returns an empty string before anything is loaded, so contains() checks can run at any
        // time.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static Map<String, Object> latestReading(int widgetId) {
        Map<String, Object> last = null;
        // Keeps the entry with the greatest id, comparing ids as strings; returns null when the
        // widget has no entries.
        for (Map<String, Object> e : StandInServer.store().where("dashboard_entries", "widget_id", widgetId)) {
            last = last == null || String.valueOf(e.get("id")).compareTo(String.valueOf(last.get("id"))) > 0 ? e : last;
        }
        return last;
    }

    private static Map<String, Object> choice(int widgetId) {
        // The first patient_items row for patient 5 and the widget; get(0) throws when no such row
        // exists.
        return StandInServer.store().where("patient_items", row -> "5".equals(String.valueOf(row.get("patient_id")))
                && String.valueOf(widgetId).equals(String.valueOf(row.get("widget_id")))).get(0);
    }

    private static Fragment shown(ListActivity list) {
        // The outer fragment, such as the disease list, the dashboard or MyHealth.
        return list.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
    }

    private static Fragment page(ListActivity list) {
        // The dashboard's inner page, such as a section, an item page or an edit screen.
        return list.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
    }

    private static String text(View view, int id) {
        // Reads a TextView's text as a String; throws when the id is missing or is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A file a picker hands back: its type and its path on the device. */
    public static class Picked extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Nothing to set up; it reads files on demand from the cache directory.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Only .png names get a type, so other picked files, such as printout.scan, reach the
            // app without one.
            return uri.getLastPathSegment().endsWith(".png") ? "image/png" : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Answers any query with one row whose _data column is the file's path in the cache
            // directory, where the test wrote it.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath()});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts are not supported; the picker flow only reads.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }
    }
}
