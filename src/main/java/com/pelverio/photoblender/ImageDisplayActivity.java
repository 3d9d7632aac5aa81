/*
 * Shows one image whose file path arrives in the "imgPath" extra, with back, delete and share
 * buttons. An interstitial ad starts loading on create, and a banner loads alongside it. After
 * leaving for StartActivity or opening the share chooser, the back key, back button, successful
 * delete and share show the interstitial, but only if it has finished loading. Delete first asks
 * for confirmation in a dialog. On OK it removes the file and then its MediaStore row, so media
 * queries stop listing it.
 */
package com.pelverio.photoblender;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

public class ImageDisplayActivity extends Activity {
	ImageView img, deletebtn, backbtn, sharebtn;
	String imgPath;
	MediaScannerConnection conn;
	String applicationname;
	FrameLayout flEditor;
	Bitmap icon;
	private InterstitialAd iad;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Intent back = new Intent(getApplicationContext(), StartActivity.class);
		startActivity(back);
		if (iad.isLoaded()) {
			iad.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_display);
		
		// The interstitial is loaded once here and reused by every exit path below, each of which
		// checks isLoaded before showing it.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.cruisefull));

		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		// My Banner implementation
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adr = new AdRequest.Builder().build();
		adView.loadAd(adr);

		backbtn = (ImageView) findViewById(R.id.backbtn);
		deletebtn = (ImageView) findViewById(R.id.deletebtn);
		sharebtn = (ImageView) findViewById(R.id.shareiconbtn);
		img = (ImageView) findViewById(R.id.imageView1);
		flEditor = (FrameLayout) findViewById(R.id.fl_Editor);
		applicationname = getResources().getString(R.string.app_name);
		Bundle b = getIntent().getExtras();
		imgPath = b.getString("imgPath");
		// With no path the view stays empty, though share and delete still use imgPath.
		if (imgPath != null) {
			img.setImageURI(Uri.parse(imgPath));
		}

		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				Intent back = new Intent(getApplicationContext(),
						StartActivity.class);
				startActivity(back);
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});

		deletebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A translucent, title-less dialog holding the dialog_delete layout, whose OK and
				// Cancel buttons are wired below.
				final Dialog dialog;
				dialog = new Dialog(ImageDisplayActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
				LayoutInflater inflater = getLayoutInflater();
				View dialoglayout = inflater.inflate(R.layout.dialog_delete,null);
				final TextView textpopup = (TextView)dialoglayout.findViewById(R.id.popup_text);
				textpopup.setText("SURE TO DELETE ?");
				dialog.setContentView(dialoglayout);
				dialog.show();
				dialoglayout.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View view) {
						File fdelete = new File(imgPath);
						// When the file is missing, nothing is deleted, but the dialog is still
						// dismissed and the activity finished.
						if (fdelete.exists()) {
						// The MediaStore row is removed only after the file itself is deleted, so
						// a failed delete leaves both in place.
						if(fdelete.delete())
						{
							Log.e("-->", "file Deleted :" + imgPath);
							 deleteFileFromMediaStore(getContentResolver(),fdelete);
							 finish();
								Intent back = new Intent(getApplicationContext(),
										StartActivity.class);
								startActivity(back);
								if (iad.isLoaded()) {
									iad.show();
								}
						}else
						{
							Log.e( "-->", "file not Deleted :" + imgPath);
						}
						}
						// This runs for every outcome of the OK click, after any navigation above.
						dialog.dismiss();
						finish();
					}
				});
				dialoglayout.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						
						dialog.dismiss();
					}
				});
			}
		});
		
		
		sharebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				// The type is always image/jpeg whatever the file is, and the path is sent as a
				// file Uri.
				sharingIntent.setType("image/jpeg");
				sharingIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(imgPath)));
				startActivity(Intent.createChooser(sharingIntent, "Share image using"));
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});
	}

	/**
	 * Deletes the MediaStore row whose DATA column equals the file's path. It tries the canonical
	 * path first, and the absolute path only if nothing matched. For a path reached through a
	 * symbolic link the two strings differ, so either stored form can still be found.
	 */
	public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) 
	{         
		String canonicalPath;         
		try 
		{             
			// Resolving the canonical path can throw IOException; the absolute path is then used
			// for both attempts.
			canonicalPath = file.getCanonicalPath(); 
			} 
		catch (final IOException e) 
		{             
			canonicalPath = file.getAbsolutePath(); 
			}         
		// The external Files table covers all media types, so the match is made on the DATA path
		// alone.
		final Uri uri = MediaStore.Files.getContentUri("external");        
		final int result = contentResolver.delete(uri,MediaStore.Images.Media.DATA + "=?",new String[] { canonicalPath });
		// fall back to the absolute path when the canonical one matched nothing
		if (result == 0) 
		{             
			final String absolutePath = file.getAbsolutePath();             
			// A second delete with the same string would match nothing again, so it is skipped.
			if (!absolutePath.equals(canonicalPath)) 
			{                 
				contentResolver.delete(uri,MediaStore.Images.Media.DATA + "=?", new String[] { absolutePath });

			}         
			}     
		}
}
