package com.rallatra.partner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.util.PermissionsChecker;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the pages that use the host's dialogs and ask for runtime permissions.
 */
public class ParentFragment extends Fragment {

    protected ParentDialogsListener parentDialogListener;

    /**
     * Permissions refused in this page: they are not asked again, the settings dialog shows instead.
     */
    private final Set<String> refusedPermissions = new HashSet<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            parentDialogListener = (ParentDialogsListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " Activity's Parent should be Parent Activity");
        }
    }

    /**
     * True when a permission is missing; the request is then started, and its answer arrives in
     * onRequestPermissionsResult with requestCode.
     */
    protected boolean isLacksPermissionsAndStartPermissionsActivity(String[] permissions, int requestCode) {
        if (!new PermissionsChecker(getActivity()).lacksPermissions(permissions)) {
            return false;
        }
        for (String permission : permissions) {
            if (refusedPermissions.contains(permission)) {
                parentDialogListener.showMissingPermissionDialog();
                return true;
            }
        }
        requestPermissions(permissions, requestCode);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refusedPermissions.add(permissions[i]);
            }
        }
    }
}
