/*
 * Lets a user attach report files for one patient, upload them with a title and date, and list,
 * download and open the reports already stored for that patient. onCreateView wires the report
 * list first and then asks the server for that patient's reports. Tapping the image area checks
 * permissions and offers a source; each source's result comes back through onActivityResult, which
 * fills photoPaths, and Save sends photoPaths as multipart parts, clearing them and reloading the
 * list on success. Downloads write the file under the app's files directory on a background task,
 * then show it in an image dialog or hand it to a viewer app. Permission results re-enter the step
 * that asked for them, chosen by request code.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.EhrReport;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.UploadedReport;
import com.rallatra.partner.api.request.BasicRequest;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.detail.adapter.MyHealthUploadedReportsAdapter;
import com.rallatra.partner.detail.listener.Interface.ViewListener;
import com.rallatra.partner.dialogue.ShowImage;
import com.rallatra.partner.others.Constants;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.PermissionsChecker;
import com.rallatra.partner.util.Util;
import com.ipaulpro.afilechooser.utils.FileUtils;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.ContentValues.TAG;

/**
 * Fragment whose state sits in fields shared by click handlers, network callbacks and activity
 * results; parentDialogListener and isLacksPermissionsAndStartPermissionsActivity are inherited,
 * as they are used here but not declared.
 */
