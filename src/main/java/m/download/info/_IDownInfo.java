package m.download.info;

/**
 * Download metadata; of these properties only the name can be changed.
 */
public abstract interface _IDownInfo
{
  public abstract String getId();
  
  public abstract String getName();
  
  public abstract String getPath();
  
  public abstract long getSize();
  
  public abstract String getUrl();
  
  public abstract void setName(String name);
}
