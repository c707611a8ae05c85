/*
 * Tests each tab of the profile set-up, opened in the detail activity with fragment type 5,
 * against the rows of user 1 in StandInServer's store. A test opens the host, uses tab to select a
 * tab and get its child fragment, waits for the first loads, and calls settle, because one
 * spinner's answer starts the next request. It then edits fields with type and choose, saves, and
 * reads the answer with message, which also closes the dialog. Switching to another tab and back
 * shows what is reloaded from the store. PickedFiles is registered as a content provider, so files
 * written to the cache folder can be handed to the app as content Uris.
 */
package com.rallatra.partner;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.target.SquaringDrawable;
import com.rallatra.partner.detail.ProfileSetUpPrescriptionDashboard;
import com.rallatra.partner.detail.ProfileSetupUploadDocument;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import standin.server.Files;
import standin.server.Store;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.rallatra.partner.detail.ManageVideoConsultant;
import com.rallatra.partner.detail.ProfileSetup;
import com.rallatra.partner.detail.ProfileSetupBankDetails;
import com.rallatra.partner.detail.ProfileSetupContactDetails;
import com.rallatra.partner.detail.ProfileSetupProfessionalDetails;
import com.rallatra.partner.detail.ProfileSetupPersonalDetails;
import com.rallatra.partner.master.ListActivity;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile set-up (detail.Activity type 5): each tab loads what is saved, edits it, saves it, and
 * shows the saved values when opened again.
 */
public class ProfileSetupTest extends AppTest {

    @Test
    public void personalDetailsAreLoadedEditedWithTheDatePickerAndPlacesAndShownAgain() {
        // Type 5 opens the profile set-up; the bundle is empty because no tab needs extra
        // arguments.
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 0, ProfileSetupPersonalDetails.class).getView();
        // the saved state and city are chosen once their lists arrive one after the other
        await(() -> "Pune".equals(selected(form, R.id.spinnerCity)));
        // The state and city lists come from requests one after the other, so this waits until
        // none has run for several checks before editing.
        settle(host);
        assertEquals("Asha", text(form, R.id.editTextFirstName));
        assertEquals("Maharashtra", selected(form, R.id.spinnerState));

