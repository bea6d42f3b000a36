/*
 * Static helpers for runtime permission checks: verifyPermissions reads the result codes of a
 * permission request, hasSelfPermissions filters out permissions already granted while reporting
 * each of them to a listener, and shouldShowRequestPermissionRationale keeps those for which the
 * system suggests no explanation. The last two return null rather than an empty array when nothing
 * is left, so callers test for null.
 */
package android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * 验证申请的权限是否都被赋予。
     *
     * @param grantResult 授权结果。
     * @return 是否被授予权限。
     */
    public static boolean verifyPermissions(int... grantResult) {
        // A null or empty array counts as not granted, so a request that came back with no results
        // fails; {0, 0} passes, while {0, -1} fails at the second entry.
        if (grantResult == null || grantResult.length < 1) {
            return false;
        }
        for (int result : grantResult) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否有权限，已有的权限直接回调授权成功。
     *
     * @return 尚未被授予的权限，全部已授予时为 null
     */
    public static String[] hasSelfPermissions(Context context, int requestCode, PermissionListener listener, String... permissionValue) {
        // A null context or an empty permission list also returns null, the same value as the
        // all-granted case, and no callback fires.
        if (context == null) {
            return null;
        }
        if (permissionValue == null || permissionValue.length < 1) {
            return null;
        }
        List<String> needAccessPermissions = new ArrayList<>();
        for (String permission : permissionValue) {
            if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                needAccessPermissions.add(permission);
            } else if (listener != null) {
                // Each permission already granted gets its own callback with a null grantResult,
                // and a null activity when context is not an Activity.
                listener.onPermissionsGranted(context instanceof Activity ? (Activity) context : null, requestCode, null, permission);
            }
        }
        if (needAccessPermissions.size() == 0) {
            return null;
        }
        return needAccessPermissions.toArray(new String[needAccessPermissions.size()]);
    }

    /**
     *
     * @param activity Activity
     * @param permissionValue 权限名
     * @return 不需要显示申请说明的权限，没有时为 null
     */
    public static String[] shouldShowRequestPermissionRationale(Activity activity, String... permissionValue) {
        if (activity == null || permissionValue == null || permissionValue.length < 1) {
            return null;
        }
        List<String> needShowPermissions = new ArrayList<>();
        for (String permission : permissionValue) {
            // A permission is kept when the system reports that no rationale is needed, which
            // covers permissions never requested and those denied with "don't ask again".
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                needShowPermissions.add(permission);
            }
        }
        if (needShowPermissions.size() == 0) {
            return null;
        }
        return needShowPermissions.toArray(new String[needShowPermissions.size()]);
    }
}
