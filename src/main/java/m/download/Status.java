/*
 * Integer codes for download states: unknown, downloading, paused, stopped, complete and error.
 */
package m.download;

public interface Status
{
  public static final int COMPLETE = 4;
  public static final int DOWNLOADING = 1;
  public static final int ERROR = 5;
  public static final int PAUSE = 2;
  public static final int STOP = 3;
  public static final int UNKNOW = 0;
}
