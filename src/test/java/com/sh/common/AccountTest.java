/*
 * Exercises the login, register, forgotten-password and change-password screens against the API
 * server, using the `AccountBase` helpers. Those helpers type into fields, click and read the
 * toast or the next activity. Local field checks return their toast at once. Steps that reach the
 * server wait until the screen finishes or the server's message appears. Each test uses a new
 * phone number, so accounts made by one test never clash with those of another.
 */
package com.sh.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sh.common.bean.Usr;
import com.sh.common.config.Config;
import com.sh.common.ui.activity.ForgetPassword;
import com.sh.common.ui.activity.IBrower;
import com.sh.common.ui.activity.Login;
import com.sh.common.ui.activity.MainActivity;
import com.sh.common.ui.activity.Register;
import com.sh.common.ui.activity.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, forgotten and changed password, from their screens against the server stand-in. */
public class AccountTest extends AccountBase {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The code button counts down from 60 s and comes back. */
    static void countsDown(Activity a) {
        // The label is formatted from the `bt_get_vc_count` string with 60 as its argument, so it
        // matches whatever wording the resource uses.
        assertEquals(a.getString(R.string.bt_get_vc_count, 60), text(a, R.id.button2));
        // Advancing the main looper clock by 61 s runs every countdown tick and then the reset,
        // with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(str(R.string.re_get_code), text(a, R.id.button2));
        assertTrue(a.findViewById(R.id.button2).isEnabled());
    }

