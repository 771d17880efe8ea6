package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's points callback, which can't be had here: it answers a
 * TapjoyConnect.getTapPoints request.
 */
public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
