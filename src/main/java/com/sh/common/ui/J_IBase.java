/*
 * Declares what a screen offers: closing itself and showing a short message from text or from a
 * string resource id.
 */
package com.sh.common.ui;

public interface J_IBase {
	public void finishSelf();
	public void showToast(String content);
	public void showToast(int resId);
}
