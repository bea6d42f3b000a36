/*
 * Keeps the one Application instance for static access and hands screen registration to an
 * ApplicationDelegate made in onCreate. finish closes every registered screen at once. The
 * session-timeout dialog builds on that: its OK button closes all screens and restarts the
 * launcher activity in a new task. mSessionDialog stops a second dialog from opening while one is
 * showing.
 */
package c;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import c.Activity.IBase;

import java.util.ArrayList;

import org.cj.R;

/**
 * The framework's Application: keeps the registered screens in an {@link ApplicationDelegate}.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate, so get() returns null until the Application has been created.
     */
    static MyApplication instance;
    ApplicationDelegate mDelegate;
    AlertDialog mSessionDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mDelegate = new ApplicationDelegate(this);
    }

    public static MyApplication get() {
        return instance;
    }

    public void push(IBase base) {
        mDelegate.push(base);
    }

    public void pull(IBase base) {
        mDelegate.pull(base);
    }

    /**
     * Closes every registered screen.
     */
    public void finish() {
        // The screens are copied and the map is cleared first, so the loop walks a copy that
        // changes made to the map during finishSelf cannot disturb.
        ArrayList<IBase> list = new ArrayList<>(mDelegate.getUis().values());
        mDelegate.getUis().clear();
        for (IBase base : list) {
            base.finishSelf();
        }
    }

    /**
     * Asks the user to log in again; OK closes every screen and starts the app anew from its
     * launcher screen. Only one such dialog shows at a time.
     */
    public void showSessionTimeout(Activity activity) {
        // A null or finishing activity cannot host a dialog, and an open session dialog is never
        // stacked with a second one.
        if (activity == null || activity.isFinishing()
                || (mSessionDialog != null && mSessionDialog.isShowing())) {
            return;
        }
        // The dialog cannot be cancelled, so it closes only through a button, and each button
        // resets mSessionDialog so a later timeout can show again.
        mSessionDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.session_timeout_relogin)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSessionDialog = null;
                        finish();
                        // getLaunchIntentForPackage returns null when the package has no launcher
                        // activity; the screens then stay closed and nothing is started.
                        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        if (intent != null) {
                            // NEW_TASK is needed because the start comes from the Application
                            // context, and CLEAR_TASK drops whatever is left of the old task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSessionDialog = null;
                    }
                })
                .show();
    }
}
