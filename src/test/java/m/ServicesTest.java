package m;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.permissions.PermissionListener;
import android.permissions.PermissionUtils;

import com.sh.common.ui.activity.J_Launcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import m.download.DownloadThread;
import m.download.IDownloadListener;
import m.download.Status;
import m.download.info.DownInfo;
import m.download.task.DownloadTask;
import m.message.push.IMessage;
import m.message.push.NotificationMgr;
import m.message.push.PushMessageDispatch;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The framework's services as an app calls them: push, download, crash handler, permissions. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    static class Msg implements IMessage {
        public String getId() { return "7"; }
        public String getTitle() { return "title"; }
        public String getContent() { return "content"; }
    }

    @Test
    public void pushDispatchReachesRegisteredListeners() {
        PushMessageDispatch d = PushMessageDispatch.getInstance();
        List<String> got = new ArrayList<>();
        Object a = new Object(), b = new Object();
        d.registerPushListener(a, m -> got.add("a1"));
        d.registerPushListener(a, m -> got.add("a2:" + m.getTitle()));
        d.registerPushListener(b, m -> got.add("b"));
        d.handlerPushMessage(new Msg());
        Collections.sort(got);
        assertEquals(Arrays.asList("a2:title", "b"), got);
        d.unregisterPushListener(a);
        d.unregisterPushListener(b);
        d.handlerPushMessage(new Msg());
        assertEquals(2, got.size());
    }

    @Test
    public void noticeFollowsConfigAndForeground() {
        Context c = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(c.getPackageName(), 1, null);
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
        NotificationMgr.get().showNotice(c, new Msg(), android.R.drawable.ic_dialog_info, Activity.class);
        Notification n = shadowOf(nm).getNotification("7", 0);
        assertEquals(7, n.defaults); // sound, vibration, lights
        assertEquals(Activity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        NotificationMgr.get().cancle("7");
        assertNull(shadowOf(nm).getNotification("7", 0));

        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        c.getSharedPreferences("config", 0).edit().putBoolean("Ringtone", true).putBoolean("Vibrator", true).apply();
        NotificationMgr.get().showNotice(c, new Msg(), android.R.drawable.ic_dialog_info, Activity.class);
        n = shadowOf(nm).getNotification("7", 0);
        assertEquals(Notification.DEFAULT_LIGHTS, n.defaults);
        assertEquals(J_Launcher.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        NotificationMgr.get().cancle("7");

        c.getSharedPreferences("config", 0).edit().putBoolean("Message", true).apply();
        NotificationMgr.get().showNotice(c, new Msg(), android.R.drawable.ic_dialog_info, Activity.class);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void downloadTaskFetchesFileThenReportsErrors() throws Exception {
        byte[] body = new byte[300000];
        new java.util.Random(1).nextBytes(body);
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/f.apk", x -> { x.sendResponseHeaders(200, body.length); x.getResponseBody().write(body); x.close(); });
        s.start();
        String base = "http://127.0.0.1:" + s.getAddress().getPort();
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d/f.apk");
        try {
            List<Integer> st = new ArrayList<>();
            run(new DownInfo("1", "f", base + "/f.apk", out.getPath(), 0), st);
            assertEquals(Status.DOWNLOADING, (int) st.get(0));
            assertEquals(Status.COMPLETE, (int) st.get(st.size() - 1));
            assertArrayEquals(body, Files.readAllBytes(out.toPath()));
            for (String bad : new String[]{base + "/none", "http://127.0.0.1:1/f.apk"}) {
                st.clear();
                run(new DownInfo("2", "f", bad, out.getPath() + "2", 0), st);
                assertEquals(Arrays.asList(Status.ERROR), st);
            }
        } finally {
            s.stop(0);
        }
    }

    static void run(DownInfo info, List<Integer> st) throws Exception {
        IDownloadListener l = r -> st.add(r.getStatus());
        DownloadTask task = new DownloadTask(info.getId(), new DownloadThread(info, l), l);
        Thread t = new Thread(task.getThread());
        t.start();
        t.join(10000);
        assertEquals(info.getPath(), task.getInfo().getPath());
    }

    @Test
    public void crashHandlerLogsAndHandsOn() {
        List<Throwable> seen = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
        Thread.setDefaultUncaughtExceptionHandler(new m.service.UncaughtExceptionHandler(RuntimeEnvironment.getApplication()));
        Thread.setDefaultUncaughtExceptionHandler(new m.service.UncaughtExceptionHandler(RuntimeEnvironment.getApplication()));
        RuntimeException boom = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(Arrays.asList(boom), seen);
        assertTrue(ShadowLog.getLogsForTag("HLog").stream().anyMatch(l -> l.throwable == boom));
    }

    @Test
    public void permissionsSplitGrantedFromMissing() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        shadowOf(a.getApplication()).denyPermissions(READ_PHONE_STATE);
        List<String> granted = new ArrayList<>();
        PermissionListener l = (PermissionListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PermissionListener.class}, (p, m, args) -> {
                    assertEquals("onPermissionsGranted", m.getName());
                    return granted.addAll(Arrays.asList((String[]) args[3]));
                });
        assertArrayEquals(new String[]{READ_PHONE_STATE}, PermissionUtils.hasSelfPermissions(a, 2, l, CAMERA, READ_PHONE_STATE));
        assertEquals(Arrays.asList(CAMERA), granted);
        assertNull(PermissionUtils.hasSelfPermissions(a, 2, l, CAMERA));
        assertNull(PermissionUtils.hasSelfPermissions(a.getApplication(), 2, l, CAMERA));
        assertNull(PermissionUtils.hasSelfPermissions(a, 2, null, CAMERA));
        assertEquals(Arrays.asList(CAMERA, CAMERA, CAMERA), granted);
        assertTrue(PermissionUtils.verifyPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED));
        assertFalse(PermissionUtils.verifyPermissions(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED));
        assertFalse(PermissionUtils.verifyPermissions());
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        assertArrayEquals(new String[]{READ_PHONE_STATE}, PermissionUtils.shouldShowRequestPermissionRationale(a, CAMERA, READ_PHONE_STATE));
    }
}
