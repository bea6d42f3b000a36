/*
 * Routes incoming push messages to every registered callback through one shared registry. Callers
 * register a callback under an owner key and unregister with that key. handlerPushMessage walks
 * the map and calls each callback in turn on the caller's thread.
 */
package m.message.push;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushMessageDispatch {
    /**
     * Created when the class loads, so getInstance normally returns this object without entering
     * the synchronized block.
     */
    static volatile PushMessageDispatch instance = new PushMessageDispatch();

    /**
     * 普通单例
     */
    public static PushMessageDispatch getInstance() {
        if (instance == null) {
            synchronized (PushMessageDispatch.class) {
                instance = new PushMessageDispatch();
            }
        }
        return instance;
    }

    // 消息交互回调监听列表
    Map<Object, onPushMessageCallBack> listeners = new HashMap<>();

    private PushMessageDispatch() {

    }

    // 注册监听
    public void registerPushListener(Object obj, onPushMessageCallBack listener) {
        if (obj != null && listener != null) {
            // Registering again with an equal key replaces the earlier callback, because HashMap
            // keeps one value per key.
            listeners.put(obj, listener);
        }
    }

    // 注销监听
    public void unregisterPushListener(Object obj) {
        if (obj != null && listeners.containsKey(obj)) {
            listeners.remove(obj);
        }
    }

    /**
     * 处理push消息通知各个监听接口
     */
    public void handlerPushMessage(IMessage message) {
        if (message!=null) {
            // HashMap iteration order is unspecified, so callbacks run in no set order. A callback
            // that registers or unregisters during this loop changes the map under a live
            // iterator.
            Iterator<Map.Entry<Object, onPushMessageCallBack>> it = listeners
                    .entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Object, onPushMessageCallBack> entry = it.next();
                onPushMessageCallBack listener = entry.getValue();
                if (listener != null) {
                    listener.onPushEvent(message);
                }
            }
        }

    }

    public interface onPushMessageCallBack {
        public void onPushEvent(IMessage m);
    }
}
