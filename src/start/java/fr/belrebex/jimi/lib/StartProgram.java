/*
 * Runs the launch path in Robolectric. It resolves the package's launcher activity, builds it, and
 * follows the first activity it starts to the main screen. It then waits for the root view, prints
 * the current song's title, every non-empty text on the screen and in showing dialogs, and renders
 * a 480x800 PNG.
 */
package fr.belrebex.jimi.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program in its host, Robolectric, as the launcher does: the manifest's MAIN/LAUNCHER
 * activity, then the screen it hands over to. Prints what the main screen holds and saves a
 * screenshot as target/main-screen.png. The stand-in search server (stubs/) runs meanwhile.
 * Run with: mvn test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	@Test
	public void start() throws Exception {
		// TabServer is looked up by name and started through reflection, with a null target
		// because start is static. It is given 8765 and the stubs folder.
		Class.forName("TabServer").getMethod("start", int.class, File.class).invoke(null, 8765, new File("stubs"));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match; the call throws if the manifest declares no launcher activity.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
				launcher).setup().get();
		// Null if the splash started nothing, and the next line then fails.
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Splash " + splash.getClass().getSimpleName() + " hands over to " + next.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
				next).setup().visible().get();
		// Gives up to 50 rounds of 100 ms, each running queued main-looper work, so results posted
		// by background loads can make the root view visible. After about five seconds it goes on
		// anyway.
		for (int i = 0; i < 50 && main.findViewById(R.id.rootView).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Song: " + SongLoader.getInstance().getTitle());
		print(main.getWindow().getDecorView(), "");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("Dialog showing:");
				print(dialog.getWindow().getDecorView(), "  ");
			}
		}
		View root = main.getWindow().getDecorView();
		// Measuring and laying out at exactly 480x800 makes the drawn view match the bitmap's
		// size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target folder must already exist; try-with-resources closes the file even if
		// compress fails.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/main-screen.png");
	}

	private static void print(View view, String indent) {
		// Walks depth first and prints only TextViews with text. The indent is not deepened per
		// level; it only sets dialog contents apart.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
