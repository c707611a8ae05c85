/*
 * An Application subclass holding one static two-pane flag that is shared across the process and
 * is false until it is set.
 */
package com.rallatra.partner.others;

import android.app.Application;

public class MyApplication extends Application {
   private static boolean isTwoPane;

    public static boolean isTwoPane() {
        return isTwoPane;
    }

    public static void setIsTwoPane(boolean isTwoPane) {
        MyApplication.isTwoPane = isTwoPane;
    }
}
