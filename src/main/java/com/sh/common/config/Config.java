/*
 * Holds the app's configuration and device facts in one eagerly created singleton that init fills
 * from the context. It records the model name, server base URL, screen metrics and size class, a
 * device identifier, and the installed version name. It then sets up the file and
 * shared-preference helpers. The session ID is kept in memory and in preferences under "sid":
 * setSession writes both, getSession falls back to the stored value when the memory copy is empty,
 * and onCreate reloads it.
 */
package com.sh.common.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sh.common.BuildConfig;
import com.sh.common.util.J_FileUtils;
import com.sh.common.util.J_SharePreferenceUtil;

public class Config {

    Context mContext;
    String mSession = "";
    /**
     * Stays at "1.0" unless init reads the package's versionName.
     */
    String mCV = "1.0"; // 版本名称
    int mCS = 1;    // 版本号
    String mImei = "";
    String mUa = "";
    String mVersion = "";
    String mServer = "";
    boolean mDebug = false;
    boolean mPrint = false;

    int mScreenHight;
    int mScreenWidth;
    float mDensity;

    /**
     * Holds the masked screen-size constant from init, for example SCREENLAYOUT_SIZE_NORMAL (2) or
     * SCREENLAYOUT_SIZE_XLARGE (4).
     */
    int mMode;

    static Config config = new Config();

    public static Config get() {
        return config;
    }

    public Context getContext() {
        return mContext;
    }

    public void init( Context context ) {
        mContext = context;
        mUa = Build.MODEL; // 手机型号
        // The JVM system property "api.host" overrides the build-time host when it is set.
        mServer = System.getProperty("api.host", BuildConfig.API_HOST);
        mPrint = BuildConfig.LOG_DEBUG;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenHight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;
        mDensity = dm.density;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // 屏幕尺寸
        int screen_size = context.getResources().getConfiguration().screenLayout& Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screen_size) {
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                // Normal-size screens use the telephony device ID and extra-large screens use
                // ANDROID_ID, in both cases only with READ_PHONE_STATE granted. All other sizes
                // leave mImei as "".
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    mImei = tm.getDeviceId();
                }
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    mImei = getDeviceId(context);
                }
                break;
        }
        mMode = screen_size;




        PackageManager pM = context.getPackageManager();
        try {
            // If the package lookup throws NameNotFoundException, the error is printed and mCV
            // keeps its previous value.
            PackageInfo pi = pM.getPackageInfo(context.getPackageName(),0);
            mCV = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        J_FileUtils.init("soooner");
        // The preference helper is initialized only here, so every session method that reads or
        // writes "sid" expects init to have run first.
        J_SharePreferenceUtil.get().init( context );
    }

    public void onSaveInstanceState() {
        try {
            J_SharePreferenceUtil.get().set("sid", mSession );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the session only when a saved-state bundle is present, meaning the caller is being
     * recreated. The bundle's contents are not read.
     */
    public void onCreate(Bundle savedInstanceState) {
        if( null != savedInstanceState ) {
            try {
                mSession = (String) J_SharePreferenceUtil.get().get("sid", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    String getDeviceId(Context context){
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Also saves the ID to preferences, so getSession can recover it after the in-memory value is
     * lost.
     */
    public void setSession( String sessionID ) {
        mSession = sessionID;
        onSaveInstanceState();
    }

    public String getCV() {
        return mCV;
    }
    public int getCS() {
        return mCS;
    }

    public int getScreenHight() {
        return mScreenHight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public float getDensity() {
        return mDensity;
    }

    public String getImei() {
        return mImei;
    }

    public String getUa() {
        return mUa;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getServer() {
        return mServer;
    }

    public boolean isPrint() {
        return mPrint;
    }

    public boolean isDebug() {
        return mDebug;
    }

    /**
     * Returns the memory copy when it is non-empty, otherwise the stored "sid". If reading
     * preferences throws, the result is "".
     */
    public String getSession() {
        String sessionID = "";
        try {
            sessionID = TextUtils.isEmpty(mSession) ? (String) J_SharePreferenceUtil.get().get("sid", "") : mSession;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sessionID;
    }

}
