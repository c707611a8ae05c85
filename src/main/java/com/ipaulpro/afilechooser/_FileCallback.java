/*
 * Callback through which a chosen file is handed to a listener.
 */
package com.ipaulpro.afilechooser;

import java.io.File;

public interface _FileCallback {
    void onFileSelected(File modal);
}
