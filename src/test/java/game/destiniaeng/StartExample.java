package game.destiniaeng;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;

/**
 * The start: launches the game with the game server stand-in, feeds a few touches, lets the loop
 * run about two seconds, writes target/screen.png and prints what happened. Run it with
 * mvn test -Dtest=StartExample
 */
public class StartExample extends GameTestBase {
	@Test
	public void start() throws Exception {
		launch();
		float[][] touches = { { 100, 100 }, { 300, 240 }, { 600, 400 }, { 200, 300 } };
		for (float[] t : touches) {
			Thread.sleep(400);
			view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, t[0], t[1], 0));
			view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, t[0], t[1], 0));
		}
		frames(3);
		File file = new File("target/screen.png");
		try (OutputStream out = new FileOutputStream(file)) {
			screen.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("frames drawn: " + NativeGame.frames);
		System.out.println("game server: " + server.log);
		System.out.println("chosen id: " + Destinia.uniqueID);
		System.out.println("native game received:");
		for (String call : NativeGame.calls.toArray(new String[0]))
			System.out.println("  " + call);
		controller.pause().stop().destroy();
		System.out.println("destroyed; game thread alive: " + view.gameThread.isAlive());
		System.out.println("screen written to " + file.getAbsolutePath());
		assertTrue(file.length() > 0);
	}
}
