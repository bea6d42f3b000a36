package android.permissions;

/**
 * Request codes, kept distinct so callbacks can tell requests apart.
 */
public interface PermissionCode {
    /**
     * 照相机 和 相册 的 调动 权限。
     */
    int CAMERA = 0;

    /**
     * 拨打电话权限。
     */
    int PHONE = 1;

    /**
     * 存储权限。
     */
    int STORAGE = 2;
}
