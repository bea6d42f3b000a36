/*
 * Shows one status-bar notification per pushed IMessage, honouring three opt-out switches read
 * from the "config" preferences, and can later cancel it by message id. showNotice picks a tap
 * target depending on whether the app is in the foreground, builds the notification, adds
 * vibration, sound and LED settings to the built object, then posts it tagged with the message id.
 * The manager and builder fields are replaced on each showNotice call, and cancle uses the manager
 * left by the latest call.
 */
package m.message.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.Ringtone;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import org.cj.R;

import utils.CommonUtils;

@SuppressLint("NewApi")
public class NotificationMgr {
    static NotificationMgr manger;
    NotificationManager mNM;
    NotificationCompat.Builder mBuilder;

    private NotificationMgr() {

    }

    /**
     * Lazy singleton; the null check is not synchronized.
     */
    public static NotificationMgr get() {
        if (manger == null) {
            manger = new NotificationMgr();
        }
        return manger;
    }

    @SuppressWarnings("deprecation")
    public void showNotice(Context context, IMessage msg, int small_res, Class<?> main) {
        // Each switch is stored under a class simple name ("Message", "Ringtone", "Vibrator"), and
        // a stored true means off. A missing key reads false, so push, sound and vibration are on
        // by default. If "Message" is true, push is false and nothing is shown.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        boolean push = !sharedPreferences.getBoolean(Message.class
                .getSimpleName(), false);
        boolean sound = !sharedPreferences.getBoolean(Ringtone.class
                .getSimpleName(), false);
        boolean vibrater = !sharedPreferences.getBoolean(Vibrator.class
                .getSimpleName(), false);
        if (!push) {
            return;
        }
        mNM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        String title = msg.getTitle();
        String content = msg.getContent();
        boolean flag = CommonUtils.isRunningForeground(context);
        Intent intent = null;
        // In the background the tap relaunches the app through its package launch intent. In the
        // foreground it opens the given main class directly. Both carry the message under the
        // IMessage class name.
        if (!flag) {
            intent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName())
                    .putExtra(IMessage.class.getName(), msg);

        } else {
            intent = new Intent(context, main).putExtra(
                    IMessage.class.getName(), msg);
        }
        // All notices share request code 0, so with FLAG_UPDATE_CURRENT a newer notice rewrites
        // the extras of the pending intent that earlier notices still point to.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
                R.layout.view_remote);
        mRemoteViews.setTextViewText(R.id.text, msg.getContent());
        mRemoteViews.setTextViewText(R.id.title, msg.getTitle());
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(content);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setAutoCancel(true);
        mBuilder.setTicker(Html.fromHtml(content));
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        mBuilder.setOngoing(false);
        mBuilder.setLights(Color.BLUE,300, 0);

        mBuilder.setSmallIcon(small_res);
        Notification n = mBuilder.build();
        if (vibrater) {
            n.defaults |= Notification.DEFAULT_VIBRATE;
            // The pattern alternates wait and buzz times in milliseconds: wait 1 s, buzz 1 s, wait
            // 1 s, buzz 1 s, wait 1 s.
            n.vibrate = new long[]{1000, 1000, 1000, 1000, 1000};

        }
        if (sound) {
            n.defaults |= Notification.DEFAULT_SOUND;
        }
        // The LED values are set on the built notification after the builder's setLights call.
        n.defaults |= Notification.DEFAULT_LIGHTS;
        n.ledARGB = Color.GREEN;
        n.ledOnMS = 300; // 亮的时间
        n.ledOffMS = 1000; // 灭的时间
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        // The tag is the message id and the numeric id is fixed at 0. A new notice with the same
        // message id replaces the shown one, and cancle finds it by that same tag.
        mNM.notify(msg.getId(), 0, n);
    }

    public void cancle(String id) {
        try {
            // Uses the manager from the latest showNotice, and the catch discards any exception
            // thrown here.
            mNM.cancel(id, 0);
        } catch (Exception e) {
        }
    }

}
