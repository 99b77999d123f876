/*
 * Stand-in for the kwonutils utility library (not served by any registry): saves a view's picture
 * as a PNG file in a folder of external storage.
 */
package com.lionkwon.kwonutils.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Capture {
	final File file;

	public Capture(Context context, String folder, String name) {
		file = new File(new File(Environment.getExternalStorageDirectory(), folder), name + ".png");
	}

	public void shot(View view) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
