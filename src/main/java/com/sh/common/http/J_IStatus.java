package com.sh.common.http;

/**
 * Values of the response's "rc" field, compared as strings.
 */
public interface J_IStatus {

    String SUCCESS = "0"; // 成功
    String ERROR = "400";// 异常
    String OTHER = "200";
    String TIMEOUT = "100";// 请重新登录
    String NO_BIND_PHONE = "201";// 无绑定的手机
    String APP_UPGRADE_1 = "1";// 安装版本不是最新版本
    String APP_UPGRADE_2 = "2";// 安装版本不是最新版本
}
