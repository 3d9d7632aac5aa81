/*
 * Robolectric tests that drive the screens against MediaProvider, which is registered for the
 * "media" authority before each test. Helpers write real 40×30 JPEGs into a temporary folder, each
 * with its media store row, and build ImageDisplayActivity from an "imgPath" extra. They also read
 * started activities off the application shadow, and every flow assertion goes through that queue.
 */
package com.pelverio.photoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import phone.MediaProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	ContentResolver resolver;

	@Before
	public void setUp() {
		// Each test registers a new provider with a new in-memory table, so row IDs start again at
		// 1, which the blend test relies on.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	// A real JPEG file with its media store row.
	String store(String name) throws Exception {
		File f = tmp.newFile(name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The row holds only the path, and IDs follow insertion order, so the first file stored in
		// a test is row 1.
		row(f.getPath());
		return f.getPath();
	}

	void row(String path) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, path);
		resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	Intent next() {
		// Pops the next started intent from the application's queue, so each call consumes one and
		// gives null once none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	void assertStarted(Class<? extends Activity> c) {
		assertEquals(c.getName(), next().getComponent().getClassName());
	}

	ImageDisplayActivity display(String path) {
		// setup() runs the activity through create, start and resume to visible, so its layout and
		// click listeners exist before a test clicks.
		return Robolectric.buildActivity(ImageDisplayActivity.class, new Intent().putExtra("imgPath", path)).setup().get();
	}

	int count() {
		return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount();
	}

	Dialog delete(ImageDisplayActivity d) {
		d.findViewById(R.id.deletebtn).performClick();
		// The confirm popup is taken as the most recently shown dialog, so the delete button must
		// show it at once, during the click.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void splashOpensStartAfterItsTimer() throws Exception {
		SplashScreenActivity s = Robolectric.setupActivity(SplashScreenActivity.class);
		assertNull(next());
		Intent in = null;
		// Polls up to 100 times at 100 ms, running due main-looper tasks each time, so the splash
		// timer has about 10 s to start the next screen.
		for (int i = 0; i < 100 && in == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			in = next();
		}
		assertEquals(StartActivity.class.getName(), in.getComponent().getClassName());
		assertTrue(s.isFinishing());
	}

	@Test
	public void gridShowsThreeSizedThumbnailsToARow() throws Exception {
		store("a.jpg");
		store("b.jpg");
		GridView grid = (GridView) Robolectric.setupActivity(StartActivity.class).findViewById(R.id.grid);
		assertEquals(3, grid.getNumColumns());
		assertEquals(2, grid.getChildCount());
		ImageView cell = (ImageView) grid.getChildAt(0);
		DisplayMetrics m = cell.getResources().getDisplayMetrics();
		// Worked example: at 320 px wide and density 1, width is 320/3 − 6 = 106 − 6 = 100
		// (integer division comes first), and height is 100 + 25 = 125.
		int width = (int) (m.widthPixels / 3 - 6 * m.density);
		assertEquals(width, cell.getLayoutParams().width);
		assertEquals((int) (width + 25 * m.density), cell.getLayoutParams().height);
		assertNotNull(cell.getDrawable());

		GetImages images = (GetImages) grid.getAdapter();
		String b = images.getImagePath(1);
		// remove(0) must shift later paths down, so the former index 1 becomes index 0.
		images.remove(0);
		assertEquals(1, images.getCount());
		assertEquals(b, images.getImagePath(0));
	}

	@Test
	public void tapOnCellOpensThatImage() throws Exception {
		store("a.jpg");
		String b = store("b.jpg");
		GridView grid = (GridView) Robolectric.setupActivity(StartActivity.class).findViewById(R.id.grid);
		// Clicking the second cell must send the second stored path, which shows that cells map to
		// paths by position.
		grid.getChildAt(1).performClick();
		Intent in = next();
		assertEquals(ImageDisplayActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(b, in.getStringExtra("imgPath"));
	}

	@Test
	public void backButtonAndSystemBackReturnHome() throws Exception {
		ImageDisplayActivity d = display(store("a.jpg"));
		assertNotNull(((ImageView) d.findViewById(R.id.imageView1)).getDrawable());
		d.findViewById(R.id.backbtn).performClick();
		assertTrue(d.isFinishing());
		assertStarted(StartActivity.class);
		// The relative path "a.jpg" names no existing file, yet system back must still return
		// home.
		display("a.jpg").onBackPressed();
		assertStarted(StartActivity.class);
	}

	@Test
	public void deleteRemovesFileAndRowOnlyOnOk() throws Exception {
		String path = store("a.jpg");
		ImageDisplayActivity d = display(path);
		Dialog dialog = delete(d);
		assertEquals("SURE TO DELETE ?", ((TextView) dialog.findViewById(R.id.popup_text)).getText().toString());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(new File(path).exists());

		// A second click opens a new dialog; OK must remove both the file and its media store row,
		// then start the home screen.
		delete(d).findViewById(R.id.btn_ok).performClick();
		assertFalse(new File(path).exists());
		assertEquals(0, count());
		assertStarted(StartActivity.class);
	}

	@Test
	public void deleteFindsTheRowStoredUnderALinkedPath() throws Exception {
		File link = new File(tmp.getRoot(), "link");
		// The row keeps the link form of the path, and no a.jpg is ever created, so the count
		// reaches 0 only if deleteFileFromMediaStore matches on that unresolved form.
		Files.createSymbolicLink(link.toPath(), tmp.newFolder("real").toPath());
		row(link + "/a.jpg");
		ImageDisplayActivity.deleteFileFromMediaStore(resolver, new File(link, "a.jpg"));
		assertEquals(0, count());
	}

	@Test
	public void deleteOfMissingFileStartsNothing() {
		// No file exists here, so OK must still finish the screen but start nothing, not even
		// home.
		ImageDisplayActivity d = display(tmp.getRoot() + "/gone.jpg");
		delete(d).findViewById(R.id.btn_ok).performClick();
		assertTrue(d.isFinishing());
		assertNull(next());
	}

	@Test
	public void shareOffersTheFileAsJpeg() {
		display("/sdcard/a.jpg").findViewById(R.id.shareiconbtn).performClick();
		// The started intent is a chooser, which carries the send intent in EXTRA_INTENT.
		Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// No row exists for this path, so the stream URI must be built from the path alone.
		assertEquals(Uri.parse("file:///sdcard/a.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void blendShowsTheTwoPickedImagesInA() throws Exception {
		String a = store("a.jpg");
		String b = store("b.jpg");
		StartActivity s = Robolectric.setupActivity(StartActivity.class);
		ShadowActivity home = shadowOf(s);
		s.findViewById(R.id.blend).performClick();
		Intent pick = home.getNextStartedActivityForResult().intent;
		home.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(home.getNextStartedActivityForResult());

		s.findViewById(R.id.blend).performClick();
		for (int id = 1; id <= 2; id++) {
			pick = home.getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			// IDs 1 and 2 are the rows of a and b, stored in that order into a fresh table, so the
			// paths come back as [a, b].
			Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			home.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		}
		assertEquals(Arrays.asList(a, b), Utils.imagePaths);
		Intent in = home.getNextStartedActivity();
		assertEquals(A.class.getName(), in.getComponent().getClassName());
		// A is built from the exact intent that StartActivity started, which carries no extras.
		A screen = Robolectric.buildActivity(A.class, in).setup().get();
		assertNotNull(((ImageView) screen.findViewById(R.id.imageView1)).getDrawable());
		assertNotNull(((ImageView) screen.findViewById(R.id.imageView2)).getDrawable());
	}
}
