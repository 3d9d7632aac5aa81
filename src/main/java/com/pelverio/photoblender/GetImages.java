/*
 * Adapts a MediaStore image cursor for a grid. Each cell shows a thumbnail looked up by the row's
 * _ID and is sized to about a third of the screen width. Clicking a cell opens
 * ImageDisplayActivity with that row's file path. The cursor is shared positional state: every
 * read first moves it to a position, so a read gives whichever row the last move selected. remove
 * swaps in a new cursor without one row and then refreshes the grid.
 */
package com.pelverio.photoblender;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class GetImages extends BaseAdapter {

	Cursor cursor;
	int imgId, imgData;
	LayoutInflater inflater;
	int width;
	float extraHeight;
	private final Context mContext;
	
	/**
	 * Column indexes are looked up once and reused for every row, and the lookup throws if the
	 * cursor lacks _ID or DATA. For example, a 1080 px screen at density 3 gives a 18 px gutter
	 * and a 75 px extra height, so cells are 1080/3 - 18 = 342 px wide and 417 px tall.
	 */
	public GetImages(Context c, Cursor cr) {
		mContext = c;
		cursor = cr;
		inflater = LayoutInflater.from(mContext);
		imgId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		imgData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int screen_width = metrics.widthPixels;
		float gutter = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
		extraHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, metrics);
		// three columns per screen width
		width = (int) (screen_width / 3 - gutter);

	}

	public int getCount() {
		return cursor.getCount();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public String getImagePath(int position)
	{
		 cursor.moveToPosition(position);
		 return cursor.getString(imgData);
	}
	/**
	 * Only _ID and DATA are copied into the new cursor, and rows after the removed one move down
	 * one position. A position outside the cursor keeps every row.
	 */
	public void remove(int position) {
		 // A cursor cannot drop a row, so the others are copied into a new one.
		 MatrixCursor rest = new MatrixCursor(cursor.getColumnNames());
		 for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			 if (cursor.getPosition() != position) {
				 rest.newRow().add(MediaStore.Images.Media._ID, cursor.getString(imgId))
						 .add(MediaStore.Images.Media.DATA, cursor.getString(imgData));
			 }
		 }
		 cursor = rest;
		 notifyDataSetChanged();
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView;

		// A thumbnail is fetched on every call, including for recycled views.
		cursor.moveToPosition(position);

		int id = cursor.getInt(imgId);
		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
				mContext.getContentResolver(), id,
				MediaStore.Images.Thumbnails.MINI_KIND, null);
		// Size, border, scaling and padding are applied only to newly created views; recycled
		// views keep what they were given.
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					width, (int) (width + extraHeight)));

			imageView.setBackgroundResource(R.drawable.grid_border);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPadding(2, 2, 2, 2);
		} else {
			imageView = (ImageView) convertView;
		}
		cursor.moveToPosition(position);
		imageView.setBackgroundColor(Color.WHITE);
		imageView.setImageBitmap(bitmap);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 // Reads the cursor field at click time, using the position captured when this
				 // view was bound.
				 cursor.moveToPosition(position);		
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
				Intent in = new Intent(mContext, ImageDisplayActivity.class);
				// The flags start the display screen in a new task and clear the existing one.
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				in.putExtra("imgPath", path);
				mContext.startActivity(in);
			}
		});
		return imageView;
	}
}
