/*
 * Drives the dashboard configuration screens under Robolectric and checks both what they show and
 * what reaches the rows of StandInServer.store(). Each test signs in, places a page with
 * ListActivity.setDetailFragment, then taps, types or selects on its views. It uses await to wait
 * for loads, because answers arrive on later looper turns and progress is shown through
 * isProgressBarRunning. Rows are found by the exact text of a txtDiseaseName or txtHeadingName
 * label, and the label's parent holds that row's switch, radio button, spinner or buttons. The
 * clone and plan dialogs are looked up by the fragment tag "missiles".
 */
package com.rallatra.partner;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallatra.partner.detail.ConFigureDashBoard;
import com.rallatra.partner.detail.ConFigureDashBoardStep1;
import com.rallatra.partner.detail.ConFigureDashBoardStep2;
import com.rallatra.partner.detail.DiseaseDashBoard;
import com.rallatra.partner.detail._DashBoardAlarm;
import com.rallatra.partner.dialogue.CloneDashBoard;
import com.rallatra.partner.master.ListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.server.StandInServer;

import static com.rallatra.partner.PatientsTest.detail;
import static com.rallatra.partner.PatientsTest.text;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Configuring patients' dashboards: the patients, viewing and cloning a dashboard, steps 1, 2 and 3.
 */
public class DashboardConfigTest extends AppTest {

    @Test
    public void patientsToConfigureAreFoundByIdAndNameAndViewDashboardOpensTheirDiseaseDashboard() {
        // signIn comes from AppTest; openPatients then waits until all four patients are listed,
        // so the fixed row indexes below are valid.
        ListActivity list = signIn();
        RecyclerView rows = openPatients(list);
        assertEquals("Ravi Kumar", text(row(rows, 0), R.id.textName));
        assertEquals("Priya Shah", text(row(rows, 3), R.id.textName));

        // An id of "7" with an empty name returns only Arjun Das, and the lower-case name "iyer"
        // still returns Meena Iyer.
        search(list, "7", "");
        // The search answers asynchronously, so the test waits for both the count and the name
        // rather than asserting them at once.
        await(() -> rows.getAdapter().getItemCount() == 1 && "Arjun Das".equals(text(row(rows, 0), R.id.textName)));
        search(list, "", "iyer");
        await(() -> rows.getAdapter().getItemCount() == 1 && "Meena Iyer".equals(text(row(rows, 0), R.id.textName)));
        // Searching with both fields empty lists all four patients again; the wait also needs the
        // progress bar off, so the next tap hits a settled list.
        search(list, "", "");
        await(() -> rows.getAdapter().getItemCount() == 4 && !list.isProgressBarRunning());

        row(rows, 0).findViewById(R.id.viewDashboard).performClick();
        await(() -> detail(list) instanceof DiseaseDashBoard);
        // The patient id goes to the dashboard as a String argument; row 0, Ravi Kumar, is patient
        // "5".
        assertEquals("5", detail(list).getArguments().getString("patient_id"));
    }

