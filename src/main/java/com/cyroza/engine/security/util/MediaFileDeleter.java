/*
 * Deletes a file through the MediaStore provider rather than the file system. findMediaUri finds
 * the external-files row whose _data column equals the path, or inserts a new row for that path
 * when none exists. deleteMediaFile then sets the row's media type to image and deletes the row.
 * Success is reported only when the provider says at least one row was removed. All errors are
 * swallowed and become false or null.
 */
package com.cyroza.engine.security.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaFileDeleter {

	public static boolean deleteMediaFile(Context ctx, String path) {
		boolean result = false;
		
		Uri uri = findMediaUri(ctx, path);
		if (uri != null) {
			try {
				ContentResolver cr = ctx.getContentResolver();
				
				ContentValues cv = new ContentValues();
				cv.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
				// The update's row count is not checked, so the delete below runs even if this
				// update changed nothing.
				cr.update(uri, cv, null, null);
				
				int affectedLines = cr.delete(uri, null, null);
				result = (affectedLines > 0);
			} catch (Throwable e) {
			}
		}
		return result;
	}
	
	private static Uri findMediaUri(Context ctx, String path) {
		try {
			ContentResolver cr = ctx.getContentResolver();
			if (null == cr){
				return null;
			}
			Uri ext = MediaStore.Files.getContentUri("external");
			Cursor c = cr.query(
					ext, 
					new String[] {
							"_id",
							"_data"
							},
					"_data = ? ", 
					new String[] {path}, 
					"_id");
			if (c != null) {
				try {
					// Rows are ordered by _id, and only the first is examined.
					if (c.getCount() > 0) {
						c.moveToFirst();
						String foundPath = c.getString(
								c.getColumnIndex("_data"));
						// Only an exact match yields a URI. A mismatch falls through to return
						// null, and a null foundPath throws, which is caught and also gives null.
						if (foundPath.equals(path) ) {
							long fileIdMedia = c.getLong(
									c.getColumnIndex("_id"));
							return MediaStore.Files.getContentUri("external",
									fileIdMedia);
						}
					} else {
						ContentValues cv = new ContentValues();
						cv.put("_data", path);
						// With no row for the path, a new row is inserted and its URI is returned.
						// The insert may return null.
						return cr.insert(MediaStore.Files.getContentUri("external"), cv);
					}
				} catch (Throwable e) {
					
				} finally {
					// Runs on every exit from the inner try, including the early returns, so the
					// cursor is always closed.
					c.close();
				}
			}
		} catch (Throwable e) {
		}
		
		return null;
	}
}
