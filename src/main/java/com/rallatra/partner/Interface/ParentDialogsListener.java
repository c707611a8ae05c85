/*
 * Lets callers show or hide a progress indicator and raise permission or Retrofit response message
 * dialogs.
 */
package com.rallatra.partner.Interface;

import retrofit2.Response;

public interface ParentDialogsListener {
    void showProgressDialog();

    void hideProgressDialog();

    boolean isProgressBarRunning();

    void showMissingPermissionDialog();

    <T> void showMessageDialog(Response<T> response, Throwable t, String title);
}
