package c.Activity;

import android.os.Bundle;

import m.message.push.IMessage;

/**
 * Common contract for the activity bases. In the shown implementation the flag of each showToast
 * overload is passed to ToastUtil unchanged.
 */
public interface IBase {
	/**
	 *
	 * 初始化View视图，完成页面元素注入
	 * @param savedInstanceState
	 */
	public abstract void initView(Bundle savedInstanceState);

	public abstract void showToast(String str);

	public abstract void showToast(int id);

	public abstract void showToast(String str, boolean flag);

    public abstract void showToast(int id, boolean flag);

	public abstract void onDialogCancled();

	public abstract void notifyNetwork(boolean status);

	public abstract void dispatchIMessage(IMessage iMessage);

	public abstract void finishSelf();
}
