/*
 * These Robolectric tests cover a patient's health-record sections (vitals, history, examination,
 * diagnosis, treatment, investigation, notes and demographic) as a signed-in partner adds entries
 * and reads them back. Most tests sign in, open patient 7's record so the id is held in shared
 * preferences, then place a section page through ListActivity.setDetailFragment with that id. Tab
 * hosts show their sub-pages in a container, which child waits for. An entry is typed and
 * submitted, then checked on screen through fixed column ids and in the last row of the matching
 * StandInServer table. Every wait also requires the list's progress bar to have stopped.
 */
package com.rallatra.partner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallatra.partner.detail.MyHealth;
import com.rallatra.partner.detail.MyHealthDemographic;
import com.rallatra.partner.detail.MyHealthDiagnosis;
import com.rallatra.partner.detail.MyHealthExamination;
import com.rallatra.partner.detail.MyHealthExaminationGeneral;
import com.rallatra.partner.detail.MyHealthExaminationSystematic;
import com.rallatra.partner.detail.MyHealthHistory;
import com.rallatra.partner.detail.MyHealthHistoryFamily;
import com.rallatra.partner.detail.MyHealthHistoryPastIllness;
import com.rallatra.partner.detail.MyHealthHistoryPresentIllness;
import com.rallatra.partner.detail.MyHealthHistorySocial;
import com.rallatra.partner.detail.MyHealthInvestigation;
import com.rallatra.partner.detail.MyHealthNotes;
import com.rallatra.partner.detail.MyHealthNotesDoctor;
import com.rallatra.partner.detail.MyHealthNotesPatient;
import com.rallatra.partner.detail.MyHealthTreatment;
import com.rallatra.partner.detail.MyHealthTreatmentPast;
import com.rallatra.partner.detail.MyHealthTreatmentPresent;
import com.rallatra.partner.detail.MyHealthVitals;
import com.rallatra.partner.detail.MyPatient;
import com.rallatra.partner.master.ListActivity;
import com.rallatra.partner.others.MySharedPreferenceClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.Json.obj;

/**
 * A patient's health-record sections, placed as the program places pages (ListActivity.setDetailFragment)
 * after the patient's record was opened from the patients row, so that MyHealth stored the patient.
 */
public class HealthRecordSectionsTest extends AppTest {

    /**
     * These are the row text ids in column order; row(rows, position, columns) reads the first
     * ones, so at most five columns can be read.
     */
    private static final int[] COLUMNS = {R.id.my_health_text_item_1, R.id.my_health_text_item_2,
            R.id.my_health_text_item_3, R.id.my_health_text_item_4, R.id.my_health_text_item_5};

