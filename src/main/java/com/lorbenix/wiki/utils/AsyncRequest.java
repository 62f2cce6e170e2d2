/*
 * Runs getData on a new thread and hands the result through a Handler to onResponse, or to onError
 * when getData returns null.
 */
package com.lorbenix.wiki.utils;

import android.os.Handler;
import android.os.Message;

public abstract class AsyncRequest<T> implements Runnable {

	private static final int SUCCESS = 1;
	private static final int ERROR = 2;
	
	@Override
	public void run() {
		T data = getData();
		
		Message msg = handler.obtainMessage();
		if (data != null) {
			msg.what = SUCCESS;
			msg.obj = data;
		} else {
			msg.what = ERROR;
		}
		handler.sendMessage(msg);
	}
	

	/**
	 * The no-argument Handler binds to the looper of the thread constructing the request, so
	 * callbacks run there; a thread without a looper cannot construct one.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				onResponse((T)msg.obj);
				break;
			case ERROR:
				onError();
				break;
				
			default:
				break;
			}
		}

	};

	public final void request() {
		Thread thread = new Thread(this); // start new thread to make request
		thread.start();

	}
	
	abstract public T getData();
	
	public abstract void onError();

	/** Called with the loaded data when the request has succeeded */
	abstract public void onResponse(T data);

}
