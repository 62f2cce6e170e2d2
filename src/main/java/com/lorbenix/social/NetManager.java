package com.lorbenix.social;

import android.content.Context;

import com.socila.volley.Request;
import com.socila.volley.RequestQueue;
import com.socila.volley.toolbox.Volley;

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

	public void addRequest(Request request) {
		mQueue.add(request);
	}

}
