/*
 * Runs each network fetch and each file write as its own AsyncTask: doInBackground does the I/O
 * and records an ImageError, and onPostExecute passes either the result or that error to a
 * listener. During a download the error lives in a field of the task, and each path in
 * doInBackground that returns null sets it first. One listener is fixed at construction and shared
 * by every download call, while writeToDisk is static and takes its listener for each call.
 */
package com.rallatra.partner.others;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one image over HTTP and saves bitmaps to files, each in the background. The listeners
 * are called on the main thread.
 */
public class BasicImageDownloader {

    private final OnImageLoaderListener mImageLoaderListener;

    public BasicImageDownloader(OnImageLoaderListener listener) {
        this.mImageLoaderListener = listener;
    }

    public interface OnImageLoaderListener {
        void onError(ImageError error);

        void onProgressChange(int percent);

        void onComplete(Bitmap result);
    }

    public interface OnBitmapSaveListener {
        void onBitmapSaved();

        void onBitmapSaveError(ImageError error);
    }

    /**
     * GETs imageUrl and decodes the body. With displayProgress, onProgressChange gets the percent
     * read so far, when the server tells the length.
     */
    public void download(final String imageUrl, final boolean displayProgress) {
        new AsyncTask<Void, Integer, Bitmap>() {
            // Written on the background thread and read in onPostExecute; AsyncTask makes the
            // value set in doInBackground visible there.
            private ImageError error;

            @Override
            protected Bitmap doInBackground(Void... params) {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                    // Any status other than 200, such as 404, ends the download as an error
                    // without reading the body.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        error = new ImageError("HTTP " + connection.getResponseCode() + " for " + imageUrl);
                        return null;
                    }
                    // This is -1 when the server sends no length, which turns progress reporting
                    // off below.
                    int length = connection.getContentLength();
                    InputStream is = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    int total = 0;
                    while ((read = is.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        total += read;
                        if (displayProgress && length > 0) {
                            // Example: with a length of 10000, 4096 bytes read gives 40; integer
                            // division rounds down, and each read publishes at most once.
                            publishProgress(total * 100 / length);
                        }
                    }
                    is.close();
                    byte[] bytes = out.toByteArray();
                    // Null when the bytes are in no format BitmapFactory can decode.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) {
                        error = new ImageError("Not an image: " + imageUrl);
                    }
                    return bitmap;
                } catch (IOException e) {
                    error = new ImageError(e);
                    return null;
                } finally {
                    if (connection != null) {
                        // Runs on every path, including the early return for an HTTP error.
                        connection.disconnect();
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Runs on the main thread, in the order the values were published.
                mImageLoaderListener.onProgressChange(values[0]);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result == null) {
                    // The error was set on whichever path made doInBackground return null.
                    mImageLoaderListener.onError(error);
                } else {
                    mImageLoaderListener.onComplete(result);
                }
            }
        }.execute();
    }

    /**
     * Writes image to imageFile in the given format. An existing file is an error unless
     * shouldOverwrite is set.
     */
    public static void writeToDisk(final File imageFile, final Bitmap image, final OnBitmapSaveListener listener,
                                   final Bitmap.CompressFormat format, final boolean shouldOverwrite) {
        new AsyncTask<Void, Void, ImageError>() {
            @Override
            protected ImageError doInBackground(Void... params) {
                // Checked before the stream is opened, because FileOutputStream truncates an
                // existing file.
                if (imageFile.exists() && !shouldOverwrite) {
                    return new ImageError("File already exists: " + imageFile);
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imageFile);
                    // Quality 100 is the highest setting; lossless formats such as PNG ignore it.
                    if (!image.compress(format, 100, fos)) {
                        return new ImageError("Could not encode the image");
                    }
                    fos.flush();
                    return null;
                } catch (IOException e) {
                    return new ImageError(e);
                } finally {
                    if (fos != null) {
                        // A failure on close is ignored, because the result has already been
                        // decided above.
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute(ImageError error) {
                if (error == null) {
                    // Called on the main thread.
                    listener.onBitmapSaved();
                } else {
                    listener.onBitmapSaveError(error);
                }
            }
        }.execute();
    }

    public static final class ImageError extends Throwable {

        public ImageError(String message) {
            super(message);
        }

        public ImageError(Throwable error) {
            // Keeps the cause and copies its message, so getMessage reads like the wrapped
            // exception's.
            super(error.getMessage(), error);
        }
    }
}
