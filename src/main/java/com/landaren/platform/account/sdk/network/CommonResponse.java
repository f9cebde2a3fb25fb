/*
 * Each account reply keeps retcode, message and data as parsed. The three checks compare retcode
 * to 0, -100 and -3101, and each returns false when retcode is missing.
 */
package com.landaren.platform.account.sdk.network;

/**
 * The envelope of every account API reply: retcode (0 is success), message and data.
 */
public class CommonResponse<T> {

    public static final int TOKEN_INVALID = -100;
    public static final int NEED_AIGIS = -3101;

    private Integer retcode;
    private String message;
    private T data;

    public boolean isSuccess() {
        // The null check comes first because comparing a null Integer with == unboxes it and
        // throws a NullPointerException.
        return retcode != null && retcode == 0;
    }

    public boolean isTokenInvalid() {
        return retcode != null && retcode == TOKEN_INVALID;
    }

    public boolean isNeedAigis() {
        return retcode != null && retcode == NEED_AIGIS;
    }

    public Integer getRetCode() {
        return retcode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
