package gameserver;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game server and the cash server, which can't be had here: a loopback TCP server
 * on the game port 2031 and the cash port 31604. Packets are [int length incl. itself][int command]
 * and the rest. Command 9999 ([byte lang][int n][n bytes id]) is answered [int 9999][byte 1] for an
 * id it was given as registered and [int 9999][byte 0] otherwise; any other packet is echoed back.
 */
public class GameServer {
	public static final int GAME_PORT = 2031;
	public static final int CASH_PORT = 31604;
	public static final int PT_CHECK_UDID = 9999;

	private final List<String> registeredIds;
	private final List<Closeable> open = Collections.synchronizedList(new ArrayList<Closeable>());
	/** What each port received and answered, one line a packet. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final List<Thread> listeners = new ArrayList<Thread>();

	public GameServer(String... registeredIds) {
		this.registeredIds = Arrays.asList(registeredIds);
	}

	public void start() throws IOException {
		listen(GAME_PORT);
		listen(CASH_PORT);
	}

	/** Closes the ports and the connections; the ports are free again when it returns. */
	public void close() {
		synchronized (open) {
			for (Closeable c : open) {
				try {
					c.close();
				} catch (IOException e) {
				}
			}
			open.clear();
		}
		// A closed port is freed only once the accept under way on it has returned.
		for (Thread listener : listeners) {
			try {
				listener.join();
			} catch (InterruptedException e) {
			}
		}
	}

	private void listen(final int port) throws IOException {
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		open.add(server);
		Thread listener = new Thread("server " + port) {
			public void run() {
				try {
					while (true)
						serve(server.accept(), port);
				} catch (IOException e) {
				}
			}
		};
		listeners.add(listener);
		listener.start();
	}

	private void serve(final Socket socket, final int port) {
		open.add(socket);
		new Thread("client " + port) {
			public void run() {
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					DataOutputStream out = new DataOutputStream(socket.getOutputStream());
					while (true) {
						int length = in.readInt();
						byte[] body = new byte[length - 4];
						in.readFully(body);
						DataInputStream packet = new DataInputStream(new ByteArrayInputStream(body));
						int command = packet.readInt();
						if (command == PT_CHECK_UDID) {
							packet.readByte();
							byte[] id = new byte[packet.readInt()];
							packet.readFully(id);
							int known = registeredIds.contains(new String(id)) ? 1 : 0;
							log.add(port + " check id " + new String(id) + " -> " + known);
							out.writeInt(PT_CHECK_UDID);
							out.writeByte(known);
						} else {
							log.add(port + " echo command " + command + ", " + length + " bytes");
							out.writeInt(length);
							out.write(body);
						}
						out.flush();
					}
				} catch (IOException e) {
				} finally {
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
			}
		}.start();
	}
}
