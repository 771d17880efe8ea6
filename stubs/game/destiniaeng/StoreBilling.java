package game.destiniaeng;

/**
 * Stand-in for the store's in-app billing, which can't be had here: there is no store behind it,
 * so every purchase answers unpaid, with a non-zero result and a text.
 */
class StoreBilling {
	static StoreBilling store = new StoreBilling();

	String errorText;

	/** Returns 0 when the item is paid, anything else when it is not. */
	int purchase(int item) {
		errorText = "no store billing on this device: item " + item + " is not paid";
		return 1;
	}
}
