/*
 * Serves two flows chosen by the integer "type" extra: with 2 the user changes a password by
 * giving the old and new ones; otherwise the user resets a forgotten password with a phone number,
 * an SMS code and a repeated new password. Click validates the fields and sends the matching
 * request through J_ClientApi with this activity as callback, and onSuccess reacts by protocol
 * class. The code button's countdown is driven by MessageVerify, which gets the handler in
 * onCreate, is started only after the code request succeeds and is dismissed in onDestroy.
 */
package com.sh.common.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sh.common.R;
import com.sh.common.http.J_ClientApi;
import com.sh.common.http.protocol.J_FindPassWordProtocol;
import com.sh.common.http.protocol.J_IProtocol;
import com.sh.common.http.protocol.J_ModifyPassWordProcotol;
import com.sh.common.http.protocol.J_VerifyCodeProtocol;
import utils.ToastUtil;

import m.message.MessageVerify;

import utils.FormatUtil;

public class ForgetPassword extends J_BaseAppCompatFragmentActivity {
	EditText editText1;
	EditText editText2;
	EditText editText3;
	EditText editText4;
	TextView tv_name;
	TextView mTextView01;
	TextView mTextView02;
	Button codeButton;
	Button submitButton;
	String code = "";
	String phone = "";

	/**
	 * Receives countdown messages from MessageVerify. For what 1, obj holds the remaining time as
	 * a String of milliseconds, shown in whole seconds ("59000" becomes 59) while the button stays
	 * disabled. For what 2, the button is restored so a new code can be asked for. Returning false
	 * lets the Handler fall through to its own handleMessage.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					codeButton.setEnabled(false);
					codeButton.setText(getString(R.string.bt_get_vc_count, Long.valueOf((String) msg.obj) / 1000));
					break;
				case 2:
					codeButton.setEnabled(true);
					codeButton.setText(R.string.re_get_code);
			}
			return false;
		}
	});
	private int type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
        // A missing extra gives 0, so any caller that sends no "type" gets the reset flow, as
        // Login does.
        type=getIntent().getIntExtra("type",0);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishSelf();
			}
		});
		tv_name=(TextView)findViewById(R.id.tv_name);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		editText4 = (EditText) findViewById(R.id.editText4);
		mTextView01=(TextView)findViewById(R.id.tv_mima);
		mTextView02=(TextView)findViewById(R.id.old_password);
		codeButton = (Button) findViewById(R.id.button2);
		submitButton=(Button)findViewById(R.id.button1);
		// In change mode the code and bottom rows are hidden. editText1 becomes the old-password
		// field and editText3 the new one; editText2 and editText4 are not read in this mode.
		if(type==2){
			tv_name.setText(R.string.alter_password);
			submitButton.setText("保存");
			findViewById(R.id.ll_yanzhengma).setVisibility(View.GONE);
			findViewById(R.id.ll_bottom).setVisibility(View.GONE);
			mTextView01.setText("旧密码");
			editText1.setHint("输入旧密码");
			mTextView02.setText("新密码");
		}else {
			tv_name.setText(getString(R.string.forget_pw));
			submitButton.setText(R.string.reset_password);

		}
		// The shared MessageVerify is reset and given this activity's handler, so its countdown
		// messages update this screen's button.
		MessageVerify.get().reset();
		MessageVerify.get().setHandler(handler);
	}

	public void Click(View v) {
		switch (v.getId()) {
            case R.id.button2: {
                // Each failed check uses break to leave the switch, so no request is sent.
                if (!FormatUtil.isPhoneNO(editText1.getText().toString())) {
                    showToast(R.string.PHONE_IS_NULL);
                    break;
                }
                phone = editText1.getText().toString();
                // The request is tagged with this activity and reports back to it; its success is
                // what starts the countdown.
                J_ClientApi.get().makeRequest(
                        new J_VerifyCodeProtocol<String>(phone + "", "2", System.currentTimeMillis() + "").tag(this), this,

                        J_ClientApi.ProtocolType.TEXT);
			}break;
			case R.id.button1: {

				// Change mode needs both passwords to have at least 6 characters and to differ. An
				// empty field would also fail the length test but is caught first, with the same
				// message.
				if(type == 2) {
					if(TextUtils.isEmpty(editText1.getText().toString())) {
						showToast(R.string.OLD_PASSWORD_IS_NOT_RIGHT);
						break;
					}

					if(editText1.getText().length()<6) {
						showToast(R.string.OLD_PASSWORD_IS_NOT_RIGHT);
						break;
					}

					if(TextUtils.isEmpty(editText3.getText().toString())) {
						showToast(R.string.PASSWORD_NEW_IS_NOT_RIGHT);
						break;
					}
					if(editText3.getText().length()<6) {
						showToast(R.string.PASSWORD_NEW_IS_NOT_RIGHT);
						break;
					}
                    if (editText3.getText().toString().equals(editText1.getText().toString())){
                        showToast(R.string.new_old);
                        break;
                    }
				} else {
					// Reset mode checks, in order: the phone format, a non-empty code, a new
					// password of at least 6 characters, and an exact match in the confirmation
					// field editText4.
					if (!FormatUtil.isPhoneNO(editText1.getText().toString())) {
						showToast(R.string.PHONE_IS_NOT_RIGHT);
						break;
					}
					if (TextUtils.isEmpty(editText2.getText().toString())) {
						showToast(R.string.VCCODE_IS_NOT_RIGHT);
						break;
					}
					if (TextUtils.isEmpty(editText3.getText().toString())) {
						showToast(R.string.PASSWORD_NEW_IS_NOT_RIGHT);
						break;
					}
					if (editText3.getText().length() < 6) {
						showToast(R.string.PASSWORD_IS_NOT_ENOUGH);
						break;
					}
					if (!editText3.getText().toString().equals(editText4.getText().toString())) {
						showToast(R.string.PASSWORD_SURE_IS_NOT_SAMEE);
						break;
					}
				}
                // The token is passed only to the modify request; the reset request names the user
                // by phone number and code instead.
                String token = Usr().getToken();
                if(type == 2) {
                    J_ClientApi.get().makeRequest(
                            new J_ModifyPassWordProcotol(editText3.getText().toString(),editText1.getText().toString(),System.currentTimeMillis() + "", token).tag(this), this,
                            J_ClientApi.ProtocolType.TEXT);
                } else {
                    J_ClientApi.get().makeRequest(
                            new J_FindPassWordProtocol<String>(editText1.getText().toString(), editText2.getText().toString(), editText3.getText().toString(), System.currentTimeMillis() + "").tag(this), this,
                            J_ClientApi.ProtocolType.TEXT);
                }
			}break;
		}

	}

	protected void onDestroy() {
		MessageVerify.get().onDismiss();
		super.onDestroy();
	}

	@Override
	public void onSuccess(J_IProtocol j_iProtocol, String response) {
		super.onSuccess(j_iProtocol, response);
		if (j_iProtocol instanceof J_VerifyCodeProtocol) {
			editText2.requestFocus();
			// The countdown starts only once the server has accepted the code request, and focus
			// moves to the code field for entry.
			MessageVerify.get().start();
			ToastUtil.get().showToast(getApplication(), R.string.j_CODE_SEND_U_PHONE);
		}
		if (j_iProtocol instanceof J_FindPassWordProtocol) {
			ToastUtil.get().showToast(getApplication(), R.string.j_SAVEPASSWORD);
			finishSelf();
		}
		if (j_iProtocol instanceof J_ModifyPassWordProcotol) {
			ToastUtil.get().showToast(getApplication(), R.string.j_xiugai_mima_succes);
			finishSelf();
		}
	}

	@Override
	public void onFailed(J_IProtocol j_iProtocol, Exception e) {
		super.onFailed(j_iProtocol, e);
	}
}
