/*
 * The grid gets a GetImages adapter over a media store cursor of _ID and DATA. Blend runs as a
 * chain of gallery picks: each OK result is resolved to a file path through the DATA column and
 * appended to the static Utils.imagePaths. onActivityResult calls pick() again until two paths are
 * held, then starts A.
 */
package com.pelverio.photoblender;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;

/**
 * Home screen: a three-column grid of the phone's images, and Blend, which picks two images from
 * the gallery and opens A with them.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);

		// GetImages needs both _ID and DATA in the projection.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DATA }, null, null, null);
		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(new GetImages(this, cursor));

		Button blend = (Button) findViewById(R.id.blend);
		blend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing drops a path left by an earlier blend whose second pick was cancelled;
				// without it that path would pair with the next pick.
				Utils.imagePaths.clear();
				pick();
			}
		});
	}

	void pick() {
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On a cancel no new pick starts, and a path already added stays in the list until the
		// next Blend click clears it.
		if (resultCode != RESULT_OK) {
			return;
		}
		Cursor c = getContentResolver().query(data.getData(),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		Utils.imagePaths.add(c.getString(0));
		c.close();
		// A needs two paths: ask again until there are two.
		if (Utils.imagePaths.size() < 2) {
			pick();
		} else {
			startActivity(new Intent(this, A.class));
		}
	}
}
