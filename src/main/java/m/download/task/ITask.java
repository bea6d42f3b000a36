/*
 * Task abstraction giving the runnable to execute and the download info it works on.
 */
package m.download.task;

import m.download.info.DownInfo;

public interface ITask
{
  public Runnable getThread();
  
  public DownInfo getInfo();
}
