/*
 * Walks the two-step care package flow: a patient search dialog, then a pricing dialog that takes
 * its place under the same "missiles" fragment tag. openSearch shows the search over the signed-in
 * list and waits for the partner's four patients, and openPricing waits until that tag holds the
 * pricing step with its three package choices. The first test follows a priced package into the
 * server's subscriptions and invoices tables and onto the Accounts page; the second checks the
 * refusals on the way. Page and row texts are read with helpers shared from PatientsTest.
 */
package com.rallatra.partner;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallatra.partner.detail.DoctorAccount;
import com.rallatra.partner.dialogue.CreatePackage;
import com.rallatra.partner.dialogue.CreatePackageStep2;
import com.rallatra.partner.master.ListActivity;

import org.junit.Test;

import java.util.Map;

import standin.server.StandInServer;

import static com.rallatra.partner.PatientsTest.detail;
import static com.rallatra.partner.PatientsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A care package: the patient found and picked, the package priced and saved with its invoice.
 */
public class CarePackageTest extends AppTest {

    @Test
    public void aPackageIsPricedForAPatientFoundByPlaceAndSavedAmongTheInvoices() {
        ListActivity list = signIn();
        Dialog find = openSearch(list);
        ((EditText) find.findViewById(R.id.editTextLocation)).setText("temple");
        // A search for "temple" leaves one row, Meena Iyer, whose checkbox is then ticked before
        // going on.
        find.findViewById(R.id.btnSearch).performClick();
        RecyclerView rows = find.findViewById(R.id.recyclerViewSelectPatient);
        await(() -> rows.getAdapter().getItemCount() == 1 && "Meena Iyer".equals(text(row(rows, 0), R.id.txtName)));
        row(rows, 0).findViewById(R.id.checkBox).performClick();
        find.findViewById(R.id.dashboard_nextButton).performClick();

        Dialog price = openPricing(list);
        // The pricing step shows the picked patient's address, so it carries over the choice made
        // in the search.
        assertEquals("18 Temple Street", shown(price, R.id.txtViewAddress));
        // After this choice two fields get a lone "." and then their real values, so the figures
        // below must come out right after input that is not a number.
        choose(price, 1, 3);
        ((EditText) price.findViewById(R.id.editTextManagementCharge)).setText("200");
        ((EditText) price.findViewById(R.id.editTextDiscount)).setText(".");
        ((EditText) price.findViewById(R.id.editTextVideoConsultation)).setText(".");
        ((EditText) price.findViewById(R.id.editTextDiscount)).setText("10");
        ((EditText) price.findViewById(R.id.editTextVideoConsultation)).setText("2");
        price.findViewById(R.id.switchWithNurse).performClick();
        price.findViewById(R.id.radioButtonCash).performClick();
        assertEquals("3540.0", shown(price, R.id.txtManagementCharge));
        assertEquals("1000.0", shown(price, R.id.txtConsultationCharge));
        assertEquals("300.0", shown(price, R.id.txtNurseCharge));
        // The total is the sum of the three charges shown above it: 3540 + 1000 + 300 = 4840.
        assertEquals("4840.0", shown(price, R.id.txtTotalPrice));
        // The grand total adds 242.0 to that total: 4840 + 242 = 5082.
        assertEquals("5082.0", shown(price, R.id.txtGrandTotal));
        price.findViewById(R.id.btnSubmit).performClick();

        assertEquals("Package created for Meena Iyer", awaitMessage());
        // The subscription keeps patient_id as the text "6" while the invoice keeps the number 6,
        // so each lookup uses the type its table holds.
        Map<String, Object> saved = StandInServer.store().find("subscriptions", "patient_id", "6");
        assertEquals("200", saved.get("management_charge"));
        assertEquals("3540.0", saved.get("total_monitoring_charge"));
        assertEquals("1", saved.get("nurse_available"));
        assertEquals("cash", saved.get("payment_mode"));
        Map<String, Object> invoice = StandInServer.store().find("invoices", "patient_id", 6);
        assertEquals("5082.0", invoice.get("total_cost"));
        assertEquals("Diabetes care", invoice.get("plan_type"));

        await(() -> !list.isProgressBarRunning());
        // Row 4 of the list screen opens the Accounts page, whose four invoices include the one
        // just saved.
        row(list.findViewById(R.id.item_list), 4).performClick();
        await(() -> detail(list) instanceof DoctorAccount && !list.isProgressBarRunning());
        RecyclerView invoices = list.findViewById(R.id.recycleViewDoctorAccounts);
        await(() -> invoices.getAdapter().getItemCount() == 4);
        View meena = null;
        for (int i = 0; i < 4; i++) {
            // The rows are scanned because the new invoice's position among the four is not fixed;
            // the last row named Meena Iyer is kept.
            meena = "Meena Iyer".equals(text(row(invoices, i), R.id.textViewName)) ? row(invoices, i) : meena;
        }
        assertEquals("Cash", text(meena, R.id.textViewPaidMethod));
        assertEquals("Paid", text(meena, R.id.textViewPayement));
    }

