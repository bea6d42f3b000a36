/*
 * Tests the Setting screen, the Person tab and the app's session errors on top of AccountBase's
 * helpers for registering, logging in, starting screens and reading toasts. signedIn registers and
 * logs in a fresh user before opening Setting; rename drives the nickname dialog and returns its
 * immediate toast. Other tests check that entries need a session, that an avatar is uploaded and
 * stored, that logout clears the user, that a rejected token leads to Login, and that the session
 * timeout dialog can show again after back.
 */
package com.sh.common;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sh.common.bean.Usr;
import com.sh.common.ui.activity.About;
import com.sh.common.ui.activity.Login;
import com.sh.common.ui.activity.MainActivity;
import com.sh.common.ui.activity.Setting;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting (nickname, avatar, About, logout), the Person tab and the session errors. */
public class SettingTest extends AccountBase {

    static Setting signedIn() throws Exception {
        // A new number for each call, so registering never meets an existing user.
        String tel = newTel();
        register(tel, "secret1");
        login(tel, "secret1");
        return start(Setting.class);
    }

    /** Enters name in the nickname dialog and presses OK; the toast shown at once, or null. */
    static String rename(Setting s, String name) {
        click(s, R.id.ll_02);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_name)).setText(name);
        // Toasts are reset before OK, so only a toast from this press is returned; a toast that
        // follows a server answer comes later and is waited for with waitToast.
        ShadowToast.reset();
        dialog.findViewById(R.id.dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return toast();
    }

    @Test
    public void entriesNeedATokenAndAboutOpens() throws Exception {
        Setting s = start(Setting.class);
        // Without a session each of the first three entries opens Login instead of acting; About
        // needs none.
        for (int id : new int[]{R.id.ll_01, R.id.ll_02, R.id.ll_03}) {
            click(s, id);
            next(s, Login.class);
        }
        click(s, R.id.ll_04);
        assertEquals("关于", next(s, About.class).getTitle().toString());
    }

    @Test
    public void nicknameDialogChecksAndRenames() throws Exception {
        Setting s = signedIn();
        assertEquals(str(R.string.nicheng_null), rename(s, ""));
        // An empty name and the current name are both refused with their own toast before anything
        // is sent.
        assertEquals(str(R.string.nicheng_null02), rename(s, usr().getName()));
        rename(s, "警民一家");
        waitToast(str(R.string.j_changnicheng));
        assertEquals("警民一家", ((TextView) s.findViewById(R.id.tv_nicheng)).getText().toString());
        // A new name is shown on the screen and also saved in the stored user.
        assertEquals("警民一家", usr().getName());
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // An 8x6 PNG named me.png in Pictures is what the picker offers first.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "me.png"));
        Setting s = signedIn();
        click(s, R.id.ll_01);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast(str(R.string.j_up_icon));
        String head = usr().getHeadPic(), files = server.url() + "files/";
        assertTrue(head, head.startsWith(files));
        // The part of the avatar URL after "files/", with a leading "/", is a local file path; its
        // bytes must equal what the URL serves.
        assertArrayEquals(Files.readAllBytes(new File("/" + head.substring(files.length())).toPath()), fetch(head));
    }

    @Test
    public void logoutClearsScreensAndUser() throws Exception {
        String tel = newTel();
        register(tel, "secret1");
        MainActivity main = login(tel, "secret1");
        Setting s = start(Setting.class);
        // button7 logs out, finishing both MainActivity and Setting.
        click(s, R.id.button7);
        assertTrue(main.isFinishing() && s.isFinishing());
        Usr usr = usr();
        // After logout the user keeps only the number: the name becomes 昵称 and the other three
        // fields are empty, as in "昵称||||" + tel.
        assertEquals("昵称||||" + tel, usr.getName() + "|" + usr.getHeadPic() + "|" + usr.getPassword() + "|" + usr.getToken() + "|" + usr.getTel());
        // Login opens with the number already filled in.
        assertEquals(tel, ((TextView) next(s, Login.class).findViewById(R.id.editText1)).getText().toString());
    }

    @Test
    public void personTabShowsUserAndOpensSetting() throws Exception {
        String tel = newTel();
        register(tel, "secret1");
        MainActivity main = login(tel, "secret1");
        Usr usr = usr();
        // The avatar URL is set on the stored user before switching tabs, so the Person tab shows
        // it.
        usr.setHeadPic(server.url() + "img/me.png");
        CustomeApplication.get().set(Usr.class.getName(), usr);
        ((RadioGroup) main.findViewById(R.id.radiogroup1)).check(R.id.radio2);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View person = main.getSupportFragmentManager().findFragmentByTag("Person").getView();
        assertEquals(usr.getName(), ((TextView) person.findViewById(R.id.tv_nicheng)).getText().toString());
        SimpleDraweeView head = (SimpleDraweeView) person.findViewById(R.id.imageView1);
        assertTrue(head.getController().toString().contains(usr.getHeadPic()));
        person.findViewById(R.id.ll_01).performClick();
        next(main, Setting.class);
    }

    @Test
    public void staleSessionGoesToLogin() throws Exception {
        // A user whose token the server does not accept; the rename request's answer sends the app
        // to Login, so the test waits for a started activity.
        Usr usr = new Usr();
        usr.setName("旧会话");
        usr.setToken("stale");
        CustomeApplication.get().set(Usr.class.getName(), usr);
        Setting s = start(Setting.class);
        rename(s, "新昵称");
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        next(s, Login.class);
    }

    @Test
    public void sessionTimeoutShowsAgainAfterBack() throws Exception {
        About about = start(About.class);
        // About is made the top task's top activity in ActivityManager, so showSessionTimeout
        // shows its dialog over it.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = about.getComponentName();
        shadowOf((ActivityManager) about.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        CustomeApplication.get().showSessionTimeout();
        Dialog first = ShadowDialog.getLatestDialog();
        // Back closes the first dialog; a second call must then show a new dialog, not leave the
        // old one.
        first.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        CustomeApplication.get().showSessionTimeout();
        assertTrue(!first.isShowing() && ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }
}
