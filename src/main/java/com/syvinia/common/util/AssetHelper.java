/*
 * Looks up files for the editors. A picked photo's Uri becomes a file path, either from its file
 * scheme or from a MediaStore query of the "_data" column, and the photo's EXIF tag gives the turn
 * to apply. Asset images are decoded once and kept in a table that every caller shares until
 * clearCache empties it.
 */
package com.syvinia.common.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.syvinia.shapewonder.Shape;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Finds the file behind a picked photo's Uri, its EXIF turn, and the app's asset files. Asset
 * bitmaps stay cached until clearCache.
 */
public class AssetHelper {
	private final Context context;
	private final Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();

	public AssetHelper(Context context) {
		this.context = context;
	}

	public ArrayList listAssets(Context context, String directory) {
		return Shape.listAssets(context, directory);
	}

	/**
	 * The path of a file Uri, or the "_data" column of a content Uri; null when there is none.
	 */
	public String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Any non-file scheme is queried as it stands, with no selection, and only the first row's
		// "_data" is used.
		return queryData(uri, null, null);
	}

	/**
	 * The file of a picked media document ("image:ID"), or null for a Uri that is no document.
	 */
	public String getDocumentPath(Uri uri) {
		if (!DocumentsContract.isDocumentUri(context, uri)) {
			return null;
		}
		String id = DocumentsContract.getDocumentId(uri);
		// The part after the first colon is the MediaStore row id; an id with no colon gives
		// indexOf -1, so the whole id is used.
		return queryData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?",
				new String[] { id.substring(id.indexOf(':') + 1) });
	}

	private String queryData(Uri uri, String selection, String[] args) {
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { "_data" }, selection, args, null);
		// The resolver returns null when no provider answers the Uri.
		if (cursor == null) {
			return null;
		}
		try {
			// An empty result gives null, and the finally closes the cursor on both paths and when
			// an exception is thrown.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The photo's EXIF turn in degrees: 0, 90, 180 or 270.
	 */
	public int getRotation(String path) {
		try {
			// A missing tag reads as the default 0. That value and every other orientation value,
			// flips included, fall through to 0.
			switch (new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 0)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
		}
		// Reached for upright photos, for flipped ones and for files ExifInterface cannot open.
		return 0;
	}

	/**
	 * The bitmap of an asset file, or null when it can't be read.
	 */
	public Bitmap loadBitmap(String assetPath) {
		// A cache hit returns the same Bitmap object to every caller, so a caller that recycles it
		// spoils it for all the others until clearCache.
		Bitmap bitmap = cache.get(assetPath);
		if (bitmap == null) {
			try {
				InputStream in = context.getAssets().open(assetPath);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				return null;
			}
			// Hashtable rejects null values, and a failed decode is left out of the cache, so the
			// next call tries again.
			if (bitmap != null) {
				cache.put(assetPath, bitmap);
			}
		}
		return bitmap;
	}

	public void clearCache() {
		cache.clear();
	}
}