public class MyHealthReportsUploadInstant extends ParentFragment
    {
        // Permission request codes
        private static final int REQUEST_STORAGE = 101;
        /**
         * Asked from previewGalleryImage; when the result arrives, onRequestPermissionsResult
         * revalidates the title and date and uploads photoPaths.
         */
        private static final int REQUEST_STORAGE_NORMAL = 102;
        /**
         * Asked before a report download; when the result arrives, downloadByRetrofit is retried
         * with the saved reportUrl if the permission is now held.
         */
        private static final int REQUEST_STORAGE_SHOW_IMAGE = 108;
        /**
         * Shares a case with REQUEST_STORAGE, so either grant reruns selectImage, which checks
         * both permissions again and may ask for the other one.
         */
        private static final int REQUEST_CAMERA = 103;

        // Camera request code
        private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
        /**
         * Results under this code are read from the returned Intent's data URI by
         * previewGalleryImage.
         */
        private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_GALLERY = 222;

        // Directory Name
        private static final String IMAGE_DIRECTORY_NAME = "Images";

        // Media Type
        public static final int MEDIA_TYPE_IMAGE = 1;

        // Calendar for the report date
        Calendar myCalendar = Calendar.getInstance();

        // String for retrofit
        public static final String MULTIPART_FORM_DATA = "text/plain";

        // Initial Setup of Component
        private Bitmap bitmapPhoto;
        /**
         * Tapped to choose a source, and then shows a preview of the first chosen or captured
         * file.
         */
        ImageView imageViewPhoto;
        /**
         * Read when Save is pressed and again after the storage permission from the gallery path
         * is granted.
         */
        EditText editTextTitleReport, editTextDateReport;
        Button btnSave;
        Button btnScan;
        RecyclerView uploadReportsRecycleView;
        String set_value = "";

        String fileType, pathName;

        /**
         * Path of the latest camera output file; static because the static getOutputMediaFile sets
         * it, and previewCapturedImage reads it back when the camera returns.
         */
        static String path;

        // Patient whose reports are shown
        String patientID;
        // downloaded reports are kept in the app's own storage, out of other apps' reach
        File filesDir;

        //UploadedReport Adapter
        MyHealthUploadedReportsAdapter myHealthUploadedReportsAdapter;
        private int MAX_ATTACHMENT_COUNT = 5; // for multiple files
        /**
         * Holds file paths or content URI strings to upload; a camera capture appends, picker and
         * gallery results replace the whole list, and a successful upload empties it.
         */
        private ArrayList<String> photoPaths = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Taken here so the background disk write in writeResponseBodyToDisk can build its
            // MedicalFiles folder without touching the Context.
            filesDir = getContext().getFilesDir();
            // Without a patient_id argument patientID stays null, and that null is what the report
            // query and the upload then carry.
            if (getArguments() != null && getArguments().containsKey("patient_id"))
            {
                patientID = String.valueOf(getArguments().getString("patient_id"));
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied against the container.
            View view = inflater.inflate(R.layout.fragment_my_health_reports_upload_new, null);
            // The adapter must exist before getUploadedReports runs, because that request's
            // callback clears and refills it.
            setVerticalRecycleView(view);
            setContentHeadingText(view);
            // Only starts the request; the list fills when the callback arrives, after this view
            // has been returned.
            getUploadedReports(patientID);
            // Binds the views that onActivityResult, the date listener and the Save handler later
            // write to or read.
            setCaptureImage(view);
            return view;
        }

        /**
         * @param view this method initiate capture_image_layout
         */
        void setCaptureImage(View view)
        {
            imageViewPhoto = (ImageView) view.findViewById(R.id.imageViewPhoto);
            imageViewPhoto.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectImage();
                }
            });

            editTextTitleReport = (EditText) view.findViewById(R.id.editTextTitleReport);
            editTextDateReport = (EditText) view.findViewById(R.id.editTextDateReport);

            editTextDateReport.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens on whatever myCalendar holds; onDateSetListener writes each pick back
                    // into it, so the dialog reopens on the last chosen date, or on today before
                    // any pick.
                    new DatePickerDialog(getActivity(), onDateSetListener, myCalendar.get(Calendar.YEAR), myCalendar
                            .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                }
            });

            btnSave = (Button) view.findViewById(R.id.btnSave);
            btnSave.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The && short-circuits, so when the title check fails the date check is
                    // skipped.
                    boolean isValidated = Util.checkTextViewValidation(editTextTitleReport,"Please Enter Title")
                            && Util.checkTextViewValidation(editTextDateReport,"Please Select Date");

                    if (!isValidated) return;

                    // An empty list means nothing was picked or captured yet, or the previous
                    // upload succeeded and cleared it.
                    if (photoPaths.size() > 0)
                    {
                        uploadMyReports(photoPaths,
                                editTextTitleReport.getText().toString(),
                                editTextDateReport.getText().toString(),
                                MySharedPreferenceClass.getMyUserId(getActivity()));
                    }
                    else
                    {
                        parentDialogListener.showMessageDialog(null, null, "Please Capture image");
                    }

                }
            });

        }

        /**
         * @param view this method initiate uploadReportsRecycleView header
         */
        public void setContentHeadingText(final View view)
        {
            // Fills the fixed header row above the report list with its four column labels.
            View viewsExist = (View) view.findViewById(R.id.uploadedReportsHeader);
            TextView titleDrName = ((TextView) viewsExist.findViewById(R.id.my_health_header_text_item_1));
            titleDrName.setText("Name");

            TextView uploadedBy = ((TextView) viewsExist.findViewById(R.id.my_health_header_text_item_2));
            uploadedBy.setText("Uploader");

            final TextView dateOfPrescription = ((TextView) viewsExist.findViewById(R.id.my_health_header_text_item_3));
            dateOfPrescription.setText("Date");

            final TextView btnDownload = ((TextView) viewsExist.findViewById(R.id.my_health_header_text_item_4));
            btnDownload.setText("Download");
        }

        /**
         * @param view this method initiate uploadReportsRecycleView adapter
         */
        public void setVerticalRecycleView(final View view)
        {
            // The row click handler below reads from this same list by position, so rows are
            // looked up in the list handed to the adapter.
            final List<UploadedReport> reportDataset = new ArrayList<>();

            uploadReportsRecycleView = (RecyclerView) view.findViewById(R.id.uploadReportsRecycleView);
            myHealthUploadedReportsAdapter = new MyHealthUploadedReportsAdapter(getActivity(), reportDataset, new ViewListener()
            {
                @Override
                public void onClick(int position, View v)
                {
                    // Stored in the field so that, if the storage prompt interrupts,
                    // onRequestPermissionsResult can retry the download with it.
                    reportUrl = reportDataset.get(position).report;
                    if (reportUrl != null)
                    {
                        // Returns while the permission is being asked; the download resumes from
                        // onRequestPermissionsResult once it is granted.
                        if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE_SHOW_IMAGE))
                            return;

                        downloadByRetrofit(reportUrl);
                    }
                    else
                    {
                        parentDialogListener.showMessageDialog(null, null, "No file for Download");
                    }
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            uploadReportsRecycleView.setLayoutManager(linearLayoutManager);
            uploadReportsRecycleView.setAdapter(myHealthUploadedReportsAdapter);
            // Draws a divider between rows along the same vertical orientation as the layout
            // manager.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(uploadReportsRecycleView.getContext(), linearLayoutManager.getOrientation());
            uploadReportsRecycleView.addItemDecoration(dividerItemDecoration);
        }

        // Report URL kept for download after the storage permission is granted
        String reportUrl;

        /**
         * Fetches the report at fileUrl, saves it to disk off the main thread and then shows it;
         * every path that showed the progress dialog hides it again.
         */
        public void downloadByRetrofit(String fileUrl)
        {
            BasicRequest basicRequest = BasicBuilder.getClient().create(BasicRequest.class);

            if (fileUrl == null) return;

            // Only URLs that contain the staging host prefix are downloaded; any other URL returns
            // here with no message and no progress dialog.
            int i = fileUrl.indexOf("http://staging.medical.example/");
            if (i < 0) return;
            // Drops the first 31 characters, the length of that prefix, so a URL that starts with
            // it is reduced to its path, which is passed as the dynamic URL.
            fileUrl = fileUrl.substring(31);

            parentDialogListener.showProgressDialog();

            Call<ResponseBody> downloadFileCall = basicRequest.downloadFileWithDynamicUrlAsync(fileUrl);
            downloadFileCall.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response)
                {
                    if (response.isSuccessful())
                    {
                        Log.d(TAG, "server contacted and has file");

                        // The body is streamed to disk in doInBackground so the main thread is not
                        // blocked; onPostExecute then runs on the main thread to show the file.
                        new AsyncTask<Void, Void, File>()
                        {
                            @Override
                            protected File doInBackground(Void... voids)
                            {
                                return writeResponseBodyToDisk(response.body());
                            }

                            @Override
                            protected void onPostExecute(File file)
                            {
                                // The fragment may have been detached while the file was written;
                                // with no activity there is nothing to show the file in, so only
                                // the progress dialog is closed.
                                if (getActivity() == null)
                                {
                                    parentDialogListener.hideProgressDialog();
                                    return;
                                }
                                if (file != null)
                                {
                                    // The top-level MIME type picks the viewer: a body typed
                                    // image/jpeg opens in the ShowImage dialog with a file URI,
                                    // while application/pdf goes to showDocByRetrofit.
                                    if ("image".equals(response.body().contentType().type()))
                                    {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", Uri.fromFile(file).toString());
                                        DialogFragment dialogFragment = new ShowImage();
                                        dialogFragment.setArguments(bundle);
                                        dialogFragment.show(getFragmentManager(), "missiles");
                                    }
                                    else
                                    {
                                        showDocByRetrofit(file);
                                    }
                                    parentDialogListener.hideProgressDialog();
                                }
                                else
                                {
                                    parentDialogListener.hideProgressDialog();
                                    // A null file means writeResponseBodyToDisk found no content
                                    // type or failed to write.
                                    parentDialogListener.showMessageDialog(null, null, "Download failed");
                                }
                            }
                        }.execute();
                    }
                    else
                    {
                        parentDialogListener.hideProgressDialog();
                        parentDialogListener.showMessageDialog(null, null, "server contact failed");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t)
                {
                    parentDialogListener.hideProgressDialog();
                    // Network or conversion failures pass the Throwable so the shared dialog can
                    // describe the error.
                    parentDialogListener.showMessageDialog(null, t, null);
                }
            });

        }

        /**
         * Streams the body into a new timestamped file and returns it, or returns null when the
         * body has no content type or any write or close fails.
         */
        private File writeResponseBodyToDisk(ResponseBody body)
        {
            try
            {
                MediaType mediaType = body.contentType();
                // Without a MIME type no file extension can be derived, so the download is treated
                // as failed.
                if (mediaType == null || mediaType.subtype() == null) return null;
                // Maps the MIME type back to an extension; image/png gives png, so the file is
                // saved as yyyyMMdd_HHmmss.png.
                String s = MimeTypeMap.getSingleton().getExtensionFromMimeType(mediaType.type() + "/" + mediaType.subtype());

                File futureStudioIconFile = null;
                // Both branches pick the same MedicalFiles folder, so images and documents are
                // stored together.
                if ("image".equals(mediaType.type()))
                {
                    futureStudioIconFile = new File(filesDir + "/MedicalFiles");
                }
                else
                {
                    futureStudioIconFile = new File(filesDir + "/MedicalFiles");
                }

                // mkdir creates only this one level; its parent is the app files directory from
                // getFilesDir.
                if (!futureStudioIconFile.exists()) futureStudioIconFile.mkdir();
                // The name is unique only to the second, taken from the device clock in the
                // default locale.
                String dateString = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                futureStudioIconFile = new File(futureStudioIconFile.getAbsolutePath(), dateString + "." + s);

                InputStream inputStream = null;
                OutputStream outputStream = null;

                try
                {
                    // Copies in 4096-byte chunks, so a 10000-byte body takes three reads of 4096,
                    // 4096 and 1808 bytes before read returns -1.
                    byte[] fileReader = new byte[4096];

                    // contentLength is -1 when the server sends no length; it is only used in the
                    // progress log.
                    long fileSize = body.contentLength();
                    long fileSizeDownloaded = 0;

                    inputStream = body.byteStream();
                    outputStream = new FileOutputStream(futureStudioIconFile);

                    while (true)
                    {
                        int read = inputStream.read(fileReader);

                        if (read == -1)
                        {
                            break;
                        }

                        outputStream.write(fileReader, 0, read);

                        fileSizeDownloaded += read;

                        Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                    }

                    outputStream.flush();

                    return futureStudioIconFile;
                }
                catch (IOException e)
                {
                    // The partly written file is deleted so a truncated report is not left in the
                    // folder.
                    futureStudioIconFile.delete();
                    return null;
                }
                finally
                {
                    // Streams are closed here; if a close throws, the outer catch returns null
                    // even though the copy finished.
                    if (inputStream != null)
                    {
                        inputStream.close();
                    }

                    if (outputStream != null)
                    {
                        outputStream.close();
                    }
                }
            }
            catch (IOException e)
            {
                return null;
            }
        }

        public void showDocByRetrofit(File file)
        {

            Uri downloadedFile = Uri.fromFile(file);
            // The extension is taken from the saved file name, so a file named something.pdf
            // resolves to application/pdf.
            String ext = MimeTypeMap.getFileExtensionFromUrl(file.toString());
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

            PackageManager pm = getActivity().getPackageManager();
            Intent mailIntent = new Intent(Intent.ACTION_VIEW);
            mailIntent.setType(mime);
            List<ResolveInfo> list = pm.queryIntentActivities(mailIntent, PackageManager.MATCH_DEFAULT_ONLY);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // FileProvider turns the private file into a content URI under this authority, which
            // must match a provider declared for the app; the read grant lets the chosen viewer
            // open it.
            intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".com.rallatra.partner.provider", file), mime);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser lets the user pick which installed app opens the file.
            startActivity(Intent.createChooser(intent, "File"));
        }

        /**
         * Loads the patient's uploaded reports into the adapter; it is called on view creation and
         * again after each successful upload.
         */
        void getUploadedReports(final String patientId)
        {
            // Returns at once while a progress dialog is showing, so a load can't overlap another
            // request that holds the dialog.
            if (parentDialogListener.isProgressBarRunning()) return;

            parentDialogListener.showProgressDialog();

            PatientRequest request = BasicBuilder.getClient().create(PatientRequest.class);

            Map<String,String> mapField = new HashMap<>();
            mapField.put("patient_id", patientId);

            request.getReports(mapField).enqueue(new Callback<EhrReport>()
            {
                @Override
                public void onResponse(Call<EhrReport> call, Response<EhrReport> response)
                {
                    // A null body covers error responses, whose details are handed to the shared
                    // message dialog.
                    if (response.body() != null)
                    {
                        // The list is cleared first so it mirrors the server; a response with null
                        // uploadedReports leaves it empty.
                        myHealthUploadedReportsAdapter.clear();
                        if(response.body().uploadedReports != null)
                            myHealthUploadedReportsAdapter.getDataset().addAll(response.body().uploadedReports);
                        myHealthUploadedReportsAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        parentDialogListener.showMessageDialog(response, null, null);
                    }
                    parentDialogListener.hideProgressDialog();
                }

                @Override
                public void onFailure(Call<EhrReport> call, Throwable t)
                {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(null, t, null);
                }
            });
        }

        // Date Picker
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                // The pick is written into myCalendar so the next dialog reopens on it.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // monthOfYear counts from zero, so day 5 with monthOfYear 2 is shown as 05-03
                // followed by the four-digit year.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String currentDateandTime = sdf.format(myCalendar.getTime());
                editTextDateReport.setText(currentDateandTime);
            }

        };

        // Capture picture take photo from camera
        public void selectImage()
        {

            // Storage permission
            if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE))
                return;

            // Camera permission
            if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_CAMERA, REQUEST_CAMERA))
                return;

            // Labels are matched by text in the click handler, so renaming an item here means
            // changing the comparison below as well.
            final String[] items = new String[]{"Take Photo", "Pic Photo", "Pic Documents", "Cancel"};

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Add Photo");
            builder.setItems(items, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int item)
                {
                    if (items[item].equals("Take Photo"))
                    {
                        CameraIntent();
                    }
                    else if (items[item].equals("Pic Photo"))
                    {
                        // Lets the user pick up to five photos; onActivityResult reads them back
                        // from the SELECTED_PHOTOS extra.
                        FilePickerBuilder.getInstance().setMaxCount(5).
                                setActivityTheme(R.style.AppThemeFilePicker).enableOrientation(true)
                                .enableCameraSupport(false).showGifs(true)
                                .showFolderView(true).pickPhoto(MyHealthReportsUploadInstant.this);
                    }
                    else if (items[item].equals("Pic Documents"))
                    {
                        // Same picker set up for documents; the chosen paths come back in the
                        // SELECTED_DOCS extra.
                        FilePickerBuilder.getInstance()
                                .setMaxCount(5)
                                .setActivityTheme(R.style.AppThemeFilePicker)
                                .enableOrientation(true)
                                .enableCameraSupport(false)
                                .showGifs(true)
                                .showFolderView(true)
                                .pickFile(MyHealthReportsUploadInstant.this);
                    }
                    else if (items[item].equals("Cancel"))
                    {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }

        /**
         * URI the camera app writes the photo to.
         */
        Uri mCapturedImageUri;

        public void CameraIntent()
        {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // getOutputMediaFileUri also sets the static path that previewCapturedImage reads when
            // the camera returns.
            mCapturedImageUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            // The grant flag is set only on the branch where getOutputMediaFileUri returns a
            // FileProvider content URI.
            if (Build.VERSION.SDK_INT > 23)
            {
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // With EXTRA_OUTPUT the camera writes the full image to that URI, which is why the
            // result is read back from path rather than from the returned Intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageUri);
            startActivityForResult(cameraIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

        }

        /**
         * Resolves the file path of a content uri, or null if it cannot be queried.
         */
        public String getRealPathFromURI(Uri contentUri, Activity activity)
        {
            // Asks the media provider for the DATA column, which holds the file path for the URI.
            Cursor cursor = activity.managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null,
                    null);
            if (cursor == null)
            {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // An empty cursor has no first row, so the method returns null.
            if (cursor.moveToFirst())
            {
                return cursor.getString(column_index);
            }
            return null;
        }

        /*
     * Creating file uri to store image/video
     */
        public Uri getOutputMediaFileUri(int type)
        {
            // May be null if the Pictures/Images folder can't be created.
            File mediaFile = getOutputMediaFile(type);
            if (Build.VERSION.SDK_INT > 23)
            {
                return FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".com.rallatra.partner.provider", mediaFile);
            }
            else
            {
                return Uri.fromFile(mediaFile);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            switch (requestCode)
            {
                // No break between these two cases, so both request codes run the same check.
                case REQUEST_CAMERA:
                case REQUEST_STORAGE:
                    // Call again select Image once the permission asked for in selectImage is granted
                    if (!new PermissionsChecker(getActivity()).lacksPermissions(permissions)) selectImage();
                    break;
                case REQUEST_STORAGE_NORMAL:
                    // The fields are revalidated because time has passed since the gallery pick
                    // that led to this prompt.
                    boolean isValidated = Util.checkTextViewValidation(editTextTitleReport,"Please Enter Title")
                            && Util.checkTextViewValidation(editTextDateReport,"Please Select Date");

                    if (!isValidated) return;

                    // Uploads without checking the grant result; uploadMyReports then reads the
                    // files either way.
                    uploadMyReports(photoPaths,
                            editTextTitleReport.getText().toString(),
                            editTextDateReport.getText().toString(),
                            MySharedPreferenceClass.getMyUserId(getActivity()));
                    break;
                case REQUEST_STORAGE_SHOW_IMAGE:
                    // Retries the saved reportUrl only if every permission asked for is now held.
                    if (!new PermissionsChecker(getActivity()).lacksPermissions(permissions)) downloadByRetrofit(reportUrl);
                    break;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            switch (requestCode)
            {
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE:
                    if (resultCode == RESULT_OK)
                    {
                        // The camera only reports success, so the image is loaded from the saved
                        // path.
                        previewCapturedImage();
                    }
                    else if (resultCode == RESULT_CANCELED)
                    {
                        parentDialogListener.showMessageDialog(null, null, "Sorry! Image Capturing Cancelled");
                    }
                    else
                    {
                        parentDialogListener.showMessageDialog(null, null, "Sorry! Image Permission Failed");
                    }
                    break;

                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_GALLERY:
                    if (resultCode == RESULT_OK)
                    {
                        previewGalleryImage(data);
                    }
                    else if (resultCode == RESULT_CANCELED)
                    {
                        parentDialogListener.showMessageDialog(null, null, "Sorry! Image Capturing Cancelled");
                    }
                    else
                    {
                        parentDialogListener.showMessageDialog(null, null, "Sorry! Image Permission Failed");
                    }
                    break;

                // Photo picker result; the selected paths replace photoPaths and the first one is
                // previewed.
                case 233:
                    //Images
                    if (resultCode == RESULT_OK)
                    {
                        if (data != null)
                        {
                            photoPaths.clear();
                            photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                            try
                            {
                                // Only the first file is decoded for preview; with three photos
                                // picked, all three are uploaded but only the first is shown.
                                FileInputStream in = new FileInputStream(new File(photoPaths.get(0)));
                                Bitmap bitmap = Util.decodeFile(in);
                                in.close();

                                // Set Image To ImageView from here
                                bitmapPhoto = bitmap;
                                imageViewPhoto.setImageBitmap(bitmapPhoto);
                            }
                            catch (NullPointerException e)
                            {
                                e.printStackTrace();
                            }
                            catch (FileNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }
                    else if (resultCode == RESULT_CANCELED)
                    {
                        parentDialogListener.showMessageDialog(null, null, "Sorry! Image Capturing Cancelled");
                    }
                    else
                    {
                        parentDialogListener.showMessageDialog(null, null, "Sorry! Permission Denied");
                    }
                    break;

                // Document picker result; the paths replace photoPaths and the first document goes
                // through the same decoder as photos for the preview.
                case 234:
                    //Doc
                    if (resultCode == RESULT_OK)
                    {
                        if (data != null)
                        {
                            photoPaths.clear();
                            photoPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                            try
                            {
                                FileInputStream in = new FileInputStream(new File(photoPaths.get(0)));
                                Bitmap bitmap = Util.decodeFile(in);
                                in.close();

                                // Set Image To ImageView from here
                                bitmapPhoto = bitmap;
                                imageViewPhoto.setImageBitmap(bitmapPhoto);
                            }
                            catch (NullPointerException e)
                            {
                                e.printStackTrace();
                            }
                            catch (FileNotFoundException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }
                    else if (resultCode == RESULT_CANCELED)
                    {
                        parentDialogListener.showMessageDialog(null, null, "Sorry! Doc Selection Cancelled");
                    }
                    else
                    {
                        parentDialogListener.showMessageDialog(null, null, "Sorry! Permission Denied");
                    }
                    break;
            }
        }

        /**
         * Display image from a path to ImageView
         */
        private void previewCapturedImage()
        {
            try
            {
                // Reads the static path set by getOutputMediaFile when the camera was started.
                FileInputStream in = new FileInputStream(new File(path));
                Bitmap bitmap = Util.decodeFile(in);
                in.close();

                // Set Image To ImageView from here
                bitmapPhoto = bitmap;
                imageViewPhoto.setImageBitmap(bitmapPhoto);
                // Appended rather than replacing, so several camera shots before Save are all
                // uploaded together.
                photoPaths.add(path);

            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

        }

        /**
         * Shows the image behind the returned data URI and queues that URI for upload, then asks
         * for storage permission if it is missing.
         */
        private void previewGalleryImage(Intent data)
        {
            if (data != null)
            {
                try
                {
                    Uri imageUri = data.getData();
                    InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                    Bitmap bitmap = Util.decodeFile(imageStream);
                    bitmapPhoto = bitmap;
                    // Set the decoded image in ImageView
                    imageViewPhoto.setImageBitmap(bitmapPhoto);

                    // Stored as a content URI string, which uploadMyReports recognises by its
                    // content scheme.
                    photoPaths.clear();
                    photoPaths.add(imageUri.toString());
                    // If the permission is missing, the prompt's result leads to
                    // REQUEST_STORAGE_NORMAL, which uploads.
                    if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE_NORMAL))
                        return;

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }

        /**
         * returning image
         */
        private static File getOutputMediaFile(int type)
        {
            // External sdcard location
            File mediaStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    IMAGE_DIRECTORY_NAME);
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists())
            {
                // mkdirs also creates missing parent folders; on failure no file can be made, so
                // null is returned.
                if (!mediaStorageDir.mkdirs())
                {
                    Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                            + IMAGE_DIRECTORY_NAME + " directory");
                    return null;
                }
            }
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File mediaFile = null;
            // The static path is set before the type check, so it changes even when null is
            // returned for an unknown type; names follow IMG_yyyyMMdd_HHmmss.png.
            path = mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".png";
            // Only MEDIA_TYPE_IMAGE, value 1, yields a file.
            if (type == MEDIA_TYPE_IMAGE)
            {
                mediaFile = new File(path);
            }
            else
            {
                return null;
            }
            return mediaFile;
        }

        /**
         * Resolves a content URI to a file path, falling back to the URI's own path part when the
         * query fails in any way, including a null cursor.
         */
        public String getRealPathFromURI(Uri contentUri)
        {
            try
            {
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            }
            catch (Exception e)
            {
                return contentUri.getPath();
            }
        }

    // Upload the selected reports with title, date, user id and patient id

        // create a text/plain RequestBody from a string
        private RequestBody createPartFromString(String value)
        {
            // Wraps a plain string as a text/plain part, the type held in MULTIPART_FORM_DATA.
            return RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), value);
        }

        /**
         * Builds one multipart file part per entry in reportsPath, adds the text fields and posts
         * them as one request; it is skipped while a progress dialog is showing.
         */
        private void uploadMyReports(List<String> reportsPath, String title, String date, String userId)
        {
            if (parentDialogListener.isProgressBarRunning()) return;

            parentDialogListener.showProgressDialog();

            PatientRequest request = BasicBuilder.getClient().create(PatientRequest.class);

            List<MultipartBody.Part> parts = new ArrayList<>();
            for (int i = 0; i < reportsPath.size(); i++)
            {
                Uri uri = Uri.parse(reportsPath.get(i));
                File file = null;
                String mimeType = null;

                // Content URIs from the gallery are resolved through FileUtils and the content
                // resolver; anything else is treated as a plain file path.
                if(uri.getScheme() != null && uri.getScheme().equals("content"))
                {
                    uri = Uri.parse(reportsPath.get(i));
                    file = FileUtils.getFile(getActivity(),uri);
                    mimeType = getActivity().getContentResolver().getType(uri);
                }
                else
                {
                    // For a path such as /storage/Pictures/Images/IMG_x.png the extension is png,
                    // which maps to image/png.
                    file = new File(reportsPath.get(i));
                    uri = Uri.fromFile(file);
                    String ext = MimeTypeMap.getFileExtensionFromUrl(file.toString());
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                }

                // If no MIME type was found, the part is sent without a content type.
                RequestBody requestFile = RequestBody.create(mimeType != null ? MediaType.parse(mimeType) : null, file);
                // The resolved path is used as the part's file name.
                String docName = FileUtils.getPath(getActivity(),uri);
                // The index is written into the field name, so three files go out as
                // attach_report[0], attach_report[1] and attach_report[2].
                parts.add(MultipartBody.Part.createFormData("attach_report[" + i + "]", docName, requestFile));
            }
            RequestBody titleReportRequest = createPartFromString(title);
            RequestBody dateReportRequest = createPartFromString(date);
            // The user id sent is read from shared preferences here.
            RequestBody userIdRequest = createPartFromString(MySharedPreferenceClass.getMyUserId(getActivity()));
            RequestBody patientIdRequest = createPartFromString(patientID);

            request.uploadPatientReport(patientIdRequest, titleReportRequest, dateReportRequest, userIdRequest, parts.toArray(new MultipartBody.Part[parts.size()])).enqueue(new Callback<Message>()
            {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response)
                {
                    if (response.body() != null)
                    {
                        // Cleared so the same files are not sent again on the next Save.
                        photoPaths.clear();
                        // Hidden before reloading, because getUploadedReports returns at once
                        // while the progress dialog is still showing.
                        parentDialogListener.hideProgressDialog();
                        getUploadedReports(patientID);
                    }
                    else
                    {
                        // The error response is shown and photoPaths is kept, so the user can
                        // press Save again.
                        parentDialogListener.showMessageDialog(response, null, null);
                        parentDialogListener.hideProgressDialog();
                    }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t)
                {
                    parentDialogListener.hideProgressDialog();
                    parentDialogListener.showMessageDialog(null, t, null);
                }
            });

        }

    }
