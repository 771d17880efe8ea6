/*
 * Tests the calls between the native game and the device, each through the running activity:
 * banner frames and the offer wall, Tapjoy points on resume, the grade screen's buttons,
 * purchases, sound players, vibration, assets, Flurry events and opening URLs.
 */
package game.destiniaeng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.tapjoy.TapjoyConnect;

import java.util.Collections;

import org.junit.Test;

public class GameCallsTest extends GameTestBase {
	/**
	 * Screen coordinates are halved to the 400x240 game frame, so a down at 700,250 reaches the
	 * game as jniTouch 350 125 0.
	 */
	void down(int x, int y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void bannerCodesShowTheFramesAndADownOnTheBannerOpensTheOfferWall() throws Exception {
		launch();
		// Code 1 shows both frames, and a down in the banner area opens the offer wall instead of
		// reaching the game.
		NativeGame.bannerCode = 1;
		waitFor(() -> visibility(R.id.FrameNews) == View.VISIBLE && visibility(R.id.FrameAds) == View.VISIBLE);
		down(700, 250);
		waitFor(() -> TapjoyConnect.getTapjoyConnectInstance().offersShown == 1);
		assertFalse(called("jniTouch 350 125 0"));
		// Code 2 hides the news frame but keeps the ads frame, and the same down now goes to the
		// game.
		NativeGame.bannerCode = 2;
		waitFor(() -> visibility(R.id.FrameNews) == View.GONE && visibility(R.id.FrameAds) == View.VISIBLE);
		down(700, 250);
		waitFor(() -> called("jniTouch 350 125 0"));
		// Code 0 hides both frames.
		NativeGame.bannerCode = 0;
		waitFor(() -> visibility(R.id.FrameNews) == View.GONE && visibility(R.id.FrameAds) == View.GONE);
		NativeGame.bannerCode = 1;
		waitFor(() -> visibility(R.id.FrameNews) == View.VISIBLE);
		// The activity pauses before its surface goes; a frame still under way may post once more.
		controller.pause();
		Thread.sleep(100);
		waitFor(() -> visibility(R.id.FrameNews) == View.VISIBLE);
		// The news frame is already GONE right after surfaceDestroyed, with no looper idling, so
		// it is hidden directly, not by a post.
		view.surfaceDestroyed(holder);
		assertEquals(View.GONE, visibility(R.id.FrameNews));
	}

	@Test
	public void eachResumeAsksForThePointsAndAFailedAnswerLetsTheNextGoOut() throws Exception {
		// The Tapjoy instance is a shared singleton; its total is set before launch so the first
		// resume's request answers 5.
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		tapjoy.pointTotal = 5;
		launch();
		waitFor(() -> called("setEarnedCoin 5"));
		frames(3);
		// Three more frames still give one setEarnedCoin 5, so the coins are passed on once per
		// answer, not once per frame.
		assertEquals(1, Collections.frequency(NativeGame.calls, "setEarnedCoin 5"));
		tapjoy.failure = "offline";
		controller.pause().resume();
		// A second request after the failed answer shows the failure cleared the in-progress flag.
		waitFor(() -> tapjoy.pointRequests == 2);
		tapjoy.failure = null;
		tapjoy.pointTotal = 7;
		// Once the failure is removed, the next resume fetches the new total of 7.
		controller.pause().resume();
		waitFor(() -> called("setEarnedCoin 7"));
	}

	@Test
	public void theGradeScreenShowsItsImageAndItsButtonsReturnToTheGame() throws Exception {
		launch();
		// Code 10 shows the grade image; the pixel colour identifies which image was drawn.
		NativeGame.bannerCode = 10;
		waitFor(() -> screen.getPixel(100, 100) == Color.rgb(0x1f, 0x5e, 0x2e));
		NativeGame.bannerCode = 0;
		// Touches queued behind a button's down are dropped.
		view.pause();
		Thread.sleep(100);
		// The first down hits a button; the second, queued behind it while the view is paused, is
		// dropped and later never shows as jniTouch 50 50 0.
		down(440, 330);
		down(100, 100);
		view.resume();
		waitFor(() -> Destinia.gameState == 0);
		// This button resumes play with 1 and opens a web page by an ACTION_VIEW intent.
		assertTrue(called("setGamePlaying 1"));
		Intent url = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("http://m.naver.com", url.getDataString());

		// With the Korean flag set, a different image is drawn, checked by its colour at the same
		// pixel.
		Destinia.isKorean = 1;
		NativeGame.bannerCode = 10;
		waitFor(() -> screen.getPixel(100, 100) == Color.rgb(0x1a, 0x3a, 0x6b));
		NativeGame.bannerCode = 0;
		// The other button returns with setGamePlaying 0.
		down(570, 330);
		waitFor(() -> Destinia.gameState == 0);
		assertTrue(called("setGamePlaying 0"));
		frames(2);
		assertFalse(called("jniTouch 50 50 0"));
	}

	@Test
	public void anUnpaidPurchaseReachesTheGameAsProcCommMsg() throws Exception {
		launch();
		// buyCash runs off the UI thread; waitFor idles the main looper, which lets the posted
		// purchase run.
		new Thread(() -> CommManager.buyCash(3)).start();
		waitFor(() -> called("procCommMsg 0 1"));
	}

	@Test
	public void soundsLoopRotateAndTakeTheirVolumes() throws Exception {
		launch();
		// Volume is level over maximum: 5/10 gives 0.5 for music and 2/10 gives 0.2 for effects.
		// The call with type 7 leaves both unchanged.
		GameThread.setSoundVolume(GameThread.SOUND_TYPE_BG, 5, 10);
		GameThread.setSoundVolume(GameThread.SOUND_TYPE_EFF, 2, 10);
		GameThread.setSoundVolume(7, 1, 1);
		// Sound 105 is a music track: looping and at the music volume.
		GameThread.playSound(105);
		MediaPlayer music = GameThread.bgMediaPlayer;
		assertTrue(music.isLooping() && music.isPlaying());
		assertEquals(0.5f, shadowOf(music).getLeftVolume(), 0);
		// Asking again for the playing track keeps the same player.
		GameThread.playSound(105);
		assertSame(music, GameThread.bgMediaPlayer);
		GameThread.setSoundVolume(GameThread.SOUND_TYPE_BG, 1, 10);
		assertEquals(0.1f, shadowOf(music).getLeftVolume(), 0);
		// -1 and 7 are played next; 7 goes to the first effect player, which does not loop.
		GameThread.playSound(-1);
		GameThread.playSound(7);
		MediaPlayer first = GameThread.effMediaPlayer[0];
		assertFalse(first.isLooping());
		assertEquals(0.2f, shadowOf(first).getLeftVolume(), 0);
		// Effects 7, 50 and 8 fill the three slots, so 9 replaces slot 0 with a new player and the
		// next index becomes 1.
		GameThread.playSound(50);
		GameThread.playSound(8);
		GameThread.playSound(9);
		assertNotSame(first, GameThread.effMediaPlayer[0]);
		assertEquals(1, GameThread.curEffMPIdx);
		android.content.res.Resources res = activity.getResources();
		// Resource names carry the track number, effects padded to two digits: 7 gives eff07.
		assertEquals("bg105", res.getResourceEntryName(GameThread.getSoundResID(105)));
		assertEquals("eff07", res.getResourceEntryName(GameThread.getSoundResID(7)));
		assertEquals("eff50", res.getResourceEntryName(GameThread.getSoundResID(50)));
	}

	@Test
	public void vibrationAssetsAnalyticsAndUrlsReachTheDevice() throws Exception {
		launch();
		GameThread.playVib(100);
		// A request of 100 ms reaches the vibrator as 120 ms.
		assertEquals(120, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// "stage 1\n" is 8 bytes; a missing asset gives size 0 and null.
		assertEquals(8, GameThread.getAssetResSize("stage.dat".getBytes()));
		assertArrayEquals("stage 1\n".getBytes(), GameThread.getAssetRes("stage.dat".getBytes()));
		assertEquals(0, GameThread.getAssetResSize("missing.dat".getBytes()));
		assertNull(GameThread.getAssetRes("missing.dat".getBytes()));

		GameThread.logEvent("stage_clear".getBytes());
		assertTrue(FlurryAgent.isSessionActive());
		assertEquals(FlurryEventRecordStatus.kFlurryEventRecorded, FlurryAgent.logEvent("stage_clear"));

		// The URL bytes open as an ACTION_VIEW intent carrying that URL.
		GameThread.gotoURL("http://example.org/news".getBytes());
		Intent url = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("http://example.org/news", url.getDataString());
	}
}
