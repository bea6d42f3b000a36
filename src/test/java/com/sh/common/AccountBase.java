package com.sh.common;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.sh.common.bean.Usr;
import com.sh.common.ui.activity.Login;
import com.sh.common.ui.activity.MainActivity;
import com.sh.common.ui.activity.Register;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/** Account helpers: the screens filled in and clicked as a user does. */
public abstract class AccountBase extends AppTest {
    static final Random RANDOM = new Random();

    static String newTel() {
        return "139" + (10000000 + RANDOM.nextInt(90000000));
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Text of the latest toast (the app's toasts carry their own view), or null. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.progress_message)).getText().toString();
    }

    static void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(toast()));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view and returns the toast it showed at once, or null. */
    static String click(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return toast();
    }

    static <A extends Activity> A start(Class<A> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static Usr usr() {
        return (Usr) CustomeApplication.get().get(Usr.class.getName(), null);
    }

    /** Asks for a code on Register or ForgetPassword, waits for the countdown; the code the server sent. */
    static String code(Activity a, String tel) throws Exception {
        type(a, R.id.editText1, tel);
        click(a, R.id.button2);
        waitFor(() -> !a.findViewById(R.id.button2).isEnabled());
        return server.lastCode(tel);
    }

    /** Login -> button3 -> Register, through to the account made. */
    static Register register(String tel, String password) throws Exception {
        Login login = start(Login.class);
        click(login, R.id.button3);
        Register reg = next(login, Register.class);
        type(reg, R.id.editText2, code(reg, tel));
        type(reg, R.id.editText3, password);
        type(reg, R.id.editText4, password);
        ((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
        click(reg, R.id.button1);
        waitFor(reg::isFinishing);
        return reg;
    }

    static MainActivity login(String tel, String password) throws Exception {
        Login login = start(Login.class);
        type(login, R.id.editText1, tel);
        type(login, R.id.editText2, password);
        click(login, R.id.button1);
        waitFor(login::isFinishing);
        return next(login, MainActivity.class);
    }
}
