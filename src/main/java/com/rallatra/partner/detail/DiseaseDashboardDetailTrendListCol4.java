/*
 * Shows a disease dashboard's trend entries as one table and opens the file attached to a tapped
 * row. The fragment's argument list of DiseaseDashbaord objects is flattened into their
 * DashboardField entries, sorted by creation value and marked for alternating row shading before
 * it is handed to the adapter. A tap stores the row's file link in selectedFileLink and then calls
 * download(), either right away or from onRequestPermissionsResult once storage access is granted.
 * Images go through BasicImageDownloader and a ShowImage dialog. Other files are saved by
 * DownloadFilesTask and passed to a viewer chooser. Every user message and the progress dialog go
 * through the host activity, cast in onAttach.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.api.pojo.DashboardField;
import com.rallatra.partner.api.pojo.DiseaseDashbaord;
import com.rallatra.partner.detail.adapter.DiseaseDashBoardDetailTrendLisCol4Adapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.dialogue.ShowImage;
import com.rallatra.partner.others.BasicImageDownloader;
import com.rallatra.partner.others.Constants;
import com.rallatra.partner.util.PermissionsChecker;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.parceler.Parcels;

public class DiseaseDashboardDetailTrendListCol4 extends ParentFragment {
    private static final int REQUEST_STORAGE = 101;
    ViewGroup trendListLayout;
    RecyclerView trendListRecycleView;
    /**
     * Source data taken from the fragment arguments; it stays null when the argument key is
     * absent.
     */
    List<DiseaseDashbaord> diseaseDashbaordList;
    DiseaseDashBoardDetailTrendLisCol4Adapter adapter;
    ParentDialogsListener parentDialogListener;
    /**
     * selectedFileLink carries the tapped row's link across the permission request, so download()
     * can run later without the row position.
     */
    String patientID, selectedFileLink;

    public DiseaseDashboardDetailTrendListCol4() {
    }

    /**
     * The host must implement ParentDialogsListener; any other host fails here with a
     * ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " Activity's Parent should be Parent Activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without the key the list stays null and refreshGraph draws
        // nothing.
        if (getArguments() != null && getArguments().containsKey("disease_dashboard_trend_list")) {
            diseaseDashbaordList = Parcels.unwrap(getArguments().getParcelable("disease_dashboard_trend_list"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.detail_fragment_disease_dashboard_trend_list_col4, null);
        trendListLayout = (ViewGroup) v.findViewById(R.id.trendListLayout);


        //create recycle view
        refreshGraph(diseaseDashbaordList);

        return v;
    }


    /**
     * Public so new data can be pushed later; a null list is ignored, and the current table stays.
     */
    public void refreshGraph(List<DiseaseDashbaord> adapterDataSet) {
        if (adapterDataSet != null)
            createSingleRecycleView(adapterDataSet);

    }

    /**
     * Fields of every dashboard are merged into one list, so the table mixes entries from all
     * diseases; dashboards with null fields add nothing.
     */
    void createSingleRecycleView(List<DiseaseDashbaord> adapterDataSet) {
        ViewGroup v = trendListLayout;
        List<DashboardField> tempDS = new ArrayList<>();

        for (int i = 0; i < adapterDataSet.size(); i++) {
            DiseaseDashbaord fobj = adapterDataSet.get(i);
            if (fobj.dashboardFields != null)
                tempDS.addAll(fobj.dashboardFields);

        }

        // Ascending order by created, so rows with equal values end up next to each other, which
        // the shading pass below relies on.
        Collections.sort(tempDS, new Comparator<DashboardField>() {
            @Override
            public int compare(DashboardField f1, DashboardField f2) {
                return f1.created.compareTo(f2.created);
            }
        });


        // Neighbours with equal created values share one shade, and each change of value flips it;
        // for values A, A, B, C the rows get true, true, false, true. The first row is only set
        // when it equals the second.
        boolean isEven = true;
        // Stops one short of the end because each step reads the next element; lists of zero or
        // one entry skip the loop.
        for (int i = 0; i < tempDS.size() - 1; ++i) {
            DashboardField field1 = tempDS.get(i);
            DashboardField field2 = tempDS.get(i + 1);
            if (field2.created != null && field2.created.equals(field1.created)) {
                field2.isEvenRow = isEven;
                field1.isEvenRow = isEven;
            } else {
                field2.isEvenRow = !isEven;
                isEven = !isEven;
            }

        }
        // The heading row is filled on every refresh, before the list itself is attached.
        setLabelAndContentHeadingText(v, "");
        setVerticalRecycleView(v, tempDS);
    }


    /**
     * Writes the four fixed column titles into the header cells of the trendList1 row.
     */
    public void setLabelAndContentHeadingText(View v, String lable) {
        View headingItem = v.findViewById(R.id.trendList1);
        TextView mTextView = (TextView) headingItem.findViewById(R.id.my_health_header_text_item_1);
        ((TextView) headingItem.findViewById(R.id.my_health_header_text_item_1)).setText(" S.No.");
        ((TextView) headingItem.findViewById(R.id.my_health_header_text_item_2)).setText("Description");
        ((TextView) headingItem.findViewById(R.id.my_health_header_text_item_3)).setText("Report Date");
        ((TextView) headingItem.findViewById(R.id.my_health_header_text_item_4)).setText("Action");
    }

    public void setVerticalRecycleView(View parentRelativeLayout, List<DashboardField> dataSet) {
        trendListRecycleView = (RecyclerView) parentRelativeLayout.findViewById(R.id.trndListRecycleView);

        // The click handler reads from the adapter's own dataset, so the position matches the
        // sorted, shaded list the user sees.
        adapter = new DiseaseDashBoardDetailTrendLisCol4Adapter(dataSet, new ViewListener() {
            @Override
            public void onClick(int position, View view) {
                DashboardField dashboardField = (DashboardField) adapter.getDataset().get(position);
                selectedFileLink = dashboardField.enteryFile;

                // When storage permissions are missing, this starts the request and returns; the
                // download then resumes from onRequestPermissionsResult.
                if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE))
                    return;
                download();

            }
        });


        // Vertical, non-reversed list; a new adapter and layout manager are set on every refresh.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        trendListRecycleView.setLayoutManager(llm);
        trendListRecycleView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(trendListRecycleView.getContext(),
                llm.getOrientation());

    }

    /**
     * Only REQUEST_STORAGE is handled, and only when every permission was granted; a denial leaves
     * the stored link unused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_STORAGE:
                if (PermissionsChecker.allGranted(grantResults))
                    download();
                break;
            default:
                break;
        }
    }


    /**
     * Chooses the download path from the MIME type guessed from the link; a null type does nothing
     * and shows no message.
     */
    public void download() {
        String mimeType = FileUtils.getMimeType(selectedFileLink);
        if (mimeType != null) {
            if (mimeType.contains("image")) {
                downloadImage(selectedFileLink);
            } else
                new DownloadFilesTask().execute(selectedFileLink);
        }
    }

    /**
     * Saves a non-image file under the external Documents folder, then opens it; the InputStream
     * result type is never filled, so success is judged by whether the file exists.
     */
    private class DownloadFilesTask extends AsyncTask<String, Void, InputStream> {
        File file;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected InputStream doInBackground(String... urls) {
            // root is computed but the path actually used is the Documents folder below.
            String root = Environment.getExternalStorageDirectory().getAbsolutePath().toString();

            /**create document*/
            String rootDocument = Environment.getExternalStorageDirectory() + "/Documents";
            File myDir = new File(rootDocument);
            if (!myDir.exists()) {
                // mkdir creates only the last folder level, so external storage itself must
                // already exist.
                myDir.mkdir();
            }
            // Names follow yyyyMMdd_HHmmss, so two downloads in the same second get the same name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault()).format(new Date());
            file = new File(myDir.getAbsolutePath(), timeStamp + FileUtils.getExtension(urls[0]));
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs on the background thread; a failed transfer deletes the file, which is what
            // onPostExecute checks.
            DiseaseDashboardDetailTrendListCol4.DownloadFile(urls[0], file);
            return null;
        }

        @Override
        protected void onPostExecute(InputStream result) {
            // The fragment may have been detached while downloading; then neither the viewer nor a
            // message is shown.
            if (getActivity() == null)
                return;
            if (file.exists())
                showPdf(file);
            else
                parentDialogListener.showMessageDialog(null, null, "File download failed");
        }
    }

    /**
     * The MIME type comes from the stored link, not from the saved file, so it matches what
     * download() chose.
     */
    public void showPdf(File file) {
        String mimeType = FileUtils.getMimeType(selectedFileLink);
        PackageManager packageManager = getActivity().getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType(mimeType);
        List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The intent points at the saved file through a file URI and is offered through a chooser
        // titled "File".
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        startActivity(Intent.createChooser(intent, "File"));
    }

    /**
     * directory is really the target file; opening the output stream creates or truncates it
     * before the connection is made.
     */
    public static void DownloadFile(String fileURL, File directory) {
        try {

            FileOutputStream f = new FileOutputStream(directory);
            URL u = new URL(fileURL);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.connect();

            InputStream in = c.getInputStream();

            byte[] buffer = new byte[1024];
            int len1 = 0;
            // Copies in 1024-byte chunks until read returns zero or less, which marks end of
            // stream.
            while ((len1 = in.read(buffer)) > 0) {
                f.write(buffer, 0, len1);
            }
            f.close();
        } catch (Exception e) {
            e.printStackTrace();
            // nothing half-written is left to be shown as the file
            directory.delete();
        }
    }

    /**
     * Shows a progress dialog that each callback path hides again, whether the result is an error
     * or a saved bitmap.
     */
    void downloadImage(String url) {
        parentDialogListener.showProgressDialog();
        BasicImageDownloader downloader = new BasicImageDownloader(new BasicImageDownloader.OnImageLoaderListener() {
            @Override
            public void onError(BasicImageDownloader.ImageError error) {
                parentDialogListener.showMessageDialog(null, null, "Something Went Wrong!");
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onProgressChange(int percent) {
            }

            @Override
            public void onComplete(Bitmap result) {
                // The decoded bitmap is always saved as PNG, whatever format the server sent.
                final Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;
                File myDirPatient = new File(Environment.getExternalStorageDirectory() + "/Pictures/Images");
                if (!myDirPatient.exists()) {
                    myDirPatient.mkdir();
                }

                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault()).format(new Date());
                // Same timestamp naming as for documents, with a ".png" suffix from the
                // lower-cased format name.
                File outFile = new File(myDirPatient.getAbsolutePath(), timeStamp + "." + mCompressFormat.name().toLowerCase());

                BasicImageDownloader.writeToDisk(outFile, result, new BasicImageDownloader.OnBitmapSaveListener() {
                    @Override
                    public void onBitmapSaved() {
                        parentDialogListener.hideProgressDialog();
                        if (getActivity() == null)
                            return;
                        Bundle args = new Bundle();
                        // The dialog gets the original remote URL, not the path of the saved copy.
                        args.putString("url", url);
                        DialogFragment showImage = new ShowImage();
                        showImage.setArguments(args);
                        showImage.show(getFragmentManager(), "missiles");
                    }

                    @Override
                    public void onBitmapSaveError(BasicImageDownloader.ImageError error) {
                        parentDialogListener.showMessageDialog(null, null, "Something Went Wrong!");
                        parentDialogListener.hideProgressDialog();
                        error.printStackTrace();
                    }
                }, mCompressFormat, false);
            }
        });
        // Starts the fetch; the listener above receives the outcome.
        downloader.download(url, true);
    }


}
