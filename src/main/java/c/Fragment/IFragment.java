/*
 * Base fragment that owns an IProtocolHelper with itself as callback, so subclasses send requests
 * through execute and receive onSuccess, onFailed and onRelogin. The helper is built in onCreate
 * from the host activity and released in onDestroy, and getHelper recreates it lazily while it is
 * still null. isFromMemory records whether the view was rebuilt from saved state.
 */
package c.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import c.IProtocolHelper;
import c.MyApplication;

import com.loopj.android.http.ResponseHandlerInterface;

import m.http.protocol.IProtocol;

import org.cj.androidexception.SessionTimeoutException;

import utils.ToastUtil;

public abstract class IFragment extends Fragment implements IProtocolHelper.onProtocolCallback {
    IProtocolHelper mHelper;
    boolean mFirstLayout = true;
    boolean isFromMemory = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new IProtocolHelper(getActivity(), this);
    }

    /**
     * A value set here is overwritten by onViewCreated from savedInstanceState.
     */
    public void memory(boolean isFromMemory) {
        this.isFromMemory = isFromMemory;
    }

    public boolean isFromMemory() {
        return isFromMemory;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the Fragment default, so a subclass must override this to supply a view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // True when the fragment is recreated from saved state, false on a fresh creation.
        isFromMemory = savedInstanceState != null;
        if (mFirstLayout) {
            mFirstLayout = false;
        }
    }

    public IProtocolHelper getHelper() {
        // Covers calls before onCreate; getActivity() is still null before the fragment is
        // attached.
        if (mHelper == null) {
            mHelper = new IProtocolHelper(getActivity(), this);
        }
        return mHelper;
    }

    public void execute(IProtocol req, ResponseHandlerInterface responseHandler, int id, int flag) {
        getHelper().execute(req, responseHandler, id, flag);
    }

    public void execute(IProtocol req, ResponseHandlerInterface responseHandler, int id) {
        getHelper().execute(req, responseHandler, id, 0);
    }

    public void executeNoProgress(IProtocol req, ResponseHandlerInterface responseHandler, int id) {
        getHelper().executeNoProgress(req, responseHandler, id);
    }

    public void cancleRequest(Object object) {
        getHelper().cancleRequest(object);
    }

    @Override
    public void onSuccess(IProtocol protocol) {

    }

    @Override
    public void onFailed(IProtocol protocol, Throwable e) {
        // Uses mHelper directly, so it relies on onCreate having run. A session timeout already
        // went to relogin when the helper mapped the error, so it is not handed on again.
        if (!(e instanceof SessionTimeoutException)) {
            mHelper.exception(e);
        }
    }


    @Override
    public void onDestroy() {
        if (mHelper != null) {
            mHelper.onDestroy();
        }
        super.onDestroy();
    }

    public void showToast(int id) {
        // getContext() is null when the fragment is detached, so both toast methods must only be
        // called while it is attached.
        ToastUtil.get().showToast(getContext().getApplicationContext(), id);
    }

    public void showToast(int id, boolean flag) {
        ToastUtil.get().showToast(getContext().getApplicationContext(), id, flag);
    }

    @Override
    public void onRelogin(Throwable e) {
        // Needs the fragment attached so that getActivity() is non-null.
        MyApplication.get().showSessionTimeout(getActivity());
    }
}
