package com.pelverio.photoblender;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;

/**
 * Home screen: a three-column grid of the phone's images.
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
	}
}
