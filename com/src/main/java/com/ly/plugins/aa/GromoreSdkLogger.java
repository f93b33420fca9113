package com.ly.plugins.aa;

import android.util.Log;

/**
 * Debug log of the GroMore plugin.
 */
public class GromoreSdkLogger
{
	private static final String TAG = "GromoreSdk";

	public static void d(String msg)
	{
		Log.d(TAG, msg);
	}
}
