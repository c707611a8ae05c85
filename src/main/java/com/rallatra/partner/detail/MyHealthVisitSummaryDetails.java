/*
 * Shows the summary items of one visit, identified by patient and date, and lets the user download
 * that visit as a PDF and open it. onCreate caches the files directory and the patient id.
 * onCreateView reads the date and doctor id, starts the detail fetch and builds the list. The
 * print button calls getPDF, which stores the server's PDF link in url. If storage permission is
 * missing, the download waits for onRequestPermissionsResult; otherwise DownloadFilesTask runs it
 * at once. The task writes the file off the main thread and then calls showPdf, which hands the
 * file to a viewer through FileProvider. url and filesDir are the state shared by these steps.
 */
package com.rallatra.partner.detail;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.PrintPdf;
import com.rallatra.partner.api.pojo.Summary;
import com.rallatra.partner.api.pojo.VisitSummaryDetail;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthVisitSummaryDetailAdapter;
import com.rallatra.partner.others.Constants;
import com.rallatra.partner.util.PermissionsChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyHealthVisitSummaryDetails extends ParentFragment
{

    /**
     * Request code for the storage permission request; onRequestPermissionsResult matches on it to
     * resume the download.
     */
    private static final int REQUEST_STORAGE = 101;
    /**
     * url holds the last PDF link from getPDF, and DownloadFilesTask reads it later. It stays null
     * until a reply arrives.
     */
    String patientID,url;
    String doctorId;
    // the printed summary is kept in the app's own storage, out of other apps' reach
    File filesDir;
    private RecyclerView recyclerView;
    MyHealthVisitSummaryDetailAdapter myHealthVisitSummaryDetailAdapter;


    Button btnPrint;
    public MyHealthVisitSummaryDetails()
    {}


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Cached here because the background task needs the path.
        filesDir = getContext().getFilesDir();
        if (getArguments() != null && getArguments().containsKey("patient_id"))
        {
            patientID = String.valueOf(getArguments().getString("patient_id"));
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.detail_my_health_visit_summary_details, null);

        btnPrint = (Button)v.findViewById(R.id.btnPrint);

        Bundle bundle = getArguments();
        // final because the print button's anonymous listener captures it.
        final String date =bundle.getString("date");
         doctorId =bundle.getString("partner_id");

        // The fetch is started before the adapter exists. The callback runs on the main thread
        // after onCreateView returns, by which time the adapter is set.
        getDetailVisitSummary(patientID,date);
        setVerticalRecycleView(v);

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                getPDF(patientID,date,doctorId);
            }
        });
        return v;
    }
    public void setVerticalRecycleView(View v)
    {
        ArrayList<Summary> myDocumentList = new ArrayList<>();

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerViewVisitSummaryDetails);

        myHealthVisitSummaryDetailAdapter = new MyHealthVisitSummaryDetailAdapter(getActivity(), myDocumentList);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        recyclerView.setAdapter(myHealthVisitSummaryDetailAdapter);

        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), horizontalLayoutManagaer.getOrientation());
        recyclerView.addItemDecoration(decoration);

    }

    void getDetailVisitSummary(String patientId,String date)
    {
        // If a progress dialog is already showing, the detail request is not sent.
        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        PatientRequest apiService = BasicBuilder.getClient().create(PatientRequest.class);
        Map<String, String> map = new HashMap<>();
        map.put("patient_id", patientId);
        map.put("date", date);
        Call<VisitSummaryDetail> call = apiService.getVisitSummaryDetail(map);
        call.enqueue(new Callback<VisitSummaryDetail>()
        {
            @Override
            public void onResponse(Call<VisitSummaryDetail> call, Response<VisitSummaryDetail> response)
            {
                if (response.body() != null)
                {

                    myHealthVisitSummaryDetailAdapter.clear();
                    // The items are taken from visitSummary.summary of the reply and appended
                    // after the clear.
                    myHealthVisitSummaryDetailAdapter.getDataset().addAll(response.body().visitSummary.summary);
                    myHealthVisitSummaryDetailAdapter.notifyDataSetChanged();
                } else
                {
                    parentDialogListener.showMessageDialog(response, null, null);

                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<VisitSummaryDetail> call, Throwable t)
            {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);

            }


        });


    }


    void getPDF(String patientId,String date,String doctorId)
    {
        if (parentDialogListener.isProgressBarRunning()) return;
        parentDialogListener.showProgressDialog();
        PatientRequest apiService = BasicBuilder.getClient().create(PatientRequest.class);
        Map<String, String> map = new HashMap<>();

        // the server expects patient id and visit date joined by an underscore
        map.put("patient_id_date", patientId+"_"+date);
        map.put("doctor_id", doctorId);
        Call<PrintPdf> call = apiService.getPDF(map);
        call.enqueue(new Callback<PrintPdf>()
        {
            @Override
            public void onResponse(Call<PrintPdf> call, Response<PrintPdf> response)
            {
                // The fragment may be detached by the time the reply arrives. The dialog is hidden
                // and nothing else runs, so no permission request or download starts without a
                // host activity.
                if (getActivity() == null) {
                    parentDialogListener.hideProgressDialog();
                    return;
                }
                if (response.body() != null)
                {
                    url =response.body().printPdf;
                    // An empty link means there is no file to fetch; only the dialog is hidden.
                    if (!url.equals(""))
                    {
                        // True means the permission is missing and a request was started. The
                        // download then waits for onRequestPermissionsResult with REQUEST_STORAGE.
                        if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE))
                        {
                            parentDialogListener.hideProgressDialog();

                        }
                        else
                        {
                            // The dialog is hidden before execute because the task's onPreExecute
                            // shows it again.
                            parentDialogListener.hideProgressDialog();
                            new DownloadFilesTask().execute();
                        }

                   }
                   else
                       parentDialogListener.hideProgressDialog();
                } else
                {
                    parentDialogListener.showMessageDialog(response, null, null);
                    parentDialogListener.hideProgressDialog();

                }
            }

            @Override
            public void onFailure(Call<PrintPdf> call, Throwable t)
            {

                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);

            }


        });




    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_STORAGE)
        {
            // The download runs only when every permission was granted and a non-empty link was
            // stored.
            if (PermissionsChecker.allGranted(grantResults) && !url.equals(""))
            {
                new DownloadFilesTask().execute();
            }

            return;
        }


    }

    public void showPdf()
    {
        // Same path that doInBackground writes to: the files directory, then the pdf folder, then
        // the fixed file name.
        File file = new File(filesDir+"/pdf/RallatraHealth.pdf");
        PackageManager packageManager = getActivity().getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The authority is the package name plus a fixed suffix. FileProvider throws
        // IllegalArgumentException if no provider with that authority covers this path.
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".com.rallatra.partner.provider", file);
        intent.setDataAndType(uri, "application/pdf");
        // The viewer gets temporary read access to the content URI, since the file itself sits in
        // app-private storage.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "File"));
    }

    /**
     * Streams the body of an HTTP GET on fileURL into the file passed as directory. Opening that
     * file truncates any earlier content.
     */
    public  static void DownloadFile(String fileURL, File directory)
    {
        try {

            FileOutputStream f = new FileOutputStream(directory);
            URL u = new URL(fileURL);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.connect();

            InputStream in = c.getInputStream();

            byte[] buffer = new byte[1024];
            int len1 = 0;
            // read returns -1 at the end of the stream, which ends the loop. Each pass writes only
            // the len1 bytes actually read, at most 1024.
            while ((len1 = in.read(buffer)) > 0)
            {
                f.write(buffer, 0, len1);
            }
            f.close();
        }
        catch (Exception e)
        {
            // Any failure is printed and swallowed, so the caller gets no signal. showPdf then
            // opens whatever the file holds.
            e.printStackTrace();
        }

    }

    /**
     * The InputStream result type carries nothing: doInBackground returns null and onPostExecute
     * does not read it.
     */
    private class DownloadFilesTask extends AsyncTask<Void, Void, InputStream>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the main thread before the background work, so the progress dialog covers
            // the whole download.
            parentDialogListener.showProgressDialog();
        }

        @Override
        protected InputStream doInBackground(Void... voids)
        {
            File direct = null;
            File file = null;
            direct = new File(filesDir.getAbsolutePath());
            direct = new File(direct,"pdf");
            // mkdir returns false when the folder already exists. The result is ignored, so repeat
            // downloads reuse it.
            direct.mkdir();
            file = new File(direct,"RallatraHealth.pdf");
            try
            {
                // Returns false if the file already exists. The later FileOutputStream truncates
                // it, so each print replaces the previous PDF.
                file.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // Reads the url field set by getPDF; this runs on the background thread.
            DownloadFile(url, file);
            return null;
        }

        @Override
        protected void onPostExecute(InputStream inputStream)
        {
            // The fragment may have been detached during the download; showPdf needs the activity.
            if (getActivity() == null) {
                parentDialogListener.hideProgressDialog();
                return;
            }
            showPdf();
            parentDialogListener.hideProgressDialog();

        }
    }

}
