/*
 * Ties a task id to a DownloadThread and a listener, and serves them to callers through ITask. The
 * download info is read from the thread when one is attached.
 */
package m.download.task;

import m.download.DownloadThread;
import m.download.IDownloadListener;
import m.download.info.DownInfo;

public class DownloadTask
  implements ITask
{
  DownInfo info;
  String id;
  DownloadThread thread;
  IDownloadListener listener;
  
  public DownloadTask(String id)
  {
    this.id = id;
  }
  
  public DownloadTask(String id, DownloadThread run, IDownloadListener l)
  {
    this.id = id;
    thread = run;
    listener = l;
  }
  
  public String getId()
  {
    return id;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public IDownloadListener getListener()
  {
    return listener;
  }
  
  public void setListener(IDownloadListener listener)
  {
    this.listener = listener;
  }
  
  public Runnable getThread()
  {
    return thread;
  }
  
  public void setThread(DownloadThread thread)
  {
    this.thread = thread;
  }
  
  /**
   * A set thread wins and its info is returned. Otherwise the info field is returned, and no
   * method here assigns it.
   */
  public DownInfo getInfo()
  {
    return thread != null ? thread.getInfo() : info;
  }
}
