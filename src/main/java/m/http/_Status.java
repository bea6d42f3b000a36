package m.http;

/**
 * Names and values of the response status, compared as strings.
 */
public interface _Status {
    /** 状态码的字段（属性）名 */
    String RECORD = "rc";
    /** 状态描述的字段（标签）名 */
    String DES = "dec";
    /** XML 响应中携带状态码的标签名 */
    String RESP = "resp";
    String SUCCESS = "0";// 成功
    String ERROR = "400";// 异常
    String TIMEOUT = "100";// 请重新登录
    /** 其他也按成功解析的状态码，按整个码比较 */
    java.util.List<String> STATUS = java.util.Arrays.asList("1", "2", "200");
}
