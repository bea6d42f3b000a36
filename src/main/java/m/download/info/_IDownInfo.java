/*
 * Read access to a download's id, name, path, size and URL; only the name can be changed.
 */
package m.download.info;

public interface _IDownInfo
{
  public String getId();
  
  public String getName();
  
  public String getPath();
  
  public long getSize();
  
  public String getUrl();
  
  public void setName(String name);
}
