/*
 * Downloads one file over HTTP on whatever thread runs it, writes the body to the info's path and
 * sends RespObj reports to the listener. The total comes from the response's content length when
 * that is positive, otherwise from the info's size, otherwise -1. Any exception leads to one ERROR
 * report with the bytes done so far, and success leads to one COMPLETE report.
 */
package m.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import m.download.info.DownInfo;
import utils.LogUtil;

/**
 * Streams the info's url into its path, reporting DOWNLOADING progress (about every 1%, at most
 * 100 times), then COMPLETE or ERROR.
 */
public class DownloadThread
  implements Runnable
{
  DownInfo info;
  IDownloadListener listener;
  
  public DownloadThread(DownInfo info, IDownloadListener l)
  {
    this.info = info;
    listener = l;
  }
  
  public DownInfo getInfo()
  {
    return info;
  }
  
  public void run()
  {
    long done = 0;
    long total = info.getSize() > 0 ? info.getSize() : -1;
    HttpURLConnection conn = null;
    try
    {
      conn = (HttpURLConnection)new URL(info.getUrl()).openConnection();
      conn.setConnectTimeout(10000);
      conn.setReadTimeout(30000);
      int code = conn.getResponseCode();
      // Any code outside 200–299, such as 304 or 404, is thrown here and ends on the ERROR path.
      if (code / 100 != 2) {
        throw new java.io.IOException("HTTP " + code);
      }
      if (conn.getContentLength() > 0) {
        total = conn.getContentLength();
      }
      File file = new File(info.getPath());
      File dir = file.getParentFile();
      if (dir != null && !dir.exists()) {
        dir.mkdirs();
      }
      InputStream in = conn.getInputStream();
      OutputStream out = new FileOutputStream(file);
      try
      {
        byte[] buf = new byte[8192];
        // A known total reports every 1%; for example, 10,000,000 bytes gives a step of 100,000. A
        // total under 100 bytes gives a step of 1, and an unknown total gives a step of 64 KiB.
        long step = total > 0 ? Math.max(total / 100, 1) : 65536;
        long next = 0;
        int n;
        while ((n = in.read(buf)) != -1)
        {
          out.write(buf, 0, n);
          done += n;
          // next starts at 0, so the first chunk read always produces a report.
          if (done >= next)
          {
            next = done + step;
            report(Status.DOWNLOADING, done, total);
          }
        }
      }
      finally
      {
        out.close();
        in.close();
      }
    }
    catch (Exception e)
    {
      LogUtil.HLog().w(e);
      report(Status.ERROR, done, total);
      return;
    }
    finally
    {
      if (conn != null) {
        conn.disconnect();
      }
    }
    // When the total was unknown, the final report uses the bytes actually read as the total.
    report(Status.COMPLETE, done, total > 0 ? total : done);
  }
  
  void report(int status, long done, long total)
  {
    if (listener != null) {
      listener.onResponse(new RespObj(info.getId(), status, done, total));
    }
  }
}
