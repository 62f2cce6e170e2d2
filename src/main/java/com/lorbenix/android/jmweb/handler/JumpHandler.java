/*
 * Handles the JS jump action by passing the jt and ji params, as jump type and content, to the
 * listener given at construction.
 */
package com.lorbenix.android.jmweb.handler;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorbenix.android.jmweb.annotation.Action;
import com.lorbenix.android.jmweb.annotation.JsHandler;

import java.util.Map;

@JsHandler
public class JumpHandler {
	
	public interface JumpListener{
		void onJump(WebView webView, String jumpType, String jumpContent); 
	}
	
	private JumpListener listener = null;
	
	/**
	 * Throws IllegalArgumentException on a null listener.
	 */
	public JumpHandler(JumpListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException();
		}
		
		this.listener = listener;
	}
	
	@JavascriptInterface
	@Action("jump")
	public void jump(WebView webView, Map<String, String> params) {
		// Does nothing when params is null; a missing jt or ji key reaches onJump as null.
		if (params != null && this.listener != null) {
			String jumpType = params.get("jt");
			String jumpContent = params.get("ji");
			this.listener.onJump(webView, jumpType, jumpContent);
		}
	}
}
