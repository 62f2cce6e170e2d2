package com.lorbenix.android.http.mode;

/**
 * Server response envelope holding a status code rs, a message and a typed payload; setters return
 * this, typed raw, so calls can be chained.
 */
public class ApiResult<T> {
    private int rs;
    private String msg;
    private T result;

    public int getRs() {
        return rs;
    }

    public ApiResult setRs(int rs) {
        this.rs = rs;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public ApiResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    /**
     * The payload lives in the field named result but is read and written as data.
     */
    public T getData() {
        return result;
    }

    public ApiResult setData(T result) {
        this.result = result;
        return this;
    }

    @Override
    public String toString() {
        return "ApiResult{" +
                "rs=" + rs +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }
}
