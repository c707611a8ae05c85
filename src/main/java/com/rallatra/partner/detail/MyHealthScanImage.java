/*
 * Lets the user photograph a paper report with the device camera, shows a downscaled preview, and
 * collects a title before submission. Tapping the preview calls selectImage, which reserves a
 * timestamped JPEG file under the public Pictures/Images folder and hands the camera a
 * FileProvider URI for it. onActivityResult then calls previewCapturedImage1, which records
 * imagepath and decodes the file into the ImageView. mCapturedImageUri is the state shared across
 * that round trip, and it is saved in the instance state so it survives recreation. The submit
 * handler reads imagepath to decide whether a capture has happened.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallatra.partner.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyHealthScanImage extends Activity {

	Fragment fragment = null;
	FragmentManager fm;
	/**
	 * Request code that ties the camera result in onActivityResult back to selectImage; results
	 * with any other request code are ignored there.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	public static final int MEDIA_TYPE_IMAGE = 1;
	Uri mCapturedImageUri;
	private ProgressBar progressBar;
	TextView txtPercentage;
	private static final String IMAGE_DIRECTORY_NAME = "Images";
	/**
	 * Stays null until a capture has been previewed, which the submit button uses as its test for
	 * nothing scanned yet.
	 */
	private String imagepath = null;
	ImageView viewImagePicture;
	Button btnMultipleImg;

	String value_edittext;
	String last_id;
	String urlForImage = "";
	long totalSize = 0;
	ProgressDialog dialog2;
	private static final int RESULT_LOAD_IMAGE = 300;
	String json;
	String jsonString;
	String type;
	String image;
	String status;

	/**
	 * Restores the pending capture URI first, so a result that arrives after recreation can still
	 * find its file. It then wires the preview tap to start a capture, the submit button to
	 * validate, and the second button to open MyHealthReportsMultipleImage.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_my_health_reports_scan);
		if (savedInstanceState != null) {
			mCapturedImageUri = savedInstanceState.getParcelable("captured_image_uri");
		}

		dialog2 = new ProgressDialog(this);
		final EditText editTextScanNotes = (EditText) findViewById(R.id.editText_scan_note);
		viewImagePicture = (ImageView) findViewById(R.id.viewImagePicture);
		progressBar = (ProgressBar) findViewById(R.id.progressBarimg);
		txtPercentage = (TextView) findViewById(R.id.txtPercentageimg);

		viewImagePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectImage();
			}
		});

		Button btnSubmitImage = (Button) findViewById(R.id.btnSubmit);
		btnSubmitImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imagepath == null) {
					new AlertDialog.Builder(MyHealthScanImage.this)
							.setTitle("Rallatra Health")
							.setPositiveButton("OK", null)
							.setMessage("Please scan a report to upload")
							.create().show();
				} else {
					// A title made only of whitespace counts as empty; when a title is accepted,
					// the untrimmed text is kept in value_edittext.
					if (!editTextScanNotes.getText().toString().trim()
							.equalsIgnoreCase("")) {
						value_edittext = editTextScanNotes.getText().toString();
					} else {
						new AlertDialog.Builder(MyHealthScanImage.this)
								.setTitle("Rallatra Health")
								.setPositiveButton("OK", null)
								.setMessage("Please add a title for the report.")
								.create().show();
					}
				}
			}
		});

		btnMultipleImg = (Button) findViewById(R.id.btnMultipleImg);
		btnMultipleImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyHealthScanImage.this,
						MyHealthReportsMultipleImage.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Saves the pending capture URI under the same key that onCreate reads, because the activity
	 * can be destroyed and rebuilt while the camera app is in front.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("captured_image_uri", mCapturedImageUri);
	}

	/**
	 * Reserves the target file before launching the camera, since the camera writes the full-size
	 * photo straight into the EXTRA_OUTPUT location rather than returning it in the result intent.
	 */
	public void selectImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mCapturedImageUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		// A null URI means the Pictures/Images folder could not be created, so no camera is
		// started.
		if (mCapturedImageUri == null) {
			Toast.makeText(getApplicationContext(),
					"Sorry! Failed to scan report", Toast.LENGTH_SHORT).show();
			return;
		}
		// The camera app gets a content URI from FileProvider instead of the raw file URI; the
		// authority string must match a provider this app declares, or getUriForFile throws
		// IllegalArgumentException.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".com.rallatra.partner.provider", new File(mCapturedImageUri.getPath())));
		startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

	/**
	 * On RESULT_OK the photo is already in the reserved file, so the preview reads it through
	 * mCapturedImageUri and data is not used.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				previewCapturedImage1();
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), "Scan cancelled",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),
						"Sorry! Failed to scan report", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Creating file uri to store the captured image
	 */
	public Uri getOutputMediaFileUri(int type) {
		File file = getOutputMediaFile(type);
		// Returns null whenever getOutputMediaFile does, such as when the folder cannot be made or
		// the type is not MEDIA_TYPE_IMAGE.
		return file == null ? null : Uri.fromFile(file);
	}

	/**
	 * Display image from a path to ImageView
	 */
	private void previewCapturedImage1() {
		try {
			// mCapturedImageUri is a file URI, so this usually yields its plain path; a null
			// mCapturedImageUri ends in a NullPointerException that is caught below and only
			// printed.
			imagepath = getRealPathFromURI(mCapturedImageUri);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at one eighth of each side to keep memory low: a 4000x3000 photo becomes a
			// 500x375 bitmap, which is enough for the preview.
			options.inSampleSize = 8;
			final Bitmap bitmap = BitmapFactory.decodeFile(
					mCapturedImageUri.getPath(), options);

			viewImagePicture.setImageBitmap(bitmap);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * returning image file
	 */
	private static File getOutputMediaFile(int type) {

		// External sdcard location
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// mkdirs returns false when the folder cannot be made; callers then get null and show
			// the failure toast.
			if (!mediaStorageDir.mkdirs()) {
				Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
						+ IMAGE_DIRECTORY_NAME + " directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		File mediaFile;
		// Names have one-second resolution in the form IMG_yyyyMMdd_HHmmss.jpg, and any type other
		// than MEDIA_TYPE_IMAGE yields no file.
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else {
			return null;
		}

		return mediaFile;
	}

	/**
	 * Looks up the DATA column of the media store row for the URI and returns the file path stored
	 * there.
	 */
	public String getRealPathFromURI(Uri uri) {
		try {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} catch (Exception e) {
			// Any failure falls back to the URI's path component: a query the resolver rejects, a
			// null cursor, or a missing column.
			return uri.getPath();
		}
	}

	/**
	 * Re-encodes an image so that neither side is sampled down past roughly 900 pixels, then
	 * stores it in the media store and returns the new entry's URI. The stream is opened twice,
	 * once to read only the bounds and once to decode.
	 */
	public Uri decodeBitmap(Uri selectedImageUri) throws FileNotFoundException {
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(getContentResolver().openInputStream(
				selectedImageUri), null, o);

		// The new size we want to scale to
		final int REQUIRED_SIZE = 900;

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		// Halves while both halves stay at least 900. For 4000x3000, 2000x1500 passes and scale
		// becomes 2; then 750 falls below 900, so the loop stops and the image decodes near
		// 2000x1500. An image under 1800 on either side keeps scale 1.
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		Bitmap selectedBitmap = BitmapFactory.decodeStream(
				getContentResolver().openInputStream(selectedImageUri), null,
				o2);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		// insertImage writes the bitmap into the device gallery under the title "Title" and
		// returns the new entry's URI as a string, which replaces the incoming URI.
		String path = MediaStore.Images.Media.insertImage(
				getApplicationContext().getContentResolver(), selectedBitmap,
				"Title", null);
		selectedImageUri = Uri.parse(path);

		return selectedImageUri;
	}
}
