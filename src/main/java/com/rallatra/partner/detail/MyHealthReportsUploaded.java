/*
 * Lists a patient's uploaded reports and opens one when its row is tapped. onCreate keeps the
 * app's files directory and the patient id. onCreateView builds the list, loads it and wires the
 * scan button to swap in a capture fragment on the back stack. A tap stores the row's report URL
 * and checks storage permission. If the permission is granted, the file is fetched, saved on a
 * background thread by writeResponseBodyToDisk, and shown in an image dialog or handed to another
 * app through a content URI. reportUrl is the state shared between the tap handler and the
 * permission callback.
 */
package com.rallatra.partner.detail;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.EhrReport;
import com.rallatra.partner.api.pojo.UploadedReport;
import com.rallatra.partner.api.request.BasicRequest;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthUploadedReportsAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.dialogue.ShowImage;
import com.rallatra.partner.others.Constants;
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

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyHealthReportsUploaded extends ParentFragment {
    /**
     * A request code used so onRequestPermissionsResult can recognise the answer to this
     * fragment's storage request.
     */
    private static final int REQUEST_STORAGE = 101;
    RecyclerView uploadReportsRecycleView;
    MyHealthUploadedReportsAdapter myHealthUploadedReportsAdapter;
    String patientID;
    Button btnScan;
    /**
     * The last tapped row's URL, read again after a permission grant to resume the download.
     */
    String reportUrl;
    String fileType;
    // downloaded reports are kept in the app's own storage, out of other apps' reach
    File filesDir;

    public MyHealthReportsUploaded() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so getContext returns the host here.
        filesDir = getContext().getFilesDir();
        if (getArguments() != null && getArguments().containsKey("patient_id")) {
            patientID = String.valueOf(getArguments().getString("patient_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.detail_my_health_uploaded_reports, null);
        setVerticalRecycleView(rootView);
        setContentHeadingText(rootView);
        getUploadedReports(patientID);

        btnScan = (Button) rootView.findViewById(R.id.btnScan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("patient_id", patientID);
                MyHealthReportsCapture myHealthReportsCapture = new MyHealthReportsCapture();
                myHealthReportsCapture.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The capture fragment replaces this one in container_reports. Going back
                // recreates this view, which reloads the list.
                fragmentTransaction.replace(R.id.container_reports, myHealthReportsCapture);
                fragmentTransaction.addToBackStack(null).commit();
            }
        });

        return rootView;
    }

    public void setContentHeadingText(View rootView) {
        View loadedListHeadingTv = rootView.findViewById(R.id.uploadedReportsHeader);
        ((TextView) loadedListHeadingTv.findViewById(R.id.my_health_header_text_item_1)).setText("Name");
        ((TextView) loadedListHeadingTv.findViewById(R.id.my_health_header_text_item_2)).setText("Uploaded By");
        ((TextView) loadedListHeadingTv.findViewById(R.id.my_health_header_text_item_3)).setText("Date");

    }

    public void setVerticalRecycleView(View rootView) {
        final List<UploadedReport> myReportDataset = new ArrayList<>();
        uploadReportsRecycleView = (RecyclerView) rootView.findViewById(R.id.uploadReportsRecycleView);
        myHealthUploadedReportsAdapter = new MyHealthUploadedReportsAdapter(getActivity(), myReportDataset, new ViewListener() {
            @Override
            public void onClick(int position, View view) {
                // The URL is stored in a field rather than a local so the permission callback can
                // use it after the tap handler has returned.
                reportUrl = myReportDataset.get(position).report;
                if (reportUrl != null) {
                    // When this returns true, the tap ends here. A later answer for
                    // REQUEST_STORAGE reaches onRequestPermissionsResult, which downloads
                    // reportUrl if every permission was granted.
                    if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE))
                        return;
                    downloadByRetrofit(reportUrl);
                } else {
                    parentDialogListener.showMessageDialog(null, null, "No file for Download");
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        uploadReportsRecycleView.setLayoutManager(linearLayoutManager);
        uploadReportsRecycleView.setAdapter(myHealthUploadedReportsAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                uploadReportsRecycleView.getContext(),
                linearLayoutManager.getOrientation()
        );
        uploadReportsRecycleView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes get only the superclass handling.
        switch (requestCode) {
            case REQUEST_STORAGE:
                if (PermissionsChecker.allGranted(grantResults))
                    downloadByRetrofit(reportUrl);
                else
                    parentDialogListener.showMessageDialog(null, null, "Storage permission denied");
                break;
        }
    }

    public void downloadByRetrofit(String url) {
        BasicRequest request = BasicBuilder.getClient().create(BasicRequest.class);

        // A null URL, or one without the expected host, returns with no progress dialog and no
        // message.
        if (url==null) return;
        if (url.indexOf("http://staging.medical.example/")<0) return;
        // strip the 31-character host prefix to get the relative path
        url = url.substring(31);

        // Unlike the list load, this shows the dialog without first checking isProgressBarRunning.
        parentDialogListener.showProgressDialog();
        Call<ResponseBody> call = request.downloadFileWithDynamicUrlAsync(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                // isSuccessful means a 2xx status. The body is read only in that case.
                if (response.isSuccessful()) {
                    Log.d("GifHeaderParser", "server contacted and has file");
                    // File I/O runs off the main thread, and the progress dialog stays up until
                    // onPostExecute.
                    new AsyncTask<Void, Void, File>() {
                        @Override
                        protected File doInBackground(Void... voids) {
                            return writeResponseBodyToDisk(response.body());
                        }

                        @Override
                        protected void onPostExecute(File file) {
                            // The dialog is hidden before the detach check, so it is not left
                            // showing when the fragment is gone.
                            parentDialogListener.hideProgressDialog();
                            if (getActivity() == null) {
                                return;
                            }
                            if (file != null) {
                                // A non-null file means writeResponseBodyToDisk found a content
                                // type, so contentType() is not null here. An "image" type opens
                                // the in-app viewer with a file URI, and any other type goes to an
                                // outside app.
                                if ("image".equals(response.body().contentType().type())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", Uri.fromFile(file).toString());
                                    android.support.v4.app.DialogFragment dialogFragment = new ShowImage();
                                    dialogFragment.setArguments(bundle);
                                    dialogFragment.show(getFragmentManager(), "missiles");
                                } else {
                                    showDocByRetrofit(file);
                                }
                            } else {
                                parentDialogListener.showMessageDialog(null, null, "File download failed");
                            }
                        }
                    }.execute();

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
     * Returns the saved file, or null when there is no content type or subtype, or when an I/O
     * error occurs. The extension comes from the MIME lookup and falls back to the raw subtype:
     * "application/pdf" gives "pdf", while an unknown "application/x-foo" gives "x-foo".
     */
    private File writeResponseBodyToDisk(ResponseBody body) {
        try {
            MediaType mt = body.contentType();
            if(mt==null || mt.subtype()==null) return null;
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mt.type() + "/" + mt.subtype());
            if (extension == null) extension = mt.subtype();
            File downloadFolder;
            if ("image".equals(mt.type())) {
                downloadFolder = new File(filesDir + "/MediVault");
            } else {
                downloadFolder = new File(filesDir + "/MediVault");
            }
            // mkdir creates only this one level under filesDir. If it fails, opening the output
            // stream throws and the inner catch returns null.
            if (!downloadFolder.exists()) downloadFolder.mkdir();

            // Names have one-second resolution. Two downloads in the same second with the same
            // extension get the same name, and the later one replaces the earlier.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File futureStudioIconFile = new File(downloadFolder.getAbsolutePath(), timeStamp + "." + extension);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // contentLength is -1 when the size is unknown; it is only logged, never used to
                // stop the loop.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    // Only the bytes actually read are written. For example, a 10000-byte body
                    // arrives as 4096, 4096 and 1808.
                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("GifHeaderParser", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                return futureStudioIconFile;
            } catch (IOException e) {
                // A failed copy removes the partial file, so a broken download never reaches a
                // viewer.
                futureStudioIconFile.delete();
                return null;
            } finally {
                // If a close throws here, it replaces the pending return, and the outer catch
                // turns it into null.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    public void showDocByRetrofit(File file) {
        // Create URI
        Uri uri = Uri.fromFile(file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null) mime = "*/*";

        List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW)
                        .setType(mime),
                PackageManager.MATCH_DEFAULT_ONLY
        );

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The authority must match a FileProvider the app declares, or getUriForFile throws
        // IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".com.rallatra.partner.provider", file), mime);
        // The file sits in this app's private storage, so the receiving app can read it only
        // through this URI grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent openInChooser = Intent.createChooser(intent, "File");
        startActivity(openInChooser);
    }

    void getUploadedReports(String patientID) {
        // Like the entered-reports load, this call is dropped while any progress dialog is
        // showing.
        if (parentDialogListener.isProgressBarRunning())
            return;

        parentDialogListener.showProgressDialog();

        PatientRequest request = BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> params = new HashMap<>();
        params.put("patient_id", patientID);

        Call<EhrReport> responseCall = request.getReports(params);
        responseCall.enqueue(new Callback<EhrReport>() {
            @Override
            public void onResponse(Call<EhrReport> call, Response<EhrReport> response) {
                // A non-null body replaces the list contents; a null body (non-2xx) is reported
                // through the message dialog instead.
                if (response.body() != null) {
                    myHealthUploadedReportsAdapter.clear();
                    if (response.body().uploadedReports != null)
                        myHealthUploadedReportsAdapter.getDataset().addAll(response.body().uploadedReports);
                    myHealthUploadedReportsAdapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<EhrReport> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }


}
