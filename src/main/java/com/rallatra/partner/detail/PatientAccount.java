/*
 * Shows the signed-in patient's payment history in a RecyclerView, with a right-side drawer for
 * paying one invoice and a path for downloading an invoice file. onCreateView fills the header
 * from shared preferences, requests the payment list and builds the adapter. An item click either
 * fetches invoice details, builds a booking-type-specific breakdown in the drawer and arms the pay
 * button, or downloads the invoice after a storage permission check. Paying with payPalRadioButton
 * checked converts the rupee total through an exchange-rate request before starting
 * PayPalActivity; otherwise a web-view dialog opens a payment page. Each network call shows the
 * host's progress dialog and hides it when it ends, and the list, details and exchange-rate
 * requests are skipped while a progress dialog is already running.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.builder.FinanceBuilder;
import com.rallatra.partner.api.pojo.AccountDetails;
import com.rallatra.partner.api.pojo.FinancialExchange;
import com.rallatra.partner.api.pojo.PatientAccountDetails;
import com.rallatra.partner.api.pojo.Payment;
import com.rallatra.partner.api.request.BasicRequest;
import com.rallatra.partner.api.request.FinanceRequest;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.PatientAccountAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.dialogue.PatientAccountPayNowWebView;
import com.rallatra.partner.dialogue.ShowImage;
import com.rallatra.partner.others.Constants;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.payment.PayPalActivity;
import com.rallatra.partner.util.PermissionsChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All dialogs and progress indicators go through parentDialogListener, so every network path below
 * depends on onAttach having succeeded.
 */
public class PatientAccount extends ParentFragment {
    private static final String TAG = "PatientAccount";
    /**
     * Request code sent with the storage permission request and matched in
     * onRequestPermissionsResult to resume a deferred download.
     */
    private static final int REQUEST_STORAGE = 101;
    TextView txtPatientName, txtPatientAddress, txtDoctorName, txtVideoConsultation, txtDate, txtTotalCost;
    RadioButton payPalRadioButton, ccAvenueRadioButton;
    ImageView imageViewPatientDp, imageViewDoctorDp;
    LinearLayout payOutDetailLayout;
    ParentDialogsListener parentDialogListener;
    Button btnPay, btnCancel;
    private static final String accountText = "₹";
    /**
     * Starts as the empty list handed to the adapter, then is replaced by the server's list in
     * getAccountList. Click positions index into this list, which matches the adapter's dataset
     * because both are filled from the same response.
     */
    List<Payment> myAccountList;
    private PatientAccountAdapter adapter;
    private RecyclerView recycleView;
    /**
     * Holds the last invoice URL picked in the list, so onRequestPermissionsResult can retry the
     * download once permission is granted.
     */
    String url;
    String userID;
    private DrawerLayout mDrawerLayout;
    private String itemId;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment.
     */
    public PatientAccount() {
    }

