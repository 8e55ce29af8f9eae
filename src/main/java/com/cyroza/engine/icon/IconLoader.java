/*
 * Decodes stored icon bytes into downscaled drawables, encodes bitmap drawables back to PNG bytes,
 * and reads label and icon from an APK file on disk. decodeDrawable reads the image bounds first.
 * calcRatio and calcSampleSize then pick a subsampling factor for a pixel budget, which the second
 * decode applies.
 */
package com.cyroza.engine.icon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cyroza.engine.apputil.IconUtils;
import com.cyroza.engine.security.content.AppInfo;

import java.io.ByteArrayOutputStream;

public class IconLoader {
	private Context context;

	public IconLoader(Context context) {
		this.context = context;
	}

	/**
	 * Rounds the ratio up to a power of two when it is 8 or less, and up to a multiple of 8 above
	 * that: 3 becomes 4, 10 becomes 16.
	 */
	private int calcSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int ratio = calcRatio(options, minSideLength, maxNumOfPixels);

		int roundedRatio = ratio;
		if (ratio <= 8) {
			roundedRatio = 1;
			while (roundedRatio < ratio) {
				roundedRatio <<= 1;
			}
		} else {
			roundedRatio = (ratio + 7) / 8 * 8;
		}

		return roundedRatio;
	}

	/**
	 * Parses the file at appInfo's path as a package archive. When that works, it also stores the
	 * label, the apk flag and the icon as PNG bytes on appInfo. Any exception is swallowed, so the
	 * result is null whenever parsing or loading fails.
	 */
	private String readAppLabel(Context context, AppInfo appInfo) {
		String appLabel = null;

		try {
			PackageManager pkgManager = context.getPackageManager();

			String srcPath = appInfo.getPath();
			PackageInfo pkgInfo = pkgManager.getPackageArchiveInfo(srcPath,
					PackageManager.GET_ACTIVITIES);
			if (pkgInfo != null) {
				ApplicationInfo archiveAppInfo = pkgInfo.applicationInfo;
				// point the archive's ApplicationInfo at the file so label and icon can be loaded
				archiveAppInfo.sourceDir = srcPath;
				archiveAppInfo.publicSourceDir = srcPath;
				appLabel = archiveAppInfo.loadLabel(pkgManager).toString();
				appInfo.setLabel(appLabel);
				appInfo.setApk(true);
				Drawable appIcon = archiveAppInfo.loadIcon(pkgManager);
				appInfo.setIcon(IconUtils.drawableToPng(appIcon));
			}
		} catch (Exception e) {
		}

		return appLabel;
	}

	private int calcRatio(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		int lowerBound = 0;
		double w = options.outWidth;
		double h = options.outHeight;

		if (maxNumOfPixels == -1) {
			lowerBound = 1;
		} else {
			// The smallest whole factor that brings the pixel count within the budget: a 512x512
			// image against 16384 gives ceil(sqrt(16)) = 4, so it decodes to 128x128.
			lowerBound = (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		}

		int initialSize = 128;
		if (minSideLength != -1) {
			initialSize = (int) Math.min(Math.floor(w / minSideLength),
					Math.floor(h / minSideLength));
		}

		if (initialSize >= lowerBound) {
			if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
				lowerBound = 1;
			} else if (minSideLength != -1) {
				lowerBound = initialSize;
			}
		}

		return lowerBound;
	}

	public Drawable decodeDrawable(byte[] data) {
		BitmapDrawable drawable = null;
		Bitmap bitmap = null;
		if ((data != null) && (data.length > 0)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode only fills outWidth and outHeight, which the sample size is
			// computed from.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = calcSampleSize(options, -1, 16384);
			options.inJustDecodeBounds = false;

			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		}

		return drawable;
	}

	public String getAppLabel(PackageManager pkgManager, AppInfo appInfo) {
		return readAppLabel(context, appInfo);
	}

	public byte[] toBytes(Drawable appIcon) {
		// Only BitmapDrawable is accepted; any other Drawable fails this cast.
		Bitmap bitmap = ((BitmapDrawable) appIcon).getBitmap();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		return bos.toByteArray();
	}
}
