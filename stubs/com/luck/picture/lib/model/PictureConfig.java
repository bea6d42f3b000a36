// Stand-in for the PictureSelector library (com.luck.picture.lib): com.luck.picture.lib.model.PictureConfig.
// A plain picker over the device's public Pictures / Movies folder.
package com.luck.picture.lib.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Picks files through a plain multi-choice dialog that lists the files of a single public Pictures
 * or Movies folder, and makes any crop as an automatic centred square saved as a JPEG in the cache
 * folder, whereas the PictureSelector library opens its own album screen over the device's media
 * and lets the user crop by hand in the uCrop screen.
 */
public class PictureConfig {
    private static final PictureConfig INSTANCE = new PictureConfig();
    private FunctionOptions options = new FunctionOptions.Builder().create();

    public interface OnSelectResultCallback {
        /** Multiple mode: every picked item. */
        void onSelectSuccess(List<LocalMedia> resultList);

        /** Single mode: the picked item. */
        void onSelectSuccess(LocalMedia media);
    }

    public static PictureConfig getInstance() {
        return INSTANCE;
    }

    public PictureConfig init(FunctionOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Lists the images (type 1) or videos (type 2) of the public Pictures / Movies folder in a
     * multi-choice dialog capped at maxSelectNum (1 in single mode); OK answers the checked files.
     */
    public void openPhoto(final Activity activity, final OnSelectResultCallback callback) {
        final FunctionOptions o = options;
        File dir = Environment.getExternalStoragePublicDirectory(o.type == 2 ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        String pattern = o.type == 2 ? "(?i).+\\.(mp4|3gp|mkv|webm|avi|mov)" : o.gif ? "(?i).+\\.(jpe?g|png|webp|bmp|gif)" : "(?i).+\\.(jpe?g|png|webp|bmp)";
        File[] all = dir.listFiles();
        if (all == null) all = new File[0];
        Arrays.sort(all);
        final List<File> files = new ArrayList<>();
        for (File f : all) if (f.isFile() && f.getName().matches(pattern)) files.add(f);
        final int limit = o.selectMode == 2 ? 1 : o.maxSelectNum;
        final String[] names = new String[files.size()];
        final boolean[] checked = new boolean[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName();
            for (LocalMedia m : o.selectMedia) checked[i] |= o.selectMode != 2 && files.get(i).getPath().equals(m.getPath());
        }
        new AlertDialog.Builder(activity).setTitle(dir.getName())
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which, boolean isChecked) {
                        if (isChecked && picked(files, checked).size() > limit) {
                            checked[which] = false;
                            ((AlertDialog) d).getListView().setItemChecked(which, false);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        List<File> chosen = picked(files, checked);
                        if (!chosen.isEmpty() && chosen.size() >= o.minSelectNum) answer(activity, o, callback, chosen);
                    }
                }).show();
    }

    /** Runs the camera app (photo for type 1, video for type 2) and answers the shot or clip. */
    public void startOpenCamera(Activity activity, OnSelectResultCallback callback) {
        Capture capture = new Capture();
        capture.options = options;
        capture.callback = callback;
        activity.getFragmentManager().beginTransaction().add(capture, "picture_capture").commit();
    }

    /** Shows the item at position (its cut copy if any) in the device's image viewer. */
    public void externalPicturePreview(Activity activity, int position, List<LocalMedia> media) {
        LocalMedia m = media.get(position);
        view(activity, m.isCut() ? m.getCutPath() : m.getPath(), "image/*");
    }

    /** Plays the video file in the device's player. */
    public void externalPictureVideo(Activity activity, String path) {
        view(activity, path, "video/*");
    }

    private static void view(Activity activity, String path, String type) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), type));
    }

    private static List<File> picked(List<File> files, boolean[] checked) {
        List<File> out = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) if (checked[i]) out.add(files.get(i));
        return out;
    }

    /** Makes the cut (centred square) and compressed copies the options ask for, then answers. */
    static void answer(Activity activity, FunctionOptions o, OnSelectResultCallback callback, List<File> files) {
        List<LocalMedia> result = new ArrayList<>();
        for (File f : files) {
            LocalMedia m = new LocalMedia(f.getPath());
            Bitmap bitmap = o.type == 2 || !(o.enableCrop || o.compress) ? null : BitmapFactory.decodeFile(f.getPath());
            if (bitmap != null && o.enableCrop) {
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
                m.setCutPath(save(activity, bitmap, o.compressQuality));
            }
            if (bitmap != null && o.compress) m.setCompressPath(save(activity, bitmap, o.compressQuality));
            result.add(m);
        }
        if (o.selectMode == 2) callback.onSelectSuccess(result.get(0));
        else callback.onSelectSuccess(result);
    }

    private static String save(Activity activity, Bitmap bitmap, int quality) {
        try {
            File out = File.createTempFile("picture", ".jpg", activity.getCacheDir());
            OutputStream stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            stream.close();
            return out.getPath();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Headless fragment that receives the camera app's result. */
    public static class Capture extends Fragment {
        FunctionOptions options;
        OnSelectResultCallback callback;

        @Override
        public void onCreate(Bundle state) {
            super.onCreate(state);
            if (callback == null) return;
            Intent intent = new Intent(options.type == 2 ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            if (options.type == 2) intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, options.recordVideoSecond)
                    .putExtra(MediaStore.EXTRA_VIDEO_QUALITY, options.recordVideoDefinition);
            startActivityForResult(intent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commit();
            if (resultCode != Activity.RESULT_OK || data == null || callback == null) return;
            try {
                File file = File.createTempFile("capture", options.type == 2 ? ".mp4" : ".jpg", getActivity().getCacheDir());
                OutputStream out = new FileOutputStream(file);
                if (options.type == 2) {
                    InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    in.close();
                } else {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                out.close();
                answer(getActivity(), options, callback, Collections.singletonList(file));
            } catch (Exception e) {
                // nothing usable came back: no answer, as when cancelled
            }
        }
    }
}
