/*
 * Static helpers used across the app's forms and screens. The field checks set an error on the
 * view and return a flag for the caller to combine. The picture helpers bound every decoded or
 * written image by IMAGE_MAX_SIZE. decodeFile reads the whole stream into memory once so it can
 * decode it twice, first for size and then for pixels. The list searches turn a stored id into a
 * spinner position.
 */
package com.rallatra.partner.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import com.rallatra.partner.api.pojo.City;
import com.rallatra.partner.api.pojo.Country;
import com.rallatra.partner.api.pojo.MasterMci;
import com.rallatra.partner.api.pojo.State;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Util {

    /**
     * Longest side, in pixels, of the pictures the app decodes and uploads.
     */
    private static final int IMAGE_MAX_SIZE = 1024;

    /**
     * False for a blank field, which then shows errorMessage; true otherwise.
     */
    public static boolean checkTextViewValidation(TextView view, String errorMessage) {
        // Trimming makes a field of only spaces count as blank.
        if (view.getText().toString().trim().isEmpty()) {
            view.setError(errorMessage);
            return false;
        }
        return true;
    }

    public static boolean isEmailValid(EditText editText) {
        if (!Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
            editText.setError("Please Enter Valid Email");
            return false;
        }
        return true;
    }

    /**
     * False on a device that cannot place calls.
     */
    public static boolean checkPhoneService(Context context) {
        // A device without the telephony feature is rejected before the service is looked up.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A present manager can still report PHONE_TYPE_NONE, which also counts as unable to call.
        return manager != null && manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Decodes the stream, scaled so that no side is longer than IMAGE_MAX_SIZE.
     */
    public static Bitmap decodeFile(InputStream inputStream) throws IOException {
        // readAll consumes and closes the stream; the byte array lets the same data be decoded
        // twice.
        byte[] bytes = readAll(inputStream);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        int scale = 1;
        // Halves until the longest side fits: for 3000x2000, 3000 and then 1500 are over 1024, and
        // 750 is not, so scale is 4 and the bitmap comes out about 750x500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / scale > IMAGE_MAX_SIZE) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static byte[] readAll(InputStream inputStream) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 only at end of stream; each partial read writes just the bytes it got.
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // The caller's stream is closed here, so it cannot be read again.
        inputStream.close();
        return out.toByteArray();
    }

    /**
     * Writes the bitmap, scaled to at most IMAGE_MAX_SIZE, over the file at path.
     */
    public static File downSizeImage(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        File file = new File(path);
        // A null bitmap leaves the file as it is but still returns it, so a returned File does not
        // prove anything was written.
        if (bitmap == null) {
            return file;
        }
        // For 2048x1536 the ratio is 1024/2048 = 0.5, giving 1024x768; for 800x600 it is capped at
        // 1, so smaller pictures are never enlarged.
        float ratio = Math.min(1f, (float) IMAGE_MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Math.max(1, ...) stops a very thin picture from rounding to a zero side, which
        // createScaledBitmap rejects.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        try {
            FileOutputStream out = new FileOutputStream(file);
            scaled.compress(format, quality, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static String getMimeType(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        // Lowercasing lets "SCAN.PNG" match the lowercase entries in the platform map; an unknown
        // extension returns null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    /**
     * Position of the country with this id, or 0 (the first) when the list has none.
     */
    public static int containsCountryId(List<Country> list, int countryId) {
        // Linear scan in which the first match wins if ids repeat. An unknown id selects the first
        // entry, and an empty list also gets 0, which is not a valid position there.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == countryId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same search and fallback to 0 as containsCountryId, over states.
     */
    public static int containsStateId(List<State> list, int stateId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == stateId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same search and fallback to 0 as containsCountryId, over cities.
     */
    public static int containsCityId(List<City> list, int cityId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == cityId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same search and fallback to 0 as containsCountryId, over MasterMci entries.
     */
    public static int containsDoctorRegistrationId(List<MasterMci> list, int mciId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == mciId) {
                return i;
            }
        }
        return 0;
    }
}
