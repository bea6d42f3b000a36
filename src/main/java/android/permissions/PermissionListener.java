package android.permissions;

import android.app.Activity;

/**
 * 权限监听器。
 * <p>
 * 在使用动态权限功能时使用的监听接口。
 */
@SuppressWarnings({"unused"})
public interface PermissionListener {
    /**
     * 被赋予了权限或不需要
     *
     * @param activity    调用的Android的Activity
     * @param requestCode 请求码。
     * @param grantResult 赋予的权限的状态码。
     * @param permissionValue 已被赋予权限的
     */
    void onPermissionsGranted(final Activity activity, int requestCode, int[] grantResult, final String... permissionValue);

    /**
     * 显示这次申请权限的提醒对话框。
     *
     * @param activity        调用的Android的Activity
     * @param requestCode     请求码。
     * @param isShowDialog    是否显示了这次申请的对话框。
     * @param permissionValue 申请的权限
     */
    void onShowRequestPermissionRationale(final Activity activity, int requestCode, final boolean isShowDialog, final String... permissionValue);

    /**
     * 权限被拒绝或者无效
     *
     * @param activity        调用的Android的Activity
     * @param requestCode     请求码。
     * @param grantResult     赋予的权限的状态码。
     * @param permissionValue 已被拒绝权限的
     */
    void onPermissionsDenied(final Activity activity, int requestCode, int[] grantResult, final String... permissionValue);

    /**
     * 申请权限返回错误消息
     *
     * @param activity        调用的Android的Activity
     * @param requestCode     请求码。
     * @param grantResult     赋予的权限的状态码。
     * @param error    错误信息。
     * @param permissionValue 错误权限
     */
    void onPermissionsError(final Activity activity, int requestCode, int[] grantResult, String error, final String... permissionValue);

}