    @Test
    public void aConfiguredDashboardIsClonedToAnUnconfiguredPatient() {
        ListActivity list = signIn();
        // The clone dialog offers the three patients other than Ravi Kumar; row 1 is Arjun Das.
        CloneDashBoard clone = openClone(list, openPatients(list));
        RecyclerView candidates = clone.getDialog().findViewById(R.id.clone_dialoug_recycleview);
        assertEquals(3, candidates.getAdapter().getItemCount());
        assertEquals("Arjun Das", text(row(candidates, 1), R.id.txtName));
        row(candidates, 1).findViewById(R.id.checkBox).performClick();
        clone.getDialog().findViewById(R.id.dashboard_nextButton).performClick();

        assertEquals("Dashboard cloned to Arjun Das", awaitMessage());
        await(() -> !clone.isAdded());
        // After cloning, patient 7 holds the same seven widget ids, two step-2 levels and three
        // alarm values that Ravi's dashboard has. The lists are compared in the order that where
        // returns them.
        assertEquals(Arrays.asList(1, 2, 11, 12, 21, 31, 41), column("patient_items", 7, "widget_id"));
        assertEquals(Arrays.asList(101, 115), column("step2_config", 7, "level2_id"));
        // Breach values are kept as strings, so they are compared as "140", not 140.
        assertEquals(Arrays.asList("140", "130", "3"), column("alarms", 7, "breach_value"));
        // view dashboard lists the diseases cloned with it
        row(openPatients(list), 2).findViewById(R.id.viewDashboard).performClick();
        await(() -> detail(list) instanceof DiseaseDashBoard && !list.isProgressBarRunning());
        RecyclerView diseases = list.findViewById(R.id.my_dashboard_complete_recycle_view);
        // His dashboard lists two diseases, and Hypertension comes second.
        assertEquals(2, diseases.getAdapter().getItemCount());
        assertEquals("Hypertension", text(row(diseases, 1), R.id.textName));
    }

    @Test
    public void cloneNeedsAPatientAndRefusesOneConfiguredMeanwhile() {
        ListActivity list = signIn();
        RecyclerView rows = openPatients(list);
        CloneDashBoard clone = openClone(list, rows);
        // Next with no box ticked shows a message and the dialog stays open.
        clone.getDialog().findViewById(R.id.dashboard_nextButton).performClick();
        assertEquals("Please Select One Patient.", awaitMessage());
        row(clone.getDialog().findViewById(R.id.clone_dialoug_recycleview), 0).findViewById(R.id.checkBox).performClick();
        clone.getDialog().findViewById(R.id.dashboard_nextButton).performClick();
        assertEquals("Dashboard cloned to Meena Iyer", awaitMessage());
        await(() -> !clone.isAdded());

        // the page's rows still show Meena without a dashboard
        CloneDashBoard again = openClone(list, rows);
        row(again.getDialog().findViewById(R.id.clone_dialoug_recycleview), 0).findViewById(R.id.checkBox).performClick();
        again.getDialog().findViewById(R.id.dashboard_nextButton).performClick();
        // The refusal comes from the server's answer. The dialog stays added, and patient 6 keeps
        // exactly seven items, so no second copy was written.
        assertEquals("Meena Iyer already has a dashboard", awaitMessage());
        assertTrue(again.isAdded());
        assertEquals(7, StandInServer.store().where("patient_items", "patient_id", 6).size());
    }

    @Test
    public void theCloneDialogKeepsItsPatientsWhenAndroidRestoresTheApp() {
        ListActivity list = signIn();
        openClone(list, openPatients(list));
        Bundle state = new Bundle();
        // Saves state through the same call Android makes before it may end the process.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(list, state);
        Parcel parcel = Parcel.obtain();
        // Writing the bundle to a Parcel and reading it back forces its contents through real
        // parcelling, so anything that does not survive parcelling shows up here.
        state.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed, or readBundle would start reading after the written data.
        parcel.setDataPosition(0);
        Bundle saved = parcel.readBundle(list.getClassLoader());

        // A new activity built from the saved bundle recreates its fragments, including the open
        // clone dialog.
        ListActivity again = Robolectric.buildActivity(ListActivity.class).setup(saved).get();
        // The fragment manager restores the dialog after setup, so the test waits for the tag.
        await(() -> again.getSupportFragmentManager().findFragmentByTag("missiles") instanceof CloneDashBoard);
        CloneDashBoard clone = (CloneDashBoard) again.getSupportFragmentManager().findFragmentByTag("missiles");
        RecyclerView candidates = clone.getDialog().findViewById(R.id.clone_dialoug_recycleview);
        // The restored dialog still lists its candidates; row 2 is Priya Shah.
        assertEquals("Priya Shah", text(row(candidates, 2), R.id.txtName));
        // The tap waits for any reload to finish, so it acts on the list as shown.
        await(() -> !again.isProgressBarRunning());
        row(candidates, 2).findViewById(R.id.checkBox).performClick();
        clone.getDialog().findViewById(R.id.dashboard_nextButton).performClick();
        // Success is seen only in the store: patient 8 gets item rows.
        await(() -> StandInServer.store().find("patient_items", "patient_id", 8) != null);
    }

