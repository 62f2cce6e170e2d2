package com.lorbenix.social;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class NetManager {

	private NetManager() {

	}

	private static NetManager instance;

	private static RequestQueue mQueue;

	/**
	 * Creates the instance and its started queue once, from the application context; later context
	 * arguments are ignored.
	 */
	public static NetManager getInstance(Context context) {
		if (instance == null) {
			instance = new NetManager();
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
			mQueue.start();
		}
		return instance;
	}

	/**
	 * The advertise package's form: getInstance() then init(context) before each addRequest. Both
	 * end in the one queue above, so init may be called any number of times.
	 */
	public static NetManager getInstance() {
		return instance != null ? instance : new NetManager();
	}

	public void init(Context context) {
		getInstance(context);
	}

	public void addRequest(Request request) {
		mQueue.add(request);
	}

}
