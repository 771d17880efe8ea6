package game.destiniaeng;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tapjoy.TapjoyConnect;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the game as the program joins it: a game server stand-in on loopback, device ids, and
 * Destinia launched with an 800x480 bitmap-backed surface that is created and changed as the
 * window would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	static final String DEVICE_ID = "device-id-1";
	static final String ANDROID_ID = "android-id-2";

	GameServer server = new GameServer(DEVICE_ID);
	ActivityController<Destinia> controller;
	Destinia activity;
	GameMainView view;
	ShadowSurfaceView.FakeSurfaceHolder holder;
	final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

	@Before
	public void setUpHost() throws Exception {
		// The host keeps the game's statics from test to test; set them back as a fresh start has them.
		NativeGame.reset();
		StoreBilling.store = new StoreBilling();
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		tapjoy.pointTotal = tapjoy.offersShown = tapjoy.pointRequests = 0;
		tapjoy.failure = null;
		GameThread.bgMediaPlayer = null;
		GameThread.curPlayBG = -1;
		GameThread.effMediaPlayer = new android.media.MediaPlayer[3];
		GameThread.curEffMPIdx = 0;
		GameThread.menuKeyPressed = false;
		CommManager.close();
		for (String name : new String[] { "checkTryCount", "curConType" }) {
			Field field = CommManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.setInt(null, 0);
		}

		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Context context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		setDeviceId(DEVICE_ID);
		server.start();
	}

	void setDeviceId(String id) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
	}

	void launch() {
		controller = Robolectric.buildActivity(Destinia.class).setup();
		activity = controller.get();
		view = activity.gameMainView;
		holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(screen);
			}
		};
		view.surfaceCreated(holder);
		view.surfaceChanged(holder, PixelFormat.RGB_565, 800, 480);
	}

	@After
	public void tearDownHost() {
		if (controller != null && !activity.isDestroyed())
			controller.pause().stop().destroy();
		server.close();
	}

	/** Waits up to five seconds for the condition, letting the UI thread run its posts meanwhile. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(condition.getAsBoolean());
	}

	static boolean called(String call) {
		return NativeGame.calls.contains(call);
	}

	/** Lets the game loop run the given number of further frames. */
	static void frames(int n) throws InterruptedException {
		final int target = NativeGame.frames + n;
		waitFor(() -> NativeGame.frames >= target);
	}
}
