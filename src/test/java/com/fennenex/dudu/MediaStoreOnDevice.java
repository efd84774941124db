package com.fennenex.dudu;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The device's media store (the host's part): two pictures, newest first, one solid colour each. */
public class MediaStoreOnDevice extends ContentProvider {

	/**
	 * Null until onCreate runs, so query needs onCreate first.
	 */
	File[] pictures;

	@Override
	public boolean onCreate() {
		try {
			pictures = new File[2];
			for (int i = 0; i < 2; i++) {
				BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < 32; x++) {
					for (int y = 0; y < 32; y++) {
						image.setRGB(x, y, i == 0 ? 0x3366cc : 0xcc6633);
					}
				}
				pictures[i] = File.createTempFile("picture" + i, ".png");
				pictures[i].deleteOnExit();
				ImageIO.write(image, "png", pictures[i]);
			}
			return true;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// A null projection yields one "_id" column.
		String[] columns = projection == null ? new String[] {"_id"} : projection;
		MatrixCursor cursor = new MatrixCursor(columns);
		if (uri.getPath().contains("thumbnails")) {
			return cursor; // no thumbnails made yet
		}
		// Counting down puts pictures[1] first with _id 2, then pictures[0] with _id 1.
		for (int i = pictures.length; i > 0; i--) {
			Object[] row = new Object[columns.length];
			for (int c = 0; c < columns.length; c++) {
				row[c] = columns[c].equals("_data") ? pictures[i - 1].getPath()
						: columns[c].startsWith("bucket_") ? (columns[c].equals("bucket_id") ? "1" : "Camera") : (long) i;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
