/*
 * Keeps a registry of live screens keyed by class name and uses it to show app-wide dialogs on
 * whichever registered activity is on top. Screens add themselves with push and leave with pull.
 * showGlobalDialog and showGlobalCustomDialog look up the foreground activity's class name through
 * topName and show the dialog only if that class is registered.
 */
package c;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;

import c.Activity.IBase;

import java.util.HashMap;
import java.util.List;

import utils.GlobalDialogUtil;

public class ApplicationDelegate {

    Context mContext;
    /**
     * Holds one entry per class name, so a second instance of the same class replaces the first.
     */
    HashMap<String, IBase> uis = new HashMap<>();

    /**
     * 全局弹框的初始化和方法。
     * {@linkplain Context}
     */
    public ApplicationDelegate(Context context) {
        mContext = context;
    }

    /**
     * 显示全局弹窗（dialog）
     *
     * @param message    弹窗内容
     * @param title      弹窗标题
     * @param listener   按钮点击回调
     * @param needCancle 能否被取消 为false 时 无法被后退键取消
     */
    public void showGlobalDialog(String message, String title, GlobalDialogUtil.OnButtonClickListener listener, boolean needCancle) {
        Activity ac = null;
        String name = topName();
        if (uis.containsKey(name)) {
            // Registered objects must be Activity instances for this cast to work; if the top
            // activity is not registered, nothing is shown.
            ac = (Activity) uis.get(name);
        }
        if (ac != null) {
            GlobalDialogUtil.getInstance().show(title, message, ac, listener, needCancle);
        }
    }

    /**
     * 显示全局弹窗（dialog）
     *
     * @param view view
     */
    public void showGlobalCustomDialog(View view) {
        Activity ac = null;
        String name = topName();
        if (uis.containsKey(name)) {
            ac = (Activity) uis.get(name);
        }
        if (ac != null) {
            GlobalDialogUtil.getInstance().showCustomDialog(ac, view);
        }
    }

    public String topName() {
        ActivityManager manager = ((ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE));
        // Reads only the single most recent task; when none is reported the result is an empty
        // string, which matches no registered key.
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
        String className = "";
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            className = cpn.getClassName();
        }
        return className;
    }

    public HashMap<String, IBase> getUis() {
        return uis;
    }

    public void push(IBase uiBase) {
        uis.put(uiBase.getClass().getName(), uiBase);
    }

    public void pull(IBase uiBase) {
        // Removes the entry only while it is this instance, so a newer one of the same class stays.
        if (uis.get(uiBase.getClass().getName()) == uiBase) {
            uis.remove(uiBase.getClass().getName());
        }
    }
}
