// The start: a stand-in for the phone, run as `mvn -q test -Dtest=Phone -Dimages=DIR`. It stores
// each image file of DIR in the media store stand-in, starts the launcher activity, follows each
// activity that the app starts and writes every screen it reaches under target/screens/.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		File[] images = new File(System.getProperty("images", "")).listFiles();
		for (int i = 0; images != null && i < images.length; i++) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, images[i].getAbsolutePath());
			app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
		File screens = new File("target/screens");
		screens.mkdirs();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int n = 1; next != null; n++) {
			Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity a = Robolectric.buildActivity(c, next).setup().get();
			View screen = a.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(shot));
			File f = new File(screens, n + "-" + c.getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(c.getName() + " " + f);
			// the splash starts the next screen after its 5 s timer
			next = null;
			// Waits at most 6 s per screen and never taps, so the walk follows only activities
			// that a screen starts by itself, such as the splash's, and ends at the first screen
			// that starts none.
			for (int i = 0; i < 60 && next == null; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(app).getNextStartedActivity();
			}
		}
	}
}
