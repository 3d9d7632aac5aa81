/*
 * Shows a splash layout while an interstitial ad loads, then after five seconds moves to
 * StartActivity. If the ad has loaded by then it is shown, and StartActivity opens only when the
 * ad is closed; otherwise StartActivity opens at once.
 */
package com.pelverio.photoblender;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreenActivity extends Activity {

	private InterstitialAd iad;
	AdRequest adRequest;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		// Ends the whole process, not just this screen.
		System.exit(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainsplash_screen);

		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.cruisefull));

		adRequest = new AdRequest.Builder().build();

		iad.loadAd(adRequest);

		Thread timerThread = new Thread() {
			public void run() {
				try {
					// An interruption only prints the trace; the finally block still moves on.
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Showing ads and starting activities must happen on the UI thread, not this
					// timer thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (iad.isLoaded()) {
								iad.show();
							} else {
								finish();
								Intent back = new Intent(
										SplashScreenActivity.this,
										StartActivity.class);
								startActivity(back);
							}

							// Closing the ad finishes the splash and opens StartActivity.
							iad.setAdListener(new AdListener() {
								@Override
								public void onAdOpened() {
									super.onAdOpened();
								}

								@Override
								public void onAdClosed() {
									finish();
									Intent back2 = new Intent(
											SplashScreenActivity.this,
											StartActivity.class);
									startActivity(back2);
								}
							});

						}
					});

				}
			}
		};
		timerThread.start();

	}
}