    @Test
    @SuppressWarnings("unchecked")
    public void vitalsListEachReadingWithItsUnitAndARecordedSetInInchesAndFahrenheitShows() {
        ListActivity list = signIn();
        Fragment page = open(list, new MyHealthVitals());
        RecyclerView rows = page.getView().findViewById(R.id.vitalsRecycleView);
        // Each stored vitals set shows as nine rows, from Height to Notes, so the one existing set
        // gives nine rows and a saved set brings the total to eighteen.
        await(() -> rows.getAdapter().getItemCount() == 9);
        // Only row 0 is read with four columns, the fourth holding the recording time.
        assertEquals(Arrays.asList("Height", "172", "Centimeter", "2024-04-02 11:30:00"), row(rows, 0, 4));
        assertEquals(Arrays.asList("Temperature", "36.9", "\u00b0C"), row(rows, 6, 3));
        assertEquals(Arrays.asList("Notes", "After a short walk", ""), row(rows, 8, 3));

        View v = page.getView();
        // Units are switched before typing, because the BMI box works from the chosen unit: 67
        // inches is 1.7018 m, and 70 / 1.7018² ≈ 24.17.
        choose(v.findViewById(R.id.spinner_height), "Inch");
        choose(v.findViewById(R.id.spinner_temperature), "fahrenheit");
        type(v, R.id.editTextHeight, "67");
        type(v, R.id.editTextWeight, "70");
        assertEquals("24.17", text(v, R.id.editTextBmi));
        String[] typed = {"72", "120", "80", "14", "98.6", "Resting"};
        int[] fields = {R.id.editTextPulse, R.id.editTextSystolic, R.id.editTextDiastolic, R.id.editTextRespiration,
                R.id.editTextTemperature, R.id.editTextNotes};
        for (int i = 0; i < fields.length; i++) {
            type(v, fields[i], typed[i]);
        }
        v.findViewById(R.id.btnSaveVitals).performClick();
        // Saving appends a second nine-row set, in which row 9 is the new Height, row 15 its
        // Temperature and row 16 its BMI.
        await(() -> rows.getAdapter().getItemCount() == 18);
        assertEquals(Arrays.asList("Height", "67", "Inch"), row(rows, 9, 3));
        List<String> bmi = row(rows, 16, 3);
        // The BMI label and unit are joined for one comparison, and startsWith lets the stored
        // value carry more digits than the box's two.
        assertEquals("BMI in kg/m^2", bmi.get(0) + " in " + bmi.get(2));
        assertTrue(bmi.get(1).startsWith("24.17"));
        assertEquals(Arrays.asList("Temperature", "98.6", "\u00b0F"), row(rows, 15, 3));
        // A successful save empties the height box.
        assertEquals("", text(v, R.id.editTextHeight));
        Map<String, Object> stored = last("vitals");
        // The saved row carries the open patient, 7, and created_by 1, as every entry the partner
        // saves in these tests does.
        assertEquals(Arrays.asList("7", "1"), values(stored, "patient_id", "created_by"));
        // The chosen units are stored as codes: Inch as 4, fahrenheit as 2, and the weight unit as
        // 1.
        assertEquals(Arrays.asList("67", "4", "70", "1", "98.6", "2", "Resting"), values((Map<String, Object>) stored.get("vitals_desc"),
                "height", "height_unit", "weight", "weight_unit", "temperature", "temperature_unit", "notes"));
    }

    @Test
    public void eachHistorySectionAddsAnEntryAndShowsOnlyItsOwn() {
        ListActivity list = signIn();
        Fragment history = open(list, new MyHealthHistory());
        // The tab titles double as ehr_type values in ehr_basic, and pages and boxes follow the
        // same order, index by index.
        String[] types = {"History of Present Illness", "Past History", "Family History", "Social History"};
        List<Class<? extends Fragment>> pages = Arrays.asList(MyHealthHistoryPresentIllness.class, MyHealthHistoryPastIllness.class,
                MyHealthHistoryFamily.class, MyHealthHistorySocial.class);
        int[] boxes = {R.id.editTextPresentIllness, R.id.editTextPastIllness, R.id.editTextFamilyHistory, R.id.editTextSocial};
        for (int i = 0; i < types.length; i++) {
            // Tab 0 is already shown when the history host opens, so only later tabs are selected.
            if (i > 0) {
                select(history, R.id.tab_layout_health_history, i);
            }
            View page = child(list, R.id.container_health_history, pages.get(i)).getView();
            RecyclerView rows = page.findViewById(R.id.historyRecycleView);
            // Each sub-page starts empty and then shows exactly one row after its own submit, so
            // no section lists another's entries.
            assertEquals(0, rows.getAdapter().getItemCount());
            type(page, boxes[i], "Entry of " + types[i]);
            page.findViewById(R.id.btnSubmit).performClick();
            await(() -> rows.getAdapter().getItemCount() == 1);
            // Only the Family History page is checked for a message, which is dismissed before its
            // row is read.
            if (i == 2) {
                assertEquals("Family History saved", shadowOf(shownMessage()).getMessage().toString());
                shownMessage().dismiss();
            }
            assertEquals("Entry of " + types[i], row(rows, 0, 2).get(1));
            assertEquals(Arrays.asList("7", types[i], "1"), values(last("ehr_basic"), "patient_id", "ehr_type", "created_by"));
        }
    }

