/*
 * Robolectric tests of the main screen's frame, driven through the Screens helpers. They cover the
 * splash handing over to the main screen with the built-in song and the first-start dialogs, the
 * help, changelog and about menus, the store and support menus, and RotateLayout's drawing and
 * rotation of multi-pointer touches.
 */
package fr.belrebex.jimi.lib;

import static fr.belrebex.jimi.lib.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ToggleButton;

import fr.belrebex.util.RotateLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

	@Test
	public void splashHandsOverToMainScreenWithSongAndFirstStartDialogs() throws Exception {
		forgetSong();
		// The splash must finish itself at once. startNext then builds the activity it started.
		JimiTabsSplashActivity splash = Robolectric.buildActivity(JimiTabsSplashActivity.class).setup().get();
		assertTrue(splash.isFinishing());
		JimiTabsActivity main = startNext(splash, JimiTabsActivity.class);
		// Loading is asynchronous, so tasks run inline and the test waits until a song with a
		// title is current.
		runTasksInline();
		waitFor(() -> SongLoader.getInstance().getTitle() != null);

		// demoTabTitle1 is the title that SongLoader.isBuiltIn checks for.
		assertEquals(main.getString(R.string.demoTabTitle1), SongLoader.getInstance().getTitle());
		assertTrue(main.tabGrid.getAdapter().getCount() > 0);
		// The loop start, position and index controls all show position 1 for a fresh song.
		assertEquals("[ 1  ", text(main, R.id.loopStartToggle));
		assertEquals("| 1 |", text(main, R.id.positionToggle));
		assertEquals("1", text(main, R.id.indexButton));
		assertEquals(String.valueOf(SongLoader.getInstance().getTempo()), text(main, R.id.tempoButton));

		// First start: the changelog, and under it the free-version notice, whose confirm opens the store.
		assertTrue(message(shownDialog(R.string.changelogTitle)).startsWith("1.0"));
		AlertDialog notice = shownDialog(R.string.freeVersionTitle);
		assertEquals(main.getString(R.string.freeVersionMessage), message(notice));
		// The click only takes effect after idle runs the queued work; then the started intent
		// must open the store page.
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=fr.belrebex.jimi", nextAppIntent().getDataString());

		// The changelog shows once per version.
		ShadowDialog.reset();
		startMain();
		assertNotNull(shownDialog(R.string.freeVersionTitle));
		assertNull(shownDialog(R.string.changelogTitle));
	}

	@Test
	public void helpChangelogAndAboutMenus() throws Exception {
		JimiTabsActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.menuAbout);
		String about = message(latestDialog());
		// The year is read when the test runs, so the about text must hold the current year, not a
		// fixed one.
		assertTrue(about, about.contains("Tab Player Lite") && about.contains("Version: 1.0")
				&& about.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
		// Passes if the about text holds any one of the quotes array's entries.
		assertTrue(about, Arrays.stream(main.getResources().getStringArray(R.array.quotes)).anyMatch(about::contains));

		shadowOf(main).clickMenuItem(R.id.menuChangelog);
		assertTrue(message(latestDialog()).startsWith("1.0"));

		shadowOf(main).clickMenuItem(R.id.menuHelp);
		assertEquals(main.getString(R.string.helpTitle), shadowOf(latestDialog()).getTitle());
	}

	@Test
	public void storeAndSupportMenus() throws Exception {
		JimiTabsActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.menuStore);
		assertEquals("market://details?id=fr.belrebex.jimi", nextAppIntent().getDataString());

		// No mail app: a toast gives the address.
		shadowOf(main).clickMenuItem(R.id.menuSupport);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("support@app.example"));

		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "mail.app";
		mail.activityInfo.name = "Mail";
		// Registering a resolver for exactly that intent switches the support menu to the mail
		// path. That path starts a chooser wrapping a send intent with the support subject.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mail);
		shadowOf(main).clickMenuItem(R.id.menuSupport);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Tab Player Lite 1.0 support", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void rotateLayoutDrawsAndHandsEveryPointerOfATwoFingerTouchToItsChildRotated() {
		// Filled by the child with the pointer count and the last pointer's x and y as the child
		// sees them.
		float[] second = new float[3];
		View child = new View(RuntimeEnvironment.getApplication()) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				second[0] = event.getPointerCount();
				second[1] = event.getX(event.getPointerCount() - 1);
				second[2] = event.getY(event.getPointerCount() - 1);
				return true;
			}
		};
		RotateLayout layout = new RotateLayout(RuntimeEnvironment.getApplication(), null);
		layout.addView(child);
		layout.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		// The layout is 200 wide and 300 tall, so a rotation maps layout coordinates to different
		// child coordinates.
		layout.layout(0, 0, 200, 300);
		// As on a device, the canvas holds to the target SDK's rules.
		ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion", ReflectionHelpers.ClassParameter.from(int.class, 34));
		layout.draw(new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));

		// Two pointers with ids 0 and 1; the second sits at (100, 150) in layout coordinates.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 10;
		at[0].y = 50;
		at[1].x = 100;
		at[1].y = 150;
		// The DOWN carries only pointer 0. The next event adds pointer 1, with its index shifted
		// into the action bits and a pointer count of 2.
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// The child must get both pointers, with the second one at (150, 100) in its own
		// coordinates.
		assertArrayEquals(new float[] { 2, 150, 100 }, second, 0);
	}
}