    /**
     * The host activity must implement ParentDialogsListener. The cast fails at attach time with a
     * clearer message, rather than on the first dialog call.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is read unconditionally, so the fragment must be created with a Bundle.
        // The toolbar title is set only when item_id is present and the host layout holds the
        // collapsing toolbar.
        if (getArguments().containsKey("item_id")) {
            itemId = getArguments().getString("item_id");
            CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) getActivity().findViewById(R.id.toolbar_layout);
            if (appBarLayout != null) {
                appBarLayout.setTitle(itemId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.detail_fragment_accounts_patient, container, false);

        mDrawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        // Locked closed so the user can't swipe the payment drawer open; it is opened only by
        // getAccountDetails and closed by Cancel or the pay actions.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        txtPatientName = (TextView) rootView.findViewById(R.id.txtPatientName);
        txtPatientAddress = (TextView) rootView.findViewById(R.id.txtPatientAddress);
        txtDoctorName = (TextView) rootView.findViewById(R.id.txtDoctorName);
        txtVideoConsultation = (TextView) rootView.findViewById(R.id.txtVideoConsultation);
        txtDate = (TextView) rootView.findViewById(R.id.txtDate);
        txtTotalCost = (TextView) rootView.findViewById(R.id.txtTotalCost);
        btnPay = (Button) rootView.findViewById(R.id.btnPay);
        payPalRadioButton = (RadioButton) rootView.findViewById(R.id.paypal);
        ccAvenueRadioButton = (RadioButton) rootView.findViewById(R.id.ccavenue);
        // Each radio button unchecks the other when it becomes checked, so at most one payment
        // option is selected. The uncheck fires the other listener with isChecked false, which
        // does nothing, so the two listeners never loop.
        payPalRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    ccAvenueRadioButton.setChecked(false);
            }
        });
        ccAvenueRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    payPalRadioButton.setChecked(false);
            }
        });
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawers();
            }
        });
        imageViewPatientDp = (ImageView) rootView.findViewById(R.id.imageViewPatientDp);
        imageViewDoctorDp = (ImageView) rootView.findViewById(R.id.imageViewDoctorDp);
        // Patient name, address and picture come from shared preferences, not from a server call.
        txtPatientName.setText(MySharedPreferenceClass.getMyFirstNamePref(getActivity()));
        txtPatientAddress.setText(MySharedPreferenceClass.getMyAddress(getActivity()));
        payOutDetailLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutPayNow);
        // Glide loads the stored picture asynchronously, shows the patients drawable until it
        // arrives, and crops it to a circle.
        Glide.with(getActivity())
                .load(MySharedPreferenceClass.getMyImage(getActivity()))
                .placeholder(ContextCompat.getDrawable(getActivity(), R.drawable.patients))
                .bitmapTransform(new CropCircleTransformation(getActivity()))
                .into(imageViewPatientDp);
        userID = MySharedPreferenceClass.getMyUserId(getActivity());
        // getAccountList runs before setVerticalRecycleView creates the adapter. This works
        // because the Retrofit callback that uses adapter is delivered on the main thread later,
        // after onCreateView has returned.
        getAccountList(userID);
        setVerticalRecycleView(rootView, container);
        return rootView;
    }

    /**
     * Creates the empty backing list, the adapter and its click listener. Clicks are dispatched by
     * the id of the tapped child view: the pay-now button and the download-invoice text.
     */
    public void setVerticalRecycleView(View rootView, ViewGroup container) {

        myAccountList = new ArrayList<>();
        recycleView = (RecyclerView) rootView.findViewById(R.id.recycleViewPatientAccounts);
        adapter = new PatientAccountAdapter(myAccountList, new ViewListener() {
            @Override
            public void onClick(int position, View view) {
                Payment payment;
                String transactionDate;
                switch (view.getId()) {
                    case R.id.btnPayNow:
                        payment = myAccountList.get(position);
                        transactionDate = payment.transactionDate;
                        txtDoctorName.setText(payment.userName);
                        txtDate.setText(transactionDate);
                        // Maps bookingType to a label, for example "dashboard" to "Dashboard" and
                        // "rpc" to "Video Consultation"; any other value, including "rpm", shows
                        // "RPM". bookingType must be non-null, since equals is called on it.
                        if (payment.bookingType.equals("dashboard")) {
                            txtVideoConsultation.setText("Dashboard");
                        } else if (payment.bookingType.equals("rpc")) {
                            txtVideoConsultation.setText("Video Consultation");
                        } else {
                            txtVideoConsultation.setText("RPM");
                        }
                        // The patient id comes from shared preferences again, not from the
                        // Payment. The drawer opens only after the details response arrives.
                        getAccountDetails(MySharedPreferenceClass.getMyUserId(getActivity()), payment.invoiceId, payment.bookingType);
                        break;
                    case R.id.textViewDownloadInvoice:
                        payment = myAccountList.get(position);
                        // The relative download link is joined to the server's assets prefix.
                        // downloadByRetrofit later cuts the 31-character host part back off, so a
                        // downloadLink of "inv/1.pdf" reaches Retrofit as "assets/inv/1.pdf".
                        url = "http://staging.partner.example/assets/" + payment.downloadLink;
                        if (!url.equals("")) {
                            // When the helper returns true, the download is deferred. It resumes
                            // in onRequestPermissionsResult with REQUEST_STORAGE, using the url
                            // field saved above.
                            if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE,
                                    REQUEST_STORAGE)) {
                                return;
                            }
                            downloadByRetrofit(url);
                        }
                        break;
                }
            }
        });
        // Vertical, non-reversed list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(adapter);
    }

    /**
     * Only REQUEST_STORAGE is handled here. Any denied permission in grantResults shows a message
     * instead of downloading.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            if (PermissionsChecker.allGranted(grantResults)) {
                downloadByRetrofit(url);
            } else {
                parentDialogListener.showMessageDialog(null, null, "Storage permission is required to download the invoice");
            }
        }
    }

    /**
     * Checks the link, fetches the file with Retrofit, writes it to external storage on a
     * background thread, then opens it: images go to the ShowImage dialog, other types to an
     * external viewer.
     */
    public void downloadByRetrofit(String url) {
        BasicRequest basicRequest = BasicBuilder.getClient().create(BasicRequest.class);
        if (url == null || url.isEmpty()) {
            parentDialogListener.showMessageDialog(null, null, "Download link is invalid");
            return;
        } else {
            // A link without the server prefix is rejected with the same message as an empty one,
            // and no request is made.
            int indexOfTarget = url.indexOf("http://staging.partner.example/");
            if (indexOfTarget < 0) {
                parentDialogListener.showMessageDialog(null, null, "Download link is invalid");
                return;
            }
            // strip the 31-character server prefix, leaving the relative path
            url = url.substring(31);
        }
        // The progress dialog is hidden in each outcome below: after the file is handled, on a
        // non-success status, or on a network failure.
        parentDialogListener.showProgressDialog();
        // Only the relative path is passed to the request; the base address comes from the client
        // that BasicBuilder builds.
        Call<ResponseBody> call = basicRequest.downloadFileWithDynamicUrlAsync(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // isSuccessful covers 2xx statuses only; anything else reports a contact failure
                // without reading the body.
                if (response.isSuccessful()) {
                    Log.d(TAG, "server contacted and has file");

                    // Reading the response stream blocks, so the write runs in doInBackground.
                    // onPostExecute then runs on the main thread, where dialogs and activities can
                    // be started.
                    AsyncTask<Void, Void, File> task = new AsyncTask<Void, Void, File>() {
                        @Override
                        protected File doInBackground(Void... voids) {
                            return writeResponseBodyToDisk(response.body());
                        }

                        @Override
                        protected void onPostExecute(File file) {
                            if (file != null) {
                                // Registers the saved file with the media scanner so it appears in
                                // galleries and file browsers.
                                MediaScannerConnection.scanFile(getContext(),
                                        new String[]{file.toString()}, null, null);
                                // contentType is non-null here because writeResponseBodyToDisk
                                // returns a file only after a non-null media type. The image case
                                // passes a file URI to ShowImage under the "url" key.
                                if ("image".equals(response.body().contentType().type())) {
                                    Bundle arguments = new Bundle();
                                    arguments.putString("url", Uri.fromFile(file).toString());
                                    DialogFragment notifyDialog = new ShowImage();
                                    notifyDialog.setArguments(arguments);
                                    notifyDialog.show(getFragmentManager(), "missiles");
                                } else {
                                    showDocByRetrofit(file);
                                }
                            }
                            // The progress dialog is hidden before any error message, so the
                            // message is not covered by it.
                            parentDialogListener.hideProgressDialog();
                            if (file == null) {
                                parentDialogListener.showMessageDialog(null, null, "Unable to save the downloaded file");
                            }
                        }
                    };
                    task.execute();
                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(null, null, "server contact failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * Returns the saved file, or null when the body has no media type or subtype, or when reading,
     * writing or closing fails. Both branches choose the same PartnerApp folder on external
     * storage, and mkdir creates only that single level.
     */
    private File writeResponseBodyToDisk(final ResponseBody body) {
        try {
            MediaType mediaType = body.contentType();
            if (mediaType == null || mediaType.subtype() == null) {
                return null;
            }
            File downloadDirectory;
            if ("image".equals(mediaType.type())) {
                downloadDirectory = new File(Environment.getExternalStorageDirectory() + "/PartnerApp");
            } else {
                downloadDirectory = new File(Environment.getExternalStorageDirectory() + "/PartnerApp");
            }
            if (!downloadDirectory.exists()) {
                downloadDirectory.mkdir();
            }
            // The file name is the current time in yyyyMMdd_HHmmss form plus the extension
            // MimeTypeMap gives for the full type, for example ".pdf" for application/pdf. Two
            // downloads in the same second get the same name.
            String filetype = MimeTypeMap.getSingleton().getExtensionFromMimeType(mediaType.type() + "/" + mediaType.subtype());
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            final File contentFile = new File(downloadDirectory.getAbsolutePath(), timeStamp + "." + filetype);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Copies in 4096-byte chunks until read returns -1 at end of stream. The running
                // total is only logged.
                byte[] fileReader = new byte[4096];

                // OkHttp reports -1 when the length is unknown; the value appears only in the log,
                // so an unknown size does not stop the copy.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(contentFile);

                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();
                return contentFile;
            } catch (IOException e) {
                Log.e(TAG, "file download failed", e);
                contentFile.delete();
                return null;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "file download failed", e);
            return null;
        }

    }


    /**
     * Opens the saved file in another app. The MIME type is worked out from the file extension, so
     * "x.pdf" gives application/pdf, and the user picks the viewer from a chooser.
     */
    public void showDocByRetrofit(File url) {
        Uri path = Uri.fromFile(url);
        String extension = MimeTypeMap.getFileExtensionFromUrl(url.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        PackageManager pkManager = getActivity().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType(mimeType);
        List list = pkManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        Intent intentFile = new Intent();
        intentFile.setAction(Intent.ACTION_VIEW);
        // A FileProvider content URI is used in place of the raw file path, with a read grant, so
        // the receiving app can open a file in this app's storage. The authority must match a
        // provider declared for the package name plus ".com.rallatra.partner.provider".
        intentFile.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".com.rallatra.partner.provider", url), mimeType);
        intentFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(intentFile, "File"));
    }


    /**
     * Fetches one invoice's breakdown, shows the doctor's picture, fills the drawer for the
     * booking type, rebinds btnPay for that invoice and opens the drawer.
     */
    void getAccountDetails(final String id,
                           final String invoiceId,
                           final String bookingType) {

        // Skips the request while another progress dialog is showing, so a second tap during a
        // load does nothing.
        if (parentDialogListener.isProgressBarRunning()) return;

        parentDialogListener.showProgressDialog();

        PatientRequest myPatientRequest = BasicBuilder.getClient().create(PatientRequest.class);
        Map<String, String> params = new HashMap<>();
        params.put("patient_id", id);
        params.put("invoice_id", invoiceId);
        params.put("booking_type", bookingType);
        Call<PatientAccountDetails> call = myPatientRequest.getPatientAccountDetails(params);
        call.enqueue(new Callback<PatientAccountDetails>() {
            @Override
            public void onResponse(Call<PatientAccountDetails> call, final Response<PatientAccountDetails> response) {
                // If the fragment was detached while the request ran, it only clears the progress
                // dialog and touches no views.
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                // Retrofit leaves body null on non-2xx responses, so that case is reported by
                // passing the whole response to the message dialog.
                if (response.body() != null) {
                    PatientAccountDetails mPatientAccount = response.body();
                    String profilePicture = response.body().profilePc;
                    String payUrl = response.body().payUrl;

                    // profilePc is a server-relative path, joined to the server root before
                    // loading.
                    Glide.with(getActivity())
                            .load("http://staging.partner.example/" + profilePicture)
                            .placeholder(ContextCompat.getDrawable(imageViewDoctorDp.getContext(), R.drawable.patients))
                            .bitmapTransform(new CropCircleTransformation(getActivity()))
                            .into(imageViewDoctorDp);

                    // The breakdown is rebuilt only while the drawer is closed, so a response that
                    // arrives while it is open leaves the current invoice on screen.
                    if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                        // Clears the previous breakdown so only one item layout is ever shown.
                        payOutDetailLayout.removeAllViews();
                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View account;
                        final AccountDetails details = response.body().accountDetails;
                        // Each known type inflates its own layout. Any other value adds no
                        // breakdown but still opens the drawer, with txtTotalCost and the btnPay
                        // listener left from the previous invoice.
                        switch (bookingType) {
                            case "rpc":
                                account = inflater.inflate(R.layout.detail_fragment_patient_account_rpc_item, null);
                                payOutDetailLayout.addView(account, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                TextView textViewBasePrice = (TextView) account.findViewById(R.id.txtBasePrice);
                                TextView textViewDiscount = (TextView) account.findViewById(R.id.txtDiscount);
                                TextView textViewPayableAmount = (TextView) account.findViewById(R.id.txtPayableAmount);
                                textViewBasePrice.setText(details.basePrice);
                                textViewDiscount.setText(details.discount);
                                textViewPayableAmount.setText(details.payableAmount);
                                // The server's total string is shown as given, followed by a space
                                // and the rupee sign, so "1500" becomes "1500 ₹".
                                txtTotalCost.setText(details.totalCost + " " + "₹");
                                // The listener is replaced on every details load, so Pay always
                                // uses this invoice's totalCost, bookingType, invoiceId and
                                // patient id.
                                btnPay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The else branch also runs when neither radio button is
                                        // checked, so the web-view payment is the default.
                                        if (payPalRadioButton.isChecked())
                                            getFinanceExchange(details.totalCost, bookingType, invoiceId, id);
                                        else {
                                            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                                mDrawerLayout.closeDrawers();
                                            }
                                            // Parameters are joined without URL encoding, so
                                            // values are sent as given. For example, id 7, invoice
                                            // INV1, total 1500 and type rpc give
                                            // patient_id=7&invoice_id=INV1&pay_amount=1500&pay_type=rpc.
                                            String patientAccountUrl = "http://staging.partner.example/ccavenueLib/getRSA.php?patient_id=" + id +
                                                    "&invoice_id=" + invoiceId + "&pay_amount=" + details.totalCost + "&pay_type=" + bookingType;
                                            Bundle arguments = new Bundle();
                                            arguments.putString("url", patientAccountUrl);
                                            DialogFragment payNow = new PatientAccountPayNowWebView();
                                            payNow.setArguments(arguments);
                                            payNow.show(getActivity().getSupportFragmentManager(), "missiles");
                                        }
                                    }
                                });
                                break;
                            // Dashboard bookings show the fullest breakdown: monitoring price,
                            // discount, other and service charges, total monitoring price and
                            // procedure or lab charges.
                            case "dashboard":
                                account = inflater.inflate(R.layout.detail_fragment_patient_account_dashboard_item, null);
                                payOutDetailLayout.addView(account, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                ((TextView) account.findViewById(R.id.txtMonitoringPrice1)).setText(details.monitoringPrice);
                                ((TextView) account.findViewById(R.id.txtDiscount)).setText(details.discount);
                                ((TextView) account.findViewById(R.id.txtOtherCharges)).setText(details.otherCharges);
                                ((TextView) account.findViewById(R.id.txtServiceCharge)).setText(details.serviceCharge);
                                ((TextView) account.findViewById(R.id.txtTotalMonitoringPrice)).setText(details.totalMonitoringPrice);
                                ((TextView) account.findViewById(R.id.txtProcedureLabTestCharges)).setText(details.procesureLestLabCharge);
                                txtTotalCost.setText(details.totalCost + " " + "₹");
                                btnPay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (payPalRadioButton.isChecked())
                                            getFinanceExchange(details.totalCost, bookingType, invoiceId, id);
                                        else {
                                            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                                mDrawerLayout.closeDrawers();
                                            }
                                            String patientAccountUrl = "http://staging.partner.example/ccavenueLib/getRSA.php?patient_id=" + id +
                                                    "&invoice_id=" + invoiceId + "&pay_amount=" + details.totalCost + "&pay_type=" + bookingType;
                                            Bundle arguments = new Bundle();
                                            arguments.putString("url", patientAccountUrl);
                                            DialogFragment payNow = new PatientAccountPayNowWebView();
                                            payNow.setArguments(arguments);
                                            payNow.show(getActivity().getSupportFragmentManager(), "missiles");
                                        }
                                    }
                                });
                                break;
                            // RPM bookings inflate their layout but fill only the shared total,
                            // with no per-field breakdown.
                            case "rpm":
                                account = inflater.inflate(R.layout.detail_fragment_patient_account_rpm_item, null);
                                payOutDetailLayout.addView(account, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                txtTotalCost.setText(details.totalCost + " " + "₹");
                                btnPay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (payPalRadioButton.isChecked())
                                            getFinanceExchange(details.totalCost, bookingType, invoiceId, id);
                                        else {
                                            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                                mDrawerLayout.closeDrawers();
                                            }
                                            String patientAccountUrl = "http://staging.partner.example/ccavenueLib/getRSA.php?patient_id=" + id +
                                                    "&invoice_id=" + invoiceId + "&pay_amount=" + details.totalCost + "&pay_type=" + bookingType;
                                            Bundle arguments = new Bundle();
                                            arguments.putString("url", patientAccountUrl);
                                            DialogFragment payNow = new PatientAccountPayNowWebView();
                                            payNow.setArguments(arguments);
                                            payNow.show(getActivity().getSupportFragmentManager(), "missiles");
                                        }
                                    }
                                });
                                break;
                        }
                        // Opened in code even though onCreateView locked the drawer closed; the
                        // lock blocks only swipe gestures.
                        mDrawerLayout.openDrawer(Gravity.RIGHT);
                    }

                } else {
                    // The progress dialog is hidden after either branch, since the hide call below
                    // runs for both.
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();

            }

            @Override
            public void onFailure(Call<PatientAccountDetails> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * Loads the patient's payments and replaces the adapter's contents in place: clear, then
     * addAll and notifyDataSetChanged, so the same adapter instance stays attached.
     */
    void getAccountList(String userID) {
        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        PatientRequest myPatientRequest = BasicBuilder.getClient().create(PatientRequest.class);
        Map<String, String> params = new HashMap<>();
        params.put("patient_id", userID);
        Call<com.rallatra.partner.api.pojo.PatientAccount> call = myPatientRequest.getPatientAccount(params);
        call.enqueue(new Callback<com.rallatra.partner.api.pojo.PatientAccount>() {
            @Override
            public void onResponse(Call<com.rallatra.partner.api.pojo.PatientAccount> call, Response<com.rallatra.partner.api.pojo.PatientAccount> response) {
                if (response.body() != null) {
                    // The response's payment list must be non-null, since addAll on a null
                    // collection throws.
                    myAccountList = response.body().payment;
                    adapter.clear();
                    adapter.getDataset().addAll(myAccountList);
                    adapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<com.rallatra.partner.api.pojo.PatientAccount> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * Requests the INR-to-USD rate from the finance client, converts the rupee total to dollars
     * and starts PayPalActivity with both amounts and the booking identifiers.
     */
    void getFinanceExchange(
            final String totalCost,
            final String bookingType,
            final String bookingID,
            final String patientID
    ) {
        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        FinanceRequest financeRequest = FinanceBuilder.getClient().create(FinanceRequest.class);
        Map<String, String> parameters = new HashMap<>();
        // Query, environment and format parameters for the exchange-rate request; the rate is read
        // from query.results.rate.rate in the response.
        parameters.put("q", "select * from yahoo.finance.xchange where pair in ('INRUSD')");
        parameters.put("env", "store://datatables.org/alltableswithkeys");
        parameters.put("format", "json");
        Call<FinancialExchange> call = financeRequest.getFinanceExchange(parameters);
        call.enqueue(new Callback<FinancialExchange>() {
            @Override
            public void onResponse(Call<FinancialExchange> call, Response<FinancialExchange> response) {
                if (response.isSuccessful()) {
                    // The drawer is closed before leaving for the payment screen.
                    if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                        mDrawerLayout.closeDrawers();
                    }
                    // totalCost and the rate must both parse as numbers, or parseDouble throws.
                    // The product is rounded to cents: rate 0.015 times "1500" gives 22.5,
                    // Math.round(2250.0) is 2250, and 2250 / 100.0f is 22.5.
                    double value = Double.parseDouble(response.body().query.results.rate.rate);
                    double cost = value * Double.parseDouble(totalCost);
                    Float dollarTotal = Math.round(cost * 100.0) / 100.0f;
                    Intent intent = new Intent(getActivity(), PayPalActivity.class);
                    intent.putExtra("totalCost", totalCost);
                    intent.putExtra("bookingType", bookingType);
                    intent.putExtra("bookingID", bookingID);
                    // Float.toString drops trailing zeros, so 22.50 is sent as "22.5".
                    intent.putExtra("dollarTotalCost", dollarTotal.toString());
                    intent.putExtra("patient_id", patientID);
                    // Started from the activity, not the fragment, so the result goes to the host
                    // activity's onActivityResult.
                    getActivity().startActivityForResult(intent, 0);
                } else {
                    parentDialogListener.showMessageDialog(null, null, "unable to Exchange Money");
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<FinancialExchange> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * Only FinanceBuilder is told to cancel its outstanding tasks here; list, details and download
     * calls made through BasicBuilder are not cancelled in this method.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FinanceBuilder.cancelAllTask();
    }
}
