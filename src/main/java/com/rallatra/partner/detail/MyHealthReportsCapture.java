/*
 * Two sources feed one upload: the take-photo button runs the camera path behind a permission
 * check, and the pick button opens a content chooser. Both answers arrive in onActivityResult,
 * which tells them apart by request code and hands the uri to previewImage. Only a successful
 * preview sets reportUri, so the upload button sends nothing until an image has loaded and a title
 * is entered. uploadReport reads the whole image into memory and builds a multipart request with
 * four text parts and the file. The progress dialog stays up until the callback answers.
 */
package com.rallatra.partner.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.others.Constants;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.PermissionsChecker;
import com.rallatra.partner.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

/**
 * Takes a report photo with the camera or picks an image, and uploads it with a title for the
 * patient_id argument through upload_patient_report. On success it goes back to the list.
 */
public class MyHealthReportsCapture extends ParentFragment {
    /**
     * The three request codes differ so each callback can tell its flow: 103 marks the permission
     * answer, 100 the camera result and 222 the picker result.
     */
    private static final int REQUEST_CAMERA = 103;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_GALLERY = 222;
    /**
     * Media type given to every text part built by createPartFromString.
     */
    public static final String MULTIPART_FORM_DATA = "text/plain";

    String patientID;
    ImageView imageViewPhoto;
    EditText editTextTitleReport;
    Button btnTakePhoto, btnPickPhoto, btnUpload;
    /**
     * Camera output, waiting for the camera's answer.
     */
    Uri mCapturedImageUri;
    /**
     * The image to upload: the camera output or the picked image. Null until one is chosen.
     */
    Uri reportUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("patient_id")) {
            // Without the key patientID stays null. If the key maps to null, String.valueOf turns
            // it into the text "null".
            patientID = String.valueOf(getArguments().getString("patient_id"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_my_health_reports_capture, container, false);
        imageViewPhoto = (ImageView) view.findViewById(R.id.imageViewPhoto);
        editTextTitleReport = (EditText) view.findViewById(R.id.editTextTitleReport);

        btnTakePhoto = (Button) view.findViewById(R.id.btnTakePhoto);
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
            }
        });

        btnPickPhoto = (Button) view.findViewById(R.id.btnPickPhoto);
        btnPickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's answer returns with code 222 and the chosen uri in the result
                // intent's data.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE_GALLERY);
            }
        });

        btnUpload = (Button) view.findViewById(R.id.btnUpload);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title check runs first, and a failure stops the click before the image
                // check.
                if (!Util.checkTextViewValidation(editTextTitleReport, "Please Enter Title")) return;
                if (reportUri == null) {
                    parentDialogListener.showMessageDialog(null, null, "Please Capture image");
                    return;
                }
                uploadReport(reportUri, editTextTitleReport.getText().toString());
            }
        });
        return view;
    }

    /**
     * Asks for the camera permission first; the answer comes back to onRequestPermissionsResult.
     */
    void cameraIntent() {
        // When this check returns true the method stops here, and the later call from
        // onRequestPermissionsResult runs the rest.
        if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_CAMERA, REQUEST_CAMERA))
            return;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The file goes in the app's own external pictures directory, named IMG_ plus a timestamp
        // to the second.
        File photoFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + timeStamp + ".jpg");
        // getUriForFile needs a FileProvider registered under exactly this authority, with
        // configured paths that cover this directory, or it throws.
        mCapturedImageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".com.rallatra.partner.provider", photoFile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // These grants let the camera app write through the content uri.
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With EXTRA_OUTPUT the camera writes the full image to the file, which is why
        // onActivityResult reads mCapturedImageUri rather than the result intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageUri);
        startActivityForResult(cameraIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA:
                // On a grant cameraIntent runs again and now gets past the check. A denial ends
                // the flow with no message.
                if (PermissionsChecker.allGranted(grantResults))
                    cameraIntent();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        if (requestCode != CAMERA_CAPTURE_IMAGE_REQUEST_CODE && requestCode != CAMERA_CAPTURE_IMAGE_REQUEST_CODE_GALLERY)
            return;
        if (resultCode == RESULT_OK) {
            // Code 100 uses the stored camera uri. Code 222 uses the result's data, or null when
            // the intent is missing, and a null uri leaves the current preview and reportUri
            // unchanged.
            Uri uri = requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE ? mCapturedImageUri : (data != null ? data.getData() : null);
            if (uri != null) previewImage(uri);
        } else if (resultCode == RESULT_CANCELED) {
            parentDialogListener.showMessageDialog(null, null, "Sorry! Image Capturing Cancelled");
        } else {
            // Result codes that are neither OK nor cancelled get this second message.
            parentDialogListener.showMessageDialog(null, null, "Sorry! Image Permission Failed");
        }
    }

    /**
     * Shows the image and keeps its uri for the upload.
     */
    void previewImage(Uri uri) {
        try {
            // reportUri is set only after the stream opens, decodes and closes without an
            // exception. A failure is only logged and keeps the previous image and uri.
            InputStream imageStream = getActivity().getContentResolver().openInputStream(uri);
            imageViewPhoto.setImageBitmap(Util.decodeFile(imageStream));
            imageStream.close();
            reportUri = uri;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps one text field as a request body of the text/plain type.
     */
    private RequestBody createPartFromString(String value) {
        return RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), value);
    }

    void uploadReport(Uri uri, String title) {
        // A running progress dialog means an upload is in flight, so a second tap is ignored.
        if (parentDialogListener.isProgressBarRunning()) return;

        String mimeType = getActivity().getContentResolver().getType(uri);
        // When the resolver reports no type, the file is sent as JPEG.
        if (mimeType == null) mimeType = "image/jpeg";
        byte[] bytes;
        try {
            // The whole image is read into a byte array in 4 KB chunks before any dialog is shown.
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            bytes = out.toByteArray();
        } catch (IOException e) {
            // A read failure reports the exception and returns before the progress dialog appears,
            // so there is nothing to hide.
            parentDialogListener.showMessageDialog(null, e, null);
            return;
        }

        parentDialogListener.showProgressDialog();
        PatientRequest request = BasicBuilder.getClient().create(PatientRequest.class);
        // For example image/png gives png and the name report.png, while an unknown type gives
        // report.jpg.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        String fileName = "report." + (extension != null ? extension : "jpg");
        MultipartBody.Part part = MultipartBody.Part.createFormData("attach_report", fileName,
                RequestBody.create(MediaType.parse(mimeType), bytes));
        // The upload date is today, in day-month-year form with dashes.
        String date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

        // The text parts go in this order: patient id, title, date and the stored user id,
        // followed by the file part.
        request.uploadPatientReport(createPartFromString(patientID), createPartFromString(title),
                createPartFromString(date), createPartFromString(MySharedPreferenceClass.getMyUserId(getActivity())), part)
                .enqueue(new Callback<Message>() {
                    @Override
                    public void onResponse(Call<Message> call, Response<Message> response) {
                        // The dialog is hidden before the activity check, so it also goes away
                        // when the fragment has been detached.
                        parentDialogListener.hideProgressDialog();
                        // A null activity means the fragment is no longer attached, so nothing
                        // more is done.
                        if (getActivity() == null) {
                            return;
                        }
                        // Any non-null body counts as success and its content is not inspected. A
                        // null body hands the whole response to the message dialog.
                        if (response.body() != null) {
                            // Back to the uploaded reports, which reload on their way in.
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            parentDialogListener.showMessageDialog(response, null, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<Message> call, Throwable t) {
                        // Network or conversion failures hide the dialog and show the throwable.
                        parentDialogListener.hideProgressDialog();
                        parentDialogListener.showMessageDialog(null, t, null);
                    }
                });
    }
}
