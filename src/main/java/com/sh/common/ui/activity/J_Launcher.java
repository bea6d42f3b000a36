/*
 * Shows a splash screen for 1.5 seconds, then opens MainActivity. On the first launch, as recorded
 * by the "First" preference, it shows the guide image first. With no network, the timer's listener
 * is dropped and a dialog closes the app instead. login can reuse a cached Usr to sign in without
 * a progress indicator, or go straight on when none is cached.
 */
package com.sh.common.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.sh.common.CustomeApplication;
import com.sh.common.R;
import com.sh.common.bean.Usr;
import com.sh.common.http.J_ClientApi;
import com.sh.common.http.protocol.J_IProtocol;
import com.sh.common.http.protocol.J_LoginProtocol;
import com.sh.common.util.J_CommonUtil;
import com.sh.common.util.J_GuideUtil;
import com.sh.common.util.J_SharePreferenceUtil;
import com.sh.common.util.J_UpgradeUtil;

public class J_Launcher extends J_BaseAppCompatFragmentActivity implements J_GuideUtil.OnCallback, J_UpgradeUtil.OnFailedCallback {

	boolean isUpgradeReady = false;
	boolean isLoginReady = false;
	boolean isLoadReady = false;
	int[] drawables = {R.mipmap.j_guide1};
	/**
	 * True once the guide was shown on an earlier launch; onCreate reads it from preferences.
	 */
	boolean guideShown = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.j_activity_loading);
		guideShown = J_SharePreferenceUtil.get().getBoolean("First", false);
		// Opacity stays at 1.0 throughout, so the animation only serves as a 1500 ms timer whose
		// end picks the next step.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		aa.setDuration(1500);

		View view = findViewById(R.id.layout);
		view.setAnimation(aa);
		aa.start();
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {


			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (guideShown) goMain(); else showGuide();
			}
		});
		if (!J_CommonUtil.isNet(this)) {
			// Clearing the listener stops the timer from navigating away behind the error dialog.
			aa.setAnimationListener(null);
			showNetError();
		}
	}

	void showGuide() {
		if (!guideShown) {
			new J_GuideUtil().init(this, ( ViewGroup ) findViewById(R.id.layout), drawables, this);
			try {
				// Stored as soon as the guide appears, so a later launch skips it even if this one
				// is left mid-guide.
				J_SharePreferenceUtil.get().set("First", true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


	void checkVersion() {
	}

    public void onSuccess(J_IProtocol j_iProtocol, String response) {
		super.onSuccess(j_iProtocol, response);

	}

	public void onFailed(J_IProtocol j_iProtocol, Exception e) {
	}

	/**
	 * Left empty, so back does nothing on the splash screen.
	 */
	public void onBackPressed() {

	}
	protected void onDestroy() {
		super.onDestroy();
	}

	synchronized void goMain() {
		startActivity(new Intent(this, MainActivity.class));
		finishSelf();
	}

	public void login() {
		// Reads the same application-level key that Login fills after a successful sign-in.
		Object obj = CustomeApplication.get().get(Usr.class.getName());
		if (obj instanceof Usr) {
			Usr j_usr = (Usr) obj;

			J_LoginProtocol loginProtocol = new J_LoginProtocol(j_usr.getTel(), j_usr.getPassword(), System.currentTimeMillis() + "");
			J_ClientApi.get().progress(false).makeRequest(loginProtocol.tag(this), this, J_ClientApi.ProtocolType.TEXT);

		} else {
			isLoginReady = true;
			goMain();
		}
	}

	/**
	 * Guide callback: marks the guide as done and moves on to the main screen.
	 */
	public void go() {
		guideShown = true;
		goMain();
	}

	void showNetError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.j_net_null);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
		}).setCancelable(false).create().show();

	}

	@Override
	public void onError() {
		isUpgradeReady = true;
	}
}