    @Test
    public void thePartnerAddsAGeneralAndASystemicExamination() {
        ListActivity list = signIn();
        Fragment examination = open(list, new MyHealthExamination());
        // The general page is the first shown in the examination container, and addExamination
        // waits for it there.
        addExamination(list, MyHealthExaminationGeneral.class, R.id.editTextDesc, R.id.btnDescSubmit, "Alert, well hydrated");
        assertEquals(Arrays.asList("7", "General Physical Examination", "Alert, well hydrated", "1"),
                values(last("ehr_basic"), "patient_id", "ehr_type", "ehr_desc", "created_by"));
        select(examination, R.id.tab_layout_examination, 1);
        addExamination(list, MyHealthExaminationSystematic.class, R.id.editTextDescSys, R.id.btnDescSubmitSys, "Chest clear");
        // Systemic entries share ehr_basic with general ones and differ only in ehr_type.
        assertEquals(Arrays.asList("Systemic Examination", "Chest clear"), values(last("ehr_basic"), "ehr_type", "ehr_desc"));
    }

    @Test
    public void aPatientSeesTheirOwnSystemicExaminations() {
        // The entry is for patient 5 and was written by user 2, so the patient must see it
        // although they did not write it.
        StandInServer.store().insert("ehr_basic", obj("patient_id", 5, "ehr_type", "Systemic Examination",
                "ehr_desc", "Abdomen soft", "created_by", 2, "created", "2024-05-06 09:00:00"));
        LoginActivity login = submitLogin("patient1@example.com", "patient123");
        await(login::isFinishing);
        ListActivity list = (ListActivity) startNext(login);
        await(() -> !list.isProgressBarRunning());
        // The examination host is placed with an empty bundle, so no patient id is passed to it as
        // an argument.
        Fragment examination = place(list, new MyHealthExamination(), new Bundle());
        select(examination, R.id.tab_layout_examination, 1);
        RecyclerView rows = child(list, R.id.container_examination, MyHealthExaminationSystematic.class)
                .getView().findViewById(R.id.examinationRecycleView);
        await(() -> rows.getAdapter().getItemCount() == 1);
        // Columns 1 and 2 hold the description and the recording time.
        assertEquals(Arrays.asList("Abdomen soft", "2024-05-06 09:00:00"), row(rows, 0, 3).subList(1, 3));
    }

