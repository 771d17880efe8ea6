package com.tapjoy;

import android.util.Log;

/**
 * Stand-in for the Tapjoy offer wall SDK, which can't be had here. It keeps a points balance (0 at
 * first) that getTapPoints reports, notes each opening of the offer wall, and answers with a
 * failure while its driver sets one.
 */
public class TapjoyConnect {
	private static TapjoyConnect instance;

	public int pointTotal = 0;
	public String failure = null;
	public int offersShown = 0;
	public int pointRequests = 0;

	public static synchronized TapjoyConnect getTapjoyConnectInstance() {
		if (instance == null)
			instance = new TapjoyConnect();
		return instance;
	}

	public void showOffers() {
		offersShown++;
		Log.d("tapjoy", "showOffers: the offer wall was opened");
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		pointRequests++;
		if (failure != null)
			notifier.getUpdatePointsFailed(failure);
		else
			notifier.getUpdatePoints("coins", pointTotal);
	}
}
