/*
 * Registers a new account by phone number: one button asks the server for a verification code, and
 * another checks the whole form and sends the registration request. Both requests go through
 * J_ClientApi with this activity as the listener, so results come back in onSuccess. A code result
 * starts MessageVerify, and a registration result closes the screen. The countdown on the code
 * button is driven by a Handler given to the shared MessageVerify on creation and dismissed in
 * onDestroy. The number that passed validation for the code request is kept in phone, and
 * registration is refused unless the field still holds that number.
 */
package com.sh.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sh.common.R;
import com.sh.common.bean.Usr;
import com.sh.common.http.J_ClientApi;
import com.sh.common.http.protocol.J_IProtocol;
import com.sh.common.http.protocol.J_RegisterProtocol;
import com.sh.common.http.protocol.J_VerifyCodeProtocol;
import utils.ToastUtil;

import m.message.MessageVerify;

import utils.FormatUtil;

public class Register extends J_BaseAppCompatFragmentActivity {

    EditText editText1, editText2, editText3, editText4;
    TextView textView1;
    CheckBox checkBox;
    Button codeButton;
    String code = "";

    Usr usr = new Usr();
    /**
     * Updates the code button from posted messages. what 1 disables it and shows message.obj, a
     * millisecond count held as a String, in whole seconds: "59000" shows 59 after integer
     * division. what 2 re-enables it with the retry label, and other codes change nothing.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    codeButton.setEnabled(false);
                    codeButton.setText(getString(R.string.bt_get_vc_count, Long.valueOf((String) message.obj) / 1000));
                    break;
                case 2:
                    codeButton.setEnabled(true);
                    codeButton.setText(R.string.re_get_code);
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity_forget_password layout is used here, and button1 is relabelled as register
        // below, so this form shows the registration wording.
        setContentView(R.layout.activity_forget_password);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishSelf();
            }
        });

        editText1 = (EditText) findViewById(R.id.editText1);
        editText2 = (EditText) findViewById(R.id.editText2);
        editText3 = (EditText) findViewById(R.id.editText3);
        editText4 = (EditText) findViewById(R.id.editText4);

        textView1 = (TextView) findViewById(R.id.textView1);

        checkBox = (CheckBox) findViewById(R.id.checkBox);

        textView1.setText(Html.fromHtml(getString(R.string.protocol)));

        codeButton = (Button) findViewById(R.id.button2);
        ((Button) findViewById(R.id.button1)).setText(R.string.register);

        // The shared MessageVerify is reset and then given this screen's handler, which receives
        // the countdown messages handled above.
        MessageVerify.get().reset();
        MessageVerify.get().setHandler(handler);

        findViewById(R.id.layout1).setVisibility(View.VISIBLE);


    }

    /**
     * The number that passed validation when the code button was pressed. It stays null until
     * then, and while it is null the register check below fails.
     */
    String phone;

    /**
     * Dispatches by view id to the terms link, the code button and the register button; any other
     * id does nothing.
     */
    public void Click(View v) {
        switch (v.getId()) {
            case R.id.textView1:
                startActivity(new Intent(Register.this, IBrower.class)
                        .putExtra(IBrower.class.getSimpleName(), IBrower.ZCXY));
                break;
            case R.id.button2: {
                if (!FormatUtil.isPhoneNO(editText1.getText().toString())) {
                    showToast(R.string.PHONE_IS_NULL);
                } else {
                    phone = editText1.getText().toString();
                    // The code is requested only for a number that passed isPhoneNO, and the reply
                    // reaches onSuccess as a J_VerifyCodeProtocol.
                    J_ClientApi.get().makeRequest(new J_VerifyCodeProtocol<>("" + phone, "1", "" + System.currentTimeMillis()).tag(this),
                            this, J_ClientApi.ProtocolType.TEXT);
                }
                break;
            }
            case R.id.button1: {
                // Checks run in order and only the first failure is shown: phone format, mobile
                // format, non-empty code, same number as the code request, non-empty password, at
                // least 6 characters, matching confirmation, and ticked terms.
                if (!FormatUtil.isPhoneNO(editText1.getText().toString())) {
                    showToast(R.string.PHONE_IS_NOT_RIGHT);
                } else if (!FormatUtil.isMobileNO(editText1.getText().toString())) {
                    showToast(R.string.PHONE_IS_NOT_RIGHT);
                } else if (TextUtils.isEmpty(editText2.getText().toString())) {
                    showToast(R.string.VCCODE_IS_NOT_RIGHT);
                } else if (TextUtils.isEmpty(phone) || !phone.equals(editText1.getText().toString())) {
                    showToast(R.string.PHONE_IS_NOT_RIGHT);
                } else if (TextUtils.isEmpty(editText3.getText().toString())) {
                    showToast(R.string.PASSWORD_NEW_IS_NOT_RIGHT);
                } else if (editText3.getText().length() < 6) {
                    showToast(R.string.PASSWORD_IS_NOT_ENOUGH);
                } else if (!editText3.getText().toString().equals(editText4.getText().toString())) {
                    showToast(R.string.PASSWORD_SURE_IS_NOT_SAMEE);
                } else if (!checkBox.isChecked()) {
                    showToast(R.string.READ_PROTOCOL);
                } else {
                    // usr keeps the phone and password entered here; the request itself sends
                    // phone, password and code.
                    usr.setTel(editText1.getText().toString());
                    usr.setPassword(editText3.getText().toString());

                    J_ClientApi.get().makeRequest(new J_RegisterProtocol(editText1.getText().toString(),
                            editText3.getText().toString(),
                            editText2.getText().toString(), "" + System.currentTimeMillis()).tag(this), this, J_ClientApi.ProtocolType.TEXT);
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before teardown because MessageVerify still holds this screen's handler.
        MessageVerify.get().onDismiss();
        super.onDestroy();
    }

    @Override
    public void onSuccess(J_IProtocol j_iProtocol, String originResponse) {
        super.onSuccess(j_iProtocol, originResponse);

        // The two type checks run independently; any other protocol gets only the base class
        // handling.
        if (j_iProtocol instanceof J_VerifyCodeProtocol) {
            editText2.requestFocus();
            // MessageVerify is started only after the server accepts the code request, so a failed
            // request never starts it.
            MessageVerify.get().start();
            ToastUtil.get().showToast(getApplication(), R.string.j_CODE_SEND_U_PHONE);
        }

        if (j_iProtocol instanceof J_RegisterProtocol) {
            showToast(R.string.j_register_success);
            finishSelf();
        }
    }

    @Override
    public void onFailed(J_IProtocol j_iProtocol, Exception e) {
        super.onFailed(j_iProtocol, e);
    }
}
