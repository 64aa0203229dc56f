package com.beltato.supersdk.callback;

/** The permissions PermissionHelper asks for, its request code, and what follows the answer. */
public interface PermissionInterface {
    int getPermissionsRequestCode();

    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
