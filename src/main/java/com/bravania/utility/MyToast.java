package com.bravania.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Mostra un Toast; the toast is posted to the main thread, so worker threads can call it too.
 */
public class MyToast {

	public static void makeText(final Context context, final String text, final int duration)
	{
		// Posting defers the toast even on the main thread, so it shows after the caller returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}

	public static void makeText(Context context, int resId, int duration)
	{
		// The string is resolved on the calling thread, before the post.
		makeText(context, context.getString(resId), duration);
	}
}
