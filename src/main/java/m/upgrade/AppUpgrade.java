package m.upgrade;

/**
 * 应用升级。
 */
public class AppUpgrade {

    /**
     * Result of an upgrade download; model tells which upgrade it was.
     */
    public interface AppUpgradeListener {
        void onCancle(int model);

        /**
         * @param path 下载好的安装包路径
         */
        void onComplete(int model, String path);

        void onError(Object error);
    }
}
