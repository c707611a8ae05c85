/*
 * Shows one patient's profile and lets the user replace the patient's photo. onCreateView reads
 * the "patient_id" argument and fetches the profile, then fills the text views and loads the
 * photo. Tapping the photo checks permissions and offers camera or gallery. Both routes first
 * reserve a new file, held in the static path and in mCapturedImageUri. onActivityResult decodes
 * the chosen image, shows it, passes it to Util.downSizeImage with that path, and uploads that
 * file with the patient id. Both network calls skip when the parent's progress dialog is already
 * running, so only one request runs at a time.
 */
package com.rallatra.partner.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.PatientInfo;
import com.rallatra.partner.api.pojo.PatientProfileSetUp;
import com.rallatra.partner.api.pojo.Vitals;
import com.rallatra.partner.api.request.PatientRequest;
import com.rallatra.partner.others.Constants;
import com.rallatra.partner.util.Util;
import com.rallatra.partner.util.PermissionsChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Inherits parentDialogListener and isLacksPermissionsAndStartPermissionsActivity from
 * ParentFragment. Every message, progress and permission step here goes through them.
 */
public class ProfileSetupPatient extends ParentFragment
{
    /**
     * Bound once in onCreateView and filled only by the profile response callback.
     */
    TextView txtViewName, txtViewNo, txtViewDOB, txtViewContact, txtViewMaritialStatus,
            txtViewAllergies, txtViewLastVisited, txtViewPulse, txtViewBP, txtViewBMI, txtViewRespiration;
    ImageView imageView;

