/*
 * Lets a signed-in partner view, replace and upload five profile documents: photo, registration
 * certificate, degree, PAN card and signature. On creation it fetches the documents already
 * submitted and shows each image tile, or a PDF icon plus a download button for non-image files.
 * Tapping a tile records which slot is active in set_value and pathName, then selectImage runs the
 * permission checks and offers camera or gallery. Either route writes a PNG to the static path,
 * and the preview methods store that file in imagePathArray at the slot's index. Save sends every
 * filled slot as one multipart request.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.ParentFragment;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.DoctorDocumentList;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.pojo.SubmittedDocumentList;
import com.rallatra.partner.api.request.BasicRequest;
import com.rallatra.partner.api.request.DoctorRequest;
import com.rallatra.partner.dialogue.ShowImage;
import com.rallatra.partner.others.Constants;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.util.Util;
import com.rallatra.partner.util.PermissionsChecker;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Depends on the host activity implementing ParentDialogsListener, which every progress indicator
 * and message dialog goes through.
 */
public class ProfileSetupUploadDocument extends ParentFragment {
    /**
     * Last URL built by a view-document button; the REQUEST_DOWNLOAD permission result calls
     * downloadByRetrofit with whatever value this holds.
     */
    String downloadUrl;
    ParentDialogsListener parentDialogListener;

    /**
     * The only type getOutputMediaFile turns into a File; any other type makes it return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Media type for plain text fields such as the user id in createPartFromString; despite the
     * name it holds "text/plain".
     */
    public static final String MULTIPART_FORM_DATA = "text/plain";
    private static final String IMAGE_DIRECTORY_NAME = "Images";
    /**
     * These request codes must stay distinct, because onActivityResult and
     * onRequestPermissionsResult pick their branch by code alone.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_GALLERY = 222;
    private static final int REQUEST_STORAGE = 101;
    private static final int REQUEST_STORAGE_NORMAL = 102;
    private static final int REQUEST_DOWNLOAD = 104;
    private static final int REQUEST_CAMERA = 103;
    RelativeLayout relativeLayoutPanCard, relativeLayoutDegree, relativeLayoutRegNo;
    /**
     * Set by both CameraIntent and galleryIntent; the camera writes its full-size image to this
     * URI.
     */
    Uri mCapturedImageUri;
    /**
     * Slot name for the tile last tapped, such as "degree"; it becomes part of the file name built
     * by getOutputMediaFile.
     */
    String pathName;
    /**
     * Static because getOutputMediaFile is static; it holds the file path of the latest capture
     * target, which the preview methods and the permission result write the downsized PNG to.
     */
    static String path;
    int flag;
    Bitmap bitmapPhoto, bitmapDegree, bitmapPanCard, bitmapSignature, bitmapRegistrationCert;
    ImageView imageViewPhoto, imageViewPhoto1, imageViewPhoto2, imageViewPhoto3, imageViewPhoto4;
    ImageView imageViewPhoto_dynamic;
    /**
     * Static copy of the user id, set in onCreateView, that getOutputMediaFile appends to file
     * names.
     */
    private static String userName;
    ImageView[] tiles;

    /**
     * One upload file per slot: 0 photo, 1 registration certificate, 2 degree, 3 PAN card, 4
     * signature, matching the order of the five image views.
     */
    File[] imagePathArray = new File[5];
    /**
     * Slot awaiting its file. The preview methods set it from set_value and reset it to -1 once
     * the file is stored; while a storage permission request is pending it keeps its value.
     */
    int imagePathArrayIndex = 0;
    Button btnViewAttachDegree, btnViewAttachPanCard, btnViewRegCert;
    GridLayout layout_container;