    /** Each row: editText1..4, then the toast button1 shows. */
    static void chain(Activity a, String[][] rows) {
        int[] ids = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4};
        for (String[] row : rows) {
            for (int i = 0; i < 4; i++) {
                type(a, ids[i], row[i]);
            }
            // The joined row becomes the assertion message, so a failure shows which input row
            // broke the order.
            assertEquals(String.join(",", row), row[4], click(a, R.id.button1));
        }
    }

    @Test
    public void loginChecksFieldsAndOpensMainScreen() throws Exception {
        String tel = newTel();
        register(tel, "secret1");
        Login login = start(Login.class);
        // Both fields are empty here, so the phone check fires before anything is sent.
        assertEquals(str(R.string.PHONE_IS_NULL), click(login, R.id.button1));
        type(login, R.id.editText1, tel);
        assertEquals(str(R.string.PASSWORD_IS_NOT_RIGHT), click(login, R.id.button1));
        type(login, R.id.editText2, "wrong1");
        click(login, R.id.button1);
        // A wrong password passes the local checks, and the server's error text arrives later as a
        // toast, so the test waits for it.
        waitToast("密码错误");
        type(login, R.id.editText2, "secret1");
        click(login, R.id.button1);
        waitFor(login::isFinishing);
        assertEquals(str(R.string.j_login_success), toast());
        Usr usr = usr();
        assertEquals(tel, usr.getTel());
        assertFalse(usr.getToken().isEmpty());
        // The session in `Config` must equal the `sid` of the stored user after login.
        assertEquals(usr.getSid(), Config.get().getSession());
        next(login, MainActivity.class);
        // A new login screen is filled with the last phone number used.
        assertEquals(tel, text(start(Login.class), R.id.editText1));
    }

    @Test
    public void registerCountsDownAndMakesAnAccount() throws Exception {
        String tel = newTel();
        Register reg = register(tel, "secret1");
        assertEquals(str(R.string.j_register_success), toast());
        // `register` already waited for the button to be disabled, so the countdown is still
        // running from 60 here.
        countsDown(reg);
        assertNotNull(login(tel, "secret1"));
    }

    @Test
    public void registerChecksInOrder() throws Exception {
        String tel = newTel(), pw = "secret1";
        Login login = start(Login.class);
        click(login, R.id.button3);
        Register reg = next(login, Register.class);
        // Seven digits count as no phone number for the code button.
        type(reg, R.id.editText1, "1391234");
        assertEquals(str(R.string.PHONE_IS_NULL), click(reg, R.id.button2));
        String code = code(reg, tel), phone = str(R.string.PHONE_IS_NOT_RIGHT);
        // Each row fixes the field the previous row failed on, so it reaches the next check. A
        // malformed number and then an unknown prefix fail on the phone; an empty code fails next.
        // A different valid number still fails on the phone, because the code belongs to `tel`.
        // Then come the password checks, and last the unticked agreement.
        chain(reg, new String[][]{
                {"123", code, pw, pw, phone},
                {"12012345678", code, pw, pw, phone},
                {tel, "", pw, pw, str(R.string.VCCODE_IS_NOT_RIGHT)},
                {newTel(), code, pw, pw, phone},
                {tel, code, "", "", str(R.string.PASSWORD_NEW_IS_NOT_RIGHT)},
                {tel, code, "12345", "12345", str(R.string.PASSWORD_IS_NOT_ENOUGH)},
                {tel, code, pw, pw + "x", str(R.string.PASSWORD_SURE_IS_NOT_SAMEE)},
                {tel, code, pw, pw, str(R.string.READ_PROTOCOL)}});
        ((android.widget.CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
        // Either six-digit value is picked so that it differs from the real code, which makes the
        // server reject it.
        type(reg, R.id.editText2, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.button1);
        waitToast("验证码错误");
        assertFalse(reg.isFinishing());
    }

    @Test
    public void registerAgreementLinkShowsTheAgreement() throws Exception {
        Register reg = start(Register.class);
        click(reg, R.id.textView1);
        // The agreement link opens the in-app browser at the server's `index/protocol` page.
        String url = BrowserTest.web(next(reg, IBrower.class)).getLastLoadedUrl();
        assertEquals(server.url() + "index/protocol", url);
        String page = new String(fetch(url), "UTF-8");
        assertTrue(page, page.contains("用户注册协议"));
    }

    @Test
    public void forgotPasswordResetsWithCode() throws Exception {
        String tel = newTel();
        register(tel, "secret1");
        Login login = start(Login.class);
        click(login, R.id.button2);
        ForgetPassword fp = next(login, ForgetPassword.class);
        type(fp, R.id.editText2, code(fp, tel));
        // The countdown test runs before submitting, showing that the code stays valid after the
        // button resets.
        countsDown(fp);
        type(fp, R.id.editText3, "secret2");
        type(fp, R.id.editText4, "secret2");
        click(fp, R.id.button1);
        waitFor(fp::isFinishing);
        assertEquals(str(R.string.j_SAVEPASSWORD), toast());
        assertNotNull(login(tel, "secret2"));
    }

    @Test
    public void passwordScreensCheckInOrder() {
        ForgetPassword fp = start(ForgetPassword.class);
        type(fp, R.id.editText1, "1391234");
        assertEquals(str(R.string.PHONE_IS_NULL), click(fp, R.id.button2));
        String tel = newTel(), pw = "secret1";
        chain(fp, new String[][]{
                {"123", "1", pw, pw, str(R.string.PHONE_IS_NOT_RIGHT)},
                {tel, "", pw, pw, str(R.string.VCCODE_IS_NOT_RIGHT)},
                {tel, "1", "", "", str(R.string.PASSWORD_NEW_IS_NOT_RIGHT)},
                {tel, "1", "12345", "12345", str(R.string.PASSWORD_IS_NOT_ENOUGH)},
                {tel, "1", pw, pw + "x", str(R.string.PASSWORD_SURE_IS_NOT_SAMEE)}});
        // The `type` extra of 2 puts the same screen in change-password mode; there `editText1`
        // holds the old password and `editText3` the new one.
        ForgetPassword change = Robolectric.buildActivity(ForgetPassword.class,
                new Intent(fp, ForgetPassword.class).putExtra("type", 2)).setup().get();
        String old = str(R.string.OLD_PASSWORD_IS_NOT_RIGHT), neu = str(R.string.PASSWORD_NEW_IS_NOT_RIGHT);
        // An empty or five-character old password fails first, then an empty or short new one, and
        // last a new password equal to the old one.
        chain(change, new String[][]{
                {"", "", pw, "", old},
                {"12345", "", pw, "", old},
                {pw, "", "", "", neu},
                {pw, "", "12345", "", neu},
                {pw, "", pw, "", str(R.string.new_old)}});
    }

    @Test
    public void changePasswordFromSetting() throws Exception {
        String tel = newTel();
        register(tel, "secret1");
        login(tel, "secret1");
        Setting setting = start(Setting.class);
        // `ll_03` opens the password screen in change mode, which the `alter_password` title
        // confirms.
        click(setting, R.id.ll_03);
        ForgetPassword fp = next(setting, ForgetPassword.class);
        assertEquals(str(R.string.alter_password), text(fp, R.id.tv_name));
        type(fp, R.id.editText1, "wrong1");
        type(fp, R.id.editText3, "secret2");
        click(fp, R.id.button1);
        waitToast("旧密码错误");
        type(fp, R.id.editText1, "secret1");
        click(fp, R.id.button1);
        waitFor(fp::isFinishing);
        assertEquals(str(R.string.j_xiugai_mima_succes), toast());
        assertNotNull(login(tel, "secret2"));
    }
}
