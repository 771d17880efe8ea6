package game.destiniaeng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the native game library, which can't be had here: Robolectric shadows of the native
 * methods of GameThread and CommManager, set up in robolectric.properties. It records each call it
 * is given, fills each frame with a plain background and a mark at the last touch, returns the
 * sleep time and banner code that its driver sets, and hands out through commCheck and
 * commGetConType the packets that its driver queues. It holds no game logic.
 */
public class NativeGame {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	public static volatile int sleepTime = 60;
	public static volatile int bannerCode = 0;
	public static volatile int frames = 0;
	static int lastX = -100, lastY = -100;
	private static final LinkedList<Object[]> packets = new LinkedList<Object[]>();
	private static int conType = 0;

	static void record(String call) {
		calls.add(call);
	}

	/** Queues a packet for the next commCheck; a null packet makes commCheck close the connection. */
	public static void queuePacket(int packetConType, byte[] packet) {
		synchronized (packets) {
			packets.add(new Object[] { packetConType, packet });
		}
	}

	public static void reset() {
		calls.clear();
		sleepTime = 60;
		bannerCode = 0;
		frames = 0;
		lastX = lastY = -100;
		synchronized (packets) {
			packets.clear();
		}
	}

	@Implements(GameThread.class)
	public static class Game {
		@Implementation
		protected void initGame(byte[] strBytes, int strLen, byte[] modelBytes, int modelLen,
				int screenWidth, int screenHeight, byte isKorean) {
			record("initGame " + new String(strBytes, 0, strLen) + " " + new String(modelBytes, 0, modelLen)
					+ " " + screenWidth + " " + screenHeight + " " + isKorean);
		}

		@Implementation
		protected void setGamePlaying(byte bPlay) {
			record("setGamePlaying " + bPlay);
		}

		@Implementation
		protected void destroyGame() {
			record("destroyGame");
		}

		@Implementation
		protected void jniTouch(int x, int y, int type) {
			record("jniTouch " + x + " " + y + " " + type);
			lastX = x;
			lastY = y;
		}

		/** Fills the 400x240 RGB_565 frame: a dark blue background and a white square at the last touch. */
		@Implementation
		protected int jniRun(byte[] buffer, int count) {
			for (int y = 0; y < 240; y++) {
				for (int x = 0; x < 400; x++) {
					int color = Math.abs(x - lastX) < 8 && Math.abs(y - lastY) < 8 ? 0xffff : 0x0010;
					buffer[(y * 400 + x) * 2] = (byte) color;
					buffer[(y * 400 + x) * 2 + 1] = (byte) (color >> 8);
				}
			}
			frames++;
			return sleepTime;
		}

		@Implementation
		protected int procCommMsg(int state, int error) {
			record("procCommMsg " + state + " " + error);
			return 0;
		}

		@Implementation
		protected int procCommRead(byte[] recvBuf) {
			record("procCommRead " + Arrays.toString(recvBuf));
			return 0;
		}

		@Implementation
		protected int bannerShow() {
			return bannerCode;
		}

		@Implementation
		protected void setEarnedCoin(int coins) {
			record("setEarnedCoin " + coins);
		}

		@Implementation
		protected void setUniqueID(byte[] strBytes, int strLen) {
			record("setUniqueID " + new String(strBytes, 0, strLen));
		}
	}

	@Implements(CommManager.class)
	public static class Comm {
		/** Copies the next queued packet into writeBytes and returns its length, -1 to close, 0 when none. */
		@Implementation
		protected int commCheck(byte[] writeBytes) {
			Object[] next;
			synchronized (packets) {
				next = packets.poll();
			}
			if (next == null)
				return 0;
			conType = (Integer) next[0];
			byte[] packet = (byte[]) next[1];
			if (packet == null)
				return -1;
			System.arraycopy(packet, 0, writeBytes, 0, packet.length);
			return packet.length;
		}

		@Implementation
		protected int commGetConType() {
			return conType;
		}
	}
}
