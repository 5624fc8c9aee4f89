package de.mellavel.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import de.mellavel.app.gui.NewsDetailFragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from URLs off the UI thread into ImageViews and keeps the loaded bitmaps in a
 * memory cache; there is one loader, with its own cache, per type ("news", "newsDetail").
 */
public class ImageLoader {

	private static HashMap<String, ImageLoader> instances = new HashMap<String, ImageLoader>();

	/** Up to an eighth of the heap, counted in bytes. */
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Counted in bytes to match the cache limit; a 100x100 ARGB_8888 bitmap counts 40000.
			return bitmap.getByteCount();
		}
	};

	/** The image each view asked for last, so a recycled list row does not get an older image. */
	private Map<ImageView, String> views = new WeakHashMap<ImageView, String>();

	/**
	 * The context is not needed: images are kept in memory only.
	 */
	public static ImageLoader getInstance(String type, Context context) {
		ImageLoader loader = instances.get(type);
		if (loader == null) {
			loader = new ImageLoader();
			instances.put(type, loader);
		}
		return loader;
	}

	/**
	 * Shows the image at url in imageView, from the cache or else once it is downloaded; with
	 * rounded the corners are rounded. Nothing is shown if the download fails.
	 */
	public void load(final ImageView imageView, final String url, final boolean rounded) {
		// The flag is part of the key, so a rounded and a plain copy of one url are cached apart.
		final String key = rounded + url;
		// Recorded before the cache check, so a late download for an older url skips this view.
		views.put(imageView, key);
		Bitmap cached = cache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Runs on the thread pool, so several images load in parallel instead of one after
		// another.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream input = connection.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(input);
					input.close();
					connection.disconnect();
					if (bitmap != null && rounded)
						bitmap = getRoundedCornerBitmap(bitmap);
					return bitmap;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// Failed downloads are not cached, so the next load tries again.
				if (bitmap == null)
					return;
				cache.put(key, bitmap);
				// Cached in any case, but shown only if the view still wants this key.
				if (key.equals(views.get(imageView)))
					imageView.setImageBitmap(bitmap);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Returns a copy of the bitmap with all four corners rounded.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		return NewsDetailFragment.getRoundedCornerBitmap(bitmap, false, false, false, false);
	}
}
