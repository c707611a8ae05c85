/*
 * Shows a patient's uploaded reports and manually entered report values in two lists, both
 * restored from the fragment arguments, and downloads and opens an uploaded report when its row is
 * tapped. A tap stores the report's link in reportUrl. The download then starts at once, or starts
 * later from onRequestPermissionsResult using the same stored link. The download is an
 * asynchronous Retrofit call kept in responseBodyCall so onStop can cancel it. An AsyncTask writes
 * the body to a timestamped file, which is then shown in an image dialog or handed to another app
 * through a chooser. The host activity must implement ParentDialogsListener, which supplies every
 * progress and message dialog used on this path.
 */
package com.rallatra.partner.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.EnteredReport;
import com.rallatra.partner.api.pojo.UploadReport;
import com.rallatra.partner.api.request.BasicRequest;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.dialogue.ShowImage;
import com.rallatra.partner.others.Constants;
import com.rallatra.partner.video.adapter.EnteredReportDetailAdapter;
import com.rallatra.partner.video.adapter.UploadReportDetailAdapter;
import com.rallatra.partner.video.listener.FragmentSetDateListener;
import com.rallatra.partner.util.PermissionsChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsDetail extends ParentFragment
{
    private static final String TAG = "ReportsDetail";
    /**
     * Request code that ties the storage permission result back to the pending download in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE = 101;

    private View rootView;
    private Bundle parentBundle;
    private ParentDialogsListener parentDialogListener;
    private FragmentSetDateListener setDateListener;
    private String patientID;
    /**
     * Both lists are null when the arguments lack them, and setHeader and setRecycleView each
     * check for that.
     */
    private List<UploadReport> uploadReportList;
    private List<EnteredReport> enteredReportList;
    /**
     * Link of the last tapped report, kept in a field so the download can resume after the
     * permission prompt returns.
     */
    private String reportUrl;
    // downloaded reports are kept in the app's own storage, out of other apps' reach
    private File filesDir;
    /**
     * Throws a ClassCastException as soon as the host activity does not implement
     * ParentDialogsListener, since every dialog call below goes through that listener.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            parentDialogListener = (ParentDialogsListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Resolved once here on the main thread and read later by the background task that writes
        // the download.
        filesDir = getContext().getFilesDir();
        parentBundle = getArguments();
        if(parentBundle != null)
        {
            if (getArguments().containsKey("patient_id")) {
                // String.valueOf turns a null value under this key into the text "null" instead of
                // leaving patientID null.
                patientID = String.valueOf(parentBundle.getString("patient_id"));
            }
            // Parcels.unwrap returns null for a missing entry, which hides that section and skips
            // binding its list.
            uploadReportList = Parcels.unwrap(parentBundle.getParcelable("UploadReports"));
            enteredReportList = Parcels.unwrap(parentBundle.getParcelable("EnteredReports"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.twillio_reports_detail_fragment, container, false);
        // Both helpers read the lists restored in onCreate, so they depend on onCreate having run
        // first.
        setHeader(rootView);
        setRecycleView(rootView);

        return rootView;

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Cancelling makes the pending callback reach onFailure with a cancelled call, which hides
        // the progress dialog but shows no error.
        if(responseBodyCall != null)
            responseBodyCall.cancel();
    }

    /**
     * Both sections reuse one header layout, and its text slots are filled per section. A section
     * whose list is null or empty is hidden entirely; for example, zero uploaded reports leaves
     * only the manual section visible.
     */
    void setHeader(View view) {
        View uploadedReports = view.findViewById(R.id.uploadedReportsLinearLayout);
        ((TextView) uploadedReports.findViewById(R.id.my_health_header_text_item_1)).setText("Name");
        if(uploadReportList == null || uploadReportList.size() == 0)
            uploadedReports.setVisibility(View.GONE);

        View manualReports = view.findViewById(R.id.manualReportsLinearLayout);
        ((TextView) manualReports.findViewById(R.id.my_health_header_text_item_1)).setText("Report Name");
        ((TextView) manualReports.findViewById(R.id.my_health_header_text_item_2)).setText("Value");
        if(enteredReportList == null || enteredReportList.size() == 0)
            manualReports.setVisibility(View.GONE);
    }

    void setRecycleView(View view) {
        // An empty list is still bound here; only null skips it, and setHeader has already hidden
        // the empty section.
        if(uploadReportList != null)
        {
            RecyclerView uploadedReports = view.findViewById(R.id.uploadedReportsRecycleView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            UploadReportDetailAdapter uploadReportDetailAdapter = new UploadReportDetailAdapter(uploadReportList,new ViewListener()
            {
                @Override
                public void onClick(int position,View v)
                {
                    // Stored in the field rather than a local so onRequestPermissionsResult can
                    // reuse it.
                    reportUrl = uploadReportList.get(position).link;
                    if(reportUrl != null)
                    {
                        // A true result stops here, and the download then starts only when
                        // REQUEST_STORAGE comes back with every permission granted.
                        if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE))
                            return;
                        downloadByRetrofit(reportUrl);
                    }
                    else
                    {
                        // A row without a link shows a message and makes no request.
                        parentDialogListener.showMessageDialog(null,null,"No file for Download");
                    }

                }
            });
            uploadedReports.setLayoutManager(layoutManager);
            uploadedReports.setAdapter(uploadReportDetailAdapter);
        }

        if(enteredReportList != null)
        {
            RecyclerView manualReports = view.findViewById(R.id.manualReportsRecycleView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            EnteredReportDetailAdapter enteredReportDetailAdapter = new EnteredReportDetailAdapter(enteredReportList);
            manualReports.setLayoutManager(layoutManager);
            manualReports.setAdapter(enteredReportDetailAdapter);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any permission is denied, nothing is downloaded and no message is shown.
        if (requestCode == REQUEST_STORAGE && PermissionsChecker.allGranted(grantResults)) {
            downloadByRetrofit(reportUrl);
        }
    }

    /**
     * Turns the absolute report link into the path the download service expects, shows the
     * progress dialog and enqueues the request. The response is then routed to disk and to a
     * viewer.
     */
    public void downloadByRetrofit(String url)
    {
        BasicRequest downloadService = BasicBuilder.getClient().create(BasicRequest.class);

        if(url == null)
            return;
        // Links that do not contain the fixed server prefix are dropped with no dialog, before the
        // progress dialog is shown.
        if(url.indexOf("http://staging.portal.example/") < 0)
            return;
        // Removes as many leading characters as the prefix has. For example, the prefix followed
        // by reports/a.pdf leaves reports/a.pdf as the requested path.
        url = url.substring("http://staging.portal.example/".length());
        parentDialogListener.showProgressDialog();
        // Kept in the field so onStop can cancel it; a second tap replaces the reference with the
        // newer call.
        responseBodyCall = downloadService.downloadFileWithDynamicUrlAsync(url);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {


            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    Log.d(TAG, "server contacted and has file");
                    // Retrofit delivers this callback on the Android main thread, so the blocking
                    // stream-to-file copy is moved to an AsyncTask.
                    new AsyncTask<Void, Void, File>() {
                        @Override
                        protected File doInBackground(Void... voids)
                        {
                            return writeResponseBodyToDisk(response.body());
                        }

                        @Override
                        protected void onPostExecute(File file)
                        {
                            // The fragment may have been detached while the file was written; in
                            // that case only the progress dialog is closed.
                            if (getActivity() == null) {
                                parentDialogListener.hideProgressDialog();
                                return;
                            }
                            // A null file means the body had no usable content type or the write
                            // failed, and the progress dialog then closes with no message.
                            if(file != null) {
                                // The top-level media type picks the viewer: image types go to the
                                // in-app ShowImage dialog with a file URI, and anything else goes
                                // to an external app through showDocByRetrofit.
                                if ("image".equals(response.body().contentType().type())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", Uri.fromFile(file).toString());
                                    DialogFragment newFragment = new ShowImage();
                                    newFragment.setArguments(bundle);
                                    newFragment.show(getFragmentManager(), "missiles");
                                } else
                                    showDocByRetrofit(file);
                            }
                            parentDialogListener.hideProgressDialog();
                        }
                    }.execute();
                } else
                {
                    // A non-success HTTP status ends here, while network errors arrive in
                    // onFailure instead.
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(null,null,"server contact failed");
                }
            }



            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                // A call cancelled by onStop ends quietly once the progress dialog is hidden.
                if(call.isCanceled())
                    return;
                parentDialogListener.showMessageDialog(null,t,null);
            }
        });
    }

    /**
     * Copies the body into a new file named after the current time and returns that file. It
     * returns null when the content type is absent or any I/O step fails. The extension comes from
     * the MIME type; for example, image/jpeg maps to jpg, giving a name shaped like
     * yyyyMMdd_HHmmss.jpg.
     */
    private File writeResponseBodyToDisk(ResponseBody body) {
        try {

            MediaType mediaType = body.contentType();
            if(mediaType == null)
                return null;
            String subType = mediaType.subtype();

            if(subType == null)
                return null;
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String fileExt  = mime.getExtensionFromMimeType(mediaType.type() + "/" + mediaType.subtype());


            File futureStudioIconFile;
            if("image".equals(mediaType.type()))
                futureStudioIconFile = new File(filesDir + "/RallatraHealth");
            else
                futureStudioIconFile = new File(filesDir + "/RallatraHealth");

            // mkdir creates only this last directory level, because filesDir already exists. If
            // creation fails, the FileOutputStream below throws and the method returns null.
            if(!futureStudioIconFile.exists())
                futureStudioIconFile.mkdir();

            // Names resolve only to the second, so two downloads finishing in the same second get
            // the same name and the later one overwrites the earlier.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            futureStudioIconFile = new File(futureStudioIconFile.getAbsolutePath(), timeStamp + "." + fileExt);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];

                // OkHttp reports -1 when the server sends no length; the value is only used in the
                // progress log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);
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

                return futureStudioIconFile;
            } catch (IOException e) {
                return null;
            } finally {
                // Both streams are closed whether or not the copy succeeded. A failure while
                // closing falls through to the outer catch, which also returns null.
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

    /**
     * Exposes the saved file to other apps as a FileProvider content URI and opens a chooser of
     * viewers. The MIME type is recovered from the file's extension; for example, a name ending in
     * .pdf gives application/pdf. The authority must match a provider declared for this app, or
     * getUriForFile throws IllegalArgumentException.
     */
    public void showDocByRetrofit(File file)
    {
        Uri path = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".com.rallatra.partner.provider", file);


        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(extension);

        PackageManager packageManager = getActivity().getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType(type);
        List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

        Intent intentUrl = new Intent();
        intentUrl.setAction(Intent.ACTION_VIEW);
        intentUrl.setDataAndType(path, type);
        // Without this flag, the chosen app could not open the content URI for a file held in
        // private storage.
        intentUrl.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intentUrl, "File"));
    }

    /**
     * Pending download request, or null before the first tap; onStop cancels it.
     */
    Call<ResponseBody> responseBodyCall;

}
