package com.pelverio.photoblender;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

public class A extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a);
		
		ImageView im1 = (ImageView)findViewById(R.id.imageView1);
		ImageView im2 = (ImageView)findViewById(R.id.imageView2);
		// Needs at least two paths in Utils.imagePaths: index 0 fills the first view and index 1
		// the second.
		Bitmap b1 = BitmapFactory.decodeFile(Utils.imagePaths.get(0));
		im1.setImageBitmap(b1);
		Bitmap b2 = BitmapFactory.decodeFile(Utils.imagePaths.get(1));
		im2.setImageBitmap(b2);

	}

}