    @Test
    public void aPatientMustBePickedAndAPriceWithoutDurationFallsToZeroAndIsRefused() {
        ListActivity list = signIn();
        Dialog find = openSearch(list);
        // Next with nothing ticked is refused with a message.
        find.findViewById(R.id.dashboard_nextButton).performClick();
        assertEquals("Please Select One Patient.", awaitMessage());
        RecyclerView rows = find.findViewById(R.id.recyclerViewSelectPatient);
        // a row ticked before a new, shorter search is not a pick in it
        row(rows, 3).findViewById(R.id.checkBox).performClick();
        ((EditText) find.findViewById(R.id.editTextLocation)).setText("temple");
        find.findViewById(R.id.btnSearch).performClick();
        await(() -> rows.getAdapter().getItemCount() == 1 && !list.isProgressBarRunning());
        find.findViewById(R.id.dashboard_nextButton).performClick();
        assertEquals("Please Select One Patient.", awaitMessage());
        assertFalse(((CheckBox) row(rows, 0).findViewById(R.id.checkBox)).isChecked());
        row(rows, 0).findViewById(R.id.checkBox).performClick();
        find.findViewById(R.id.dashboard_nextButton).performClick();

        Dialog price = openPricing(list);
        // The nurse switch is turned on before choosing, so the nurse charge follows the duration:
        // 500.0 for position 1 and "0" once position 0 is chosen again.
        price.findViewById(R.id.switchWithNurse).performClick();
        choose(price, 2, 1);
        assertEquals("500.0", shown(price, R.id.txtNurseCharge));
        assertEquals("2360.0", shown(price, R.id.txtGrandTotal));
        choose(price, 2, 0);
        assertEquals("0", shown(price, R.id.txtNurseCharge));
        assertEquals("0", shown(price, R.id.txtGrandTotal));
        // With no duration every figure reads "0"; the refusal leaves the pricing step open under
        // its tag and writes no invoice.
        price.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please choose a monitoring duration", awaitMessage());
        assertTrue(list.getSupportFragmentManager().findFragmentByTag("missiles") instanceof CreatePackageStep2);
        assertTrue(StandInServer.store().table("invoices").isEmpty());
    }

    /** Shows the patient search over the signed-in list, with the partner's four patients. */
    private static Dialog openSearch(ListActivity list) {
        await(() -> !list.isProgressBarRunning());
        // The search is shown straight onto the list's fragment manager under the tag the pricing
        // step later uses, without a button of the page.
        CreatePackage search = new CreatePackage();
        search.show(list.getSupportFragmentManager(), "missiles");
        await(() -> search.getDialog() != null && !list.isProgressBarRunning()
                && ((RecyclerView) search.getDialog().findViewById(R.id.recyclerViewSelectPatient)).getAdapter().getItemCount() == 4);
        return search.getDialog();
    }

    private static Dialog openPricing(ListActivity list) {
        await(() -> list.getSupportFragmentManager().findFragmentByTag("missiles") instanceof CreatePackageStep2
                && ((CreatePackageStep2) list.getSupportFragmentManager().findFragmentByTag("missiles")).getDialog() != null
                && !list.isProgressBarRunning());
        Dialog price = ((CreatePackageStep2) list.getSupportFragmentManager().findFragmentByTag("missiles")).getDialog();
        // Three entries: position 0, "nothing chosen", and two packages.
        await(() -> ((Spinner) price.findViewById(R.id.spinnerChoosePackage)).getCount() == 3);
        return price;
    }

    /** Picks the package and the monitoring duration (positions; 0 is "nothing chosen"). */
    private static void choose(Dialog price, int pack, int months) {
        ((Spinner) price.findViewById(R.id.spinnerChoosePackage)).setSelection(pack);
        ((Spinner) price.findViewById(R.id.spinnerMonitoring)).setSelection(months);
        // With duration 0 the total must read "0"; otherwise a value ending in ".0" shows the
        // price has been worked out.
        await(() -> months == 0 ? "0".equals(shown(price, R.id.txtTotalPrice)) : shown(price, R.id.txtTotalPrice).endsWith(".0"));
    }

    private static String shown(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
