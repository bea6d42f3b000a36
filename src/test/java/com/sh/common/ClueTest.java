/*
 * Drives the clue report screen CluesDescribe against the local server: the shown address, the
 * login and empty-text checks, picking and previewing media, uploading them and sending the clue.
 * logIn registers a fresh user through post and stores the session in CustomeApplication as the
 * app expects. cell, cells and pick work the media grid and its picker dialog. file writes each
 * picked file with its own name as content, so uploaded can tell which file the server kept under
 * an address. send types the text, presses send, and returns the newest clue the server recorded.
 */
package com.sh.common;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sh.common.bean.Usr;
import com.sh.common.ui.activity.CluesDescribe;
import com.sh.common.ui.activity.Login;
import com.sh.common.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import okio.Okio;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The clue report job (CluesDescribe) against the server, upload, picker and location stand-ins. */
public class ClueTest extends AppTest {

    /**
     * setDoOutput makes HttpURLConnection send a POST with the JSON as a UTF-8 body; the answer is
     * read whole as UTF-8, and an error status makes getInputStream throw.
     */
    static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return Okio.buffer(Okio.source(c.getInputStream())).readUtf8();
    }

    /** Registers a new user on the server and keeps its session, as Login does. */
    static void logIn() throws Exception {
        // tel is "139" plus a number in 10000000..99999999, so always 11 digits and random per
        // call. The user string is left unclosed so register can append the code and "}", while
        // login closes it with "}" alone, e.g. "{tel:'13912345678',password:'secret1'}".
        String tel = "139" + (10000000 + new Random().nextInt(90000000)), user = "{tel:'" + tel + "',password:'secret1'";
        post("sms/code", "{tel:'" + tel + "',type:'1'}");
        // The code requested just before with type '1' is read back from the server instead of
        // from a text message.
        post("user/register", user + ",code:'" + server.lastCode(tel) + "'}");
        JsonObject answer = JsonParser.parseString(post("user/login", user + "}")).getAsJsonObject();
        // Only the "data" part of the login answer becomes the Usr, stored under the Usr class
        // name as the app's session.
        CustomeApplication.get().set(Usr.class.getName(), new Gson().fromJson(answer.get("data"), Usr.class));
    }

    /**
     * The main looper is idled first so the grid has laid out its cells;
     * findViewHolderForAdapterPosition gives null for a position not laid out, and the call would
     * then throw.
     */
    static View cell(CluesDescribe clue, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) clue.findViewById(R.id.recycler);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static int cells(CluesDescribe clue) {
        return ((RecyclerView) clue.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    /** Taps the add cell and checks the first count files in the picker. */
    static void pick(CluesDescribe clue, int position, int count) {
        // The image view of the cell at position opens the picker; its list items are checked by
        // index 0..count-1, and idling after OK lets the grid show the picks.
        cell(clue, position, R.id.apputil_image).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < count; i++) {
            picker.getListView().performItemClick(null, i, i);
        }
        picker.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the text from the toast's own view; it throws if no toast has been shown.
     */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.progress_message)).getText().toString();
    }

    /**
     * An existing file of that name is overwritten, so calling this again brings back a file that
     * was deleted.
     */
    static File file(String folder, String name) throws Exception {
        File f = new File(Environment.getExternalStoragePublicDirectory(folder), name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(name.getBytes("UTF-8"));
        out.close();
        return f;
    }

    /** Sends the text and returns the clue the server got. */
    static JsonObject send(CluesDescribe clue, String text) throws Exception {
        ((EditText) clue.findViewById(R.id.et_content)).setText(text);
        // Send is pressed twice; the server count must still grow by exactly one, so a second
        // press while sending must not send a second clue.
        int before = server.clues().size();
        clue.findViewById(R.id.iv_send).performClick();
        clue.findViewById(R.id.iv_send).performClick();
        waitFor(clue::isFinishing);
        // One more second of main-thread time lets the success toast and the start of MainActivity
        // happen after the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before + 1, server.clues().size());
        assertEquals(clue.getString(R.string.upload_information_success), toast());
        assertEquals(MainActivity.class.getName(), shadowOf(clue).getNextStartedActivity().getComponent().getClassName());
        List<JsonObject> clues = server.clues();
        // The server keeps clues in arrival order, so the last one is the clue just sent.
        JsonObject sent = clues.get(clues.size() - 1);
        assertEquals(text, sent.get("content").getAsString());
        return sent;
    }

    /** What the upload server keeps under a clue's media address (a picked file holds its own name). */
    static String uploaded(JsonElement address) throws Exception {
        String url = address.getAsString();
        return new String(server.file(url.substring(url.indexOf('/', 8) + 1)), "UTF-8");
    }

    @Test
    public void textAloneIsSentWithTheAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and a last known GPS fix are set before the screen starts, so its first
        // location lookup finds them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ActivityController<CluesDescribe> controller = Robolectric.buildActivity(CluesDescribe.class).setup();
        CluesDescribe clue = controller.get();
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "上海市黄浦区人民大道200号");
        // The geocoder shadow answers any location with this address; two seconds of main-thread
        // time let the screen look it up and show it.
        shadowOf(clue.mLocationClient.geocoder).setFromLocation(Collections.singletonList(address));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("上海市黄浦区人民大道200号", ((TextView) clue.findViewById(R.id.tv_address)).getText().toString());
        // While paused the new address is not shown even after four seconds; it appears only after
        // resume, so lookups stop in pause and start again in resume.
        controller.pause();
        address.setAddressLine(0, "上海市黄浦区中山东一路1号");
        shadowOf(clue.mLocationClient.geocoder).setFromLocation(Collections.singletonList(address));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("上海市黄浦区人民大道200号", ((TextView) clue.findViewById(R.id.tv_address)).getText().toString());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海市黄浦区中山东一路1号", ((TextView) clue.findViewById(R.id.tv_address)).getText().toString());
        // without a session send opens Login
        clue.findViewById(R.id.iv_send).performClick();
        assertEquals(Login.class.getName(), shadowOf(clue).getNextStartedActivity().getComponent().getClassName());
        // The screen is paused and resumed after logIn, as when coming back from Login.
        logIn();
        controller.pause().resume();
        // With a session but empty text, send only shows j_describe_content and nothing reaches
        // the server.
        clue.findViewById(R.id.iv_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(clue.getString(R.string.j_describe_content), toast());
        JsonObject sent = send(clue, "一辆红色轿车闯红灯");
        assertEquals("上海市黄浦区中山东一路1号", sent.get("address").getAsString());
        // A text-only clue carries an empty img_list and an empty video_url string.
        assertEquals(0, sent.getAsJsonArray("img_list").size());
        assertEquals("", sent.get("video_url").getAsString());
    }

    @Test
    public void mediaAreUploadedBeforeTheClueGoes() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Ten pictures, p0.jpg to p9.jpg, one more than the grid takes.
            file(Environment.DIRECTORY_PICTURES, "p" + i + ".jpg");
        }
        logIn();
        CluesDescribe clue = Robolectric.setupActivity(CluesDescribe.class);
        clue.findViewById(R.id.ib_photo).performClick();
        pick(clue, 0, 10);
        // Of ten picks the grid keeps nine pictures and no add cell; p0 to p8 are the ones kept,
        // as the sent set p1..p8 after removing cell 0 shows.
        assertEquals(9, cells(clue));
        // a tap previews the picture, the delete control removes it (the add cell comes back)
        cell(clue, 1, R.id.apputil_image).performClick();
        Intent preview = shadowOf(clue).getNextStartedActivity();
        assertEquals(Uri.fromFile(file(Environment.DIRECTORY_PICTURES, "p1.jpg")), preview.getData());
        // After p0 goes the add cell returns, so the count stays at nine: eight pictures and the
        // add cell.
        cell(clue, 0, R.id.apputil_delete).performClick();
        assertEquals(9, cells(clue));
        // one upload fails: the clue waits for all of them
        file(Environment.DIRECTORY_PICTURES, "p8.jpg").delete();
        int before = server.clues().size();
        ((EditText) clue.findViewById(R.id.et_content)).setText("x");
        clue.findViewById(R.id.iv_send).performClick();
        // The wait ends when the tag has seven log lines, one for each picture still on disk, and
        // a toast starting with "OperationMessage" has shown.
        waitFor(() -> ShadowLog.getLogsForTag("66666666666666").size() == 7 && shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(t -> ((TextView) t.getView().findViewById(R.id.progress_message)).getText().toString().startsWith("OperationMessage")));
        assertEquals(before, server.clues().size());
        // p8 is written again, so sending from the same screen uploads all eight pictures this
        // time.
        file(Environment.DIRECTORY_PICTURES, "p8.jpg");
        JsonArray images = send(clue, "路口有人打架").getAsJsonArray("img_list");
        assertEquals(8, images.size());
        // the files may pair with the tokens in answer order: the set of pictures is what counts
        Set<String> pictures = new TreeSet<>();
        for (JsonElement image : images) {
            pictures.add(uploaded(image));
        }
        assertEquals("[p1.jpg, p2.jpg, p3.jpg, p4.jpg, p5.jpg, p6.jpg, p7.jpg, p8.jpg]", pictures.toString());
        assertEquals(before + 1, server.clues().size());

        // ib_camera switches to one video, sent as video_url
        File video = file(Environment.DIRECTORY_MOVIES, "v.mp4");
        clue = Robolectric.setupActivity(CluesDescribe.class);
        // ib_camera switches the grid to video; one picked video fills it with a single cell and
        // no add cell.
        clue.findViewById(R.id.ib_camera).performClick();
        pick(clue, 0, 1);
        assertEquals(1, cells(clue));
        cell(clue, 0, R.id.apputil_image).performClick();
        assertEquals(Uri.fromFile(video), shadowOf(clue).getNextStartedActivity().getData());
        JsonObject sent = send(clue, "可疑车辆");
        assertEquals(0, sent.getAsJsonArray("img_list").size());
        assertEquals("v.mp4", uploaded(sent.get("video_url")));
    }
}