        type(form, R.id.editTextFatherName, "Mohan Rao");
        form.findViewById(R.id.editTextDOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is March and the field shows 12-03-1985, day
        // first.
        picker.updateDate(1985, 2, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work, so the date chosen in the dialog reaches the field
        // before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("12-03-1985", text(form, R.id.editTextDOB));
        type(form, R.id.editTextAddress, "8 Brigade Road");
        // State position 0 is Karnataka: its cities replace Maharashtra's, and Bengaluru comes
        // first.
        choose(host, form, R.id.spinnerState, 0);
        await(() -> "Bengaluru".equals(selected(form, R.id.spinnerCity)));
        // City position 1 is Mysuru; it is saved as state 1 and city 2.
        choose(host, form, R.id.spinnerCity, 1);
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Profile updated successfully", message());

        Map<String, Object> user = StandInServer.store().find("users", "id", 1);
        assertEquals("Mohan Rao", user.get("father_name"));
        assertEquals("12-03-1985", user.get("date_of_birth"));
        assertEquals(1, user.get("state_id"));
        assertEquals(2, user.get("city_id"));

        // Leaving the tab and coming back rebuilds the personal details from the store.
        tab(host, 1, ProfileSetupContactDetails.class);
        View again = tab(host, 0, ProfileSetupPersonalDetails.class).getView();
        await(() -> "Mysuru".equals(selected(again, R.id.spinnerCity)));
        assertEquals("Mohan Rao", text(again, R.id.editTextFatherName));
        assertEquals("8 Brigade Road", text(again, R.id.editTextAddress));
        assertEquals("Karnataka", selected(again, R.id.spinnerState));
    }

    @Test
    public void aMissingFieldIsNamedByTheFormAndNothingIsSent() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 0, ProfileSetupPersonalDetails.class).getView();
        await(() -> "Pune".equals(selected(form, R.id.spinnerCity)));
        settle(host);
        form.findViewById(R.id.btnSubmit).performClick();
        // The form names the first empty required field it finds; here that is the father's name.
        assertEquals("Please enter Father Name", ((EditText) form.findViewById(R.id.editTextFatherName)).getError().toString());
        // An idle progress bar and a father name still null in the store show that the form
        // stopped before any request.
        assertFalse(host.isProgressBarRunning());
        assertNull(StandInServer.store().find("users", "id", 1).get("father_name"));
    }

    @Test
    public void contactDetailsShowTheSavedClinicAndSaveAddedRowsButNotRemovedOnes() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 1, ProfileSetupContactDetails.class).getView();
        LinearLayout rows = form.findViewById(R.id.linearlayout);
        // Waits for the saved clinic's row and for its city picker to have entries, because the
        // cities come after the states.
        await(() -> rows.getChildCount() == 1 && count(rows.getChildAt(0), R.id.spinnerCity) > 0);
        settle(host);
        // the saved clinic is in Mumbai: its row gets Maharashtra's cities, not the first state's
        assertEquals("9800000001", text(form, R.id.editMobileNumber));
        assertEquals("City Care Clinic", text(rows.getChildAt(0), R.id.editHospital));
        assertEquals("Maharashtra", selected(rows.getChildAt(0), R.id.spinnerState));
        assertEquals("Mumbai", selected(rows.getChildAt(0), R.id.spinnerCity));

        form.findViewById(R.id.btnAddMore).performClick();
        settle(host);
        form.findViewById(R.id.btnAddMore).performClick();
        settle(host);
        // Closing the third row leaves two rows, the saved clinic and the first added one, so only
        // one new clinic can be saved.
        rows.getChildAt(2).findViewById(R.id.professional_edit_close_button).performClick();
        View added = rows.getChildAt(1);
        type(added, R.id.editHospital, "Lake Clinic");
        type(added, R.id.editTextAddress, "2 Lake View");
        type(added, R.id.editTextPincode, "570001");
        type(added, R.id.editTextPhoneNo, "08212345678");
        // State position 1 is Maharashtra, whose first city is Mumbai; city position 1 is Pune,
        // stored as city 4.
        choose(host, added, R.id.spinnerState, 1);
        await(() -> "Mumbai".equals(selected(added, R.id.spinnerCity)));
        choose(host, added, R.id.spinnerCity, 1);
        type(form, R.id.editSecondaryMobile, "9811111111");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Contact details saved", message());

        List<Map<String, Object>> clinics = StandInServer.store().where("clinics", "user_id", 1);
        // The saved clinic plus the one added row, not the closed row.
        assertEquals(2, clinics.size());
        assertEquals("Lake Clinic", clinics.get(1).get("clinic_name"));
        assertEquals(4, clinics.get(1).get("clinic_city_id"));

        tab(host, 0, ProfileSetupPersonalDetails.class);
        View again = tab(host, 1, ProfileSetupContactDetails.class).getView();
        LinearLayout shown = again.findViewById(R.id.linearlayout);
        await(() -> shown.getChildCount() == 2 && count(shown.getChildAt(0), R.id.spinnerCity) > 0);
        settle(host);
        assertEquals("9811111111", text(again, R.id.editSecondaryMobile));
        assertEquals("Lake Clinic", text(shown.getChildAt(1), R.id.editHospital));
        // every row's states and cities are reloaded, one row after another
        assertEquals("Maharashtra", selected(shown.getChildAt(1), R.id.spinnerState));
        assertEquals("Pune", selected(shown.getChildAt(1), R.id.spinnerCity));
        // The first row still shows its own saved city after the second row's lists were loaded.
        assertEquals("Mumbai", selected(shown.getChildAt(0), R.id.spinnerCity));
        again.findViewById(R.id.btnSave).performClick();
        assertEquals("Contact details saved", message());
    }

    @Test
    public void anotherCountryGivesItsFirstStatesCitiesAndAStateWithoutCitiesIsSentWithoutOne() {
        // Adds a state with no cities to country 2, so a state can be chosen that leaves the city
        // picker empty.
        StandInServer.store().insert("state", standin.server.Json.obj("id", 5, "value", "Nevada", "country_id", 2));
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 1, ProfileSetupContactDetails.class).getView();
        LinearLayout rows = form.findViewById(R.id.linearlayout);
        await(() -> rows.getChildCount() == 1 && count(rows.getChildAt(0), R.id.spinnerCity) > 0);
        settle(host);
        View clinic = rows.getChildAt(0); // Maharashtra, the second state
        // Country position 1 refills the states and then the cities, selecting the first of each:
        // California and San Francisco.
        choose(host, clinic, R.id.spinnerCountry, 1);
        assertEquals("California", selected(clinic, R.id.spinnerState));
        assertEquals("San Francisco", selected(clinic, R.id.spinnerCity));

        choose(host, clinic, R.id.spinnerState, 2);
        // With no cities, the picker has no entries and no city can be sent.
        assertEquals(0, count(clinic, R.id.spinnerCity));
        form.findViewById(R.id.btnSave).performClick();
        // The save is answered with this message, and the clinic row keeps its city 3.
        assertEquals("Not a number: ", message());
        assertEquals(3, StandInServer.store().where("clinics", "user_id", 1).get(0).get("clinic_city_id"));
    }

    @Test
    public void aClinicRowWithoutANameIsRefusedByTheServer() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 1, ProfileSetupContactDetails.class).getView();
        LinearLayout rows = form.findViewById(R.id.linearlayout);
        // Waits only for the row, not for its cities, because the save is refused whatever the row
        // holds.
        await(() -> rows.getChildCount() == 1);
        settle(host);
        form.findViewById(R.id.btnAddMore).performClick();
        settle(host);
        form.findViewById(R.id.btnSave).performClick();
        // The server names the clinic by its place, 2, and stores nothing, so the user still has
        // one clinic.
        assertEquals("Clinic 2: the clinic name is required", message());
        assertEquals(1, StandInServer.store().where("clinics", "user_id", 1).size());
    }

    @Test
    public void professionalDetailsAddDegreesSpecialitiesAndRegistrationsAndDeleteADegree() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 2, ProfileSetupProfessionalDetails.class).getView();
        RecyclerView degrees = form.findViewById(R.id.degreeRecycleView);
        LinearLayout registrations = form.findViewById(R.id.linearlayoutReg);
        // Waits for the saved degree and the registration rows to be built before reading them.
        await(() -> degrees.getAdapter().getItemCount() == 1 && registrations.getChildCount() == 2);
        settle(host);
        assertEquals("MBBS", text(row(degrees, 0), R.id.text));
        assertEquals("General Medicine", text(row(form.findViewById(R.id.specialityRecycleView), 0), R.id.text));
        assertEquals("KMC-20431", text(registrations.getChildAt(0), R.id.editTextDocRegistrationNo));
        assertEquals("Karnataka Medical Council", selected(registrations.getChildAt(0), R.id.spinnerDocRegCouncil));

        form.findViewById(R.id.btnAddMoreDegree).performClick();
        // The new degree row's picker at position 1 gives MD; below, speciality 0 gives Cardiology
        // and council 2 the Maharashtra Medical Council.
        choose(host, ((LinearLayout) form.findViewById(R.id.linearlayoutDegree)).getChildAt(1), R.id.spinnerDocDegreeSpeciality, 1);
        form.findViewById(R.id.btnAddMoreSpeciality).performClick();
        choose(host, ((LinearLayout) form.findViewById(R.id.linearlayoutSpeciality)).getChildAt(1), R.id.spinnerDocDegreeSpeciality, 0);
        form.findViewById(R.id.btnAddMoreReg).performClick();
        type(registrations.getChildAt(1), R.id.editTextDocRegistrationNo, "MMC-778");
        choose(host, registrations.getChildAt(1), R.id.spinnerDocRegCouncil, 2);
        form.findViewById(R.id.btnSaveProfessionalDetails).performClick();
        assertEquals("Professional details saved", message());
        // Names are listed in the order of the store's rows for user 1.
        assertEquals("[MBBS, MD]", names("doctor_degrees", "degree_name"));
        assertEquals("[General Medicine, Cardiology]", names("doctor_specialities", "speciality_name"));
        assertEquals("[KMC-20431, MMC-778]", names("doctor_mci", "registration_number"));

        // Deleting sends its own request, answered at once; the list then holds no item, while the
        // store still keeps MD.
        row(degrees, 0).findViewById(R.id.delete).performClick();
        assertEquals("Degree removed", message());
        assertEquals(0, degrees.getAdapter().getItemCount());
        assertEquals("[MD]", names("doctor_degrees", "degree_name"));

        tab(host, 0, ProfileSetupPersonalDetails.class);
        View again = tab(host, 2, ProfileSetupProfessionalDetails.class).getView();
        RecyclerView shown = again.findViewById(R.id.degreeRecycleView);
        await(() -> shown.getAdapter().getItemCount() == 1);
        settle(host);
        assertEquals("MD", text(row(shown, 0), R.id.text));
        LinearLayout shownRegistrations = again.findViewById(R.id.linearlayoutReg);
        // Reopening shows three registration rows.
        assertEquals(3, shownRegistrations.getChildCount());
        assertEquals("Maharashtra Medical Council", selected(shownRegistrations.getChildAt(1), R.id.spinnerDocRegCouncil));
    }

    @Test
    public void videoSlotsAreListedAddedForTheChosenDaysAndDeleted() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 3, ManageVideoConsultant.class).getView();
        RecyclerView slots = form.findViewById(R.id.manageVideoRecycleView);
        // Waits for the time choices and the one saved Monday slot.
        await(() -> count(form, R.id.spinnerFrmTime) > 0 && slots.getAdapter().getItemCount() == 1);
        settle(host);
        assertEquals("Monday", text(row(slots, 0), R.id.my_health_text_item_1));
        assertEquals("10:00 - 10:30", text(row(slots, 0), R.id.my_health_text_item_2));

        // Choosing a start time rebuilds the end-time list, whose first entry is then 09:00.
        choose(host, form, R.id.spinnerFrmTime, 2);
        assertEquals("09:00", ((Spinner) form.findViewById(R.id.spinnerToTime)).getAdapter().getItem(0).toString());
        choose(host, form, R.id.spinnerToTime, 2);
        // Slot duration position 1 is stored as the string 30.
        choose(host, form, R.id.spinnerTimeSlot, 1);
        ((SwitchButton) form.findViewById(R.id.switchTuesday)).setChecked(true);
        ((SwitchButton) form.findViewById(R.id.switchThursday)).setChecked(true);
        form.findViewById(R.id.btnSavenNext).performClick();
        // The saved Monday slot plus four new ones over Tuesday and Thursday make 5 in the list.
        await(() -> slots.getAdapter().getItemCount() == 5);
        settle(host);
        assertEquals(5, StandInServer.store().where("doctor_slots", "user_id", 1).size());
        assertEquals(1, StandInServer.store().where("doctor_slots", row -> "Thursday".equals(row.get("day"))
                && "09:30 - 10:00".equals(row.get("slot_time")) && "30".equals(row.get("slot_duration"))).size());

        // Row 0 is Monday's slot; once it is gone, the store has no Monday slot left.
        row(slots, 0).findViewById(R.id.delete).performClick();
        await(() -> slots.getAdapter().getItemCount() == 4);
        settle(host);
        assertTrue(StandInServer.store().where("doctor_slots", "day", "Monday").isEmpty());

        // Leaving for the bank tab and back reloads the slots from the store, with Tuesday now
        // first.
        tab(host, 4, ProfileSetupBankDetails.class);
        View again = tab(host, 3, ManageVideoConsultant.class).getView();
        RecyclerView shown = again.findViewById(R.id.manageVideoRecycleView);
        await(() -> shown.getAdapter().getItemCount() == 4);
        assertEquals("Tuesday", text(row(shown, 0), R.id.my_health_text_item_1));
    }

    @Test
    public void aSlotWithoutADayIsRefusedByTheServer() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 3, ManageVideoConsultant.class).getView();
        await(() -> count(form, R.id.spinnerFrmTime) > 0);
        settle(host);
        // An end time is chosen but no day is switched on, so the server refuses the save and the
        // single saved slot stays.
        choose(host, form, R.id.spinnerToTime, 4);
        form.findViewById(R.id.btnSavenNext).performClick();
        assertEquals("Choose at least one day", message());
        assertEquals(1, StandInServer.store().where("doctor_slots", "user_id", 1).size());
    }

    @Test
    public void bankDetailsShowEachSavedFieldInItsPlaceAndSaveChanges() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 4, ProfileSetupBankDetails.class).getView();
        // The bank form is filled once its saved city, Pune, has been selected after the state's
        // cities arrived.
        await(() -> "Pune".equals(selected(form, R.id.spinnerCity)));
        settle(host);
        assertEquals("Western Bank", text(form, R.id.editTextBankName));
        assertEquals("Asha Rao", text(form, R.id.editTextBankAccName));
        assertEquals("Maharashtra", selected(form, R.id.spinnerState));

        type(form, R.id.editTextBankName, "Harbour Bank");
        type(form, R.id.editTextBankIFSCCode, "HARB0004321");
        // City position 0 is Mumbai, stored as city 3; the account holder name is untouched and
        // stays as saved.
        choose(host, form, R.id.spinnerCity, 0);
        form.findViewById(R.id.btnBankSaveNext).performClick();
        assertEquals("Bank details saved", message());
        Map<String, Object> bank = StandInServer.store().find("bank_details", "user_id", 1);
        assertEquals("Harbour Bank", bank.get("bank_name"));
        assertEquals("Asha Rao", bank.get("account_holder_name"));
        assertEquals(3, bank.get("city_id"));

        tab(host, 3, ManageVideoConsultant.class);
        View again = tab(host, 4, ProfileSetupBankDetails.class).getView();
        await(() -> "Mumbai".equals(selected(again, R.id.spinnerCity)));
        assertEquals("Harbour Bank", text(again, R.id.editTextBankName));
        assertEquals("HARB0004321", text(again, R.id.editTextBankIFSCCode));
    }

    @Test
    public void aMalformedIfscCodeIsRefusedByTheServer() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 4, ProfileSetupBankDetails.class).getView();
        await(() -> "Pune".equals(selected(form, R.id.spinnerCity)));
        settle(host);
        // A five-digit code has the wrong form; the server refuses it, so the store keeps the old
        // code.
        type(form, R.id.editTextBankIFSCCode, "12345");
        form.findViewById(R.id.btnBankSaveNext).performClick();
        assertEquals("IFSC code must be 4 letters, a zero and 6 letters or digits", message());
        assertEquals("WEST0001234", StandInServer.store().find("bank_details", "user_id", 1).get("ifsc_code"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void documentsShowTheUploadedOnesOpenAPdfAndUploadNewPhotosFromCameraAndGallery() throws Exception {
        // Storage and camera permissions are granted first, so taking and picking pictures does
        // not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registers PickedFiles under the media authority, so queries the app sends there are
        // answered with the cache folder's files.
        Robolectric.setupContentProvider(PickedFiles.class, "media");
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 5, ProfileSetupUploadDocument.class).getView();
        // Waits until the degree section is shown and the photo view holds a picture Glide loaded.
        await(() -> form.findViewById(R.id.relativeLayoutDegree).getVisibility() == View.VISIBLE
                && loaded(form.findViewById(R.id.imageViewPhoto)));
        settle(host);
        // the two columns side by side: the registration certificate's picture is on the screen, right of the photo
        View certificate = form.findViewById(R.id.imageViewPhoto1);
        // Takes the x positions on the screen: the certificate must lie right of the photo and end
        // inside the window's width.
        assertTrue(onScreen(certificate)[0] > onScreen(form.findViewById(R.id.imageViewPhoto))[0]
                && onScreen(certificate)[0] + certificate.getWidth() <= host.getWindow().getDecorView().getWidth());

        // the degree certificate is a PDF: View fetches it and hands it to a viewer
        form.findViewById(R.id.btnViewAttachDegree).performClick();
        // The PDF is fetched before anything is started, so the test waits for the chooser; its
        // EXTRA_INTENT holds the viewer's intent.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", viewer.getType());
        // The viewer needs the read grant to open the content Uri it was given.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // ISO-8859-1 turns each byte into one character, so the PDF's bytes can be searched for
        // the certificate text.
        assertTrue(new String(read(viewer.getData()), "ISO-8859-1").contains("MBBS degree certificate"));
        settle(host);

        // a registration certificate from the camera, a photo from the gallery
        form.findViewById(R.id.imageViewPhoto1).performClick();
        // Item 0 of the dialog is the camera, and item 1 further down is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        // Writes the picture where the app asked the camera to save it; the result then carries no
        // data, as a camera's does when EXTRA_OUTPUT is given.
        try (OutputStream out = host.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.png(0xff8800));
        }
        shadowOf(host).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        form.findViewById(R.id.imageViewPhoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(host).getNextStartedActivityForResult().intent;
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        write(picked, Files.png(0x00aa44));
        // The gallery's answer carries a file Uri to the picture written in the cache folder.
        shadowOf(host).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Documents uploaded", message());

        Map<String, Object> photo = document("photo");
        assertEquals("image/png", photo.get("file_type"));
        assertEquals("image/png", document("Certificate").get("file_type"));
        assertEquals("application/pdf", document("degree").get("file_type"));
        byte[] stored = Files.get("assets/uploads/documents/" + photo.get("file_name")).bytes;
        // Pixel (5, 5), masked to its RGB part, has the gallery picture's colour, so the photo
        // came from the gallery and not from the camera.
        assertEquals(0x00aa44, BitmapFactory.decodeByteArray(stored, 0, stored.length).getPixel(5, 5) & 0xffffff);

        tab(host, 4, ProfileSetupBankDetails.class);
        View again = tab(host, 5, ProfileSetupUploadDocument.class).getView();
        // Reopening the tab loads the certificate uploaded from the camera.
        await(() -> loaded(again.findViewById(R.id.imageViewPhoto1)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoTakenBeforeStorageIsAllowedIsKeptOnceItIsAllowed() throws Exception {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The camera and storage are both allowed when the picture is taken.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(PickedFiles.class, "media");
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 5, ProfileSetupUploadDocument.class).getView();
        settle(host);
        form.findViewById(R.id.imageViewPhoto).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        try (OutputStream out = host.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.png(0x3344ff));
        }
        // storage is taken away while the camera is open, and allowed again when asked
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        shadowOf(host).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        // The app asks for both storage permissions again when the camera's result arrives.
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(Arrays.asList(storage), Arrays.asList(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Delivers the grant directly, as the system would after the user allows it.
        host.onRequestPermissionsResult(asked.requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Documents uploaded", message());
        byte[] stored = Files.get("assets/uploads/documents/" + document("photo").get("file_name")).bytes;
        // The stored photo has the camera picture's colour, so the picture taken before the
        // permission request was kept.
        assertEquals(0x3344ff, BitmapFactory.decodeByteArray(stored, 0, stored.length).getPixel(5, 5) & 0xffffff);
    }

    @Test
    public void savingWithoutANewDocumentIsRefusedByTheServer() {
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 5, ProfileSetupUploadDocument.class).getView();
        settle(host);
        form.findViewById(R.id.btnSave).performClick();
        // Saving without choosing a document is refused by the server.
        assertEquals("Choose a document to upload", message());
    }

    @Test
    public void thePrescriptionTemplateSavesHeaderAndBodyFieldsOfEachKindWithFiles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers PickedFiles under its own authority, which pick uses in the Uris it hands
        // back.
        Robolectric.setupContentProvider(PickedFiles.class, PickedFiles.AUTHORITY);
        com.rallatra.partner.detail.Activity host = open(5, new Bundle());
        View form = tab(host, 6, ProfileSetUpPrescriptionDashboard.class).getView();
        RecyclerView header = form.findViewById(R.id.prescriptionHeaderRecyclerView);
        RecyclerView body = form.findViewById(R.id.prescriptionBodyRecyclerView);
        // Four header rows and four body rows must be built before the template can be filled.
        await(() -> header.getAdapter().getItemCount() == 4 && body.getAdapter().getItemCount() == 4);
        settle(host);
        assertEquals("Sections to print", text(row(body, 2), R.id.label));
        List<String> labels = new ArrayList<>();
        // boxes flattens the check boxes row by row, in the order they are shown.
        for (CheckBox box : boxes(row(body, 2))) {
            labels.add(box.getText().toString());
        }
        assertEquals("[Vitals, Diagnosis, Medication, Investigations]", labels.toString());

        type(row(header, 0), R.id.my_edit_text, "Dr Asha Rao");
        type(row(header, 1), R.id.my_edit_text, "Reg. KMC-20431");
        // The yes button is saved as the string 1 for h3.
        row(header, 2).findViewById(R.id.yes).performClick();
        pick(host, row(header, 3), "logo.png", Files.png(0x123456));
        // The row shows the picked file's content Uri, built from the authority and the file name.
        assertEquals("content://" + PickedFiles.AUTHORITY + "/logo.png", text(row(header, 3), R.id.file_name_text));
        form.findViewById(R.id.btnSaveHeader).performClick();
        assertEquals("Prescription header saved", message());

        type(row(body, 0), R.id.my_edit_text, "Rest for two days");
        row(body, 1).findViewById(R.id.yes).performClick();
        boxes(row(body, 2)).get(0).setChecked(true);
        // Checking boxes 0 and 2 is saved as c1,c3.
        boxes(row(body, 2)).get(2).setChecked(true);
        // The degree PDF's stored bytes serve as the signature file, so b4 holds a PDF.
        pick(host, row(body, 3), "sign.pdf", Files.get("assets/uploads/documents/" + document("degree").get("file_name")).bytes);
        form.findViewById(R.id.btnSaveBody).performClick();
        assertEquals("Prescription body saved", message());

        assertEquals("Dr Asha Rao", value("h1"));
        assertEquals("Reg. KMC-20431", value("h2"));
        assertEquals("1", value("h3"));
        assertEquals("Rest for two days", value("b1"));
        assertEquals("c1,c3", value("b3"));
        // b4 holds a full address that starts with Files.BASE; without that prefix it is the
        // file's path in Files.
        assertEquals("application/pdf", Files.get(value("b4").substring(Files.BASE.length())).contentType);

        tab(host, 0, ProfileSetupPersonalDetails.class);
        View again = tab(host, 6, ProfileSetUpPrescriptionDashboard.class).getView();
        RecyclerView shownHeader = again.findViewById(R.id.prescriptionHeaderRecyclerView);
        RecyclerView shownBody = again.findViewById(R.id.prescriptionBodyRecyclerView);
        await(() -> shownBody.getAdapter().getItemCount() == 4);
        assertEquals("Reg. KMC-20431", text(row(shownHeader, 1), R.id.my_edit_text));
        assertTrue(((RadioButton) row(shownHeader, 2).findViewById(R.id.yes)).isChecked());
        // The header shows the saved logo's address, not the Uri that was picked.
        assertEquals(value("h4"), text(row(shownHeader, 3), R.id.file_name_text));
        assertTrue(boxes(row(shownBody, 2)).get(2).isChecked());
        assertFalse(boxes(row(shownBody, 2)).get(1).isChecked());

        // saved again without a new logo: the saved one stays
        String logo = value("h4");
        type(row(shownHeader, 0), R.id.my_edit_text, "Dr Asha R. Rao");
        again.findViewById(R.id.btnSaveHeader).performClick();
        assertEquals("Prescription header saved", message());
        assertEquals("Dr Asha R. Rao", value("h1"));
        // The logo address is unchanged after a save that picked no new file.
        assertEquals(logo, value("h4"));
    }

    /**
     * The device's providers: a document picker handing out content Uris of files in the cache
     * folder, and the media scanner (which Android asks about a camera's output file).
     */
    public static class PickedFiles extends ContentProvider {
        /**
         * The authority used in the content Uris that pick hands to the app.
         */
        static final String AUTHORITY = "com.rallatra.partner.test.picked";

        static File file(Uri uri) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with one row whose _data column holds the file's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{file(uri).getPath()});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Puts a file Uri for the path given as the argument into EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // Decided by the extension only: a path ending in .pdf is a PDF, anything else a PNG.
            return uri.getPath().endsWith(".pdf") ? "application/pdf" : "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is inserted, deleted or updated.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps a row's Choose File and picks a file made with these bytes. */
    static void pick(android.app.Activity host, View row, String name, byte[] bytes) throws IOException {
        // The file must exist before the app reads the Uri that names it.
        write(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), bytes);
        row.findViewById(R.id.chooseFileButton).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        // The Uri's last segment is the file name, so PickedFiles.file finds the file written
        // above.
        shadowOf(host).receiveResult(chooser, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + PickedFiles.AUTHORITY + "/" + name)));
        // Runs what the result posted to the main looper, so the row shows the file before the
        // test goes on.
        shadowOf(getMainLooper()).idle();
    }

    /** Whether an image view shows a picture Glide brought (not its placeholder). */
    static boolean loaded(ImageView view) {
        Drawable shown = StartTest.shown(view);
        // Glide's bitmap drawables mean the picture loaded; any other drawable is the placeholder
        // or nothing.
        return shown instanceof GlideBitmapDrawable || shown instanceof SquaringDrawable;
    }

    static List<CheckBox> boxes(View row) {
        List<CheckBox> boxes = new ArrayList<>();
        // The layout holds rows, and each row holds check boxes; each child of a row is taken to
        // be a CheckBox.
        ViewGroup rows = row.findViewById(R.id.checkBoxAutoLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int j = 0; j < ((ViewGroup) rows.getChildAt(i)).getChildCount(); j++) {
                boxes.add((CheckBox) ((ViewGroup) rows.getChildAt(i)).getChildAt(j));
            }
        }
        return boxes;
    }

    static String value(String field) {
        // Finds the value saved for a template field id such as h1 or b4.
        return (String) StandInServer.store().find("prescription_values", "field_id", field).get("value");
    }

    static Map<String, Object> document(String kind) {
        // Store.same compares the user id, so the row matches whatever type it was stored in;
        // get(0) takes the first document of that kind.
        return StandInServer.store().where("documents", row -> Store.same(row.get("user_id"), 1)
                && kind.equals(row.get("document_type"))).get(0);
    }

    static void write(File file, byte[] bytes) throws IOException {
        // Creates the parent folder if missing, so the file can be written into a fresh cache
        // folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** What a viewer reads through the Uri it was given. */
    static byte[] read(Uri uri) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns 0 or -1, collecting each chunk.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // ---- helpers

    static com.rallatra.partner.detail.Activity open(int type, Bundle bundle) {
        // Signs in first, so the detail activity finds the signed-in user.
        ListActivity list = signIn();
        Intent intent = new Intent(list, com.rallatra.partner.detail.Activity.class)
                .putExtra("item_id", "Page").putExtra("fragment_type", type).putExtra("my_bundle", bundle);
        // setup runs the activity through its creation, start and resume, so the first page is
        // built.
        com.rallatra.partner.detail.Activity host =
                Robolectric.buildActivity(com.rallatra.partner.detail.Activity.class, intent).setup().get();
        // Clears what opening started, so the checks that follow see only activities the test's
        // own taps start.
        shadowOf(host).clearNextStartedActivities();
        return host;
    }

    static Fragment page(android.support.v4.app.FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
    }

    /** Selects a profile tab and gives the page it shows. */
    static <T extends Fragment> T tab(com.rallatra.partner.detail.Activity host, int position, Class<T> type) {
        // Waits for the profile set-up page and its view, then settles, because the tab layout
        // exists only once the page's view does.
        await(() -> page(host) instanceof ProfileSetup && page(host).getView() != null);
        settle(host);
        ((TabLayout) page(host).getView().findViewById(R.id.tabLayoutProfileSetUp)).getTabAt(position).select();
        // Waits until the container shows a fragment of the asked type with a view, then returns
        // it.
        await(() -> type.isInstance(shownTab(host)) && shownTab(host).getView() != null);
        return type.cast(shownTab(host));
    }

    static Fragment shownTab(com.rallatra.partner.detail.Activity host) {
        return page(host).getChildFragmentManager().findFragmentById(R.id.profile_setup_container);
    }

    /** The text of the latest message dialog, which is then closed. */
    static String message() {
        // Waits for the dialog, reads its text, and closes it as a user would before going on.
        String text = awaitMessage();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return text;
    }

    static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static int count(View root, int id) {
        Spinner spinner = root.findViewById(id);
        // Gives 0 while the picker has no adapter, before its list has arrived.
        return spinner.getAdapter() == null ? 0 : spinner.getAdapter().getCount();
    }

    static String selected(View root, int id) {
        Object item = ((Spinner) root.findViewById(id)).getSelectedItem();
        // Null when the picker has no entries.
        return item == null ? null : item.toString();
    }

    /** Waits until no request runs, over several frames (a spinner's answer starts the next one). */
    static void settle(android.app.Activity host) {
        int[] quiet = {0};
        // The count resets to 0 whenever the progress bar runs and grows by one on each quiet
        // check, so the wait ends on the sixth check in a row without a request.
        await(() -> (quiet[0] = ((ParentActivity) host).isProgressBarRunning() ? 0 : quiet[0] + 1) > 5);
    }

    static String names(String table, String key) {
        List<Object> names = new ArrayList<>();
        // Values of the given column for user 1, in the store's order, printed as a list such as
        // [MBBS, MD].
        for (Map<String, Object> row : StandInServer.store().where(table, "user_id", 1)) {
            names.add(row.get(key));
        }
        return names.toString();
    }

    /** Picks an entry as a user does, and lets the page react to it. */
    static void choose(com.rallatra.partner.detail.Activity host, View root, int id, int position) {
        ((Spinner) root.findViewById(id)).setSelection(position);
        // Settles after the selection, because a state or country choice starts a request for the
        // next list.
        settle(host);
    }
}
