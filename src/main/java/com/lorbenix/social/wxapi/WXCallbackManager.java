/*
 * Lazily created singleton that relays WeChat SDK results to the auth and share callbacks last
 * registered, dropping any result that arrives while no callback of that kind is set.
 */
package com.lorbenix.social.wxapi;

public class WXCallbackManager {
	private static WXCallbackManager manager;
	private AuthCallback mAuthCallback;
	private ShareCallback mShareCallback;

	public interface AuthCallback {
		void onAuthComplete(int authorizeCode, String code);
	}

	public interface ShareCallback {
		void onShareComplete(int errCode);
	}

	private WXCallbackManager() {
	}

	public static WXCallbackManager getInstance() {
		if (manager == null) {
			manager = new WXCallbackManager();
		}
		return manager;
	}

	/**
	 * One callback of each kind is held, so setting a new one replaces the old.
	 */
	public void sendAuthMessage(int authorizeCode, String code) {
		if (mAuthCallback != null) {
			mAuthCallback.onAuthComplete(authorizeCode, code);
		}
	}

	public void sendShareMessage(int errCode) {
		if (mShareCallback != null) {
			mShareCallback.onShareComplete(errCode);
		}
	}

	public void setAuthCallback(AuthCallback authCallback) {
		mAuthCallback = authCallback;
	}

	public void setShareCallback(ShareCallback shareCallback) {
		mShareCallback = shareCallback;
	}

}
