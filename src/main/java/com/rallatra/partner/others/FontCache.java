/*
 * Loads typefaces from the app's assets and keeps each one in a static table keyed by asset name,
 * so later calls return the same object.
 */
package com.rallatra.partner.others;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache
{
	private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

	public static Typeface get(String name, Context context)
	{
		Typeface tf = fontCache.get(name);
		if (tf == null)
		{
			try
			{
				tf = Typeface.createFromAsset(context.getAssets(), name);
			}
			catch (Exception e)
			{
				// A failed load returns null and is not cached, so the next call for that name
				// tries again.
				return null;
			}
			fontCache.put(name, tf);
		}
		return tf;
	}
}
