/*
 * Abstract error body with a code, a message and an incident id, plus a description field that
 * subclasses read. Each subclass supplies its own display text through getErrorMsgForDisplay.
 */
package com.dorleto.sync.response.error;

/**
 * 返回的错误类
 */
public abstract class BaseErrorResponse {
    /**
     * 错误代码
     */
    protected String code;


    /**
     * 错误地描述
     */
    protected String message;

    protected String incident_id;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getIncident_id() {
        return incident_id;
    }

    /**
     * 子类必须重写这个方法，返回错误描述
     *
     * @return 错误描述
     */
    public abstract String getErrorMsgForDisplay();

    protected String description;

}
