/*
 * Checks three Util helpers on bare EditText fields and Country objects under AppTestRunner,
 * without launching any activity.
 */
package com.rallatra.partner;

import android.widget.EditText;

import com.rallatra.partner.api.pojo.Country;
import com.rallatra.partner.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class UtilTest {

    @Test
    public void blankFieldIsRefusedWithItsMessageAndFilledOneAccepted() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("   ");
        // Whitespace-only text counts as blank: the check returns false and sets the given message
        // as the field's error.
        assertFalse(Util.checkTextViewValidation(field, "Please Enter First Name"));
        assertEquals("Please Enter First Name", field.getError().toString());

        // The error is cleared first, so the null check below shows that the valid path sets no
        // error.
        field.setError(null);
        field.setText("Ravi");
        assertTrue(Util.checkTextViewValidation(field, "Please Enter First Name"));
        assertNull(field.getError());
    }

    @Test
    public void emailFormatIsChecked() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("ravi@example");
        // An address whose domain has no dot is rejected.
        assertFalse(Util.isEmailValid(field));
        field.setText("ravi@example.com");
        assertTrue(Util.isEmailValid(field));
    }

    @Test
    public void spinnerPositionOfAnIdFallsBackToTheFirst() {
        Country india = new Country();
        india.id = 1;
        Country usa = new Country();
        usa.id = 2;
        // The helper returns the list position of the matching id, 1 here for id 2, and returns 0
        // when no country matches, as with id 9.
        assertEquals(1, Util.containsCountryId(Arrays.asList(india, usa), 2));
        assertEquals(0, Util.containsCountryId(Arrays.asList(india, usa), 9));
    }
}
