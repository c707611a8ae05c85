package com.rallatra.partner.dialogue.listener.Interface;

import android.support.v4.app.DialogFragment;

/**
 * Answer of a dialog to the page that opened it.
 */
public interface NextCloseDialogListener {
    void onDialogPositiveClick(DialogFragment dialog);

    void onDialogNegativeClick(DialogFragment dialog);
}
