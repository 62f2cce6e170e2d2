/*
 * Forwards a JS download action to the listener given at construction, along with the WebView and
 * the src, name and format params.
 */
package com.lorbenix.android.jmweb.handler;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorbenix.android.jmweb.annotation.Action;
import com.lorbenix.android.jmweb.annotation.JsHandler;

import java.util.Map;

@JsHandler
public class DownloadHandler {
	
	public interface DownloadHandlerListener{
		void onDownload(WebView webView ,String src, String saveName, String fileFormat);
	}
	
	private DownloadHandlerListener listener = null;
	
	/**
	 * Throws IllegalArgumentException on a null listener.
	 */
	public DownloadHandler(DownloadHandlerListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException();
		}
		this.listener = listener;
	}
	
	@JavascriptInterface
	@Action("download")
	public void download(WebView webView, Map<String, String> params) {
		// A null params map makes the call a no-op; missing keys are passed on as null.
		if (params != null && this.listener != null) {
			String src = params.get("src"); 
			String saveName = params.get("name");
			String fileFormat = params.get("format");
			this.listener.onDownload(webView, src, saveName, fileFormat);
		}
	}
}
