// Stand-in for the QQ Connect SDK (com.tencent.tauth.UiError): an error reported by the QQ client
// or the QQ open-API host.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError " + errorCode + ": " + errorMessage + (errorDetail == null ? "" : " " + errorDetail);
    }
}