    /**
     * Assigned nowhere in this class. The working file path is the static path field.
     */
    private String imagepath = null;
    /**
     * The only type getOutputMediaFile accepts. Any other value makes it return null, which
     * callers report as storage unavailable.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final String IMAGE_DIRECTORY_NAME = "Images";
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_GALLERY = 222, RESULT_LOAD_IMAGE = 300;
    /**
     * The file reserved for the next image. Camera output is written here, and uploadMyImage sends
     * this file for both camera and gallery images.
     */
    Uri mCapturedImageUri;
    /**
     * The last decoded image. The REQUEST_STORAGE_NORMAL permission callback reuses it when
     * storage access was granted late.
     */
    private Bitmap bitmapPhoto;
    /**
     * Static, so every instance shares it. getOutputMediaFile sets it each time a file is
     * reserved, and onCreate sets it again from the restored URI. It always names the same file as
     * mCapturedImageUri after either step.
     */
    static String path;
    /**
     * Permission request codes. REQUEST_STORAGE and REQUEST_CAMERA reopen the photo dialog.
     * REQUEST_STORAGE_NORMAL resumes a downsize and upload that stopped for lack of storage
     * access.
     */
    private static final int REQUEST_STORAGE_NORMAL = 102, REQUEST_STORAGE = 101, REQUEST_CAMERA = 103;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The activity can be recreated while the camera app is open. Restoring the URI and path
        // lets previewCapturedImage find the file the camera wrote.
        if (savedInstanceState != null && savedInstanceState.getParcelable("captured_image_uri") != null)
        {
            mCapturedImageUri = savedInstanceState.getParcelable("captured_image_uri");
            path = mCapturedImageUri.getPath();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // May store null when no image has been reserved yet. onCreate checks for null before
        // reading it back.
        outState.putParcelable("captured_image_uri", mCapturedImageUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.detail_fragment_patient_profile_setup, null);

        txtViewName = (TextView) view.findViewById(R.id.txtViewName);
        txtViewNo = (TextView) view.findViewById(R.id.txtViewNo);
        txtViewDOB = (TextView) view.findViewById(R.id.txtViewDOB);
        txtViewContact = (TextView) view.findViewById(R.id.txtViewContact);
        txtViewMaritialStatus = (TextView) view.findViewById(R.id.txtViewMaritialStatus);
        txtViewAllergies = (TextView) view.findViewById(R.id.txtViewAllergies);
        txtViewLastVisited = (TextView) view.findViewById(R.id.txtViewLastVisited);
        txtViewPulse = (TextView) view.findViewById(R.id.txtViewPulse);
        txtViewBP = (TextView) view.findViewById(R.id.txtViewBP);
        txtViewBMI = (TextView) view.findViewById(R.id.txtViewBMI);
        txtViewRespiration = (TextView) view.findViewById(R.id.txtViewRespiration);
        imageView = (ImageView) view.findViewById(R.id.imageView);

        // The whole photo flow starts here: tap, then permissions, dialog, capture or pick,
        // preview, upload.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                selectImage();

            }
        });

        // Without a "patient_id" argument the profile is never fetched, and the text views keep
        // their layout values.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("patient_id"))
        {
            String id = bundle.getString("patient_id");
            getPatientProfileSetup(id);
        }

        return view;
    }


    public void selectImage()
    {
        // Storage is checked before camera. Each missing group starts its own request and ends
        // this call. onRequestPermissionsResult then calls selectImage again, so the checks repeat
        // until both pass or the user stops.
        if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE))
        {
            return;
        }
        if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_CAMERA, REQUEST_CAMERA))
        {
            return;
        }

        // onClick matches the chosen label against these same strings. Changing one label without
        // the matching branch makes that choice do nothing.
        final CharSequence[] items = {"Take Photo",
                "Choose from Gallery", "Cancel"};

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
                else if (items[item].equals("Choose from Gallery"))
                {
                    galleryIntent();
                }
                else if (items[item].equals("Cancel"))
                {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public void CameraIntent()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A file is reserved before the camera starts, because the camera writes straight into it.
        mCapturedImageUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        if (mCapturedImageUri == null)
        {
            parentDialogListener.showMessageDialog(null, null, "Sorry! Image storage is unavailable");
            return;
        }

        // The file path is wrapped in a content URI from the app's FileProvider, using the package
        // name plus ".com.rallatra.partner.provider" as authority. The camera app receives that
        // URI rather than a raw file path, and the provider declaration must use the same
        // authority string.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".com.rallatra.partner.provider", new File(mCapturedImageUri.getPath())));

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    public void galleryIntent()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        // The gallery route also reserves a file. previewGalleryImage passes that path to
        // Util.downSizeImage, and uploadMyImage sends the file.
        mCapturedImageUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        if (mCapturedImageUri == null)
        {
            parentDialogListener.showMessageDialog(null, null, "Sorry! Image storage is unavailable");
            return;
        }
        // ACTION_GET_CONTENT returns a content URI in the result intent, which previewGalleryImage
        // opens through the ContentResolver.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), CAMERA_CAPTURE_IMAGE_REQUEST_CODE_GALLERY);

    }

    /**
     * Queries the MediaStore DATA column for the URI. Returns the first row's value, or null when
     * the query gives no cursor or no rows.
     */
    public String getRealPathFromURI(Uri contentUri, android.app.Activity activity)
    {
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor's lifecycle to the given activity.
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        if (cursor.moveToFirst())
        {
            return cursor.getString(column_index);
        }
        return null;
    }

    /**
     * Creating file uri to store image/video
     */
    public Uri getOutputMediaFileUri(int type)
    {
        // Returns null whenever getOutputMediaFile does, which happens when the directory cannot
        // be made or the type is not MEDIA_TYPE_IMAGE.
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The first two cases call selectImage whether or not the request was granted. selectImage
        // checks again and requests again if something is still missing.
        switch (requestCode)
        {
            case REQUEST_STORAGE:

                selectImage();

                break;

            case REQUEST_CAMERA:

                selectImage();

                break;
            case REQUEST_STORAGE_NORMAL:

                // Resumes the preview step that stopped for storage access. It uses the
                // bitmapPhoto and path saved before the request. When access is refused, nothing
                // is written or uploaded.
                if (PermissionsChecker.allGranted(grantResults))
                {
                    Util.downSizeImage(bitmapPhoto, path, Bitmap.CompressFormat.PNG, 100);
                    uploadMyImage(mCapturedImageUri);
                }

                break;


            default:
                break;
        }
    }

    /**
     * Each request code gets its own messages: OK goes to its preview method, RESULT_CANCELED
     * reports cancellation, and any other result code reports a failure. Other request codes are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE)
        {
            if (resultCode == android.app.Activity.RESULT_OK)
            {
                previewCapturedImage();
            }
            else if (resultCode == android.app.Activity.RESULT_CANCELED)
            {
                parentDialogListener.showMessageDialog(null, null, "Sorry! Image Capturing Cancelled");
            }
            else
            {
                parentDialogListener.showMessageDialog(null, null, "Sorry! Image Permission Failed");
            }
        }
        else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE_GALLERY)
        {
            if (resultCode == android.app.Activity.RESULT_OK)
            {
                previewGalleryImage(data);
            }
            else if (resultCode == android.app.Activity.RESULT_CANCELED)
            {
                parentDialogListener.showMessageDialog(null, null, "Sorry! Image Capturing Cancelled");
            }
            else
            {
                parentDialogListener.showMessageDialog(null, null, "Sorry! Image Permission Failed");
            }
        }

    }

    /**
     * Reads the camera's file from the static path, decodes and shows it, then passes it to
     * Util.downSizeImage with the same path and uploads the file.
     */
    private void previewCapturedImage()
    {

        FileInputStream in = null;
        try
        {
            in = new FileInputStream(new File(path));

            // On a decode or read failure the catches below hand the error to showImageError.
            Bitmap output = Util.decodeFile(in);
            // The stream is closed here after decoding succeeds; on an exception the finally
            // block closes it.
            in.close();

            // The bitmap is kept in a field so the REQUEST_STORAGE_NORMAL callback can finish the
            // work after a permission prompt.
            bitmapPhoto = output;
            imageView.setImageBitmap(bitmapPhoto);

            // When storage access is missing, the preview stays on screen and
            // onRequestPermissionsResult completes the downsize and upload.
            if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE_NORMAL))
            {
                return;
            }

            Util.downSizeImage(bitmapPhoto, path, Bitmap.CompressFormat.PNG, 100);
            uploadMyImage(mCapturedImageUri);

        }
        catch (NullPointerException e)
        {
            showImageError(e);
        }
        catch (FileNotFoundException e)
        {
            showImageError(e);
        }
        catch (IOException e)
        {
            showImageError(e);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }

    }

    /**
     * Hides the progress dialog only when it is running, then shows a single generic message for
     * every image failure.
     */
    private void showImageError(Exception e)
    {
        e.printStackTrace();
        if (parentDialogListener.isProgressBarRunning())
        {
            parentDialogListener.hideProgressDialog();
        }
        parentDialogListener.showMessageDialog(null, null, "Sorry! Image could not be processed");
    }

    private void previewGalleryImage(Intent data)
    {
        // A null result intent gives no URI to read, so nothing happens and no message is shown.
        if (data != null)
        {
            try
            {
                Uri imgUri = data.getData();
                InputStream inputStreamImg;
                // The picked image is read through its content URI. The reserved file on disk
                // stays untouched until Util.downSizeImage is called with path.
                inputStreamImg = getActivity().getContentResolver().openInputStream(imgUri);
                try
                {
                    bitmapPhoto = Util.decodeFile(inputStreamImg);
                }
                finally
                {
                    // The stream is closed even when decoding throws. The outer catch then reports
                    // the error.
                    if (inputStreamImg != null) inputStreamImg.close();
                }

                imageView.setImageBitmap(bitmapPhoto);
                if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE_NORMAL))
                {
                    return;
                }

                // The decoded gallery image goes to Util.downSizeImage with the reserved path, and
                // the file at mCapturedImageUri, which names that same path, is uploaded.
                Util.downSizeImage(bitmapPhoto, path, Bitmap.CompressFormat.PNG, 100);
                uploadMyImage(mCapturedImageUri);

            }
            catch (Exception e)
            {
                showImageError(e);
            }
        }

    }


    /**
     * Builds the target under the public Pictures directory, in the "Images" subfolder. It returns
     * null when that folder cannot be created or the type is not MEDIA_TYPE_IMAGE.
     */
    private static File getOutputMediaFile(int type)
    {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);


        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists())
        {
            // Returns null when the directory cannot be created. getOutputMediaFileUri then
            // returns null too.
            if (!mediaStorageDir.mkdirs())
            {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // Names are "IMG_" plus a timestamp to the second, then ".png". Two files reserved within
        // the same second get the same name. path is set before the type check, so it changes even
        // when null is returned.
        path = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".png";
        File mediaFile = null;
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
     * Unlike the overload above, any failure here falls back to the URI's own path. A null cursor
     * or an empty result leads to that fallback.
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

    /**
     * The media type of the plain-text patient_id part built by createPartFromString.
     */
    public static final String MULTIPART_FORM_DATA = "text/plain";

    /**
     * Sends the file at the URI's path as the "profile_pic" part, together with the patient id
     * part, through PatientRequest.uploadImage.
     */
    private void uploadMyImage(Uri myImagePath)
    {
        // Returns silently when another request is in progress, so the image is shown but not
        // uploaded.
        if (parentDialogListener.isProgressBarRunning())
        {

            return;
        }

        // The patient id comes from the fragment arguments again, the same source onCreateView
        // used for the profile fetch.
        Bundle args = getArguments();
        if (args == null || args.getString("patient_id") == null)
        {
            parentDialogListener.showMessageDialog(null, null, "Sorry! No patient selected");
            return;
        }

        parentDialogListener.showProgressDialog();
        PatientRequest apiService = BasicBuilder.getClient().create(PatientRequest.class);

        // Only the URI's path is used, so this needs a file URI such as one from
        // getOutputMediaFileUri.
        File file = new File(myImagePath.getPath());

        Util.getMimeType(file);

        // The whole file is sent with media type "multipart/form-data", and the part carries the
        // file's own name.
        RequestBody requestFile = RequestBody.create(
                MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData(
                "profile_pic", file.getName(), requestFile);


        // The id field is the patient_id fragment argument.
        RequestBody patientId = createPartFromString(getArguments().getString("patient_id"));


        // finally, execute the request
        Call<Message> call = apiService.uploadImage(patientId,
                body);

        call.enqueue(new Callback<Message>()
        {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response)
            {
                // The response is passed to the parent's message dialog whether or not it has a
                // body. The progress dialog is hidden afterwards.
                if (response.body() != null)
                {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                else
                {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t)
            {
                // On a transport failure the throwable is passed to the message dialog and also
                // logged.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
                Log.e("ContentValues", t.toString());

            }
        });

    }

    /**
     * Wraps a string as a request body so Retrofit sends it as a plain multipart field, not as
     * JSON.
     */
    @NonNull
    private RequestBody createPartFromString(String value)
    {
        return RequestBody.create(
                okhttp3.MediaType.parse(MULTIPART_FORM_DATA), value);
    }

    /**
     * Posts the id as the "patient_id" parameter. On success it fills every text view and loads
     * the photo.
     */
    void getPatientProfileSetup(String id)
    {
        // A running progress dialog means another request is active, and this fetch is skipped.
        if (parentDialogListener.isProgressBarRunning())
        {
            return;
        }

        parentDialogListener.showProgressDialog();
        PatientRequest apiService = BasicBuilder.getClient().create(PatientRequest.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("patient_id", id);
        Call<PatientProfileSetUp> call = apiService.getPatientProfileSetUp(params);
        call.enqueue(new Callback<PatientProfileSetUp>() {
            @Override
            public void onResponse(@NonNull Call<PatientProfileSetUp> call, @NonNull Response<PatientProfileSetUp> response) {

                // A null body means an error response, which goes to the parent's message dialog.
                // In both cases the progress dialog is hidden.
                if (response.body() != null) {
                    String allergies = response.body().allergies;
                    String last_login = response.body().last_login;

                    // Personal details come from patientInfo and measurements from
                    // vitals.vitalsDesc. Both are read without null checks.
                    PatientInfo patientInfoObject = response.body().patientInfo;
                    String firstName = patientInfoObject.firstName;
                    String lastName = patientInfoObject.lastName;
                    String dob = patientInfoObject.dateOfBirth;
                    String mobileNumber = patientInfoObject.mobileNumber;
                    String emailId = patientInfoObject.emailId;
                    String maritalStatus = patientInfoObject.maritalStatus;
                    String profilePic = patientInfoObject.profilePic;
                    String emergencyContact = patientInfoObject.emerConPerMobile;

                    Vitals vitalObject = response.body().vitals;
                    String pulse = vitalObject.vitalsDesc.pulse;
                    String bpd = vitalObject.vitalsDesc.bpd;
                    String bps = vitalObject.vitalsDesc.bps;
                    // bmi goes through String.valueOf, unlike the other vitals, which are set as
                    // received.
                    String bmi = String.valueOf(vitalObject.vitalsDesc.bmi);
                    String respiration = vitalObject.vitalsDesc.respiration;


                    txtViewName.setText(firstName + " " + lastName);
                    txtViewNo.setText(emergencyContact);
                    txtViewDOB.setText(dob);
                    txtViewContact.setText(mobileNumber);
                    txtViewMaritialStatus.setText(maritalStatus);
                    txtViewAllergies.setText(allergies);
                    txtViewLastVisited.setText(last_login);
                    txtViewPulse.setText(pulse);
                    // Systolic comes first here: bps "120" and bpd "80" show as "120/80".
                    txtViewBP.setText(bps + "/" + bpd);
                    txtViewBMI.setText(bmi);
                    txtViewRespiration.setText(respiration);


                    // Glide loads only when the URL is non-empty and the fragment still has an
                    // activity. Otherwise the image view keeps
                    // its layout drawable. While loading it shows the patients placeholder and
                    // crops the result to a circle.
                    if (!profilePic.equals("") && getActivity() != null)
                        Glide.with(getActivity()).load(profilePic)
                                .placeholder(ContextCompat.getDrawable(getActivity(), R.drawable.patients))
                                .bitmapTransform(new CropCircleTransformation(getActivity())).into(imageView);
                }
                else
                {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<PatientProfileSetUp> call, @NonNull Throwable t)
            {
                // The dialog is hidden before the error is shown, so the error message is not left
                // behind the progress indicator.
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }
}
