package m.download.info;

/**
 * What to download (url), where to (path), and the expected size in bytes (0 if unknown).
 */
public class DownInfo
  implements _IDownInfo
{
  String id;
  String name;
  String path;
  String url;
  long size;
  
  public DownInfo(String id, String name, String url, String path, long size)
  {
    this.id = id;
    this.name = name;
    this.url = url;
    this.path = path;
    this.size = size;
  }
  
  public String getId()
  {
    return id;
  }
  
  public String getName()
  {
    return name;
  }
  
  public String getPath()
  {
    return path;
  }
  
  public long getSize()
  {
    return size;
  }
  
  public String getUrl()
  {
    return url;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
}
