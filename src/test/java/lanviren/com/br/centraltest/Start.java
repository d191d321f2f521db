/*
 * The server URLs are set as system properties before the activity is built, so the app reads them
 * while the screen starts.
 */
package lanviren.com.br.centraltest;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendServer;
import standin.PaymentServer;

/**
 * The app's start in its host, Robolectric: starts the stand-in servers, points the app's settings
 * at them, launches the launcher activity, prints what the screen shows and saves a screenshot to
 * target/start.png. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Port 0 lets each server take a free port; url() then gives the address to hand to the
		// app.
		BackendServer backend = BackendServer.start(0);
		PaymentServer payment = PaymentServer.start(0);
		System.setProperty("centraltest.backend", backend.url());
		System.setProperty("pagseguro.url", payment.url());
		System.out.println("backend stand-in: " + backend.url() + "  payment stand-in: " + payment.url());

		// setup() runs create, start and resume, so the printed tree is the screen as first shown.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		print(root);

		// Measured and laid out at exactly 480 by 800 so the drawing fills the bitmap of the same
		// size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
		backend.stop();
		payment.stop();
	}

	/**
	 * Skips any view that is not VISIBLE together with its whole subtree. A text view with empty
	 * text shows its hint in parentheses, and an image view is printed only when it has a content
	 * description.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			System.out.println("  [" + t.getClass().getSimpleName() + "] " + t.getText()
					+ (t.getText().length() == 0 && t.getHint() != null ? "(" + t.getHint() + ")" : ""));
		} else if (v instanceof ImageView && v.getContentDescription() != null) {
			System.out.println("  [" + v.getContentDescription() + "]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
