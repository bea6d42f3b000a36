/*
 * Callback with one method for a granted permission and one for a denied one.
 */
package android.permissions;

public interface PermissionStatusListener {

    /**
     * 被赋于权限
     */
    void onPermissionGranted();

    /**
     * 拒绝访问权限
     */
    void onPermissionDenied();
}
