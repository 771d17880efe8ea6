/*
 * Tests the comm path against a loopback GameServer. Packets are queued through
 * NativeGame.queuePacket, and their effects are read back from NativeGame.calls and the server's
 * log. The tests cover the id check (registered, unknown, never answered), routing by connection
 * type, and a failed connect.
 */
package game.destiniaeng;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gameserver.GameServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;

import org.junit.Test;

public class CommTest extends GameTestBase {
	/**
	 * ByteBuffer writes big-endian, so packet(5) is [0,0,0,12, 0,0,0,5, 0,0,0,42]: the length 12
	 * counts itself, then the command, then one payload int.
	 */
	static byte[] packet(int command) {
		return ByteBuffer.allocate(12).putInt(12).putInt(command).putInt(42).array();
	}

	@Test
	public void aRegisteredIdKeepsTheDeviceId() throws Exception {
		launch();
		waitFor(() -> called("setUniqueID " + DEVICE_ID));
		// The server was built with DEVICE_ID as registered, so the check answers 1 and the device
		// id is kept.
		assertTrue(server.log.contains("2031 check id " + DEVICE_ID + " -> 1"));
	}

	@Test
	public void anUnknownIdGetsTheAndroidId() throws Exception {
		setDeviceId("unknown-device");
		launch();
		// An unregistered id gets answer 0, and the game is then given the ANDROID_ID instead.
		waitFor(() -> called("setUniqueID " + ANDROID_ID));
		assertTrue(Destinia.isSettingUDID);
	}

	@Test
	public void packetsReachTheGameServerOrAfterACloseTheCashServerAndTheirEchoReturns() throws Exception {
		launch();
		waitFor(() -> Destinia.isSettingUDID);
		// The game-server type goes to port 2031. The echoed 12 bytes come back through
		// procCommRead, and the send is reported as procCommMsg 1 0.
		NativeGame.queuePacket(CommManager.CON_TYPE_GAMESERVER, packet(5));
		waitFor(() -> called("procCommRead [0, 0, 0, 12, 0, 0, 0, 5, 0, 0, 0, 42]"));
		assertTrue(called("procCommMsg 1 0"));
		assertTrue(server.log.contains("2031 echo command 5, 12 bytes"));
		// A negative commCheck closes the game server's connection, so con type 10 connects anew.
		NativeGame.queuePacket(CommManager.CON_TYPE_GV_CASH, null);
		NativeGame.queuePacket(CommManager.CON_TYPE_GV_CASH, packet(6));
		waitFor(() -> server.log.contains("31604 echo command 6, 12 bytes"));
		// Packet 6 reached only the cash port, so it was not sent on the old game-server
		// connection.
		assertFalse(server.log.contains("2031 echo command 6, 12 bytes"));
	}

	@Test
	public void withNoServerTheConnectFails() throws Exception {
		server.close();
		launch();
		NativeGame.queuePacket(CommManager.CON_TYPE_GAMESERVER, packet(5));
		// Nothing listens on the port, so the connect fails, and the game is told with error -1.
		waitFor(() -> called("procCommMsg 1 -1"));
	}

	@Test
	public void anIdCheckWithNoAnswerGivesUpAndLetsPacketsGoOut() throws Exception {
		server.close();
		// A server that takes connections and never answers.
		ServerSocket silent = new ServerSocket(GameServer.GAME_PORT, 0, InetAddress.getLoopbackAddress());
		try {
			launch();
			NativeGame.queuePacket(CommManager.CON_TYPE_GAMESERVER, packet(5));
			// Four seconds outlast the wait for an id answer. After that the queued packet still
			// goes out, and no id is replaced.
			Thread.sleep(4000);
			waitFor(() -> called("procCommMsg 1 0"));
			assertFalse(Destinia.isSettingUDID);
		} finally {
			silent.close();
		}
	}
}
