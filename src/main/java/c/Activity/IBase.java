/*
 * Contract of the base activity: view setup from saved state, four toast overloads by text or
 * string resource, and callbacks for dialog cancel, network status, push messages and finishing.
 */
package c.Activity;

import android.os.Bundle;

import m.message.push.IMessage;

public interface IBase {
	/**
	 *
	 * 初始化View视图，完成页面元素注入
	 * @param savedInstanceState
	 */
	public void initView(Bundle savedInstanceState);

	public void showToast(String str);

	public void showToast(int id);

	public void showToast(String str, boolean flag);

    public void showToast(int id, boolean flag);

	public void onDialogCancled();

	public void notifyNetwork(boolean status);

	public void dispatchIMessage(IMessage iMessage);

	public void finishSelf();
}
