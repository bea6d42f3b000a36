/*
 * Keeps process-wide state for the app: startup of the shared singletons, a registry of open
 * screens, locked access to shared preferences and a session-timeout dialog. onCreate runs the
 * singleton setup in order and publishes this instance through get(). Screens are stored by class
 * name with push and looked up by that name in pull, closeActivity, clear and showSessionTimeout.
 * The timeout dialog is built on the registered screen whose name topName reports as the top of
 * the running task.
 */
package com.sh.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;

import c.Activity.IBase;
import c.MyApplication;

import com.sh.common.config.Config;
import com.sh.common.http.J_ClientApi;
import com.sh.common.ui.J_IBase;
import com.sh.common.ui.activity.Login;
import com.sh.common.util.J_AssetUtil;
import com.sh.common.util.J_SharePreferenceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import m.message.MessageVerify;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomeApplication extends MyApplication {
    /**
     * Both broadcast names start with this class's full name, for example
     * "com.sh.common.CustomeApplication.net.change", so they cannot clash with another app's
     * action names.
     */
    public static final String NET_CHANGED = CustomeApplication.class.getName() + ".net.change";
    public static final String NET_CHANGED_ERROR = CustomeApplication.class.getName() + ".net.change.error";

    /**
     * Set in onCreate; get() returns null if called before the application has been created.
     */
    static CustomeApplication mJCustomeApplication;
    Logger mLogger;

    @Override
    public void onCreate() {
        super.onCreate();
        mJCustomeApplication = this;
        // Config goes first because its init also sets up J_SharePreferenceUtil, which set, get
        // and remove below use.
        Config.get().init(getApplicationContext());
        J_ClientApi.get().init();
        J_AssetUtil.get().init(getApplicationContext());
        MessageVerify.get().init(60L);
        // The logger is created last, so log() relies on onCreate having finished.
        mLogger = LoggerFactory.getLogger(getClass().getSimpleName());

    }

    public void log(String pLog) {
        mLogger.info(pLog);
    }

    public static CustomeApplication get() {
        return mJCustomeApplication;
    }

    /**
     * Keyed by each screen's full class name, so it holds at most one screen per class.
     */
    ArrayMap<String, J_IBase> mJIBaseArrayMap = new ArrayMap<>();
    HashMap<String, IBase> uis = new HashMap<>();
    ArrayMap<String, Boolean> mLoginResult = new ArrayMap<>();

    /**
     * A second instance of the same class replaces the first under the same key.
     */
    public void push(J_IBase pJIBase) {
        mJIBaseArrayMap.put(pJIBase.getClass().getName(), pJIBase);
    }

    /**
     * Finishes the instance stored under the argument's class name, which is the last one pushed
     * for that class and not always the argument itself. The entry stays in the map.
     */
    public void pull(J_IBase pJIBase) {
        if (mJIBaseArrayMap.containsKey(pJIBase.getClass().getName())) {
            J_IBase j_iBase = mJIBaseArrayMap.get(pJIBase.getClass().getName());
            j_iBase.finishSelf();
        }
    }

    /**
     * Each registered screen gets finishSelf before the process is killed, so the screens close
     * before the app exits.
     */
    public void quit() {
        for(Object object : mJIBaseArrayMap.values()) {
            if (object instanceof J_IBase) {
                J_IBase j_iBase = (J_IBase) object;
                j_iBase.finishSelf();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void goLogin(boolean simple) {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an Activity.
        startActivity(new Intent(this, Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void set(String key, Object value ) {
        // Locking on the application serializes preference writes and reads made through these
        // methods; an exception is printed and ignored.
        synchronized (this) {
            try {
                J_SharePreferenceUtil.get().set(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Object get( String key ) {
        synchronized (this) {
            Object emp = null;
            try {
                // A new Object is passed as the default; if the lookup throws, null is returned.
                emp = J_SharePreferenceUtil.get().get(key, new Object());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return emp;
        }
    }

    public Object get( String key, Object def ) {
        synchronized (this) {
            Object emp = null;
            try {
                emp = J_SharePreferenceUtil.get().get(key, def);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return emp;
        }
    }

    public void remove(String key) {
        J_SharePreferenceUtil.get().remove(key);
    }

    public void clear() {
        // Each entry is cast to Activity and finished directly, so every registered J_IBase must
        // be an Activity. Entries are left in the map.
        Iterator<String> iterator = mJIBaseArrayMap.keySet().iterator();
        while(iterator.hasNext()) {
            String string = iterator.next();
            J_IBase j_iBase = mJIBaseArrayMap.get(string);
            ((Activity)j_iBase).finish();
        }
    }

    /**
     * The names must be full class names to match the keys that push uses; names that are not
     * registered are skipped.
     */
    public void closeActivity(String... pClassName) {
        for(String string : pClassName) {
            if (mJIBaseArrayMap.containsKey(string)) {
                Object object = mJIBaseArrayMap.get(string);
                if (object instanceof J_IBase) {
                    J_IBase j_iBase = (J_IBase) object;
                    j_iBase.finishSelf();
                }
            }
        }
    }

    //会话超时提示。
    AlertDialog mAlertDialog;
    public void showSessionTimeout() {
        // A non-null mAlertDialog means a dialog is already showing, so repeated timeouts produce
        // only one prompt.
        if (mAlertDialog == null) {
            String topActivity = topName();
            // A dialog needs an Activity context. If the top task's activity is not registered,
            // for example when it is "" or belongs to another app, nothing is shown.
            if (mJIBaseArrayMap.containsKey(topActivity)) {
                Activity ac = (Activity)mJIBaseArrayMap.get(topActivity);
                AlertDialog.Builder builder = new AlertDialog.Builder(ac);
                builder.setTitle("会话超时，请重新登录");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       mAlertDialog.dismiss();
                       mAlertDialog = null;
                   }
               }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       mAlertDialog.cancel();
                       mAlertDialog = null;
                   }
               });
                // Resetting the field on dismiss, including back-press or outside touch, allows
                // the next timeout to show a new dialog.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                   @Override
                   public void onDismiss(DialogInterface dialog) {
                       mAlertDialog = null;
                   }
               });
                mAlertDialog = builder.create();
                mAlertDialog.show();
            }
        }
    }

    /**
     * 获得最近的activity
     * @return
     */
    public String topName() {
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the single most recent task. When the list is null or empty the result
        // stays "", which matches no registry key.
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
        String topName = "";
        if (taskInfos != null && taskInfos.size() > 0) {
            ComponentName componentName = taskInfos.get(0).topActivity;
            topName = componentName.getClassName();
        }

        return topName;
    }

    public ArrayMap<String, Boolean> getLoginResult() {
        return mLoginResult;
    }

    /**
     * Replaces the map reference, so holders of the old map from getLoginResult no longer see
     * later changes.
     */
    public void setLoginResult(ArrayMap<String, Boolean> mLoginResult) {
        this.mLoginResult = mLoginResult;
    }
}
