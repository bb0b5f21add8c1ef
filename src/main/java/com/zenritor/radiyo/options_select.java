package com.zenritor.radiyo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the gallery and returns it as a local file
 * path in the "path" extra. Cancelling either returns RESULT_CANCELED.
 */
public class options_select extends Activity implements View.OnClickListener {
	static final int REQUEST_CAMERA = 1;
	static final int REQUEST_GALLERY = 2;
	Button btn_camera, btn_gallery;
	/**
	 * Set when the camera opens and read when it returns. If it is null, the result is
	 * RESULT_CANCELED.
	 */
	String camera_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options_select);

		btn_camera = (Button) findViewById(R.id.btn_camera);
		btn_camera.setOnClickListener(this);
		btn_gallery = (Button) findViewById(R.id.btn_gallery);
		btn_gallery.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_camera:
			// The camera writes the picture straight into this file.
			File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (dir == null) {
				// getExternalFilesDir returns null when external storage is unavailable. The
				// shared storage root is used instead.
				dir = Environment.getExternalStorageDirectory();
			}
			// The millisecond timestamp gives each shot its own file, so an earlier picture is not
			// overwritten.
			File file = new File(dir, "profile_" + System.currentTimeMillis() + ".jpg");
			camera_path = file.getAbsolutePath();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the camera writes to this file. The returned Intent is not
			// used for the picture.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case R.id.btn_gallery:
			Intent gallery = new Intent(Intent.ACTION_PICK);
			gallery.setType("image/*");
			startActivityForResult(gallery, REQUEST_GALLERY);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = null;
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				// The camera's data Intent may be null here, so the path comes from camera_path.
				path = camera_path;
			} else if (requestCode == REQUEST_GALLERY && data != null
					&& data.getData() != null) {
				path = copyToCache(data.getData());
			}
		}
		// A cancel, a missing Uri, or a failed copy all reach this point as null and end in
		// RESULT_CANCELED.
		if (path != null) {
			Intent result = new Intent();
			result.putExtra("path", path);
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Copies the picked image into the cache dir, since the caller reads it as a file; returns
	 * null when it can't be read.
	 */
	String copyToCache(Uri uri) {
		try {
			// The timestamp keeps each copy separate, so an earlier pick stays readable.
			File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Both streams are closed even when the copy throws.
				in.close();
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Could not read the picture", Toast.LENGTH_SHORT).show();
			return null;
		}
	}
}
