/*
 * Walks the app from launch, with the storage permission granted, following each activity it
 * starts until none starts within five seconds. Each screen's class and visible texts are printed
 * along the way. The first MainActivity met is kept, and after the walk it is drawn to a PNG.
 * AppHost does the starting and waiting, and the process statics are reset before the launch.
 */
package ir.norrera.shaer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a user does: `mvn -q -B test -Dtest=AppStart`. Prints each screen the app
 * opens with the texts it shows, and saves a picture of the main menu as target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws IOException {
		AppHost.newProcess();
		Activity screen = AppHost.launch(true);
		show(screen);
		Activity menu = null;
		// The loop ends only when next() finds no started intent within five seconds, so each
		// screen's background work is settled before its texts are read.
		while ((screen = next()) != null) {
			AppHost.settle();
			show(screen);
			if (menu == null && screen.getClass().getSimpleName().equals("MainActivity"))
				menu = screen;
		}
		if (menu != null)
			picture(menu, "target/main-menu.png");
	}

	private static Activity next() {
		Intent intent = AppHost.nextStarted(5);
		return intent == null ? null : AppHost.start(intent);
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getName());
		for (String text : AppHost.texts(screen.getWindow().getDecorView()))
			System.out.println("   " + text.replace('\n', ' '));
	}

	private static void picture(Activity screen, String path) throws IOException {
		View root = screen.getWindow().getDecorView();
		// The root is measured and laid out at the display size the qualifiers give, about 720 by
		// 1280 pixels for 360dp by 640dp at xhdpi.
		int width = root.getResources().getDisplayMetrics().widthPixels;
		int height = root.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// White is painted first because any area the views leave undrawn would otherwise stay
		// transparent in the PNG.
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder does not exist.
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture of " + screen.getClass().getSimpleName() + ": " + path);
	}
}
