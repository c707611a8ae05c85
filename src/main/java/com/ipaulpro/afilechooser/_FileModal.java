/*
 * Wraps a File with a checkbox state, 1 for checked and 0 otherwise.
 */
package com.ipaulpro.afilechooser;

import java.io.File;

public class _FileModal {
    public File file;
    public int checkedStatus;

    public _FileModal(File file) {
        this.file = file;
        this.checkedStatus = 0;
    }
}
