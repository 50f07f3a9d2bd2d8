package com.pellelor.lagujkt48terbaru;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/** Loads an image resource into a view, decoded no larger than needed for the view (or the screen, before layout). */
final class ImageLoader {
	private ImageLoader() {
	}

	static void loadBitmap(ImageView view, Resources resources, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resId, options);
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
		int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height)
			sampleSize *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
		// A resource that is no bitmap (an XML drawable) is set as it is.
		if (bitmap != null)
			view.setImageBitmap(bitmap);
		else
			view.setImageResource(resId);
	}
}
