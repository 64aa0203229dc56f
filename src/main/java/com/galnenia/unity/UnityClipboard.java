/*
 * Copies text to and from the system clipboard and always does the clipboard work on the
 * activity's UI thread. setText posts the change and returns at once. getText wraps the read in a
 * FutureTask and blocks the caller until the UI thread has run it.
 */
package com.galnenia.unity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class UnityClipboard
{
	public static void setText(final String text)
	{
		final Activity activity = UnityPlayer.currentActivity;

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ClipData.Item item = new ClipData.Item(text);
				String[] mime_type = new String[1];
				mime_type[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
				ClipData cd = new ClipData(new ClipDescription("text_data", mime_type), item);

				ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(cd);
			}
		});
	}

	public static String getText()
	{
		final Activity activity = UnityPlayer.currentActivity;

		Callable<String> callable = new Callable<String>()
		{
			@Override
			public String call() throws Exception
			{
				ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);

				ClipData cd = cm.getPrimaryClip();

				String s = "";

				if (cd != null)
				{
					// Only the first item is read; an item with no text makes getText() null, and
					// the exception that follows surfaces from future.get as an
					// ExecutionException.
					ClipData.Item item = cd.getItemAt(0);

					s = item.getText().toString();
				}

				return s;
			}
		};

		FutureTask<String> future = new FutureTask<String>(callable);

		// If the caller is already on the UI thread the task runs at once; otherwise it is queued
		// and future.get waits for it.
		activity.runOnUiThread(future);

		String get_text = "";

		try
		{
			// Errors and interrupts are swallowed, so an empty clipboard, a null clip and a
			// failure all return "".
			get_text = future.get();
		}
		catch (ExecutionException e)
		{
		}
		catch (InterruptedException e)
		{
		}

		return get_text;
	}
}
