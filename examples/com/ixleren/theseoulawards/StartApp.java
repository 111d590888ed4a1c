package com.ixleren.theseoulawards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleren.theseoulawards.Intro.ActivityIntro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here, and does the host's part: starts the stand-in
 * API server, launches MainActivity (GlobalApplication comes from the manifest) and the intro it
 * starts for its result, hands the intro's result back, runs the main looper until home shows
 * the headline, prints the texts on screen and saves the window to target/screenshot.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private static final long TIME_LIMIT_MS = 30000;

	@Test
	public void start() throws Exception {
		StandInServer.start();

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
		ActivityController<ActivityIntro> intro = Robolectric.buildActivity(ActivityIntro.class, started.intent).setup();

		long deadline = System.currentTimeMillis() + TIME_LIMIT_MS;
		while (!intro.get().isFinishing() && System.currentTimeMillis() < deadline) {
			runMainLooper();
		}
		shadowOf(main.get()).receiveResult(started.intent, shadowOf(intro.get()).getResultCode(),
				shadowOf(intro.get()).getResultIntent());
		intro.pause().stop().destroy();

		deadline = System.currentTimeMillis() + TIME_LIMIT_MS;
		TextView headLine = (TextView) main.get().findViewById(R.id.txtHeadLine);
		while ((headLine == null || headLine.length() == 0) && System.currentTimeMillis() < deadline) {
			runMainLooper();
			headLine = (TextView) main.get().findViewById(R.id.txtHeadLine);
		}
		runMainLooper();

		View decor = main.get().getWindow().getDecorView();
		printTexts("screen", decor);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				printTexts("dialog", dialog.getWindow().getDecorView());
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}

	// Requests run on real background threads; their results come back through the main looper.
	private static void runMainLooper() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
	}

	private static void printTexts(String where, View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(where + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(where, group.getChildAt(i));
			}
		}
	}
}
