package m.download;

/**
 * One report of a download: the task id, a {@link Status} code, bytes done and total bytes
 * (total is -1 when the server does not tell).
 */
public class RespObj
{
  String id;
  int status;
  long done;
  long total;
  
  public RespObj(String id, int status, long done, long total)
  {
    this.id = id;
    this.status = status;
    this.done = done;
    this.total = total;
  }
  
  public String getId()
  {
    return id;
  }
  
  public int getStatus()
  {
    return status;
  }
  
  public long getDone()
  {
    return done;
  }
  
  public long getTotal()
  {
    return total;
  }
}
