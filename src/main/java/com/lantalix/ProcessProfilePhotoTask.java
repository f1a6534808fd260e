package com.lantalix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

/**
 * Decodes the picked profile photo in the background; subclasses use the bitmap.
 */
class ProcessProfilePhotoTask extends AsyncTask<File, Void, Bitmap> {

	@Override
	protected Bitmap doInBackground(File... files) {
		return BitmapFactory.decodeFile(files[0].getPath());
	}
}
