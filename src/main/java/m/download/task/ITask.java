package m.download.task;

import m.download.info.DownInfo;

/**
 * A task pairs a Runnable to execute with the DownInfo describing it.
 */
public abstract interface ITask
{
  public abstract Runnable getThread();
  
  public abstract DownInfo getInfo();
}