    /**
     * Casts the activity right away, so a host that is not a ParentDialogsListener fails when the
     * fragment attaches, not later when a dialog is needed.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment manager attaches the view itself.
        View view = inflater.inflate(R.layout.detail_fragment_upload_doc_profile_setup, null);

        imageViewPhoto = (ImageView) view.findViewById(R.id.imageViewPhoto);
        imageViewPhoto1 = (ImageView) view.findViewById(R.id.imageViewPhoto1);
        imageViewPhoto2 = (ImageView) view.findViewById(R.id.imageViewPhoto2);
        imageViewPhoto3 = (ImageView) view.findViewById(R.id.imageViewPhoto3);
        imageViewPhoto4 = (ImageView) view.findViewById(R.id.imageViewPhoto4);
        // Must come before any capture, because file names built later in getOutputMediaFile read
        // this static field.
        userName = MySharedPreferenceClass.getMyUserId(getActivity());
        tiles = new ImageView[9];

        // Starts the fetch of already-submitted documents. Its callback fills the tiles, so it
        // needs the image views found just above.
        getImages(MySharedPreferenceClass.getMyUserId(getActivity()));

        relativeLayoutPanCard = (RelativeLayout) view.findViewById(R.id.relativeLayoutPanCard);
        relativeLayoutDegree = (RelativeLayout) view.findViewById(R.id.relativeLayoutDegree);
        relativeLayoutRegNo = (RelativeLayout) view.findViewById(R.id.relativeLayoutRegNo);

        btnViewAttachPanCard = (Button) view.findViewById(R.id.btnViewAttachPanCard);
        btnViewAttachDegree = (Button) view.findViewById(R.id.btnViewAttachDegree);
        btnViewRegCert = (Button) view.findViewById(R.id.btnViewRegCert);

        layout_container = (GridLayout) view.findViewById(R.id.layout_container);

        // Each tile listener sets two values before selectImage runs: set_value picks which view
        // the preview fills and which slot it writes, and pathName names the file on disk.
        imageViewPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_value = TAG;
                pathName = "user_pic";
                selectImage();
            }
        });

        imageViewPhoto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_value = TAG1;
                pathName = "registration_certificate";
                selectImage();
            }
        });

        imageViewPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_value = TAG2;
                pathName = "degree";
                selectImage();
            }
        });

        imageViewPhoto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_value = TAG3;
                pathName = "pan_card";
                selectImage();
            }
        });
        imageViewPhoto4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_value = TAG4;
                pathName = "signature";
                selectImage();
            }
        });

        // Save uploads whatever imagePathArray holds; slots left null are sent as null parts.
        Button btnSave = (Button) view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadMyImage();
            }
        });

        return view;
    }

    /**
     * Shows the camera or gallery choice only once storage and camera permissions are both held.
     * Otherwise it returns, and the matching request code in onRequestPermissionsResult calls it
     * again.
     */
    private void selectImage() {
        if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE))
            return;
        if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_CAMERA, REQUEST_CAMERA))
            return;

        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo");

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Matches on the item label text, so renaming an entry in items means changing it
                // here too.
                if (items[item].equals("Take Photo")) {
                    CameraIntent(pathName);
                } else if (items[item].equals("Choose from Gallery")) {
                    galleryIntent(pathName);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens the camera with an output URI, so the full image lands in a known file and not just as
     * a thumbnail in the result intent.
     */
    public void CameraIntent(String pathName) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Null when the pictures directory cannot be created; the user sees a message and the
        // camera never opens.
        File file = getOutputMediaFile(MEDIA_TYPE_IMAGE, pathName);
        if (file == null) {
            parentDialogListener.showMessageDialog(null, null, "Sorry! Image storage is unavailable");
            return;
        }
        // FileProvider needs an authority declared in the manifest; this one is the package name
        // plus a fixed suffix, and showDocByRetrofit uses the same authority.
        mCapturedImageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".com.rallatra.partner.provider", file);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageUri);
        // Lets the camera app write to, and read, a URI it would otherwise have no access to.
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(captureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Opens a picker for any image type. Building the output file first is what sets the static
     * path, which previewGalleryImage later writes the downsized copy to.
     */
    public void galleryIntent(String pathName) {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        mCapturedImageUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE, pathName);
        if (mCapturedImageUri == null) {
            parentDialogListener.showMessageDialog(null, null, "Sorry! Image storage is unavailable");
            return;
        }
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(galleryIntent, "Select File"), CAMERA_CAPTURE_IMAGE_REQUEST_CODE_GALLERY);
    }

    /**
     * Creating file uri to store image
     */
    public Uri getOutputMediaFileUri(int type, String pathName) {
        // Returns null when getOutputMediaFile fails, and a file: URI otherwise.
        File file = getOutputMediaFile(type, pathName);
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Returning image file
     */
    private static File getOutputMediaFile(int type, String pathName) {
        // The files go in an "Images" folder under the shared public pictures directory.
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Only a failed mkdirs on a missing directory makes the method return null.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // With a slot name the file name is stable for each slot and user; for example pathName
        // "degree" with user id "42" gives IMG_degree42.png, so a retake overwrites the earlier
        // file. With no slot name a yyyyMMdd_HHmmss timestamp is used instead.
        String timeStamp = (pathName == null) ? new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date()) : (pathName + userName);

        File mediaFile = null;

        // Sets the static path even when type is not MEDIA_TYPE_IMAGE, though in that case no File
        // is returned.
        path = mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".png";
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(path);
        }

        return mediaFile;
    }

    /**
     * Routes permission results by request code. The storage and camera codes restart selectImage,
     * which checks permissions again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_STORAGE:
                selectImage();
                break;
            case REQUEST_CAMERA:
                selectImage();
                break;
            // Resumes a preview that stopped for storage permission: bitmapPhoto and
            // imagePathArrayIndex still hold the pending image and slot, so the PNG is written
            // now.
            case REQUEST_STORAGE_NORMAL:
                if (imagePathArrayIndex > -1)
                    imagePathArray[imagePathArrayIndex] = Util.downSizeImage(bitmapPhoto, path, Bitmap.CompressFormat.PNG, 100);
                break;
            // Downloads only when every requested permission was granted, using the URL kept in
            // the downloadUrl field.
            case REQUEST_DOWNLOAD:
                if (PermissionsChecker.allGranted(grantResults))
                    downloadByRetrofit(downloadUrl);
                break;
            default:
                break;
        }
    }

    /**
     * Handles camera and gallery results. Cancelling gives a "cancelled" message and any other
     * non-OK code gives a permission message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("request code", "" + requestCode);
        Log.e("result code", "" + resultCode);
        Log.e("intent", "" + data);
        switch (requestCode) {
            case CAMERA_CAPTURE_IMAGE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    previewCapturedImage();
                } else {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        parentDialogListener.showMessageDialog(null, null, "Sorry! Image Capturing Cancelled");
                    } else {
                        parentDialogListener.showMessageDialog(null, null, "Sorry! Image Permission Failed");
                    }
                }
                break;
            case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    previewGalleryImage(data);
                } else {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        parentDialogListener.showMessageDialog(null, null, "Sorry! Image Capturing Cancelled");
                    } else {
                        parentDialogListener.showMessageDialog(null, null, "Sorry! Image Permission Failed");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads back the file the camera wrote at the static path, shows it on the tile chosen by
     * set_value, and then overwrites that same file with the downsized PNG.
     */
    private void previewCapturedImage() {
        try {
            // The stream is closed in finally, so it is released even if decoding throws.
            File imgFile = new File(path);
            FileInputStream fis = new FileInputStream(imgFile);
            Bitmap bitmap;
            try {
                bitmap = Util.decodeFile(fis);
            } finally {
                fis.close();
            }
            // Every case stores the bitmap in bitmapPhoto and sets the slot index. If set_value
            // matches no tag, the index keeps its old value, -1 after any finished preview.
            switch (set_value) {
                case TAG:
                    bitmapPhoto = bitmap;
                    imageViewPhoto.setImageBitmap(bitmap);
                    imagePathArrayIndex = 0;
                    break;
                case TAG1:
                    bitmapPhoto = bitmap;
                    imageViewPhoto1.setImageBitmap(bitmap);
                    imagePathArrayIndex = 1;
                    break;
                case TAG2:
                    bitmapPhoto = bitmap;
                    imageViewPhoto2.setImageBitmap(bitmap);
                    imagePathArrayIndex = 2;
                    break;
                case TAG3:
                    bitmapPhoto = bitmap;
                    imageViewPhoto3.setImageBitmap(bitmap);
                    imagePathArrayIndex = 3;
                    break;
                case TAG4:
                    bitmapPhoto = bitmap;
                    imageViewPhoto4.setImageBitmap(bitmap);
                    imagePathArrayIndex = 4;
                    break;
                default:
                    break;
            }
            // Without storage permission it stops here, leaving the bitmap and index pending for
            // the REQUEST_STORAGE_NORMAL branch of onRequestPermissionsResult.
            if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE_NORMAL))
                return;
            // Writes bitmapPhoto at quality 100 in PNG format to the same path the camera used,
            // and the returned File is what gets uploaded.
            File fileTemp = Util.downSizeImage(bitmapPhoto, path, Bitmap.CompressFormat.PNG, 100);
            if (imagePathArrayIndex > -1) {
                imagePathArray[imagePathArrayIndex] = fileTemp;
            }
            // Marks no slot pending, so a later permission result cannot write into this slot
            // again.
            imagePathArrayIndex = -1;
        } catch (NullPointerException e) {
            e.printStackTrace();
            parentDialogListener.showMessageDialog(null, null, "Sorry! Unable to load the image");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            parentDialogListener.showMessageDialog(null, null, "Sorry! Unable to load the image");
        } catch (IOException e) {
            e.printStackTrace();
            parentDialogListener.showMessageDialog(null, null, "Sorry! Unable to load the image");
        }
    }

    /**
     * Like previewCapturedImage, but it reads the chosen image through the content resolver, since
     * a gallery URI may not be a plain file. A null result intent does nothing.
     */
    private void previewGalleryImage(Intent data) {
        if (data != null) {
            try {
                Uri selectedImageUri = data.getData();
                // The stream is opened from the picked content URI; the output file at path was
                // set up earlier by galleryIntent.
                InputStream is = getActivity().getContentResolver().openInputStream(selectedImageUri);
                Bitmap bitmap;
                try {
                    bitmap = Util.decodeFile(is);
                } finally {
                    is.close();
                }
                switch (set_value) {
                    case TAG:
                        bitmapPhoto = bitmap;
                        imageViewPhoto.setImageBitmap(bitmap);
                        imagePathArrayIndex = 0;
                        break;
                    case TAG1:
                        bitmapPhoto = bitmap;
                        imageViewPhoto1.setImageBitmap(bitmap);
                        imagePathArrayIndex = 1;
                        break;
                    case TAG2:
                        bitmapPhoto = bitmap;
                        imageViewPhoto2.setImageBitmap(bitmap);
                        imagePathArrayIndex = 2;
                        break;
                    case TAG3:
                        bitmapPhoto = bitmap;
                        imageViewPhoto3.setImageBitmap(bitmap);
                        imagePathArrayIndex = 3;
                        break;
                    case TAG4:
                        bitmapPhoto = bitmap;
                        imageViewPhoto4.setImageBitmap(bitmap);
                        imagePathArrayIndex = 4;
                        break;
                    default:
                        break;
                }
                // Same permission pause as in the camera path; the pending bitmapPhoto is written
                // when permission comes back.
                if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_STORAGE_NORMAL))
                    return;
                File fileTemp = Util.downSizeImage(bitmap, path, Bitmap.CompressFormat.PNG, 100);
                if (imagePathArrayIndex > -1) {
                    imagePathArray[imagePathArrayIndex] = fileTemp;
                }
                imagePathArrayIndex = -1;
            } catch (Exception e) {
                e.printStackTrace();
                parentDialogListener.showMessageDialog(null, null, "Sorry! Unable to load the image");
            }
        }
    }

    /**
     * Loads the documents this user has already submitted and passes them to setImageAndDoc. It is
     * skipped entirely if a progress dialog is already showing.
     */
    void getImages(String doctor_id) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }

        parentDialogListener.showProgressDialog();
        DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);
        Map<String, String> postParameter = new HashMap<>();
        postParameter.put("doctor_id", doctor_id);
        doctorRequest.getDoctorDocuments(postParameter)
                .enqueue(new Callback<DoctorDocumentList>() {
                    @Override
                    public void onResponse(Call<DoctorDocumentList> call, Response<DoctorDocumentList> response) {
                        // A missing body is handed to the listener with the response so it can
                        // report the error; the progress dialog is hidden in either case.
                        if (response.body() != null) {
                            submittedDocumentLists = response.body().submittedDocumentList;
                            setImageAndDoc(submittedDocumentLists);
                        } else {
                            parentDialogListener.showMessageDialog(response, null, null);
                        }
                        parentDialogListener.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<DoctorDocumentList> call, Throwable t) {
                        parentDialogListener.hideProgressDialog();
                        parentDialogListener.showMessageDialog(null, t, null);
                    }
                });
    }

    /**
     * Set from the fetch callback; it is the list setImageAndDoc draws from.
     */
    List<SubmittedDocumentList> submittedDocumentLists;


    /**
     * Maps each submitted document to its tile by documentType; unknown types are ignored and
     * matching is case-sensitive ("Certificate" is capitalised). Image files load through Glide
     * with a circular crop; other files show a PDF icon, and for certificate, degree and PAN card
     * a download button appears as well.
     */
    void setImageAndDoc(List<SubmittedDocumentList> submittedDocumentList) {
        for (int i = 0; i < submittedDocumentList.size(); i++) {
            String document_type = submittedDocumentList.get(i).documentType;
            // Final so the button listeners below can capture it; each listener keeps the file
            // name of its own document.
            final String file_name = submittedDocumentList.get(i).fileName;
            String file_type = submittedDocumentList.get(i).fileType;

            switch (document_type) {
                case "photo":
                    if (file_type.contains("image")) {
                        Glide
                                .with(getActivity())
                                .load("http://staging.medapps.example/assets/uploads/documents/" + file_name)
                                .placeholder(getPlaceHolder())
                                .bitmapTransform(new CropCircleTransformation(getActivity()))
                                .into(imageViewPhoto);
                    } else
                        imageViewPhoto.setImageResource(R.drawable.ic_pdf_file_format_symbol);
                    break;
                case "Certificate":
                    if (file_type.contains("image")) {
                        Glide
                                .with(getActivity())
                                .load("http://staging.medapps.example/assets/uploads/documents/" + file_name)
                                .placeholder(getPlaceHolder())
                                .bitmapTransform(new CropCircleTransformation(getActivity()))
                                .into(imageViewPhoto1);
                    } else {
                        relativeLayoutRegNo.setVisibility(View.VISIBLE);
                        // The permission check comes first; if it has to ask, the click ends and
                        // the download is driven from onRequestPermissionsResult.
                        btnViewRegCert.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_DOWNLOAD))
                                    return;
                                // Stored in the field, not a local, so onRequestPermissionsResult
                                // can reach it.
                                downloadUrl = "http://staging.medapps.example/assets/uploads/documents/" + file_name;
                                downloadByRetrofit(downloadUrl);
                            }
                        });
                        imageViewPhoto1.setImageResource(R.drawable.ic_pdf_file_format_symbol);
                    }
                    break;
                case "degree":
                    if (file_type.contains("image")) {
                        Glide
                                .with(getActivity())
                                .load("http://staging.medapps.example/assets/uploads/documents/" + file_name)
                                .placeholder(getPlaceHolder())
                                .bitmapTransform(new CropCircleTransformation(getActivity()))
                                .into(imageViewPhoto2);
                    } else {
                        relativeLayoutDegree.setVisibility(View.VISIBLE);
                        btnViewAttachDegree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_DOWNLOAD))
                                    return;
                                downloadUrl = "http://staging.medapps.example/assets/uploads/documents/" + file_name;
                                downloadByRetrofit(downloadUrl);
                            }
                        });
                        imageViewPhoto2.setImageResource(R.drawable.ic_pdf_file_format_symbol);
                    }
                    break;
                case "pan_card":
                    if (file_type.contains("image")) {
                        Glide
                                .with(getActivity())
                                .load("http://staging.medapps.example/assets/uploads/documents/" + file_name)
                                .placeholder(getPlaceHolder())
                                .bitmapTransform(new CropCircleTransformation(getActivity()))
                                .into(imageViewPhoto3);
                    } else {
                        relativeLayoutPanCard.setVisibility(View.VISIBLE);
                        btnViewAttachPanCard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isLacksPermissionsAndStartPermissionsActivity(Constants.PERMISSIONS_STORAGE, REQUEST_DOWNLOAD))
                                    return;
                                downloadUrl = "http://staging.medapps.example/assets/uploads/documents/" + file_name;
                                downloadByRetrofit(downloadUrl);
                            }
                        });
                        imageViewPhoto3.setImageResource(R.drawable.ic_pdf_file_format_symbol);
                    }
                    break;
                case "signature":
                    if (file_type.contains("image")) {
                        Glide
                                .with(getActivity())
                                .load("http://staging.medapps.example/assets/uploads/documents/" + file_name)
                                .placeholder(getPlaceHolder())
                                .bitmapTransform(new CropCircleTransformation(getActivity()))
                                .into(imageViewPhoto4);
                    } else
                        imageViewPhoto4.setImageResource(R.drawable.ic_pdf_file_format_symbol);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks the URL, turns it into a path relative to the API client, downloads it
     * asynchronously, saves the body to disk off the main thread, then shows images in the
     * ShowImage dialog and opens other files in an external viewer.
     */
    public void downloadByRetrofit(String downloadUrl) {
        BasicRequest basicRequest = BasicBuilder.getClient().create(BasicRequest.class);

        // Null, empty, or lacking the expected server prefix all give the same message, and in
        // those cases no progress dialog is started.
        if (downloadUrl == null || downloadUrl.isEmpty()) {
            parentDialogListener.showMessageDialog(null, null, "Download link is invalid");
            return;
        } else if (downloadUrl.indexOf("http://staging.medapps.example/") < 0) {
            parentDialogListener.showMessageDialog(null, null, "Download link is invalid");
            return;
        }
        // Strip the 31-character base URL, leaving the path relative to the API client
        downloadUrl = downloadUrl.substring(31);

        parentDialogListener.showProgressDialog();
        basicRequest.downloadFileWithDynamicUrlAsync(downloadUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "server contacted and has file");
                    // The body is copied to disk in doInBackground, away from the main thread;
                    // onPostExecute then runs on the UI thread, where dialogs and activities can
                    // be started.
                    new AsyncTask<Void, Void, File>() {
                        @Override
                        protected File doInBackground(Void... voids) {
                            return writeResponseBodyToDisk(response.body());
                        }

                        @Override
                        protected void onPostExecute(File file) {
                            if (file != null) {
                                // Asks the media scanner to index the new file so it shows up in
                                // other apps.
                                MediaScannerConnection.scanFile(getContext(), new String[]{file.toString()}, null, null);
                                // Picks the viewer from the response's top-level MIME type, the
                                // same test writeResponseBodyToDisk used when naming the file.
                                if ("image".equals(response.body().contentType().type())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", Uri.fromFile(file).toString());
                                    DialogFragment showImageDialog = new ShowImage();
                                    showImageDialog.setArguments(bundle);
                                    showImageDialog.show(getFragmentManager(), "missiles");
                                } else {
                                    showDocByRetrofit(file);
                                }
                            }
                            // The progress dialog is hidden whether or not a file was saved; a
                            // null file just ends without any viewer.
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
     * Saves the body under a PartnerDocuments folder in external storage and returns the file, or
     * null if the content type is missing or any I/O step fails.
     */
    private File writeResponseBodyToDisk(ResponseBody body) {
        try {
            MediaType contentType = body.contentType();
            if (contentType == null || contentType.subtype() == null) {
                return null;
            }

            // Turns the MIME type into a file extension, for example application/pdf gives "pdf".
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType.type() + "/" + contentType.subtype());
            File futureStudioIconFile;
            if ("image".equals(contentType.type())) {
                futureStudioIconFile = new File(Environment.getExternalStorageDirectory() + "/PartnerDocuments");
            } else {
                futureStudioIconFile = new File(Environment.getExternalStorageDirectory() + "/PartnerDocuments");
            }

            // mkdir creates only this one folder level; its result is not checked, so a failure
            // shows up as an IOException when the file is opened.
            if (!futureStudioIconFile.exists()) {
                futureStudioIconFile.mkdir();
            }

            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

            // Timestamp names have one-second resolution, so two downloads in the same second map
            // to the same file.
            futureStudioIconFile = new File(futureStudioIconFile.getAbsolutePath(), timeStamp + "." + extension);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies in 4096-byte chunks, so memory use does not depend on the file size.
                byte[] fileReader = new byte[4096];

                // Used only for the progress log. OkHttp reports -1 when the length is unknown.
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

                // Returned only after the whole stream has been copied and flushed; the finally
                // block still closes both streams.
                return futureStudioIconFile;
            } catch (IOException e) {
                // A read or write failure gives null, and the caller then shows nothing.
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
            // Catches IOException from closing the streams in the finally block, which also
            // results in null.
            return null;
        }
    }

    /**
     * Opens a downloaded non-image file in whatever app the user picks. The local path variable
     * shadows the static field of the same name.
     */
    public void showDocByRetrofit(File file) {
        Uri path = Uri.fromFile(file);
        // The MIME type comes from the file extension given by writeResponseBodyToDisk, so both
        // steps must use the same MIME mapping.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        PackageManager pm = getActivity().getPackageManager();
        Intent mediaIntent = new Intent(android.content.Intent.ACTION_VIEW);
        mediaIntent.setType(mimeType);
        pm.queryIntentActivities(mediaIntent, PackageManager.MATCH_DEFAULT_ONLY);
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // Shares the file through the same FileProvider authority as CameraIntent; the viewer gets
        // a content URI, not a raw file path.
        intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".com.rallatra.partner.provider", file), mimeType);
        // Without this read grant the chosen app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "File"));
    }

    /**
     * One shared generator, used only to vary tile placeholders.
     */
    Random random = new Random();

    /**
     * Picks one of five circular placeholders at random. nextInt(500) gives 0 to 499, and dividing
     * by 100 gives 0 to 4; for example 237 gives 2, which is placeholder_3.
     */
    int getPlaceHolder() {
        int randomNo;
        switch (random.nextInt(500) / 100) {
            case 0:
                randomNo = R.drawable.circular_placeholder_1;
                break;
            case 1:
                randomNo = R.drawable.circular_placeholder_2;
                break;
            case 2:
                randomNo = R.drawable.circular_placeholder_3;
                break;
            case 3:
                randomNo = R.drawable.circular_placeholder_4;
                break;
            case 4:
                randomNo = R.drawable.circular_placeholder_5;
                break;
            default:
                randomNo = R.drawable.circular_placeholder_1;
                break;
        }

        return randomNo;
    }

    /**
     * Tag of the tile last tapped. It starts empty, which matches no case in the preview switches.
     */
    String set_value = "";
    /**
     * Tags for the five tiles in slot order; TAG5 is not used by any listener in this fragment.
     */
    public static final String TAG = "first_imageview";
    public static final String TAG1 = "second_imageview";
    public static final String TAG2 = "third_imageview";
    public static final String TAG3 = "fourth_imageview";
    public static final String TAG4 = "fifth_imageview";
    public static final String TAG5 = "sixth_imageview";

    int i = 0;
    /**
     * Sends the user id and one part per filled slot in a single request. Field names match the
     * document types setImageAndDoc reads back: photo, Certificate, degree, pan_card, signature.
     */
    private void uploadMyImage() {
        // Returns without uploading while any progress dialog is showing, so a fetch or download
        // in progress blocks Save.
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();

        DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);

        MultipartBody.Part body = null;
        // Only the photo part gets a MIME type taken from its file; slots 1 to 4 are sent as
        // multipart/form-data.
        if (imagePathArray[0] != null) {
            Uri selectedUri = Uri.fromFile(imagePathArray[0]);
            String fileExtension = FileUtils.getMimeType(selectedUri.toString());
            RequestBody profile_photo = RequestBody.create(MediaType.parse(fileExtension), imagePathArray[0]);
            body = MultipartBody.Part.createFormData("photo", imagePathArray[0].getName(), profile_photo);
        }

        MultipartBody.Part bodyRegiCert = null;
        if (imagePathArray[1] != null) {
            final RequestBody registration_certificate = RequestBody.create(MediaType.parse("multipart/form-data"), imagePathArray[1]);
            bodyRegiCert = MultipartBody.Part.createFormData("Certificate", imagePathArray[1].getName(), registration_certificate);
        }

        MultipartBody.Part bodyDegree = null;
        if (imagePathArray[2] != null) {
            final RequestBody degree = RequestBody.create(MediaType.parse("multipart/form-data"), imagePathArray[2]);
            bodyDegree = MultipartBody.Part.createFormData("degree", imagePathArray[2].getName(), degree);
        }

        MultipartBody.Part bodyPanCard = null;
        if (imagePathArray[3] != null) {
            final RequestBody pan_card = RequestBody.create(MediaType.parse("multipart/form-data"), imagePathArray[3]);
            bodyPanCard = MultipartBody.Part.createFormData("pan_card", imagePathArray[3].getName(), pan_card);
        }

        MultipartBody.Part bodySignature = null;
        if (imagePathArray[4] != null) {
            final RequestBody signature = RequestBody.create(MediaType.parse("multipart/form-data"), imagePathArray[4]);
            bodySignature = MultipartBody.Part.createFormData("signature", imagePathArray[4].getName(), signature);
        }

        // Empty slots go through as null parts, and the final argument is always null here.
        doctorRequest.uploadDocuments(
                createPartFromString(MySharedPreferenceClass.getMyUserId(getActivity())),
                body,
                bodyRegiCert,
                bodyDegree,
                bodyPanCard,
                bodySignature,
                null)
                .enqueue(new Callback<Message>() {
                    @Override
                    public void onResponse(Call<Message> call, Response<Message> response) {
                        // The listener receives the response in both branches, so one message
                        // dialog reports both success and failure.
                        if (response.body() != null) {
                            parentDialogListener.showMessageDialog(response, null, null);
                        } else {
                            parentDialogListener.showMessageDialog(response, null, null);
                        }
                        parentDialogListener.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<Message> call, Throwable t) {
                        parentDialogListener.hideProgressDialog();
                        parentDialogListener.showMessageDialog(null, t, null);
                    }
                });
    }

    /**
     * Builds a variable-length upload from path strings; each entry can be a content URI or a
     * plain file path. A successful response pops this fragment off the back stack instead of
     * showing a message.
     */
    private void uploadMyReports(List<String> imagePathArray, String start_date, final String end_date, final String reports) {
        if (parentDialogListener.isProgressBarRunning()) {
            return;
        }
        parentDialogListener.showProgressDialog();
        DoctorRequest doctorRequest = BasicBuilder.getClient().create(DoctorRequest.class);

        List<MultipartBody.Part> parts = new ArrayList<>();
        MultipartBody.Part body = null;
        String fileExtension;
        // The position in the list decides the field name, so callers must put the five fixed
        // documents first and in slot order.
        for (int i = 0; i < imagePathArray.size(); i++) {
            Uri selectedUri = null;
            String extension = null;
            File file = null;
            Uri uri = Uri.parse(imagePathArray.get(i));
            // Content URIs get the file through FileUtils and the MIME type from the content
            // resolver; anything else is treated as a file path whose MIME type comes from its
            // extension.
            if (uri.getScheme() != null && uri.getScheme().equals("content")) {
                selectedUri = Uri.parse(imagePathArray.get(i));
                file = FileUtils.getFile(getActivity(), selectedUri);
                fileExtension = getActivity().getContentResolver().getType(selectedUri);
            } else {
                file = new File(imagePathArray.get(i));
                selectedUri = Uri.fromFile(file);
                extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
                fileExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            RequestBody profile_photo = RequestBody.create(MediaType.parse(fileExtension), file);
            // The part's file name is the full path FileUtils resolves, not just the last path
            // segment.
            String path = FileUtils.getPath(getActivity(), selectedUri);

            switch (i) {
                case 0:
                    body = MultipartBody.Part.createFormData("photo", path, profile_photo);
                    break;
                case 1:
                    body = MultipartBody.Part.createFormData("Certificate", path, profile_photo);
                    break;
                case 2:
                    body = MultipartBody.Part.createFormData("degree", path, profile_photo);
                    break;
                case 3:
                    body = MultipartBody.Part.createFormData("pan_card", path, profile_photo);
                    break;
                case 4:
                    body = MultipartBody.Part.createFormData("signature", path, profile_photo);
                    break;
                default:
                    // Entries after the fifth become indexed report fields; for example i = 6
                    // gives "attach_report[6]".
                    body = MultipartBody.Part.createFormData("attach_report[" + i + "]", path, profile_photo);
                    break;
            }

            parts.add(body);
        }

        doctorRequest.uploadDocuments(
                createPartFromString(MySharedPreferenceClass.getMyUserId(getActivity())),
                parts.toArray(new MultipartBody.Part[parts.size()]))
                .enqueue(new Callback<Message>() {
                    @Override
                    public void onResponse(Call<Message> call, Response<Message> response) {
                        if (response.body() != null) {
                            getFragmentManager().popBackStack();
                        } else {
                            parentDialogListener.showMessageDialog(response, null, null);
                        }
                        parentDialogListener.hideProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<Message> call, Throwable t) {
                        parentDialogListener.hideProgressDialog();
                        parentDialogListener.showMessageDialog(null, t, null);
                    }
                });
    }

    /**
     * Wraps a string as a text/plain request body, used for the user id part in both upload
     * methods.
     */
    private RequestBody createPartFromString(String value) {
        return RequestBody.create(
                MediaType.parse(MULTIPART_FORM_DATA), value);
    }
}
