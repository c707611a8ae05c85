/*
 * Tests the partner's profile form against the user with id 1 in StandInServer's store. Each test
 * signs in through AppTest, waits for the list's loading to end, and lets openProfile open the
 * profile before reading or editing fields. The country, state and city pickers are chained: a
 * choice in one refills the next from a request, so pick waits for the following picker to settle
 * before the next step. A save is checked twice, by the dialog message and by the row in the
 * store.
 */
package com.rallatra.partner;

import android.widget.EditText;
import android.widget.Spinner;

import com.rallatra.partner.detail.ProfilePartnerFragment;
import com.rallatra.partner.master.ListActivity;

import org.junit.Test;

import java.util.Map;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The partner's profile: the saved one fills the form and the chained pickers; Save stores the edits.
 */
public class ProfilePartnerTest extends AppTest {

    @Test
    public void theSavedProfileFillsTheFormAndSavedEditsShowOnReopening() {
        ListActivity list = signIn();
        // Waits for the sign-in's loading to end, so no request is still running when the profile
        // row is tapped.
        await(() -> !list.isProgressBarRunning());
        openProfile(list);
        assertEquals("Asha", field(list, R.id.ed_f_name).getText().toString());
        assertEquals("partner@example.com", field(list, R.id.ed_email_id).getText().toString());
        assertEquals("0205550101", field(list, R.id.ed_phone).getText().toString());
        assertEquals("411001", field(list, R.id.ed_pin_code).getText().toString());
        assertEquals("Female", picked(list, R.id.spinnerGender));
        assertEquals("India", picked(list, R.id.spinnerCountry));
        assertEquals("Maharashtra", picked(list, R.id.spinnerState));
        assertEquals("Pune", picked(list, R.id.spinnerCity));

        field(list, R.id.ed_l_name).setText("Menon");
        field(list, R.id.ed_address).setText("5 Bay Street");
        // Choosing a country refills the states and selects the first one, so the state picker
        // shows California before Texas can be picked.
        pick(list, R.id.spinnerCountry, "United States", R.id.spinnerState, "California");
        pick(list, R.id.spinnerState, "Texas", R.id.spinnerCity, "Austin");
        // A next of 0 means no picker follows the city, so nothing is awaited and the null entry
        // is never read.
        pick(list, R.id.spinnerCity, "Houston", 0, null);
        list.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Profile updated successfully", awaitMessage());
        Map<String, Object> saved = StandInServer.store().find("users", "id", 1);
        // The pickers are saved as ids: United States, Texas and Houston arrive as 2, 4 and 8, and
        // all six values are compared in one string.
        assertEquals("Menon 5 Bay Street Female 2 4 8", saved.get("last_name") + " " + saved.get("address") + " "
                + saved.get("gender") + " " + saved.get("country_id") + " " + saved.get("state_id") + " " + saved.get("city_id"));

        // Leaves the profile for row 4 first, so reopening rebuilds the form from the store rather
        // than showing the edited one.
        row(list.findViewById(R.id.item_list), 4).performClick();
        await(() -> !(StartTest.detail(list) instanceof ProfilePartnerFragment) && !list.isProgressBarRunning());
        openProfile(list);
        assertEquals("Menon", field(list, R.id.ed_l_name).getText().toString());
        assertEquals("United States", picked(list, R.id.spinnerCountry));
        assertEquals("Texas", picked(list, R.id.spinnerState));
        assertEquals("Houston", picked(list, R.id.spinnerCity));
    }

    @Test
    public void anEmptyRequiredFieldIsRefusedWithTheFormsMessage() {
        ListActivity list = signIn();
        await(() -> !list.isProgressBarRunning());
        openProfile(list);
        // A single space counts as empty, so the form refuses it like a blank first name.
        field(list, R.id.ed_f_name).setText(" ");
        list.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Enter First Name", field(list, R.id.ed_f_name).getError().toString());
        // An idle progress bar and the unchanged first name show that no request was sent.
        assertFalse(list.isProgressBarRunning());
        assertEquals("Asha", StandInServer.store().find("users", "id", 1).get("first_name"));
    }

    /** Taps the Profile row and waits until the city picker has filled. */
    private static void openProfile(ListActivity list) {
        // Row 5 is the Profile row; the wait ends only when the city, the last of the chained
        // pickers, has a selection.
        row(list.findViewById(R.id.item_list), 5).performClick();
        await(() -> StartTest.detail(list) instanceof ProfilePartnerFragment && !list.isProgressBarRunning()
                && ((Spinner) list.findViewById(R.id.spinnerCity)).getSelectedItem() != null);
    }

    /** Picks the entry in a picker, then waits for the next picker to fill and show the given entry. */
    private static void pick(ListActivity list, int picker, String entry, int next, String nextShows) {
        Spinner spinner = list.findViewById(picker);
        // The loop does not stop at a match, so with duplicate entries the last one is selected;
        // if there is no match the selection is unchanged and the next assertion fails.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
            }
        }
        assertEquals(entry, picked(list, picker));
        if (next != 0) {
            // picked gives null while the next picker is empty, and equals on null is false, so
            // the wait goes on until the list has filled.
            await(() -> !list.isProgressBarRunning() && nextShows.equals(picked(list, next)));
        }
    }

    private static String picked(ListActivity list, int picker) {
        Object item = ((Spinner) list.findViewById(picker)).getSelectedItem();
        // Null while the picker has no entries.
        return item == null ? null : item.toString();
    }

    private static EditText field(ListActivity list, int id) {
        return list.findViewById(id);
    }
}
