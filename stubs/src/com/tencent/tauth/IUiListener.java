// Stand-in for the QQ Connect SDK (com.tencent.tauth.IUiListener): the result listener of login,
// share and user-info calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
