/*
 * Runs the game's Android activity and holds, in static fields, the state that the game thread and
 * the comm thread read and write. The static block loads the native library "destinia" before any
 * instance exists. onCreate resets that state, reads the device id, locale and model, starts a
 * Flurry session and looks up the game view and the two banner frames. The lifecycle callbacks
 * forward to GameMainView. The static helpers let other threads change banner visibility or buy
 * items by posting work to the UI thread. The Tapjoy callbacks store the coin balance.
 */
package game.destiniaeng;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyNotifier;

import java.util.Locale;

/**
 * Starts the game: it shows the main layout, whose GameMainView starts the game thread, and
 * carries the state that the game thread and the comm thread share.
 */
public class Destinia extends Activity implements TapjoyNotifier {
	// The app's Flurry key is not part of these sources; this placeholder stands in for it.
	static final String FLURRY_API_KEY = "FLURRY_API_KEY_PLACEHOLDER";

	/**
	 * Both fields point at the most recently created instance; the static helpers below
	 * dereference destinia, so they need onCreate to have run first.
	 */
	static Destinia destinia;
	static Activity myActivity;
	static String uniqueID;
	static String phoneModel;
	/**
	 * 1 when the default locale's language is "ko", else 0; a byte because it is handed on as one.
	 */
	static byte isKorean;
	/**
	 * Set true only by setUniqueID and reset on every onCreate, so it shows whether an id was
	 * replaced in this activity's lifetime.
	 */
	static boolean isSettingUDID;
	static int gameState;
	static int admobRefreshCount;
	/**
	 * tapjoyING is cleared by both Tapjoy callbacks, success or failure, so a failed answer never
	 * leaves it set.
	 */
	static boolean tapjoyING;
	static boolean tapjoyNeedGetCoin;
	static int tapjoyCoins;
	static boolean surfaceCreated;
	static int surfaceCreateCnt;

	GameMainView gameMainView;
	private View frameNews, frameAds;

	static {
		System.loadLibrary("destinia");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		destinia = this;
		myActivity = this;
		phoneModel = Build.MODEL;
		isKorean = (byte) (Locale.getDefault().getLanguage().equals("ko") ? 1 : 0);
		isSettingUDID = false;
		gameState = 0;
		admobRefreshCount = 0;
		tapjoyING = false;
		tapjoyNeedGetCoin = false;
		tapjoyCoins = 0;
		// The telephony device id is the first choice; setUniqueID may replace it later with
		// getUniqueID2's value.
		uniqueID = getUniqueID1();
		Log.d("sys_test", "onCreate uniqueID = " + uniqueID + " model = " + phoneModel);

		new FlurryAgent.Builder().build(this, FLURRY_API_KEY);

		// Views exist only after setContentView, so the findViewById lookups must come after it or
		// they return null.
		setContentView(R.layout.main);
		gameMainView = findViewById(R.id.gameMainView);
		frameNews = findViewById(R.id.FrameNews);
		frameAds = findViewById(R.id.FrameAds);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, the first one included, flags that the coin balance should be fetched
		// again.
		tapjoyNeedGetCoin = true;
		gameMainView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameMainView.pause();
	}

	@Override
	protected void onDestroy() {
		Log.d("sys_test", "onDestroy() in Destinia");
		gameMainView.onDestroy();
		// The view is told first and the thread is then destroyed; the null check covers a view
		// whose thread was never created.
		if (gameMainView.gameThread != null)
			gameMainView.gameThread.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed here, and returning true keeps the default menu from opening;
		// the game thread picks up the flag, which the tests see as a jniTouch of type 3.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			GameThread.menuKeyPressed = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	static void setShowBanner(boolean show) {
		setVisible(destinia.frameNews, show);
	}

	static void setShowAds(boolean show) {
		setVisible(destinia.frameAds, show);
	}

	/**
	 * Callers may be on the game thread, and Android views may only be changed on the UI thread,
	 * so the change is posted there. GONE hides the frame and also frees its layout space.
	 */
	private static void setVisible(final View frame, final boolean show) {
		destinia.runOnUiThread(new Runnable() {
			public void run() {
				frame.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * The purchase runs on the UI thread, and its result code and the store's errorText go
	 * straight to the view. The billing store answers 1 (unpaid), and the game sees that as
	 * procCommMsg 0 1.
	 */
	void buyCashProc(final int idx) {
		runOnUiThread(new Runnable() {
			public void run() {
				StoreBilling store = StoreBilling.store;
				int result = store.purchase(idx);
				Log.d("comm_test", "buyCashProc " + idx + " result = " + result);
				gameMainView.itemPurchaseResult(result, store.errorText);
			}
		});
	}

	/**
	 * gameThread must already exist. The new id replaces the one read in onCreate and is sent on
	 * by the game thread.
	 */
	void setUniqueID(String id) {
		Log.d("io_test", "setUniqueID " + id);
		uniqueID = id;
		isSettingUDID = true;
		gameMainView.gameThread.sendUniqueID();
	}

	String getUniqueID1() {
		return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	String getUniqueID2() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Tapjoy success callback: it stores the reported total and clears the in-progress flag so a
	 * later request can go out.
	 */
	public void getUpdatePoints(String currencyName, int pointTotal) {
		Log.d("tapjoy", "getUpdatePoints " + currencyName + " " + pointTotal);
		tapjoyCoins = pointTotal;
		tapjoyING = false;
	}

	public void getUpdatePointsFailed(String error) {
		Log.d("tapjoy", "getUpdatePointsFailed " + error);
		tapjoyING = false;
	}
}
