/*
 * Base activity for the app's screens. onCreate picks a theme and sets up Fresco and Config. It
 * creates one IProtocolHelper with this activity as its callback, builds the shared
 * toolbar-plus-CustomFrameLayout shell, and registers the activity with MyApplication; onDestroy
 * releases the helper and layout and removes the registration. Subclasses plug in through hook
 * methods: setContentView and getTitleResourceId return -1 for "none", and useDefaultTheme and
 * isUseCustomeFrameLayout return true by default. Requests go out through execute and come back
 * through onSuccess or onFailed, which move the frame layout out of the loading state started in
 * initView. The class also handles back navigation, toasts, keyboard hiding, installing a
 * downloaded upgrade, and logging signatures.
 */
package c.Activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import c.IProtocolHelper;
import c.MyApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import m.http.protocol.IProtocol;
import m.message.push.IMessage;
import m.upgrade.AppUpgrade;

import org.cj.R;
import org.cj.androidexception.SessionTimeoutException;
import com.sh.common.config.Config;

import utils.LogUtil;
import utils.ToastUtil;

import v.Widget.layout.CustomFrameLayout;

public abstract class BaseAppCompatFragmentActivity extends AppCompatActivity implements
        IBase,
        AppUpgrade.AppUpgradeListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        IProtocolHelper.onProtocolCallback,
        CustomFrameLayout.onEventListener {
    /**
     * Created in onCreate and used without a null check by cancleRequest, execute,
     * executeNoProgress and onException, so those must not run before onCreate.
     */
    IProtocolHelper mIProtocolHelper;
    /**
     * Found in initView; onSuccess, onFailed and notifyNetwork null-check it because initView may
     * not have run yet.
     */
    CustomFrameLayout mCustomFrameLayout;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fresco must be initialized before any layout containing Drawee views is inflated, so
        // this runs ahead of initView.
        Fresco.initialize(this);
        Config.get().onCreate(savedInstanceState);

        // setTheme has to run before super.onCreate for the theme to apply to the window and the
        // views created afterwards. An intent carrying the LAUNCHER category gets launch_theme;
        // any other intent gets AppTheme.
        if (useDefaultTheme()) {
            if (getIntent().getCategories() != null && getIntent().getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
                setTheme(R.style.launch_theme);
            } else {
                setTheme(R.style.AppTheme);
            }
        }
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler on every onCreate, so the handler of the most
        // recently created activity is the one in effect.
        Thread.setDefaultUncaughtExceptionHandler(new m.service.UncaughtExceptionHandler(this));
        mIProtocolHelper = new IProtocolHelper(this, this);
        initView(savedInstanceState);
        // Paired with pull in onDestroy.
        MyApplication.get().push(this);
    }

    /**
     * 系统默认主题
     */
    public boolean useDefaultTheme() {
        // Return false to keep the manifest theme; setTheme is then skipped entirely.
        return true;
    }

    @Override
    protected void onPause() {
        // Config is saved here too because the framework invokes the two-argument
        // onSaveInstanceState below only for activities declared persistable.
        Config.get().onSaveInstanceState();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        Config.get().onSaveInstanceState();
        super.onSaveInstanceState(outState, outPersistentState);
    }

    public IProtocolHelper getIProtocolHelper() {
        return mIProtocolHelper;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // activity_parent must contain root, id_toolbar and diver_Top, and the toolbar must hold a
        // title view when a title is set, because each lookup is used without a null check.
        View layout = LayoutInflater.from(this).inflate(R.layout.activity_parent, null);
        setContentView(layout);
        mCustomFrameLayout = (CustomFrameLayout) layout.findViewById(R.id.root);
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.dialog_bg));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        mCustomFrameLayout.setListener(this);
        // diver_Top is made visible only below API 21 (Lollipop).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.diver_Top).setVisibility(View.VISIBLE);
        }
        // A return of -1 means no child layout. Any other value is inflated and added to the frame
        // layout, filling it in both directions.
        if (setContentView() != -1) {
            mCustomFrameLayout.addContentView(LayoutInflater.from(this).inflate(setContentView(), null),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Both -1 (the default) and 0 mean no title.
        if (getTitleResourceId() != -1 && getTitleResourceId() != 0) {
            ((TextView) toolbar.findViewById(R.id.title)).setText(getTitleResourceId());
        }
        // Starts the frame layout's loading pass; onSuccess or onFailed later resolve it.
        if (isUseCustomeFrameLayout()) {
            mCustomFrameLayout.onLoad();
        }
    }

    @LayoutRes
    @SuppressWarnings("ResourceType")
    public int setContentView() {
        // Override with a layout resource to fill the frame layout; -1 leaves it empty.
        return -1;
    }

    @StringRes
    @SuppressWarnings("ResourceType")
    public int getTitleResourceId() {
        return -1;
    }

    /**
     * 设置返回的图片
     *
     * @param bg
     * @param tx
     */
    @SuppressWarnings("ResourceType")
    public void setBackResourceId(int bg, @StringRes int tx) {
        // -1 skips either part. For example, (-1, R.string.x) sets only the title yet still
        // installs the finishing navigation listener, while (-1, -1) changes nothing.
        if (bg != -1) {
            toolbar.setNavigationIcon(bg);
        }
        if (tx != -1) {
            toolbar.setTitle(tx);
        }
        if (bg != -1 || tx != -1) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishSelf();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The null checks cover an onCreate that ended before these fields were assigned. Both
        // objects are released before super.onDestroy.
        if (mIProtocolHelper != null) {
            mIProtocolHelper.onDestroy();
        }
        if (mCustomFrameLayout != null) {
            mCustomFrameLayout.onDestroy();
        }
        super.onDestroy();
        MyApplication.get().pull(this);
    }

    public void cancleRequest() {
        mIProtocolHelper.cancleRequest();
    }



    protected View getRootView(Activity context) {
        // Returns the first child of the content frame, which for this class is the inflated
        // activity_parent layout.
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }


    public void onBackKeyDown() {
        // sendKeyDownUpSync cannot be called on the main thread, so a worker thread injects the
        // back key, which then arrives like a real key press. Any failure is silently ignored.
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                }
            }
        }.start();
    }

    @Override
    public void showToast(String str) {
        ToastUtil.get().showToast(this, str);
    }

    public void dimissToast() {
        ToastUtil.get().dimissToast();
    }

    @Override
    public void showToast(@StringRes int id) {
        // This overload and the two flag overloads use the application context, while
        // showToast(String) passes this activity.
        ToastUtil.get().showToast(getApplicationContext(), id);
    }

    @Override
    public void showToast(String str, boolean flag) {
        ToastUtil.get().showToast(getApplicationContext(), str, flag);
    }


    @Override
    public void showToast(@StringRes int id, boolean flag) {
        ToastUtil.get().showToast(getApplicationContext(), id, flag);
    }


    @Override
    public void onDialogCancled() {

    }

    protected void goHome() {
        // home
        Intent i = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK with the HOME category brings the launcher to the front; this activity is not
        // finished.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    public void execute(IProtocol req, ResponseHandlerInterface responseHandler, int id, int flag) {
        mIProtocolHelper.execute(req, responseHandler, id, flag);
    }

    /**
     * Same as the four-argument execute with flag 0.
     */
    public void execute(IProtocol req, ResponseHandlerInterface responseHandler, int id) {
        mIProtocolHelper.execute(req, responseHandler, id, 0);
    }

    public void executeNoProgress(IProtocol req, ResponseHandlerInterface responseHandler, int id) {
        mIProtocolHelper.executeNoProgress(req, responseHandler, id);
    }

    public boolean isUseCustomeFrameLayout() {
        return true;
    }

    @Override
    public void onSuccess(IProtocol protocol) {
        // Success is reflected only when the frame layout is in use; otherwise nothing happens
        // here.
        if (mCustomFrameLayout != null && isUseCustomeFrameLayout()) {
            mCustomFrameLayout.onSuccess();
        }
    }

    @Override
    public void onFailed(IProtocol protocol, Throwable e) {
        // Session timeouts never appear as an inline error view, and the helper already sent them
        // to relogin when it mapped the error, so they are not handed on again.
        if (mCustomFrameLayout != null && isUseCustomeFrameLayout() && !(e instanceof SessionTimeoutException)) {
            mCustomFrameLayout.onException(e);
        } else if (!(e instanceof SessionTimeoutException)) {
            // When the frame layout is absent or turned off, errors other than timeouts go to the
            // helper's generic exception handling instead.
            mIProtocolHelper.exception(e);
        }
    }

    /**
     * Goes to the helper whether or not the frame layout is in use.
     */
    public void onException(Throwable e) {
        mIProtocolHelper.exception(e);
    }

    @Override
    public void onCancle(int model) {

    }

    @Override
    public void onComplete(int model, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        startActivity(intent);
        MyApplication.get().finish();
    }

    @Override
    public void onError(Object error) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void notifyNetwork(boolean status) {
        // Forwarded only once initView has created the frame layout.
        if (mCustomFrameLayout != null) {
            mCustomFrameLayout.notifyNetwork(status);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, so a tap on empty
        // space hides the focused view's keyboard. HIDE_NOT_ALWAYS leaves the keyboard open if it
        // was shown forced.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏软键盘
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    ///////////消息推送
    @Override
    public void dispatchIMessage(IMessage iMessage) {

    }

    //////////自己关闭自己

    @Override
    public void finishSelf() {
        finish();
    }

    @Override
    public void onRelogin(Throwable e) {
        // Session timeout handling is delegated to the application, with this activity as context.
        MyApplication.get().showSessionTimeout(this);
    }







    //获取apk签名
    public String showUninstallAPKSignatures(String filePath) {
    	// Reads the signature of an APK file through the hidden PackageParser class by reflection.
    	// It constructs the parser with the path, calls parsePackage(file, path, metrics,
    	// GET_SIGNATURES), then calls collectCertificates, which fills the package's mSignatures
    	// field. Returns the first signature as a hex string, or null if any step throws,
    	// including a missing class or method or an empty signature array.
    	String PATH_PackageParser = "android.content.pm.PackageParser";
        Object pkgParser = null;
        Signature[] signs = null;
        String str=null;
        try {
            // 反射得到pkgParser
            Class<?> pkgParserCls = Class.forName(PATH_PackageParser);
            Class<?>[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
            Object[] valueArgs = new Object[1];
            valueArgs[0] = filePath;
            pkgParser = pkgParserCt.newInstance(valueArgs);
            // 这里实例化一个PackageParser.Package
            DisplayMetrics metrics = new DisplayMetrics();
            // Default metrics are passed only because parsePackage takes a DisplayMetrics
            // argument.
            metrics.setToDefaults();

            File sourceFile = new File(filePath);
            typeArgs = new Class[4];
            typeArgs[0] = File.class;
            typeArgs[1] = String.class;
            typeArgs[2] = DisplayMetrics.class;
            typeArgs[3] = Integer.TYPE;
            Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", typeArgs);
            valueArgs = new Object[4];
            valueArgs[0] = sourceFile;
            valueArgs[1] = filePath;
            valueArgs[2] = metrics;
            valueArgs[3] = PackageManager.GET_SIGNATURES;
            Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);
            // 调用 collectCertificates 获取 签名
            typeArgs = new Class[2];
            // The runtime class of the parsed package is used as the parameter type so the lookup
            // matches collectCertificates(Package, int).
            typeArgs[0] = pkgParserPkg.getClass();
            typeArgs[1] = Integer.TYPE;
            Method pkgParser_collectCertificatesMtd = pkgParserCls.getDeclaredMethod("collectCertificates", typeArgs);
            valueArgs = new Object[2];
            valueArgs[0] = pkgParserPkg;
            valueArgs[1] = PackageManager.GET_SIGNATURES;
            pkgParser_collectCertificatesMtd.invoke(pkgParser, valueArgs);
            // 应用程序签名信息
            Field packageInfoFld = pkgParserPkg.getClass().getDeclaredField("mSignatures");
            signs = (Signature[]) packageInfoFld.get(pkgParserPkg);
            LogUtil.HLog().i("size:"+signs.length);
            LogUtil.HLog().i(signs[0].toCharsString());
            str = signs[0].toCharsString();
        } catch (Exception e) {
            e.printStackTrace();
            str = null;
        }
        return str;
	}
    
    //获取签名
    public void getSignInfo(){
    	try {
			// Reads this app's own signatures; only the first is logged and parsed. Any exception
			// is printed and swallowed.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature sign = packageInfo.signatures[0];
			LogUtil.HLog().i(sign.toCharsString());
			parseSignature(sign.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} 
    }
    
    

    // Parse the signature to access the public key and some principal
    public void parseSignature(byte[] signature) {
        try {
			// The signature bytes are an encoded X.509 certificate, whose algorithm, public key,
			// serial number and subject are logged. Only CertificateException is caught, so other
			// runtime errors propagate.
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(signature));
			String pubKey = cert.getPublicKey().toString();
			String signNumber = cert.getSerialNumber().toString();
			LogUtil.HLog().i("signName:"+cert.getSigAlgName());
			LogUtil.HLog().i("pubKey:"+pubKey);
			LogUtil.HLog().i("signNumber:"+signNumber);
			LogUtil.HLog().i("subjectDN:"+cert.getSubjectDN().toString());
		} catch (CertificateException e) {
			e.printStackTrace();
		}
    }
}
