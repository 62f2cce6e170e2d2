package com.lorbenix.android.http.exception;

import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Normalizes an error from a request pipeline into the Throwable callers should act on. onError
 * replaces null with a new UnkonwException. Otherwise it swaps the input for its innermost cause
 * via getCauseThrowable and sorts that cause into JSON or parse, HTTP, network I/O or other
 * families. Only the last family has its stack trace printed, and the unwrapped cause, not the
 * original wrapper, is what gets returned.
 */
public class JmErrorHandler {

    private JmErrorHandler() {
    }

    public static Throwable onError(Throwable e) {
        if (e == null) {
            e = new UnkonwException("JmErrorHandler get an UnkonwException!");
        } else {
            e = getCauseThrowable(e);
            if (e instanceof JmException) {
                e = ((JmException) e);
            } else if (e instanceof JsonParseException
                    || e instanceof JSONException
                    || e instanceof ParseException) {

            } else if (e instanceof HttpException) {
                String httpMsg = e.getMessage();
                if (!TextUtils.isEmpty(httpMsg)) {

                }
            } else if (e instanceof UnknownHostException
                    | e instanceof SocketTimeoutException
                    | e instanceof IOException
                    | e instanceof ConnectException) {

            } else {
                e.printStackTrace();
            }
        }
        return e;
    }


    private static Throwable getCauseThrowable(Throwable throwable) {
        Throwable causeThrowable = throwable;
        // Follows getCause() until it returns null, e.g. A caused by B caused by C yields C; an
        // input without a cause is returned as it is.
        while (causeThrowable.getCause() != null) {
            causeThrowable = causeThrowable.getCause();
        }
        return causeThrowable;
    }

}