    @Test
    public void step1SwitchesThePatientsWidgetsAndGoesToStep2() {
        ListActivity list = signIn();
        // Tapping the row body of patient 6, who has no dashboard, opens step 1 rather than the
        // dashboard.
        row(openPatients(list), 1).findViewById(R.id.my_patient_layout).performClick();
        // The wait ends on a Diet item, the last heading, so that every section has loaded.
        await(() -> detail(list) instanceof ConFigureDashBoardStep1 && !list.isProgressBarRunning()
                && find(detail(list).getView(), named("Steamed fish and greens")) != null);
        View page = detail(list).getView();
        assertEquals(Arrays.asList("Vitals", "Symptoms", "Tests", "Investigations", "Diet"), texts(page, R.id.txtHeadingName));
        // With no dashboard, each switch starts off; only Blood Sugar and Fatigue are turned on.
        assertFalse(switchOf(page, "Blood Pressure").isChecked());
        switchOf(page, "Blood Sugar").performClick();
        switchOf(page, "Fatigue").performClick();
        page.findViewById(R.id.fab).performClick();

        await(() -> detail(list) instanceof ConFigureDashBoardStep2);
        assertEquals("6", detail(list).getArguments().getString("patient_id"));
        // The fab saves exactly the two chosen widgets, ids 2 and 12, before opening step 2 for
        // the same patient.
        assertEquals(Arrays.asList(2, 12), column("patient_items", 6, "widget_id"));
    }

    @Test
    public void step1NeedsOneWidgetOn() {
        ListActivity list = signIn();
        // Patient 5 starts with some switches on and Weight off.
        View page = place(list, new ConFigureDashBoardStep1(), "5", "Steamed fish and greens");
        assertTrue(switchOf(page, "Blood Pressure").isChecked() && switchOf(page, "Blood Sugar").isChecked());
        assertFalse(switchOf(page, "Weight").isChecked());
        // A click toggles a switch, so only the switches that are on are clicked, leaving every
        // switch off.
        for (View on : all(page, R.id.switchAction)) {
            if (((android.widget.CompoundButton) on).isChecked()) {
                on.performClick();
            }
        }
        page.findViewById(R.id.fab).performClick();
        assertEquals("Please switch on at least one widget", awaitMessage());
        assertTrue(detail(list) instanceof ConFigureDashBoardStep1);
        // The refused fab leaves the page in place and patient 5's seven widget rows unchanged.
        assertEquals(Arrays.asList(1, 2, 11, 12, 21, 31, 41), column("patient_items", 5, "widget_id"));
    }

