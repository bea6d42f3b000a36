package m.http.parser;

import org.cj.androidexception.SessionTimeoutException;

/**
 * 这个接口是定义方法解析如果获得的response，将其转化为所需要的数据，或者是所需要的解析工具
 */
public interface IParser<T, I> {

    /**
     * 如果获得的是正确的数据
     * @throws Exception
     */
    void parseContent(T t) throws Exception;

    /**
     * 如果获得的是错误提示
     */
    void parseResponseError(T t) throws Exception;

    /**
     * 这种情况可能比较特殊，可以重写这个方法，定制你想要的情况。
     * 如果获得的是session timeout
     */
    void parseResponseTimeout(T t) throws SessionTimeoutException;

    /**
     * 统一的解释response的入口
     * @param i response
     */
    IParser parse(I i) throws Exception;
}
