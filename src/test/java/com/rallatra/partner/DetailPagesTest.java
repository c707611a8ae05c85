/*
 * These Robolectric tests drive the single-pane detail host through its toolbar, the patients
 * page, a patient's bills and a patient's doctors. They check the screen, the intents started and
 * the rows in StandInServer's store. Each test opens the host with a page type and a bundle, waits
 * for the page's RecyclerView to fill, settles the host, then taps rows or buttons. The helpers at
 * the end chain together: bills waits for the accounts list to hold its three bills, openBill taps
 * one bill's Pay Now and waits for its total, and fetch reads a URL's body.
 */
package com.rallatra.partner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.rallatra.partner.detail.Chat;
import com.rallatra.partner.detail.MyPatient;
import com.rallatra.partner.detail.Notification;
import com.rallatra.partner.detail.ProfileSetupPatient;
import com.rallatra.partner.dialogue.PatientAccountPayNowWebView;
import com.rallatra.partner.master.ListActivity;
import com.rallatra.partner.payment.PayPalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;

import static com.rallatra.partner.ProfileSetupTest.message;
import static com.rallatra.partner.ProfileSetupTest.open;
import static com.rallatra.partner.ProfileSetupTest.page;
import static com.rallatra.partner.ProfileSetupTest.read;
import static com.rallatra.partner.ProfileSetupTest.settle;
import static com.rallatra.partner.ProfileSetupTest.text;
import static com.rallatra.partner.ProfileSetupTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The single-pane host (detail.Activity) with a patient's accounts (type 9) and a patient's doctors
 * (type 10), started as ListActivity's single-pane branch starts it.
 */
public class DetailPagesTest extends AppTest {

