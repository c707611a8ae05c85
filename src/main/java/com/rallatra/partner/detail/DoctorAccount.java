/*
 * Lists the signed-in partner's invoices and downloads and opens the one whose download link is
 * tapped. onCreateView reads the user id from shared preferences, starts getAccountList, then
 * builds the RecyclerView and adapter; the Retrofit callback fills that adapter later on the main
 * thread. A tap builds the full link and keeps it in url, so onRequestPermissionsResult can repeat
 * the download after storage access is granted. downloadByRetrofit strips the fixed base prefix,
 * fetches the rest through BasicRequest, writes the body to disk on an AsyncTask, and shows images
 * in ShowImage and other files through a FileProvider viewer chooser.
 */
package com.rallatra.partner.detail;

import static android.content.ContentValues.TAG;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Invoice;
import com.rallatra.partner.api.request.BasicRequest;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.detail.adapter.DoctorAccountAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.dialogue.ShowImage;
import com.rallatra.partner.others.Constants;
import com.rallatra.partner.others.MySharedPreferenceClass;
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
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DoctorAccount extends ParentFragment {
    List<Invoice> myAccountList;
    ParentDialogsListener parentDialogListener;
    /**
     * url holds the last tapped invoice link so the permission callback can reuse it.
     */
    String userID,url;
    private RecyclerView recycleView;
    private DoctorAccountAdapter adapter;
    private static final int REQUEST_STORAGE = 101;
    // download links must start with this prefix; the rest is the dynamic path
    private static final String DOWNLOAD_BASE_URL = "http://staging.clinic-portal.example/";
    String itemId;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DoctorAccount() {
    }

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

    /**
     * Arguments must be set before this runs, because containsKey is called on them directly; the
     * toolbar title is set only if the activity has a toolbar_layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments().containsKey("item_id")) {
            itemId = getArguments().getString("item_id");

            CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) this.getActivity().findViewById(R.id.toolbar_layout);
            if (appBarLayout != null) {
                appBarLayout.setTitle(itemId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.detail_fragment_accounts_doctor, container, false);

        // The list request starts before the adapter exists, but the Retrofit response arrives on
        // the main thread after this method returns, by which time setVerticalRecycleView has
        // assigned adapter.
        userID= MySharedPreferenceClass.getMyUserId(getActivity());
        getAccountList(userID);
        setVerticalRecycleView(rootView);


        return  rootView;
    }
    public void setVerticalRecycleView(View parentRelativeLayout){
        // Starts empty; getAccountList later replaces the field with the server's list and copies
        // the items into the adapter.
        myAccountList = new ArrayList<>();
        recycleView= (RecyclerView) parentRelativeLayout.findViewById(R.id.recycleViewDoctorAccounts);

        adapter = new DoctorAccountAdapter(getActivity(),myAccountList, new ViewListener() {
            @Override
            public void onClick(int position, View view) {
               // Only taps on the download text view react; other views in the row are ignored.
               if(view.getId()==R.id.textViewDownloadInvoice) {
                   Invoice invoice=myAccountList.get(position);
                   // For a downloadLink of "a/b.pdf" the stored url is the base prefix plus
                   // "assets/a/b.pdf".
                   url = DOWNLOAD_BASE_URL + "assets/" + invoice.downloadLink;
                   if (url.equals("")) return;

                   // With permissions missing, the request starts and this returns;
                   // onRequestPermissionsResult then retries with the stored url.
                   if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE))
                       return;
                    downloadByRetrofit(url);
                }
            }
        });


        LinearLayoutManager llm =new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recycleView.setLayoutManager(llm);
        recycleView.setAdapter(adapter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_STORAGE:
                if (PermissionsChecker.allGranted(grantResults))
                    downloadByRetrofit(url);
                break;
            default:
                break;
        }

    }


    /**
     * Gets a path relative to the API client from a full link: prefix plus "assets/x.pdf" becomes
     * "assets/x.pdf". A null or empty link, or one without the prefix, shows "Download link is
     * invalid" and makes no request.
     */
    public void downloadByRetrofit(String url1) {
        BasicRequest apiRequest = BasicBuilder.getClient().create(BasicRequest.class);
        String graphUrl="";
        if (url1 != null && !url1.isEmpty()) {
            int subFriendsUrlIndex = url1.indexOf(DOWNLOAD_BASE_URL);
            if (subFriendsUrlIndex >= 0) {
                // The substring starts right after the prefix length, so the prefix must be at the
                // very start of the link for the path to come out right.
                graphUrl = url1.substring(DOWNLOAD_BASE_URL.length());
            } else {
                parentDialogListener.showMessageDialog(null, null, "Download link is invalid");
                return;
            }
        } else {
            parentDialogListener.showMessageDialog(null, null, "Download link is invalid");
            return;
        }
        parentDialogListener.showProgressDialog();
        Call<ResponseBody> call = apiRequest.downloadFileWithDynamicUrlAsync(graphUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // A successful response is written to disk on a background task so that file I/O
                // does not run on the main thread; a non-2xx response only shows a message.
                if (response.isSuccessful()) {
                    Log.d(TAG, "server contacted and has file");

                    new AsyncTask<Void, Void, File>() {
                        @Override
                        protected File doInBackground(Void... voids) {
                            return writeResponseBodyToDisk(response.body());
                        }

                        @Override
                        protected void onPostExecute(File file) {
                            if (file != null) {
                                // Registers the new file with the media scanner so gallery and
                                // file apps can see it.
                                MediaScannerConnection.scanFile(getContext(), new String[]{file.toString()}, null, null);
                                // Images open in the ShowImage dialog with a file URI; every other
                                // type goes to the viewer chooser.
                                if ("image".equals(response.body().contentType().type())) {
                                    Bundle args = new Bundle();
                                    Uri uri = Uri.fromFile(file);
                                    args.putString("url", uri.toString());
                                    DialogFragment showImage = new ShowImage();
                                    showImage.setArguments(args);
                                    showImage.show(getFragmentManager(), "missiles");
                                } else {
                                    showDocByRetrofit(file);
                                }
                            } else {
                                parentDialogListener.showMessageDialog(null, null, "Unable to save the downloaded file");
                            }
                            // The progress dialog is hidden after the file is shown or the save
                            // error is reported.
                            parentDialogListener.hideProgressDialog();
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
     * Returns the saved file, or null when there is no content type, when the copy fails, or when
     * closing a stream throws, because the outer catch turns that IOException into null even after
     * a successful copy.
     */
    private File writeResponseBodyToDisk(ResponseBody body) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            String ext = null;
            MediaType mt = body.contentType();
            if (mt != null && mt.subtype() != null) {
                String mimeType = mt.type() + "/" + mt.subtype();
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // The extension comes from the response's MIME type, such as "application/pdf"
                // giving "pdf", and becomes part of the file name.
                ext = mime.getExtensionFromMimeType(mimeType);
                File myDir = null;
                // Both branches pick the same folder under external storage, so images and
                // documents end up together.
                if ("image".equals(mt.type())) {
                    String root = Environment.getExternalStorageDirectory() + "/RallatraHealth";
                    myDir = new File(root);
                } else {
                    String root = Environment.getExternalStorageDirectory() + "/RallatraHealth";
                    myDir = new File(root);
                }
                if (!myDir.exists()) {
                    myDir.mkdir();
                }
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.getDefault()).format(new Date());
                File outFile = new File(myDir.getAbsolutePath(), timeStamp + "." + ext);
                try {
                    byte[] fileReader = new byte[4096];
                    // contentLength is used only in the progress log and may be -1 when the server
                    // does not send a length.
                    long fileSize = body.contentLength();
                    long fileSizeDownloaded = 0;
                    inputStream = body.byteStream();
                    outputStream = new FileOutputStream(outFile);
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
                    return outFile;
                } catch (IOException e) {
                    // A failed copy deletes the partly written file, so no truncated file is
                    // returned or scanned.
                    outFile.delete();
                    return null;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Works out the MIME type from the saved file's extension and offers the file to any app that
     * can view it.
     */
    public void showDocByRetrofit(File filename) {
        Uri uri = Uri.fromFile(filename);
        String extension = MimeTypeMap.getFileExtensionFromUrl(filename.toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        PackageManager packageManager = getActivity().getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType(mimetype);
        List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A content URI from the FileProvider with authority package name plus
        // ".com.rallatra.partner.provider" is used instead of a file URI; that authority has to
        // match the provider the app declares.
        intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".com.rallatra.partner.provider", filename), mimetype);
        // The read grant lets the chosen viewer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "File"));
    }

    /**
     * Does nothing while any progress dialog is showing, so repeated calls during a request do not
     * start a second load.
     */
    void getAccountList(String id) {
        if(parentDialogListener.isProgressBarRunning())return;
        parentDialogListener.showProgressDialog();
        DoctorRequest apiService =
                BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String,String> reqMap=new HashMap();
        reqMap.put("partner_id",id);
        retrofit2.Call<com.rallatra.partner.api.pojo.DoctorAccount> call = apiService.getDoctorAccount(reqMap);
        call.enqueue(new Callback<com.rallatra.partner.api.pojo.DoctorAccount>() {
            @Override
            public void onResponse(retrofit2.Call<com.rallatra.partner.api.pojo.DoctorAccount> call,
                                   Response<com.rallatra.partner.api.pojo.DoctorAccount> response) {
                // A null body, such as on a non-2xx response, leaves the list unchanged and shows
                // the error through the response.
                if (response.body() != null) {
                    myAccountList = response.body().invoiceResponse.invoices;
                    // The adapter's dataset is cleared and refilled in place, then the whole list
                    // is redrawn.
                    adapter.clear();
                    adapter.getDataset().addAll(myAccountList);
                    adapter.notifyDataSetChanged();
                    parentDialogListener.hideProgressDialog();

                } else {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(response, null, null);
                    Log.e("Error Code", String.valueOf(response.code()));
                    Log.e("Error Body", response.message());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<com.rallatra.partner.api.pojo.DoctorAccount> call, Throwable t) {
                // Log error here since request failed
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e(TAG, t.toString());
            }


        });
    }

}
