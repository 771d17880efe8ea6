/*
 * Runs a background thread that moves bytes between native code and a TCP server. Each pass of
 * run() starts, before anything has been tried, with a one-time device ID check that sends the ID
 * and picks one of two IDs from the server's reply byte. Later passes ask the native side for
 * outgoing bytes and connect to the server chosen by the native connection type when needed. They
 * write those bytes and append any incoming bytes to a read buffer that other threads drain with
 * readReadBuffer. Socket, streams, state and buffer position are static, so every instance shares
 * one connection.
 */
package game.destiniaeng;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class CommManager extends Thread {

    public static final int	COMM_ST_DISCONNECTED	= 0;
    public static final int	COMM_ST_CONNECTING		= 1;
    public static final int	COMM_ST_CONNECTED		= 2;
    public static final int	COMM_ST_CHECK_CONNECTING		= 11;
    public static final int	COMM_ST_CHECK_CONNECTED		= 12;
    public static final int	NETCB_TYPE_CONNECT		= 1;
    public static final int	NETCB_TYPE_SEND			= 2;
    public static final int	NETCB_TYPE_RECEIVE		= 3;
    /**
     * Only connect() sets this to COMM_ST_CONNECTED and only close() sets it to
     * COMM_ST_DISCONNECTED.
     */
    private static int curState = COMM_ST_DISCONNECTED;
    /**
     * Set from commGetConType(); CON_TYPE_GV_CASH selects the cash server and any other value
     * selects the game server.
     */
    private static int curConType = 0;
    public static final int PT_CHECK_UDID  = 9999;
    public static final int CON_TYPE_GAMESERVER = 0;
    public static final int CON_TYPE_GV_CASH	= 10;
    public static final int CON_TYPE_GV_CERTI	= 11;
	public static final int CON_TYPE_DSP	= 20;
	public static final int CON_TYPE_T_CASH	= 30;
	/**
	 * A JVM system property can replace each address; the literal is the fallback.
	 */
	public static final String GAME_SERVER_IP    = System.getProperty("destinia.gameServer", "203.0.113.10");
    public static final int GAME_SERVER_PORT     = 2031;
    public static final String GVCASH_SERVER_IP    = System.getProperty("destinia.cashServer", "203.0.113.20"); 
    public static final int GVCASH_SERVER_PORT     = 31604;
    
    private static Socket socket;
    private static DataInputStream din;
    private static DataOutputStream dout;
    private static ByteArrayOutputStream bout;
    private static int checkTryCount = 0;

    /**
     * 128*128 = 16384 bytes, used for both the native outgoing buffer and the incoming buffer.
     */
    private static final int WRITE_BUFFER_SIZE = 128*128;
    private static byte[] writeBytes = new byte[WRITE_BUFFER_SIZE];
    
    /**
     * Count of unread bytes at the front of readBuffer; connect, close and readReadBuffer reset it
     * to 0.
     */
    private static int readBufferWritePos = 0;
    private static byte[] readBuffer = new byte[WRITE_BUFFER_SIZE];

    private CommMsg curCommMsg = null;
    
    /**
     * Volatile so a setStop() call from another thread is seen by the run() and checkUDID() loops.
     */
    volatile boolean isAlive = true;

    /**
     * One pending status report, where state is a NETCB_TYPE_* value and error is 0 on success or
     * -1 on failure.
     */
    class CommMsg {
        int state;
        int error;
        byte[] packet;

        public CommMsg(int state, int error, byte[] packet) {
            this.state = state;
            this.error = error;
            this.packet = packet;
        }
    }

    /**
     * Replaces any message not yet taken, so a reader only ever sees the latest one.
     */
    public synchronized void setCommMsg(int state, int error, byte[] packet) {
        this.curCommMsg = new CommMsg(state, error, packet);
    }

    /**
     * Callers must keep newData within readBufferSpace(); run() does this by reading at most that
     * many bytes.
     */
    public synchronized void writeReadBuffer(byte[] newData) {
    	Log.d("comm_test","writeReadBuffer size = " + newData.length);
        System.arraycopy(newData, 0, readBuffer, readBufferWritePos, newData.length);
        readBufferWritePos += newData.length;
    }
    
    private synchronized int readBufferSpace() {
        return readBuffer.length - readBufferWritePos;
    }
    
    /**
     * Hands over every pending byte as a new array and empties the buffer; returns null when
     * nothing is waiting.
     */
    public synchronized byte[] readReadBuffer(){
    	byte[] retBytes;
    	if(readBufferWritePos <= 0){
    		retBytes = null;
    	}
    	else{
    		retBytes = new byte[readBufferWritePos];
    		System.arraycopy(readBuffer, 0, retBytes, 0, readBufferWritePos);
    		readBufferWritePos = 0;
    	}
        return retBytes;
    }
    
    /**
     * Take-and-clear, so each message is delivered at most once.
     */
    public synchronized CommMsg getCommMsg() {
        CommMsg retCommMsg = curCommMsg;
        curCommMsg = null;
        return retCommMsg;
    }
    
    public static void buyCash(int idx) {
    	Destinia.destinia.buyCashProc(idx);
    }

    /**
     * On failure the exception is only logged and curState stays unchanged, which lets
     * checkJNIComm report a connect error and close.
     */
    public void connect() {
        try {
            if (curConType == CON_TYPE_GV_CASH) {
                socket = new Socket(GVCASH_SERVER_IP, GVCASH_SERVER_PORT);
            }
            else {
                socket = new Socket(GAME_SERVER_IP, GAME_SERVER_PORT);
            }

            din = new DataInputStream(socket.getInputStream());
            dout = new DataOutputStream(socket.getOutputStream());
            bout = new ByteArrayOutputStream();
            readBufferWritePos = 0;
            curState = COMM_ST_CONNECTED;
        }
        catch (Exception e) {
        	Log.d("comm_test","In connect() Exception " + e);
        }
    }

    /**
     * Nulls each stream and the socket after closing them, ignoring close errors, so later null
     * checks treat the connection as gone.
     */
    public static void close() {

        if (dout != null) {
            try {
                dout.close();
            }
            catch (final IOException e) {}
            dout = null;
        }
        if (din != null) {
            try {
                din.close();
            }
            catch (final IOException e) {}
            din = null;
        }

        if (socket != null) {
            try {
                socket.close();
            }
            catch (final IOException e) {}
            socket = null;
        }

        Log.d("comm_test","Socket Close!!!!!");

        readBufferWritePos = 0;
        curState = COMM_ST_DISCONNECTED;
    }
    
    /**
     * The stop flag is set before closing so run() exits after its current pass instead of
     * reconnecting.
     */
    public void destroy() {
    	setStop();
        close();
    }
    
    public void setStop(){
    	Log.d("comm_test", "comm set stop");
    	this.isAlive = false;
    }

    
    /**
     * Fills writeBytes and returns a byte count: negative closes the connection, zero does
     * nothing, positive is sent.
     */
    public native int commCheck(byte[] writeBytes);
    
    public native int commGetConType();
    
    /**
     * If connecting succeeds, the bytes are written and a CONNECT message with error 0 is posted.
     * A write failure posts SEND with -1, and a failed connect posts CONNECT with -1; both close
     * the socket.
     */
    public void checkJNIComm() {
        int retVal = commCheck(writeBytes);
        if (retVal < 0) {
            close();
        }
        else if (retVal > 0) {
        	curConType = commGetConType();
            if (curState == COMM_ST_DISCONNECTED) {
                connect();
            }
            if (curState == COMM_ST_CONNECTED) {
                try {
                	Log.d("comm_test","write " + retVal + "bytes"); 
                    dout.write(writeBytes, 0, retVal);
                    dout.flush();
                    setCommMsg(NETCB_TYPE_CONNECT, 0, null);
                }
                catch (final IOException e) {
                    setCommMsg(NETCB_TYPE_SEND, -1, null);
                    close();
                }
            }
            else {
                setCommMsg(NETCB_TYPE_CONNECT, -1, null);
                close();
            }
        }
    }

    public void checkUDID() {
    	// Counted before any attempt, so run() calls this only once even when the check fails.
    	checkTryCount++;
        if (curState == COMM_ST_DISCONNECTED) {
            connect();
        }
        if (curState == COMM_ST_CONNECTED) {
            try {
				byte[] idBytes = Destinia.uniqueID.getBytes();
            	// The length field counts itself: 4 (length) + 4 (command) + 1 (language byte) + 4
            	// (ID length) + ID bytes, so a 16-byte ID gives 29.
            	dout.writeInt(idBytes.length + 13);
                dout.writeInt(PT_CHECK_UDID);
                dout.write(Destinia.isKorean);
                dout.writeInt(idBytes.length);
                dout.write(idBytes, 0, idBytes.length);
                dout.flush();
			    Thread.sleep(100);
                boolean complete = false;
                int waitCount = 0;
				// Polls every 100 ms until data arrives or the thread is stopped. A PT_CHECK_UDID
				// reply with result 0 selects getUniqueID2(); any other result selects
				// getUniqueID1(). Any other command ends the wait with no change.
				while (!complete && isAlive) {
                    Log.d("io_test","while loop");
                    if (din.available() > 0) {
                        complete = true;
                        int command = din.readInt();
                        Log.d("io_test","command = " + command);
                        switch (command) {
                            case CommManager.PT_CHECK_UDID:
                                int result = din.read();
                                Log.d("io_test","result = " + result);
                                if (result == 0) {
                                	Destinia.destinia.setUniqueID(Destinia.destinia.getUniqueID2());
                                }
                                else {
                                	Destinia.destinia.setUniqueID(Destinia.destinia.getUniqueID1());
                                }
                                break;
                            default:
                        } 
                    }
                    else {
                        // About five seconds with no answer end the check, as a lost connection does.
                        if (++waitCount > 50) throw new IOException("no answer to the id check");
                        Thread.sleep(100);
                    }
				}
            }
            catch (final IOException e) {
                close();
            }
            catch(final Exception e) {
                close();
            }
        }
        else {
            close();
        }
    }

	/**
	 * Each pass sleeps 100 ms. Exceptions are logged and the loop continues until isAlive is
	 * false.
	 */
	public void run() {
        while(isAlive == true) {
            try {
            	if (Destinia.isSettingUDID == false && checkTryCount == 0) {
                	checkUDID();
            	}
            	else {
                    checkJNIComm();
                    switch (curState) {
                        case COMM_ST_CONNECTED:
                            if (din.available() > 0) {
                            	Log.d("comm_test","din.available() = " + din.available()); 
                                // Capped by free buffer space. When the buffer is full, incoming
                                // bytes stay in the socket until readReadBuffer drains it; for
                                // example, with 16000 bytes pending and 500 available, only 384
                                // are read.
                                int readSize = Math.min(din.available(), readBufferSpace());
                                if (readSize > 0) {
                                    byte[] readByte = new byte[readSize];
                                    din.readFully(readByte);
                                    writeReadBuffer(readByte);
                                }
                            }
                            break;
                        case COMM_ST_DISCONNECTED:
                        default:
                    }
            	}
                sleep(100);
            }
            catch (final Exception e) {
            	Log.d("comm_test","In Comm run() Exception " + e);
            }
        }

        Log.d("comm_test","Comm run() End!!");
    }
}