    @Test
    public void theToolbarOpensNotificationsAndChatAndUpLeadsToTheList() {
        // The notification and chat items are on the toolbar of the doctors page, so the test
        // starts there and never changes the page by a row tap.
        com.rallatra.partner.detail.Activity host = open(10, patient());
        shadowOf(host).clickMenuItem(R.id.menu_notification);
        // Both conditions must hold together: the shown page is a Notification, and it is the same
        // object the fragment manager holds under the notification tag.
        await(() -> page(host) instanceof Notification
                && host.getSupportFragmentManager().findFragmentByTag("notification_fragment_tag") == page(host));
        shadowOf(host).clickMenuItem(R.id.menu_chat);
        await(() -> page(host) instanceof Chat);

        // Robolectric does not carry out navigateUpTo: the item is taken, and its target is the list
        assertTrue(host.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // Because the Up navigation itself is not carried out, the host's parent intent is read
        // instead, and its component must name ListActivity.
        assertEquals(ListActivity.class.getName(), NavUtils.getParentActivityIntent(host).getComponent().getClassName());
    }

    @Test
    public void aPatientsRowOnThePatientsPageOpensThatPatientsPageInTheHost() {
        // Type 3 with an empty bundle shows the patients page, which must have a view before its
        // list can be found, and then four rows from the store.
        com.rallatra.partner.detail.Activity host = open(3, new Bundle());
        await(() -> page(host) instanceof MyPatient && page(host).getView() != null);
        RecyclerView patients = page(host).getView().findViewById(R.id.my_patient_recycle_view);
        await(() -> patients.getAdapter().getItemCount() == 4);
        // Rows are tapped only after settle(host) returns, here and in every other test that taps
        // a row.
        settle(host);
        row(patients, 1).findViewById(R.id.my_patient_layout).performClick();
        await(() -> page(host) instanceof ProfileSetupPatient);
        // Row 1 belongs to the patient with id 6, and the patient page receives that id as a
        // string argument.
        assertEquals("6", page(host).getArguments().getString("patient_id"));
    }

    @Test
    public void payingByPayPalConvertsTheBillToDollarsAndTheBillStaysUnpaid() {
        // patient() supplies patient_id 5, and type 9 lists that patient's three bills.
        com.rallatra.partner.detail.Activity host = open(9, patient());
        RecyclerView bills = bills(host);
        // Row 0 is a settled bill, so its status reads success and its Pay Now button is disabled,
        // while row 1 is still pending and payable.
        View paid = row(bills, 0);
        assertEquals("INV1001", text(paid, R.id.textViewInvoiceNo));
        assertEquals("success", text(paid, R.id.textViewPayement));
        assertFalse(paid.findViewById(R.id.btnPayNow).isEnabled());
        assertEquals("pending", text(row(bills, 1), R.id.textViewPayement));

        // openBill returns the whole page rather than the row, because the bill's doctor, service
        // and price fields are found on the page after Pay Now.
        View bill = openBill(host, bills, 1);
        assertEquals("Leela Nair", text(bill, R.id.txtDoctorName));
        assertEquals("Video Consultation", text(bill, R.id.txtVideoConsultation));
        assertEquals("500", text(bill, R.id.txtBasePrice));
        ((RadioButton) bill.findViewById(R.id.paypal)).setChecked(true);
        bill.findViewById(R.id.btnPay).performClick();
        // The PayPal path starts an activity for a result; the peek waits for it without consuming
        // it, and the next line takes it from the queue.
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(host).getNextStartedActivityForResult().intent;
        // The 500 rupee total is converted with the store's INRUSD rate and passed on as the
        // string "6.0", not as a number extra.
        assertEquals("6.0", pay.getStringExtra("dollarTotalCost"));

        // PayPalActivity is built from the captured intent, so it sees exactly the extras the host
        // sent, and its amount line shows both figures.
        PayPalActivity payPal = Robolectric.buildActivity(PayPalActivity.class, pay).setup().get();
        assertEquals("Amount: 500 (USD 6.0)", text(payPal.findViewById(android.R.id.content), R.id.paymentAmountText));
        // Closing without paying must finish with RESULT_CANCELED and leave appointment 2 Pending
        // in the store.
        payPal.findViewById(R.id.btnPaymentClose).performClick();
        assertTrue(payPal.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(payPal).getResultCode());
        assertEquals("Pending", StandInServer.store().find("appointments", "id", 2).get("payment_status"));
    }

    @Test
    public void withoutAnExchangeRateThePayPalPaymentDoesNotStart() {
        // Deleting the INRUSD row leaves no rate to convert with, so choosing PayPal shows a
        // message instead of starting an activity.
        StandInServer.store().delete("exchange_rates", "pair", "INRUSD");
        com.rallatra.partner.detail.Activity host = open(9, patient());
        View bill = openBill(host, bills(host), 1);
        ((RadioButton) bill.findViewById(R.id.paypal)).setChecked(true);
        bill.findViewById(R.id.btnPay).performClick();
        assertEquals("unable to Exchange Money", message());
        // A null next-for-result intent shows that no PayPal activity was queued.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void payingByCardShowsTheGatewaysPageWhichTakesNoPayment() throws Exception {
        com.rallatra.partner.detail.Activity host = open(9, patient());
        // Row 2 is bill INV1003 for 500, which the gateway page's text confirms below.
        View bill = openBill(host, bills(host), 2);
        ((RadioButton) bill.findViewById(R.id.ccavenue)).setChecked(true);
        bill.findViewById(R.id.btnPay).performClick();
        // The card path adds a PatientAccountPayNowWebView under the tag "missiles"; the wait also
        // needs its mWebView field to be set before the loaded URL can be read.
        await(() -> host.getSupportFragmentManager().findFragmentByTag("missiles") instanceof PatientAccountPayNowWebView
                && ((PatientAccountPayNowWebView) host.getSupportFragmentManager().findFragmentByTag("missiles")).mWebView != null);
        WebView web = ((PatientAccountPayNowWebView) host.getSupportFragmentManager().findFragmentByTag("missiles")).mWebView;
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is compared whole, so the order and value of every query parameter are fixed,
        // among them invoice_id 3, pay_amount 500 and pay_type rpc.
        assertEquals("http://staging.partner.example/ccavenueLib/getRSA.php?patient_id=1&invoice_id=3&pay_amount=500&pay_type=rpc", url);

        // The page is fetched over HTTP rather than rendered by the WebView, so these assertions
        // check what the server answers for that exact URL.
        String gateway = fetch(url);
        assertTrue(gateway, gateway.contains("Bill INV1003: Video consultation with Vikram Mehta"));
        assertTrue(gateway, gateway.contains("Amount: Rs 500"));
        assertTrue(gateway, gateway.contains("Nothing was charged and the bill stays unpaid."));
        // The gateway page takes no payment, so appointment 3 keeps its Pending status.
        assertEquals("Pending", StandInServer.store().find("appointments", "id", 3).get("payment_status"));
    }

    @Test
    public void aBillPaidElsewhereShowsAsPaidAndCannotBePaidAgain() {
        // only a test marks a bill paid: the app and the stand-in server cannot
        StandInServer.store().find("appointments", "id", 2).put("payment_status", "Paid");
        // The store is changed before the host opens, so the bills load with appointment 2 already
        // Paid and its row behaves like INV1001's.
        com.rallatra.partner.detail.Activity host = open(9, patient());
        View row = row(bills(host), 1);
        assertEquals("success", text(row, R.id.textViewPayement));
        assertFalse(row.findViewById(R.id.btnPayNow).isEnabled());
    }

    @Test
    public void anInvoiceIsDownloadedAndOfferedToAViewer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.rallatra.partner.detail.Activity host = open(9, patient());
        row(bills(host), 0).findViewById(R.id.textViewDownloadInvoice).performClick();
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        // The started intent is a chooser, and the intent that actually targets a viewer is
        // carried inside it as EXTRA_INTENT.
        Intent viewer = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", viewer.getType());
        // The viewer needs to read the file's content URI, so the read-permission grant flag must
        // be set on the inner intent.
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // ISO-8859-1 maps every byte to exactly one char, so the binary PDF decodes without loss
        // and its header and text can be searched.
        String pdf = new String(read(viewer.getData()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf, pdf.contains("Invoice INV1001") && pdf.contains("Ravi Kumar  Rs 500  Paid"));
    }

    @Test
    public void aPatientsDoctorsAreListedAndSearchedByNameAndId() {
        com.rallatra.partner.detail.Activity host = open(10, patient());
        View view = page(host).getView();
        RecyclerView doctors = view.findViewById(R.id.my_doctor_recycle_view);
        // The doctors page lists three doctors for patient 5, and row 0 is Vikram Mehta with UID
        // 2.
        await(() -> doctors.getAdapter().getItemCount() == 3);
        assertEquals("Vikram Mehta", text(row(doctors, 0), R.id.textName));
        assertEquals("2", text(row(doctors, 0), R.id.txtUID));

        // A partial lowercase name, "lee", is enough to match Leela Nair.
        type(view, R.id.editTextNameSearch, "lee");
        view.findViewById(R.id.btnSearch).performClick();
        await(() -> doctors.getAdapter().getItemCount() == 1);
        assertEquals("Leela Nair", text(row(doctors, 0), R.id.textName));

        // The name box is cleared first so that the second search filters by UID 4 alone.
        type(view, R.id.editTextNameSearch, "");
        type(view, R.id.editTextUIDSearch, "4");
        view.findViewById(R.id.btnSearch).performClick();
        // The count and the name are awaited together, because a count of 1 is already true from
        // the previous search's result.
        await(() -> doctors.getAdapter().getItemCount() == 1 && "Karan Singh".equals(text(row(doctors, 0), R.id.textName)));
    }

    @Test
    public void aDoctorIsDialledAndOpensInChat() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS);
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // Telephony is switched on and a dialer activity is registered for the exact tel URI, so
        // the ACTION_DIAL intent from row 1 can resolve.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(packages).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:9800000003")), dialer);

