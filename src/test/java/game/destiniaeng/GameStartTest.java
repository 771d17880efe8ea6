/*
 * Tests the game's start and lifecycle: the first native call and the frame scaled to the surface,
 * which touches reach the game and how they are scaled, and how pause, resume and destroy stop and
 * restart the loop, the music and the comm thread.
 */
package game.destiniaeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class GameStartTest extends GameTestBase {
	@Test
	public void launchStartsTheLoopAndDrawsTheFrameScaledToTheSurface() throws Exception {
		launch();
		frames(3);
		// initGame comes first, with the device id, the model, the 400x240 game size and isKorean
		// 0.
		assertEquals("initGame " + DEVICE_ID + " robolectric 400 240 0", NativeGame.calls.get(0));
		// The stand-in's 400x240 background covers the whole 800x480 surface.
		assertEquals(Color.rgb(0, 0, 0x84), screen.getPixel(0, 0));
		// The opposite corner is also covered, so the frame is scaled by 2 in both directions to
		// 800x480.
		assertEquals(Color.rgb(0, 0, 0x84), screen.getPixel(799, 479));
	}

	@Test
	public void touchesQueueByTheirRulesScaledAndTheMenuKeyIsType3() throws Exception {
		launch();
		// The first three events fall on the right half (x 600 and 700), the last three on the
		// left. Example: 600,100 becomes 300,50.
		int[][] events = { { MotionEvent.ACTION_DOWN, 600, 100 }, { MotionEvent.ACTION_MOVE, 700, 200 },
				{ MotionEvent.ACTION_UP, 600, 100 }, { MotionEvent.ACTION_DOWN, 100, 200 },
				{ MotionEvent.ACTION_MOVE, 120, 220 }, { MotionEvent.ACTION_UP, 120, 220 } };
		for (int[] e : events)
			view.onTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], e[2], 0));
		// The menu key goes in last and reaches the game as 0 0 3 after the touches.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		waitFor(() -> called("jniTouch 0 0 3"));
		List<String> touches = new ArrayList<String>();
		for (String call : NativeGame.calls.toArray(new String[0]))
			if (call.startsWith("jniTouch"))
				touches.add(call);
		// Ups and moves on the right half are dropped; the rest are scaled to 400x240.
		assertEquals(Arrays.asList("jniTouch 300 50 0", "jniTouch 50 100 0", "jniTouch 60 110 2",
				"jniTouch 60 110 1", "jniTouch 0 0 3"), touches);
	}

	@Test
	public void pauseStopsTheLoopsWorkAndTheMusicUntilResume() throws Exception {
		launch();
		GameThread.playSound(100);
		android.media.MediaPlayer music = GameThread.bgMediaPlayer;
		controller.pause();
		// Pausing stops the music at once.
		assertFalse(music.isPlaying());
		// The first sleep lets a frame under way finish before the count is taken; no frames may
		// follow in the next 300 ms.
		Thread.sleep(100);
		int frames = NativeGame.frames;
		Thread.sleep(300);
		assertEquals(frames, NativeGame.frames);
		controller.resume();
		assertTrue(music.isPlaying());
		frames(2);
	}

	@Test
	public void destroyStopsTheCommThreadReleasesThePlayersAndEndsTheLoop() throws Exception {
		launch();
		GameThread.playSound(101);
		GameThread.playSound(3);
		frames(2);
		GameThread game = view.gameThread;
		Thread comm = null;
		// The comm thread is found among live threads by its type, CommManager.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof CommManager)
				comm = t;
		android.media.MediaPlayer music = GameThread.bgMediaPlayer;
		controller.pause().stop().destroy();
		// Both threads are already dead when destroy returns, and destroyGame has been called.
		assertFalse(game.isAlive());
		assertFalse(comm.isAlive());
		assertTrue(called("destroyGame"));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		// Destroy releases the music player and empties all three effect slots.
		assertEquals(Arrays.asList(null, null, null), Arrays.asList(GameThread.effMediaPlayer));
		// A new activity in the same process asks for the same track; it gets a new player. A
		// released player throws on a device, as the shadow does when told to.
		shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		launch();
		// The old player would throw if reused, so playing the same track again only passes if a
		// new player was made.
		GameThread.playSound(101);
		assertTrue(GameThread.bgMediaPlayer.isPlaying());
	}
}
