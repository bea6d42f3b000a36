/*
 * Signs the user in by phone and password, filling the phone field from the Usr cached in the
 * application. A successful J_LoginProtocol response is cached under the Usr class name and its
 * sid becomes Config's session. MainActivity then replaces this screen.
 */
package com.sh.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.sh.common.CustomeApplication;
import com.sh.common.R;
import com.sh.common.bean.Usr;
import com.sh.common.config.Config;
import com.sh.common.http.J_ClientApi;
import com.sh.common.http.protocol.J_IProtocol;
import com.sh.common.http.protocol.J_LoginProtocol;

/**
 * 
 * 登录页面
 * 
 */
public class Login extends J_BaseAppCompatFragmentActivity {
	EditText editText1;
	EditText editText2;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishSelf();
			}
		});
		editText1=(EditText)findViewById(R.id.editText1);
		editText2=(EditText)findViewById(R.id.editText2);
		Object obj = CustomeApplication.get().get(Usr.class.getName());
		if (obj instanceof Usr) {
			Usr j_usr = ( (Usr) obj );
			if(j_usr!=null){
				editText1.setText(j_usr.getTel());
			}
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		// Returns true without adding items, so the options menu has no entries.
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	public void Click(View v){
		switch (v.getId()){
			case R.id.button2:
				// Started without a "type" extra, so ForgetPassword opens in its reset flow.
				startActivity(new Intent(this, ForgetPassword.class));

				break;
			case R.id.button1:
				if (TextUtils.isEmpty(editText1.getText().toString())) {
					showToast(R.string.PHONE_IS_NULL);
					// Only emptiness is checked here; either empty field ends click handling
					// before any request is made.
					return;
				}
				if (TextUtils.isEmpty(editText2.getText().toString())) {
					showToast(R.string.PASSWORD_IS_NOT_RIGHT);
					return;
				}

				J_ClientApi.get().makeRequest(new J_LoginProtocol(editText1.getText().toString(), editText2.getText().toString(), System.currentTimeMillis()+"").tag(this), this, J_ClientApi.ProtocolType.TEXT);

				break;
			case R.id.button3:
				startActivity(new Intent(Login.this,Register.class));
				break;
		}
	}

	@Override
	public void onSuccess(J_IProtocol j_iProtocol, String response) {
		super.onSuccess(j_iProtocol,response);
		if (j_iProtocol instanceof J_LoginProtocol) {
			J_LoginProtocol resp=(J_LoginProtocol)j_iProtocol;
            showToast(getString(R.string.j_login_success));
			// This is the same key that J_Launcher and onCreate read, so a later start finds this
			// user.
			CustomeApplication.get().set(Usr.class.getName(), resp.getResponse());
			Log.e("3333333", "onSuccess: "+Usr().getName() );
			Config.get().setSession(resp.getResponse().getSid());
			startActivity(new Intent(this,MainActivity.class));

			// Finishing removes the login screen, so back from MainActivity does not return here.
			finish();
		}
	}

	@Override
	public void onFailed(J_IProtocol j_iProtocol, Exception e) {
		super.onFailed(j_iProtocol,e);
	}
}