    @Test
    public void diagnosesListAndAnAddedOneShows() {
        ListActivity list = signIn();
        View page = open(list, new MyHealthDiagnosis()).getView();
        RecyclerView rows = page.findViewById(R.id.diagnosisRecycleView);
        // The store holds three diagnoses with Hypertension first, and the added one is appended
        // as row 3.
        await(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("Hypertension", row(rows, 0, 2).get(1));
        type(page, R.id.editTextDiagnosis, "Asthma");
        page.findViewById(R.id.btnSaveDiagnosis).performClick();
        assertEquals("Diagnosis saved", awaitMessage());
        await(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("Asthma", row(rows, 3, 2).get(1));
        assertEquals(Arrays.asList("7", "Asthma", "1"), values(last("diagnoses"), "patient_id", "name", "created_by"));
    }

    @Test
    public void presentTreatmentTakesProceduresAdviceAndMedicationAndPastTreatmentShowsEarlierVisits() {
        ListActivity list = signIn();
        Fragment treatment = open(list, new MyHealthTreatment());
        // The present-treatment page is the one first shown in treatment_container.
        MyHealthTreatmentPresent present = child(list, R.id.treatment_container, MyHealthTreatmentPresent.class);
        View page = present.getView();
        AutoCompleteTextView procedure = page.findViewById(R.id.spinnerProcedure);
        AutoCompleteTextView type = page.findViewById(R.id.spinnerMedicineType);
        AutoCompleteTextView medicine = page.findViewById(R.id.spinnerMedicine);
        // All three suggestion lists must have loaded, and loading must have stopped, before any
        // entry, so that later picks find their suggestions.
        await(() -> suggestions(procedure).contains("ECG") && suggestions(type).contains("Tablet")
                && suggestions(medicine).contains("Metformin 500 mg") && !list.isProgressBarRunning());
        assertEquals(0, count(page, R.id.procedureRecycleView) + count(page, R.id.medicationRecycleView) + count(page, R.id.adviceRecycleView));

        // Physiotherapy is typed freely, while ECG is picked from the suggestions, and only the
        // picked entry's stored row is checked for procedure_id 1.
        procedure.setText("Physiotherapy");
        page.findViewById(R.id.btnSubmitProcedure).performClick();
        assertEquals("Procedure saved", awaitMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        await(() -> count(page, R.id.procedureRecycleView) == 1 && !list.isProgressBarRunning());
        pick(procedure, "ECG");
        page.findViewById(R.id.btnSubmitProcedure).performClick();
        assertEquals("Procedure saved", awaitMessage());
        await(() -> count(page, R.id.procedureRecycleView) == 2 && !list.isProgressBarRunning());
        // Procedures are listed in the order they were added.
        assertEquals(Arrays.asList("Physiotherapy", "ECG"), column(page, R.id.procedureRecycleView, 1));
        assertEquals(Arrays.asList("7", "ECG", "1", "1"), values(last("procedures"), "patient_id", "name", "procedure_id", "created_by"));

        type(page, R.id.spinnerAdvice, "Walk thirty minutes a day");
        page.findViewById(R.id.btnSubmitAdvice).performClick();
        await(() -> count(page, R.id.adviceRecycleView) == 1 && !list.isProgressBarRunning());
        assertEquals(Arrays.asList("Walk thirty minutes a day"), column(page, R.id.adviceRecycleView, 1));

        // The medicine type is picked before the medicine, and the stored row's medicine_type
        // keeps the type's name.
        pick(type, "Tablet");
        pick(medicine, "Metformin 500 mg");
        type(page, R.id.editTextDose, "1 tablet");
        type(page, R.id.editTextFrequency, "Twice a day");
        page.findViewById(R.id.btnSubmitMedication).performClick();
        await(() -> count(page, R.id.medicationRecycleView) == 1 && !list.isProgressBarRunning());
        assertEquals(Arrays.asList("Metformin 500 mg", "1 tablet", "Twice a day"),
                row(page.<RecyclerView>findViewById(R.id.medicationRecycleView), 0, 4).subList(1, 4));
        assertEquals(Arrays.asList("7", "Tablet", "1"), values(last("medications"), "patient_id", "medicine_type", "created_by"));

        // The past tab replaces the present page in the same container; its lists are awaited and
        // read on their own.
        select(treatment, R.id.tab_layout_treatment, 1);
        View past = child(list, R.id.treatment_container, MyHealthTreatmentPast.class).getView();
        await(() -> count(past, R.id.medicationRecycleView) == 2);
        assertEquals(Arrays.asList("ECG"), column(past, R.id.procedureRecycleView, 1));
        assertEquals(Arrays.asList("Amlodipine 5 mg", "Metformin 500 mg"), column(past, R.id.medicationRecycleView, 1));
        assertEquals("2024-03-10 10:00:00", column(past, R.id.procedureRecycleView, 2).get(0));
    }

    @Test
    public void investigationsListAndAnOrderedOneShows() {
        ListActivity list = signIn();
        View page = open(list, new MyHealthInvestigation()).getView();
        AutoCompleteTextView name = page.findViewById(R.id.orderInvestigationAutoComplete);
        RecyclerView rows = page.findViewById(R.id.investigationRecycleView);
        // The wait needs both the loaded suggestions and the one stored investigation.
        await(() -> suggestions(name).contains("HbA1c") && rows.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Lipid profile", "Fasting, before the next visit", "2024-04-02 11:30:00"), row(rows, 0, 4).subList(1, 4));
        pick(name, "HbA1c");
        type(page, R.id.investigationDescription, "Three-monthly control");
        page.findViewById(R.id.investigation_save).performClick();
        await(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("HbA1c", "Three-monthly control"), row(rows, 1, 3).subList(1, 3));
        assertEquals(Arrays.asList("7", "HbA1c", "1"), values(last("investigations"), "patient_id", "name", "created_by"));
    }

    @Test
    public void confidentialAndPatientNotesEachShowOnlyTheirOwn() {
        ListActivity list = signIn();
        Fragment notes = open(list, new MyHealthNotes());
        View doctor = child(list, R.id.container_notes, MyHealthNotesDoctor.class).getView();
        addNote(doctor, "Suspect the tablets are skipped");
        assertEquals(Arrays.asList("7", "Note", "doctor", "1"), values(last("ehr_basic"), "patient_id", "ehr_type", "note_type", "created_by"));

        // The patient tab must start empty although a doctor note was just saved, so the two lists
        // are kept apart by note_type.
        select(notes, R.id.tab_layout_notes, 1);
        View patient = child(list, R.id.container_notes, MyHealthNotesPatient.class).getView();
        await(() -> !list.isProgressBarRunning());
        assertEquals(0, count(patient, R.id.notesRecycleView));
        addNote(patient, "Take the tablets after meals");
        assertEquals("patient", last("ehr_basic").get("note_type"));

        select(notes, R.id.tab_layout_notes, 0);
        // Returning to tab 0 yields a doctor page found anew through child, which shows only the
        // doctor note.
        View again = child(list, R.id.container_notes, MyHealthNotesDoctor.class).getView();
        await(() -> count(again, R.id.notesRecycleView) == 1);
        assertEquals(Arrays.asList("Suspect the tablets are skipped"), column(again, R.id.notesRecycleView, 1));
    }

    @Test
    public void demographicShowsItsLayout() {
        ListActivity list = signIn();
        Fragment page = open(list, new MyHealthDemographic());
        // The demographic layout's first child is its heading text.
        assertEquals("Demographic", ((TextView) ((ViewGroup) page.getView()).getChildAt(0)).getText().toString());
    }

    @Test
    public void emptyEntriesAreRefusedWithThePagesMessagesAndAnEmptyAdviceByTheServer() {
        ListActivity list = signIn();
        // Each empty submit is refused on the page with an error on the box; the store sizes
        // checked below show nothing was written.
        View vitals = open(list, new MyHealthVitals()).getView();
        vitals.findViewById(R.id.btnSaveVitals).performClick();
        assertEquals("Please Enter Height", error(vitals, R.id.editTextHeight));

        open(list, new MyHealthHistory());
        View present = child(list, R.id.container_health_history, MyHealthHistoryPresentIllness.class).getView();
        present.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter Present Illness before submit", error(present, R.id.editTextPresentIllness));

        View diagnosis = open(list, new MyHealthDiagnosis()).getView();
        diagnosis.findViewById(R.id.btnSaveDiagnosis).performClick();
        assertEquals("Please Enter Diagnosis before submit", error(diagnosis, R.id.editTextDiagnosis));

        View investigation = open(list, new MyHealthInvestigation()).getView();
        type(investigation, R.id.investigationDescription, "Without a name");
        investigation.findViewById(R.id.investigation_save).performClick();
        assertEquals("Please Enter Investigation Name before submit", error(investigation, R.id.orderInvestigationAutoComplete));
        assertTrue(StandInServer.store().table("ehr_basic").isEmpty());
        // ehr_basic stays empty, and patient 7's vitals, the diagnoses and the investigations keep
        // their starting 1, 3 and 1 rows.
        assertEquals(Arrays.asList(1, 3, 1), Arrays.asList(StandInServer.store().where("vitals", "patient_id", 7).size(),
                StandInServer.store().table("diagnoses").size(), StandInServer.store().table("investigations").size()));

        open(list, new MyHealthTreatment());
        View treatment = child(list, R.id.treatment_container, MyHealthTreatmentPresent.class).getView();
        // The four medicine suggestions show that the page has loaded before the empty advice is
        // submitted.
        await(() -> suggestions(treatment.findViewById(R.id.spinnerMedicine)).size() == 4 && !list.isProgressBarRunning());
        treatment.findViewById(R.id.btnSubmitAdvice).performClick();
        // Unlike the earlier sections, empty advice is refused by the server's answer rather than
        // an error on the box, and advices stays empty.
        assertEquals("advice is required", awaitMessage());
        assertTrue(StandInServer.store().table("advices").isEmpty());
    }

    // --- steps ---

    /**
     * Opens patient 7's record as a user does: the patients row, then the patient. While the patients
     * list does not fill (its endpoint comes with another change), MyHealth is placed as the row would.
     */
    private static void openRecord(ListActivity list) {
        await(() -> !list.isProgressBarRunning());
        // Row 3 of the master list shows the patients page in the detail pane.
        row(list.findViewById(R.id.item_list), 3).performClick();
        await(() -> StartTest.detail(list) instanceof MyPatient && !list.isProgressBarRunning());
        RecyclerView patients = list.findViewById(R.id.my_patient_recycle_view);
        View arjun = null;
        // Every patient row is scanned, so if the name repeats, the last matching row is the one
        // tapped.
        for (int i = 0; i < patients.getAdapter().getItemCount(); i++) {
            View row = row(patients, i);
            if ("Arjun Das".equals(text(row, R.id.textName))) {
                arjun = row.findViewById(R.id.my_patient_layout);
            }
        }
        if (arjun != null) {
            arjun.performClick();
        } else {
            // With no matching row, any message is dismissed and detail type 11 is requested with
            // patient_id 7.
            dismissMessage();
            Bundle bundle = new Bundle();
            bundle.putString("patient_id", "7");
            list.getDetailFragment(11, false, bundle);
        }
        // The record counts as open when MyHealth shows, shared preferences hold 7 and loading has
        // stopped; the dismiss that follows clears any message left behind.
        await(() -> StartTest.detail(list) instanceof MyHealth && "7".equals(MySharedPreferenceClass.getMyPatientId(list))
                && !list.isProgressBarRunning());
        dismissMessage();
    }

    /** Opens patient 7's record, then places the section page with the patient's id. */
    private static <T extends Fragment> T open(ListActivity list, T page) {
        // The record is opened only when the stored patient is not already 7, so later opens in
        // the same test skip the patients list.
        if (!"7".equals(MySharedPreferenceClass.getMyPatientId(list))) {
            openRecord(list);
        }
        Bundle args = new Bundle();
        args.putString("patient_id", MySharedPreferenceClass.getMyPatientId(list));
        return place(list, page, args);
    }

    private static <T extends Fragment> T place(ListActivity list, T page, Bundle args) {
        // Each section page gets the title "Health record", with true as the last argument.
        list.setDetailFragment(page, "Health record", args, true);
        // The shown detail is compared by identity, so the wait ends only for this very page
        // object.
        await(() -> StartTest.detail(list) == page && page.getView() != null && !list.isProgressBarRunning());
        return page;
    }

    private static void dismissMessage() {
        // ProgressDialog is an AlertDialog, so it is excluded to leave a running progress dialog
        // open.
        if (ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)) {
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
    }

    /** The message dialog showing (the reload's progress dialog may have come after it). */
    private static AlertDialog shownMessage() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searching newest first returns the latest non-progress AlertDialog still showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no message shown");
    }

    /** The page a tab host shows in its container, once shown and loaded. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T child(ListActivity list, int container, Class<T> type) {
        // The unchecked cast on return rests on the isInstance check this wait makes.
        await(() -> type.isInstance(list.getSupportFragmentManager().findFragmentById(container))
                && list.getSupportFragmentManager().findFragmentById(container).getView() != null && !list.isProgressBarRunning());
        return (T) list.getSupportFragmentManager().findFragmentById(container);
    }

    private static void select(Fragment host, int tabLayout, int position) {
        ((TabLayout) host.getView().findViewById(tabLayout)).getTabAt(position).select();
    }

    private static void addExamination(ListActivity list, Class<? extends Fragment> type, int box, int button, String text) {
        View page = child(list, R.id.container_examination, type).getView();
        RecyclerView rows = page.findViewById(R.id.examinationRecycleView);
        assertEquals(0, rows.getAdapter().getItemCount());
        type(page, box, text);
        page.findViewById(button).performClick();
        await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(text, row(rows, 0, 2).get(1));
    }

    private static void addNote(View page, String text) {
        int before = count(page, R.id.notesRecycleView);
        type(page, R.id.editTextNotes, text);
        page.findViewById(R.id.btnSubmit).performClick();
        await(() -> count(page, R.id.notesRecycleView) == before + 1);
        assertEquals(text, column(page, R.id.notesRecycleView, 1).get(before));
    }

    /** Types a suggestion's text and, where the box listens for it, taps the suggestion as the drop-down offers it. */
    private static void pick(AutoCompleteTextView box, String text) {
        // Setting the text runs the filter; the listener is then called directly with null parent
        // and view, passing the index as both position and id.
        box.setText(text);
        await(() -> suggestions(box).contains(text));
        if (box.getOnItemClickListener() != null) {
            int position = suggestions(box).indexOf(text);
            box.getOnItemClickListener().onItemClick(null, null, position, position);
        }
    }

    /** Chooses a spinner's entry and lets it be laid out, which reports the choice. */
    private static void choose(Spinner spinner, String entry) {
        // If the entry appears twice, the last match is selected; the wait reads the selected
        // view's text, which exists only once the spinner has laid out.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        await(() -> spinner.getSelectedView() != null && entry.equals(((TextView) spinner.getSelectedView()).getText().toString()));
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    // --- reading the screen and the store ---

    /** The first texts of a laid-out row. */
    private static List<String> row(RecyclerView rows, int position, int columns) {
        View row = row(rows, position);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < columns; i++) {
            // A column count over five runs past COLUMNS and throws.
            texts.add(text(row, COLUMNS[i]));
        }
        return texts;
    }

    private static List<String> column(View page, int listId, int column) {
        RecyclerView rows = page.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // column + 1 texts are read so the one at index column exists.
            texts.add(row(rows, i, column + 1).get(column));
        }
        return texts;
    }

    private static int count(View page, int listId) {
        return ((RecyclerView) page.findViewById(listId)).getAdapter().getItemCount();
    }

    private static List<String> suggestions(AutoCompleteTextView box) {
        ListAdapter adapter = box.getAdapter();
        // A missing adapter gives an empty list, so waits on suggestions keep waiting instead of
        // failing.
        if (adapter == null) {
            return Collections.emptyList();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(adapter.getItem(i).toString());
        }
        return texts;
    }

    private static String text(View parent, int id) {
        CharSequence text = ((TextView) parent.findViewById(id)).getText();
        // A null text is read as "", the same as an empty box.
        return text == null ? "" : text.toString();
    }

    private static String error(View page, int id) {
        CharSequence error = ((TextView) page.findViewById(id)).getError();
        // When a box has no error, the result stays null rather than "".
        return error == null ? null : error.toString();
    }

    private static Map<String, Object> last(String table) {
        List<Map<String, Object>> rows = StandInServer.store().table(table);
        // The last row is the one saved most recently; an empty table throws.
        return rows.get(rows.size() - 1);
    }

    private static List<String> values(Map<String, Object> row, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            // String.valueOf turns the number 7 into "7" and a missing key into "null".
            values.add(String.valueOf(row.get(key)));
        }
        return values;
    }
}
