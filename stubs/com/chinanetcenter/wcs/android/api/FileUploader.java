// Stand-in for the ChinaNetCenter (网宿) WCS cloud-storage SDK: com.chinanetcenter.wcs.android.api.FileUploader.
// Uploads to System property "wcs.upload.url", by default the app's stub API server (<api.host>file/upload).
package com.chinanetcenter.wcs.android.api;

import android.content.Context;
import android.os.Handler;

import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class FileUploader {
    /**
     * POSTs the file as multipart/form-data (field "token", each param as a field, the file as
     * part "file") on a worker thread. HTTP 200 answers onSuccess(200, body JSON); anything else
     * answers onFailure with the status and the server's "message" (or the error). Callbacks run
     * on the main looper.
     */
    public static void upload(final Context context, final String token, final File file,
                              final HashMap<String, String> params, final FileUploaderListener listener) {
        final Handler main = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String body;
                try {
                    String url = System.getProperty("wcs.upload.url",
                            System.getProperty("api.host", "http://127.0.0.1:8080/api/") + "file/upload");
                    String boundary = "wcs" + System.nanoTime();
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream out = c.getOutputStream();
                    Map<String, String> fields = new HashMap<>(params);
                    fields.put("token", token);
                    StringBuilder head = new StringBuilder();
                    for (Map.Entry<String, String> f : fields.entrySet()) {
                        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                                .append(f.getKey()).append("\"\r\n\r\n").append(f.getValue()).append("\r\n");
                    }
                    head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                            .append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    out.write(head.toString().getBytes("UTF-8"));
                    copy(new FileInputStream(file), out);
                    out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                    out.close();
                    status = c.getResponseCode();
                    InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    if (in != null) copy(in, answer);
                    body = answer.toString("UTF-8");
                } catch (Exception e) {
                    body = e.toString();
                }
                final int code = status;
                final String text = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(text);
                        } catch (Exception ignored) {
                            // not JSON: the raw text is the message
                        }
                        if (code == 200 && json != null) listener.onSuccess(code, json);
                        else listener.onFailure(new OperationMessage(code, json != null ? json.optString("message", text) : text));
                    }
                });
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } finally {
            in.close();
        }
    }
}
