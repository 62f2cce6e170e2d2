/*
 * Copies text from a JS action's params to the system clipboard and reports the outcome to an
 * optional listener. The copy action reads the content key, picks the old text clipboard below
 * Honeycomb or the ClipData API otherwise, and calls onCopy whether or not the copy failed.
 */
package com.lorbenix.android.jmweb.handler;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorbenix.android.jmweb.annotation.Action;

import java.util.Map;

public class CopyHandler {
	
	public interface CopyHandlerListener{
		void onCopy(boolean isSuccess, String copiedContent);
	}
	
	/**
	 * Stays null with the no-arg constructor, so results are then not reported.
	 */
	private CopyHandlerListener listener = null;
	
	public CopyHandler(){ }
	
	public CopyHandler(CopyHandlerListener listener){
		if (listener == null) {
			throw new IllegalArgumentException("copy handler listener is null!");
		}
		this.listener = listener;
	}
	
	@JavascriptInterface
	@Action("copy")
	public void copy(WebView webView, Map<String, String> params) {
		boolean isSuccess = false;
		// Starts empty so the listener gets a non-null string when params is null and get throws;
		// an absent key still makes it null.
		String content = "";
		
		try {
			content = params.get("content");
			
			final Context ctx = webView.getContext();
			// 低版本android使用旧的剪切板API
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				@SuppressWarnings("deprecation")
				ClipboardManager clipboard = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(content);
			}else {
				android.content.ClipboardManager clipboard = 
						(android.content.ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Copied Text", content);
				clipboard.setPrimaryClip(clip);
			}
			
			// Reached only if the clipboard call did not throw; any exception leaves the flag
			// false.
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
			e.printStackTrace();
		} 
		
		if (this.listener != null) {
			this.listener.onCopy(isSuccess, content);
		}
	}
}
