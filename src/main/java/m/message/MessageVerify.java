package m.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Countdown of the verification code button. Once a second the handler gets what=1 with the
 * remaining milliseconds as a String, and what=2 when the time is up.
 */
public class MessageVerify {
    static MessageVerify instance = new MessageVerify();

    long mTotal = 60 * 1000L;
    long mRemain;
    Handler mHandler;
    Handler mTimer;
    final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mRemain > 0) {
                send(1, String.valueOf(mRemain));
                mRemain -= 1000;
                mTimer.postDelayed(this, 1000);
            } else {
                reset();
                send(2, null);
            }
        }
    };

    private MessageVerify() {
    }

    public static MessageVerify get() {
        return instance;
    }

    /**
     * @param seconds 倒计时的秒数
     */
    public void init(long seconds) {
        mTotal = seconds * 1000;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 开始倒计时，正在进行的倒计时重新开始。
     */
    public void start() {
        reset();
        mRemain = mTotal;
        mTimer = new Handler(Looper.getMainLooper());
        mTimer.post(mTick);
    }

    /**
     * 停止倒计时。
     */
    public void reset() {
        if (mTimer != null) {
            mTimer.removeCallbacks(mTick);
            mTimer = null;
        }
    }

    /**
     * 页面关闭时调用：停止倒计时并释放handler。
     */
    public void onDismiss() {
        reset();
        mHandler = null;
    }

    void send(int what, String obj) {
        if (mHandler != null) {
            Message.obtain(mHandler, what, obj).sendToTarget();
        }
    }
}
