package com.dorleto.sync.response;

/**
 * 返回结果的基类
 */
public abstract class BaseResponse {
    /**
     * 返回结果不是错误执行的回调
     */
    public abstract void doIfNotError();
}
