/*
 * Renders one icon off the main thread with Utils.makeIcon, then puts it into an ImageView and
 * hides its spinner. Three constructors serve a gallery cell, an export row, or a bare ImageView,
 * and the first two also store the result in a shared LruCache. Views are held through weak
 * references. Before updating them, the task checks that the holder still shows the item it was
 * started for, since list rows get recycled.
 */
package com.pritatra.iconstructorfull;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.Map;

class MakeIconTask extends AsyncTask<String, Void, Bitmap> {
	
	private final WeakReference<ImageView> imageViewReference;
	private final WeakReference<ProgressBar> progressBarReference;
	/**
	 * At most one of galleryHolder and exportHolder is set; onPostExecute reads the current
	 * position from whichever is non-null.
	 */
	private GalleryAdapter.ViewHolder galleryHolder;
	private ExportAdapter.ViewHolder exportHolder;
	private final LruCache<String, Bitmap> bitmapLruCache;
	private final WeakReference<ImageView> backgroundReference;
	private Bitmap bitmap;
	private Bitmap appIcon;
	private String identifier;
	private int pos;
	private Map<String, String> appColorsMap;
	private String drawableName;
	private PackageManager pm;
	private Style currentStyle;

	/**
	 * pos picks the icon slot inside the gallery row. The caller's identifier must equal the
	 * string concatenation of the holder's position and pos: position 4 and pos 2 give "42".
	 * Otherwise the result is never shown.
	 */
	public MakeIconTask(Bitmap bitmap,
						Bitmap appIcon,
						Style currentStyle,
						LruCache<String, Bitmap> bitmapLruCache,
						String identifier,
						int pos,
						GalleryAdapter.ViewHolder holder,
						Map<String, String> appColorsMap,
						String drawableName,
						PackageManager pm) {
		this.bitmap = bitmap;
		this.appIcon = appIcon;
		this.currentStyle = currentStyle;

		this.galleryHolder = holder;
		this.exportHolder = null;
		imageViewReference = new WeakReference<ImageView>(holder.iconViewArr[pos]);
		backgroundReference = new WeakReference<ImageView>(holder.background);
		progressBarReference = new WeakReference<ProgressBar>(holder.progressBarArr[pos]);
		this.bitmapLruCache = bitmapLruCache;
		this.identifier = identifier;
		this.pos = pos;
		this.appColorsMap = appColorsMap;
		this.drawableName = drawableName;
		this.pm = pm;
	}

	public MakeIconTask(Bitmap bitmap,
						Bitmap appIcon,
						Style currentStyle,
						LruCache<String, Bitmap> bitmapLruCache,
						String position,
						ExportAdapter.ViewHolder holder,
						Map<String, String> appColorsMap,
						String drawableName,
						PackageManager pm) {
		this.bitmap = bitmap;
		this.appIcon = appIcon;
		this.currentStyle = currentStyle;
		this.imageViewReference = new WeakReference<ImageView>(holder.imageView);
		this.backgroundReference = null;
		this.progressBarReference = new WeakReference<ProgressBar>(holder.progressBar);
		this.bitmapLruCache = bitmapLruCache;
		this.identifier = position;
		this.exportHolder = holder;
		this.galleryHolder = null;
		this.appColorsMap = appColorsMap;
		this.drawableName = drawableName;
		this.pm = pm;

	}

	/**
	 * Used for a single preview with no cache and no spinner. The style name serves as identifier,
	 * so onPostExecute takes the branch that only needs the ImageView.
	 */
	public MakeIconTask(ImageView imageView,
						Bitmap bitmap,
						Bitmap appIcon,
						Style currentStyle,
						Map<String, String> appColorsMap,
						String drawableName,
						PackageManager pm) {
		this.bitmap = bitmap;
		this.appIcon = appIcon;
		this.currentStyle = currentStyle;
		this.imageViewReference = new WeakReference<ImageView>(imageView);
		this.backgroundReference = null;
		this.progressBarReference = null;
		this.galleryHolder = null;
		this.exportHolder = null;
		this.bitmapLruCache = null;
		this.appColorsMap = appColorsMap;
		this.drawableName = drawableName;
		this.identifier = currentStyle.getName();
		this.pm = pm;
	}


	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap tempBitmap = Utils.makeIcon(bitmap, appIcon, currentStyle, appColorsMap, drawableName, pm);
		// Only the gallery and export constructors supply a cache; the key is the identifier, so a
		// later lookup with the same string finds this icon.
		if (bitmapLruCache != null) {
			synchronized (bitmapLruCache) {
				bitmapLruCache.put("" + identifier, tempBitmap);
			}
		}
		return tempBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A cancelled task sets the image to null instead of showing its result.
		if (isCancelled()) {
			bitmap = null;
		}
		
		// only update the views if they still show the item this task was started for
		String actualPosition;
		if (galleryHolder != null) {
			actualPosition = "" + galleryHolder.position + pos;
		} else if (exportHolder != null) {
			actualPosition = "" + exportHolder.position;
		} else {
			actualPosition = this.currentStyle.getName();
		}
		// A mismatch means the recycled row now shows another item, so its views are left for that
		// item's own task.
		if (actualPosition.equals(this.identifier) && imageViewReference != null && progressBarReference != null) {
			final ImageView imageView = imageViewReference.get();
			final ProgressBar progressBar = progressBarReference.get();
			progressBar.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(0);
			imageView.setImageBitmap(bitmap);
		} else if (progressBarReference == null) {
			final ImageView imageView = imageViewReference.get();
			if (imageView != null) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setBackgroundResource(0);
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