    @Test
    public void aStepWithoutItsListOrWhosePageIsMadeAnewBeforeTheAnswerDoesNotFail() {
        ListActivity list = signIn();
        Bundle unknown = new Bundle();
        unknown.putString("patient_id", "99");
        // Patient "99" has no list, so step 1 shows "Patient not found".
        list.setDetailFragment(new ConFigureDashBoardStep1(), "Create DashBoard", unknown, true);
        assertEquals("Patient not found", awaitMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // With nothing loaded, the fab neither starts a request nor leaves the page.
        detail(list).getView().findViewById(R.id.fab).performClick(); // nothing loaded to post
        assertFalse(list.isProgressBarRunning());
        assertTrue(detail(list) instanceof ConFigureDashBoardStep1);

        // each step's screen is made anew, as on turning the device, while its load is on the way
        Bundle ravi = new Bundle();
        ravi.putString("patient_id", "5");
        for (Fragment step : new Fragment[]{new ConFigureDashBoardStep1(), new ConFigureDashBoardStep2()}) {
            // Each step gets its own new activity, and its first load must end before the step is
            // placed.
            ActivityController<ListActivity> screen = Robolectric.buildActivity(ListActivity.class).setup();
            await(() -> !screen.get().isProgressBarRunning());
            screen.get().setDetailFragment(step, "Create DashBoard", ravi, true);
            // Running the transaction now starts the step's load at once.
            screen.get().getSupportFragmentManager().executePendingTransactions();
            // The running bar proves the recreate below happens while the answer is still pending.
            assertTrue(screen.get().isProgressBarRunning());
            // recreate destroys the activity and its fragments as a configuration change would.
            ListActivity again = screen.recreate().get();
            // The old step is detached, and the new activity's own load must end.
            await(() -> !step.isAdded() && !again.isProgressBarRunning());
            // Advancing the clock lets the late answer reach the detached step; the test passes if
            // nothing throws.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void step2SwitchesItemsPicksOnePlanAndAFrequencyThenStep3SavesTheAlarmLimits() {
        ListActivity list = signIn();
        // Step 2 for patient 5 starts with Fasting sugar on and Low salt plan chosen.
        View page = place(list, new ConFigureDashBoardStep2(), "5", "Evening pressure");
        assertTrue(switchOf(page, "Fasting sugar").isChecked());
        assertTrue(planOf(page, "Low salt plan").isChecked());
        planOf(page, "1500 kcal plan").performClick();
        // Plans act as one choice, so picking 1500 kcal plan clears Low salt plan; the clearing is
        // awaited, since it may come on a later turn.
        await(() -> !planOf(page, "Low salt plan").isChecked());
        ((ViewGroup) find(page, named("1500 kcal plan")).getParent()).findViewById(R.id.myViewPlan).performClick();
        await(() -> list.getSupportFragmentManager().findFragmentByTag("missiles") != null);
        DialogFragment plan = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("missiles");
        await(() -> plan.getDialog() != null && plan.getDialog().isShowing());
        String planText = ((TextView) plan.getDialog().findViewById(R.id.view_plan_text)).getText().toString();
        assertTrue(planText.startsWith("1500 kcal plan") && planText.contains("Meals and portions"));
        plan.getDialog().findViewById(R.id.view_plan_close).performClick();

        switchOf(page, "Evening pressure").performClick();
        Spinner frequency = (Spinner) ((ViewGroup) find(page, named("Pressure monitoring")).getParent())
                .findViewById(R.id.spinnerMyFrequency);
        // Picking index 1 in the frequency spinner for Pressure monitoring changes the value saved
        // for it.
        frequency.setSelection(1);
        // Idling lets the spinner's selection callback run before the fab reads it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        page.findViewById(R.id.fab).performClick();

        // Step 3 is a dialog fragment placed as the detail, so its rows are searched under the
        // dialog window's decor view.
        await(() -> detail(list) instanceof _DashBoardAlarm && ((DialogFragment) detail(list)).getDialog() != null
                && find(((DialogFragment) detail(list)).getDialog().getWindow().getDecorView(), named("Blood Sugar")) != null);
        // The saved step-2 config comes out as sorted id_frequency strings. "112_" is a row whose
        // frequency is empty.
        assertEquals(Arrays.asList("101_Daily", "112_", "202_Weekly"), config(5));
        // the chosen items' conditions are the patient's diseases
        assertEquals(new HashSet<>(Arrays.asList("Diabetes", "Hypertension")), new HashSet<>(column("patient_diseases", 5, "disease_name")));
        View limits = ((DialogFragment) detail(list)).getDialog().getWindow().getDecorView();
        ViewGroup sugar = (ViewGroup) find(limits, named("Blood Sugar")).getParent();
        // Blood Sugar starts with no limit rows, while Blood Pressure is prefilled with 140.
        assertTrue(all(sugar, R.id.myBreachEditText).isEmpty());
        assertEquals("140", ((EditText) all((ViewGroup) find(limits, named("Blood Pressure")).getParent(),
                R.id.myBreachEditText).get(0)).getText().toString());
        // Two taps add two sets of value, condition and action fields, reached by index 0 and 1 in
        // layout order.
        sugar.findViewById(R.id.myAddMoreButton).performClick();
        sugar.findViewById(R.id.myAddMoreButton).performClick();
        List<View> breach = all(sugar, R.id.myBreachEditText);
        ((EditText) breach.get(0)).setText("110");
        ((EditText) all(sugar, R.id.myActionEditText).get(0)).setText("Call the patient");
        ((EditText) breach.get(1)).setText("130");
        ((Spinner) all(sugar, R.id.spinnerMyConfigureDashBoard3).get(1)).setSelection(2);
        ((EditText) all(sugar, R.id.myActionEditText).get(1)).setText("Send to hospital");
        // Save sends only the Blood Sugar rows, and the message names the item as Fasting sugar.
        sugar.findViewById(R.id.mySaveButton).performClick();

        assertEquals("Alarm limits saved for Fasting sugar", awaitMessage());
        List<String> saved = new ArrayList<>();
        // Saved alarms are read back by the field sugar_fasting and joined as patient, condition
        // and value, then action.
        for (Map<String, Object> alarm : StandInServer.store().where("alarms", "field", "sugar_fasting")) {
            saved.add(alarm.get("patient_id") + " " + alarm.get("breach_condition") + alarm.get("breach_value")
                    + " " + alarm.get("action_message"));
        }
        assertEquals(Arrays.asList("5 >110 Call the patient", "5 >=130 Send to hospital"), saved);
    }

    @Test
    public void step3ShowsTheServersRefusalOfALimitThatIsNoNumber() {
        ListActivity list = signIn();
        View page = place(list, new ConFigureDashBoardStep2(), "5", "Evening pressure");
        // With nothing changed, the fab goes straight to step 3.
        page.findViewById(R.id.fab).performClick();
        await(() -> detail(list) instanceof _DashBoardAlarm && ((DialogFragment) detail(list)).getDialog() != null
                && find(((DialogFragment) detail(list)).getDialog().getWindow().getDecorView(), named("Blood Sugar")) != null);
        ViewGroup sugar = (ViewGroup) find(((DialogFragment) detail(list)).getDialog().getWindow().getDecorView(),
                named("Blood Sugar")).getParent();
        sugar.findViewById(R.id.myAddMoreButton).performClick();
        ((EditText) all(sugar, R.id.myBreachEditText).get(0)).setText("high");
        ((EditText) all(sugar, R.id.myActionEditText).get(0)).setText("Call the patient");
        sugar.findViewById(R.id.mySaveButton).performClick();
        assertEquals("Breach value must be a number", awaitMessage());
        // After the refusal, no row for that field is stored.
        assertTrue(StandInServer.store().where("alarms", "field", "sugar_fasting").isEmpty());
    }

    /** Places the configuration page and waits for its four patients. */
    private static RecyclerView openPatients(ListActivity list) {
        // A new page on each call makes its rows load again, which the clone test uses to see
        // fresh data.
        ConFigureDashBoard page = new ConFigureDashBoard();
        list.setDetailFragment(page, "Configure Dashboard", new Bundle(), true);
        // The view exists only after the transaction runs, so it is awaited before the list is
        // looked up.
        await(() -> page.getView() != null);
        RecyclerView rows = page.getView().findViewById(R.id.my_configure_dashboard_recycle_view);
        await(() -> rows.getAdapter().getItemCount() == 4 && !list.isProgressBarRunning());
        return rows;
    }

    /** Places a step page for the patient and waits until the named row shows. */
    private static View place(ListActivity list, Fragment page, String patientId, String shown) {
        Bundle arguments = new Bundle();
        arguments.putString("patient_id", patientId);
        // Waiting first keeps an earlier load still running from overlapping this page's load.
        await(() -> !list.isProgressBarRunning());
        list.setDetailFragment(page, "Create DashBoard", arguments, true);
        // The named row shows only once the page's data has arrived.
        await(() -> page.getView() != null && !list.isProgressBarRunning() && find(page.getView(), named(shown)) != null);
        return page.getView();
    }

    /**
     * Both fields are set on each call, so passing an empty string clears an earlier filter.
     */
    private static void search(ListActivity list, String id, String name) {
        View page = detail(list).getView();
        ((EditText) page.findViewById(R.id.editTextUIDSearch)).setText(id);
        ((EditText) page.findViewById(R.id.editTextNameSearch)).setText(name);
        page.findViewById(R.id.btnSearch).performClick();
    }

    /** Taps Clone on Ravi Kumar, whose dashboard is configured. */
    private static CloneDashBoard openClone(ListActivity list, RecyclerView rows) {
        // Always taps Clone on row 0.
        row(rows, 0).findViewById(R.id.clone).performClick();
        // The fragment is found by tag before its dialog exists, so the wait needs both.
        await(() -> list.getSupportFragmentManager().findFragmentByTag("missiles") instanceof CloneDashBoard
                && ((CloneDashBoard) list.getSupportFragmentManager().findFragmentByTag("missiles")).getDialog() != null);
        return (CloneDashBoard) list.getSupportFragmentManager().findFragmentByTag("missiles");
    }

    private static android.widget.CompoundButton switchOf(View page, String name) {
        // Throws a NullPointerException if no row has that name; the switch is a sibling of the
        // label.
        return ((ViewGroup) find(page, named(name)).getParent()).findViewById(R.id.switchAction);
    }

    private static android.widget.CompoundButton planOf(View page, String name) {
        // The plan's radio button is a sibling of its name label.
        return ((ViewGroup) find(page, named(name)).getParent()).findViewById(R.id.myRadioButton);
    }

    private static Predicate<View> named(String text) {
        // && binds tighter than ||, so a view passes if it is a TextView with either label id and
        // exactly that text.
        return view -> view instanceof TextView && view.getId() == R.id.txtDiseaseName
                && text.equals(((TextView) view).getText().toString())
                || view instanceof TextView && view.getId() == R.id.txtHeadingName && text.equals(((TextView) view).getText().toString());
    }

    /** The first view, depth first, that passes the test. */
    static View find(View root, Predicate<View> test) {
        // Checks the root before its children, giving depth-first pre-order; null means no view
        // passed.
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The result is in pre-order, which follows layout order, so get(0) is the first such view on
     * screen.
     */
    private static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View root, int id, List<View> found) {
        // The root itself is included when its id matches.
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), id, found);
            }
        }
    }

    /**
     * Casts each match to TextView, so the id must belong to text views only.
     */
    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : all(root, id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /**
     * Values keep the order in which where returns the patient's rows.
     */
    private static List<Object> column(String table, int patientId, String key) {
        List<Object> values = new ArrayList<>();
        for (Map<String, Object> row : StandInServer.store().where(table, "patient_id", patientId)) {
            values.add(row.get(key));
        }
        return values;
    }

    private static List<String> config(int patientId) {
        List<String> values = new ArrayList<>();
        for (Map<String, Object> row : StandInServer.store().where("step2_config", "patient_id", patientId)) {
            // A null frequency would print as "null"; an empty one gives a trailing underscore, as
            // in "112_".
            values.add(row.get("level2_id") + "_" + row.get("frequency_value"));
        }
        // Natural string order makes the comparison independent of store order.
        values.sort(null);
        return values;
    }
}
