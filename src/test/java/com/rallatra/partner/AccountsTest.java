/*
 * Robolectric tests of the Accounts screen against a local server store. Each test signs in, opens
 * the Accounts row of the master list and waits for DoctorAccount to finish loading before reading
 * invoice rows. They check the fields shown for paid and pending invoices. They also check that a
 * download first asks for storage and then hands a PDF content URI to a viewer, and that an image
 * invoice opens in a dialog. The last test covers a missing file and a permission answer delivered
 * after the page is rebuilt, each showing its own message.
 */
package com.rallatra.partner;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rallatra.partner.detail.DoctorAccount;
import com.rallatra.partner.master.ListActivity;
import com.rallatra.partner.others.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

import standin.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.Json.obj;

/**
 * Accounts: the partner's invoices, and an invoice's file downloaded and shown.
 */
public class AccountsTest extends AppTest {

    /**
     * This test inserts no invoices, so Ravi Kumar's and Arjun Das's come from the store's initial
     * data.
     */
    @Test
    public void accountsListTheInvoicesAndDownloadHandsThePdfToAViewerAfterAskingForStorage() throws Exception {
        ListActivity list = openAccounts();
        assertEquals("Pending", text(invoiceOf(list, "Arjun Das"), R.id.textViewPayement));
        View ravi = invoiceOf(list, "Ravi Kumar");
        // The cost shows the rupee sign and the amount on two lines.
        assertEquals("\u20B9\n500", text(ravi, R.id.myTotalCost));
        // The expected date is today's, so the test relies on the initial invoice carrying the
        // current date.
        assertEquals(LocalDate.now().toString(), text(ravi, R.id.textViewDate));
        assertEquals("INV1001", text(ravi, R.id.textViewInvoiceNo));
        assertEquals("Online", text(ravi, R.id.textViewPaidMethod));
        assertEquals("Paid", text(ravi, R.id.textViewPayement));

        ravi.findViewById(R.id.textViewDownloadInvoice).performClick();
        // With storage not yet granted, the click asks for permission instead of downloading.
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        assertArrayEquals(Constants.PERMISSIONS_STORAGE, asked.requestedPermissions);
        // The permission request starts the system dialog as an activity; taking it off the queue
        // leaves the viewer as the next started activity.
        shadowOf(list).getNextStartedActivity(); // the system's permission dialog
        shadowOf(list.getApplication()).grantPermissions(Constants.PERMISSIONS_STORAGE);
        // Granting on the shadow and then calling onRequestPermissionsResult by hand replays the
        // user's answer; both 0 entries are PERMISSION_GRANTED.
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});

        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        // The started intent carries the viewer intent in EXTRA_INTENT, as a chooser does.
        Intent view = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        // Without the read grant the viewer could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // ISO-8859-1 maps every byte to one char, so the binary PDF can be searched as text
        // without decoding errors.
        String pdf = new String(read(list, view.getData()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Invoice INV1001") && pdf.contains("Ravi Kumar"));
        assertFalse(list.isProgressBarRunning());
    }

    @Test
    public void anImageInvoiceShowsInTheImageDialog() throws Exception {
        byte[] png = standin.server.Files.png(0x336699);
        // The invoice's download_link below omits the assets/ prefix the file is stored under.
        standin.server.Files.put("assets/invoices/scan9.png", "image/png", png);
        StandInServer.store().insert("invoices", obj("partner_id", 1, "patient_id", 6, "invoice_number", "PKG9",
                "total_cost", "2500", "order_status", "Paid", "transaction_date", "2024-02-01 12:00:00",
                "download_link", "invoices/scan9.png"));
        ListActivity list = openAccounts();
        // Granted up front, so the click downloads without asking.
        shadowOf(list.getApplication()).grantPermissions(Constants.PERMISSIONS_STORAGE);
        View meena = invoiceOf(list, "PKG9");
        // The row is found by invoice number because the patient's name comes from patient 6 on
        // the server, not from the inserted invoice.
        assertEquals("Meena Iyer", text(meena, R.id.textViewName));
        meena.findViewById(R.id.textViewDownloadInvoice).performClick();

        // The image dialog is found by its fragment tag; its url argument points at the local
        // copy.
        await(() -> list.getSupportFragmentManager().findFragmentByTag("missiles") != null);
        DialogFragment shown = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("missiles");
        Uri file = Uri.parse(shown.getArguments().getString("url"));
        // The saved bytes must equal the served PNG exactly.
        assertArrayEquals(png, Files.readAllBytes(new File(file.getPath()).toPath()));
        assertTrue(shown.getDialog().isShowing());
    }

    @Test
    public void aFileTheServerLacksAndALinkLostWithThePageGetTheCodesMessages() {
        // No file is put for invoices/gone.pdf, so the server has nothing to send.
        StandInServer.store().insert("invoices", obj("partner_id", 1, "patient_id", 7, "invoice_number", "PKG8",
                "total_cost", "900", "transaction_date", "2024-02-01", "download_link", "invoices/gone.pdf"));
        ListActivity list = openAccounts();
        shadowOf(list.getApplication()).grantPermissions(Constants.PERMISSIONS_STORAGE);
        invoiceOf(list, "PKG8").findViewById(R.id.textViewDownloadInvoice).performClick();
        assertEquals("server contact failed", awaitMessage());

        // the single-pane page (a phone) is made anew, as on turning the device, before the permission's answer
        shadowOf(list.getApplication()).denyPermissions(Constants.PERMISSIONS_STORAGE);
        // Opens the detail Activity directly for the Accounts item, with an empty bundle.
        Intent page = new Intent(list, com.rallatra.partner.detail.Activity.class).putExtra("item_id", "Accounts")
                .putExtra("fragment_type", 4).putExtra("my_bundle", new Bundle());
        ActivityController<com.rallatra.partner.detail.Activity> screen =
                Robolectric.buildActivity(com.rallatra.partner.detail.Activity.class, page).setup();
        await(() -> !screen.get().isProgressBarRunning());
        invoiceOf(screen.get(), "PKG8").findViewById(R.id.textViewDownloadInvoice).performClick();
        // The request made before the rebuild is kept so that its answer can be delivered to the
        // new instance.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        // recreate destroys and rebuilds the page, so the new instance gets the answer without the
        // click that asked for it.
        com.rallatra.partner.detail.Activity again = screen.recreate().get();
        await(() -> !again.isProgressBarRunning());
        // The answer claims both permissions granted, and the expected message shows the rebuilt
        // page has no usable link to download.
        again.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        assertEquals("Download link is invalid", awaitMessage());
    }

    private static ListActivity openAccounts() {
        // Signs in through AppTest and opens Accounts from the list shown afterwards.
        return openAccounts(signIn());
    }

    private static ListActivity openAccounts(ListActivity list) {
        await(() -> !list.isProgressBarRunning());
        // Row 4 of the master list opens Accounts, which the next wait confirms by the
        // DoctorAccount type.
        row(list.findViewById(R.id.item_list), 4).performClick();
        // Waits both for the detail pane to hold DoctorAccount and for its load to end, so the
        // invoice rows are present.
        await(() -> StartTest.detail(list) instanceof DoctorAccount && !list.isProgressBarRunning());
        return list;
    }

    /** The row of the invoice whose name or number is given. */
    private static View invoiceOf(android.app.Activity screen, String nameOrNumber) {
        RecyclerView rows = screen.findViewById(R.id.recycleViewDoctorAccounts);
        // Waits for the rows to arrive before scanning them.
        await(() -> rows.getAdapter().getItemCount() > 0);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            // Matching either the name or the invoice number lets callers pick rows whose name
            // comes from the server.
            if (nameOrNumber.equals(text(row, R.id.textViewName)) || nameOrNumber.equals(text(row, R.id.textViewInvoiceNo))) {
                return row;
            }
        }
        // The failure names the invoice that was searched for.
        throw new AssertionError("no invoice of " + nameOrNumber);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the viewer's content URI through the resolver, as the viewer itself would.
     */
    private static byte[] read(ListActivity list, Uri uri) throws Exception {
        try (InputStream in = list.getContentResolver().openInputStream(uri)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
