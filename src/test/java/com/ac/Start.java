/*
 * Drives the app from its launch screen to MainActivity under native graphics, then reports what
 * is on screen. The splash activity is started and the main looper's clock is advanced three
 * seconds so its hand-off can run. The recorded intent is then used to start MainActivity, and the
 * looper is pumped for three seconds of real time. After that the tab titles and the visible texts
 * of the open tab are printed, and the window's decor view is drawn into a bitmap saved as PNG.
 */
package com.ac;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ac.volunteer.MainActivity;
import com.ac.volunteer.R;
import com.ac.volunteer.SplishActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (not a test; run by name, see README): starts the stand-in server, launches the launcher
 * SplishActivity through the manifest and the real MyApplication, lets the splash pass, prints what
 * MainActivity shows and saves a screenshot as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		SplishActivity splash = start(SplishActivity.class);
		// idleFor moves the looper's fake clock forward and runs messages posted with delays of up
		// to three seconds; otherwise next(splash) would find no started intent yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent main = next(splash);
		MainActivity activity = start(MainActivity.class, main);
		// The loop counts wall-clock time because idle() only runs what is already due. The sleep
		// gives work on other threads real time to post results back to the main looper.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		TabWidget tabs = ((TabHost) activity.findViewById(R.id.tabhost)).getTabWidget();
		// The output starts with the activity's simple class name, then lists each tab's title on
		// the same line.
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append("\ntabs:");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			out.append(" ").append(((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
		}
		out.append("\nopen tab:");
		View content = activity.findViewById(android.R.id.tabcontent);
		texts(content, out);
		System.out.println(out);

		View decor = activity.getWindow().getDecorView();
		// The decor view must already be laid out: createBitmap throws IllegalArgumentException
		// when the width or height is zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory. FileOutputStream throws
		// FileNotFoundException if target does not exist.
		try (FileOutputStream file = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		System.out.println("screenshot: target/start.png");
	}

	/**
	 * Walks the views depth-first in preorder, appending each non-empty TextView text on its own
	 * indented line. Buttons and other TextView subclasses are included. The early return on
	 * isShown() false skips whole hidden subtrees, such as tabs that are not open.
	 */
	private static void texts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