        com.rallatra.partner.detail.Activity host = open(10, patient());
        RecyclerView doctors = page(host).getView().findViewById(R.id.my_doctor_recycle_view);
        await(() -> doctors.getAdapter().getItemCount() == 3);
        settle(host);
        // Row 1 is the doctor whose phone number is 9800000003, the number the dialer was
        // registered for.
        row(doctors, 1).findViewById(R.id.my_call).performClick();
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000003", dial.getDataString());

        // The same row's message button opens Chat with that doctor's id, 3, passed as the "id"
        // argument.
        row(doctors, 1).findViewById(R.id.my_message).performClick();
        await(() -> page(host) instanceof Chat);
        assertEquals("3", page(host).getArguments().getString("id"));
    }

    @Test
    public void aDeviceWithoutPhoneServiceIsToldSo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS);
        // With the telephony feature off, tapping call must show the message and start no activity
        // at all.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        com.rallatra.partner.detail.Activity host = open(10, patient());
        RecyclerView doctors = page(host).getView().findViewById(R.id.my_doctor_recycle_view);
        await(() -> doctors.getAdapter().getItemCount() == 3);
        settle(host);
        row(doctors, 0).findViewById(R.id.my_call).performClick();
        assertEquals("Phone Service not Supported On this Device", message());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    // ---- helpers

    /** The bundle ListActivity's single-pane branch passes for a patient's pages. */
    static Bundle patient() {
        Bundle bundle = new Bundle();
        bundle.putString("patient_id", "5");
        return bundle;
    }

    static RecyclerView bills(com.rallatra.partner.detail.Activity host) {
        // Waits for the shown page and its view, then for the accounts list to hold patient 5's
        // three bills, and settles the host before handing the list back.
        await(() -> page(host) != null && page(host).getView() != null);
        RecyclerView bills = page(host).getView().findViewById(R.id.recycleViewPatientAccounts);
        await(() -> bills.getAdapter().getItemCount() == 3);
        settle(host);
        return bills;
    }

    /** Taps a bill's Pay Now and gives the page once the bill shows. */
    static View openBill(com.rallatra.partner.detail.Activity host, RecyclerView bills, int position) {
        View view = page(host).getView();
        row(bills, position).findViewById(R.id.btnPayNow).performClick();
        // Pay Now counts as done once the page's total reads "500 ₹", so this wait only fits bills
        // of 500, which rows 1 and 2 both are.
        await(() -> "500 ₹".equals(text(view, R.id.txtTotalCost)));
        settle(host);
        return view;
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, and the loop stops on any count that is
            // not positive.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
