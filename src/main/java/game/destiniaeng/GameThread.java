/*
 * Runs the game loop on its own thread around a native engine. Each frame it passes queued touches
 * to the engine, lets the engine render a 400x240 RGB_565 frame into a byte array, and scales that
 * frame onto the SurfaceHolder. The UI thread writes touches into a ring buffer through
 * onTouchEvent, and run() reads them here; only the two indices are shared between the threads.
 * Static sound, asset, URL and logging helpers need no instance and use the static context stored
 * by the constructor. A CommManager thread runs alongside: its messages and data reach the engine
 * through commRun, and destroy stops both threads.
 */
package game.destiniaeng;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

class GameThread extends Thread {
	static Context context;
	private SurfaceHolder holder;
	private Bitmap mBitmap;
	private ByteBuffer pixelBuffer;
	private CommManager commManager;
	Rect srcRect;
	public static Rect gradeRect,dstRect;
	public static Bitmap gradeBitmap = null;

	Display display;

	//게임의 화면 크기 
	final int W = 400;
	final int H = 240;


	/**
	 * Cleared by setStop; run() checks it once per pass and calls destroyGame after leaving the
	 * loop.
	 */
	volatile boolean threadRun = true;
	/**
	 * Toggled by GameMainView.pause and resume on the UI thread. While it is true, the loop skips
	 * touches, the engine step and drawing, but still sleeps and polls the reward counters.
	 */
	static boolean curPause = false;
	byte[] buffer;
	/**
	 * Frame period in milliseconds, returned by jniRun on each frame; 0 ends the process and 1000
	 * triggers a garbage-collection pause.
	 */
	int sleepTime = 60;
	static int count = 0;

	public static boolean menuKeyPressed = false;

	/**
	 * Ring buffer of 100 touch events, each {x, y, type} in surface pixels, where type 0 is down,
	 * 1 is up and 2 is move. The UI thread advances putTouchIdx and run() advances getTouchIdx;
	 * equal indices mean the buffer is empty.
	 */
	int[][] touchEventQue = new int[100][3];
	volatile int getTouchIdx,putTouchIdx;


	//----------------------------------------
	public static MediaPlayer bgMediaPlayer;
	/**
	 * Sound index that bgMediaPlayer was last created for, so playSound can skip reloading the
	 * same track.
	 */
	public static int curPlayBG = -1;

	public static final int SOUND_TYPE_BG = 0;
	public static final int SOUND_TYPE_EFF = 1;
	public static float[] soundVolume = new float[2];
	/**
	 * Three effect players are used in turn through curEffMPIdx, so up to three effects can
	 * overlap.
	 */
	public static MediaPlayer[] effMediaPlayer = new MediaPlayer[3];
	public static int curEffMPIdx;

	private static AudioManager mAudioManager = null; 

	public native void initGame(byte[] strBytes,int strLen,byte[] modelBytes,int modelLen,
			int screenWidth,int screenHeight,byte isKorean); 
	public native void setGamePlaying(byte bPlay);
	public native void destroyGame();
	public native void jniTouch(int x,int y,int type);
	public native int jniRun(byte[] buffer,int count);
	public native int procCommMsg(int state,int error);
	public native int procCommRead(byte[] recvBuf);
	public native int bannerShow();
	public native void setEarnedCoin(int coins);
	public native void setUniqueID(byte[] strBytes,int strLen); 

	private static Vibrator vib;

	//----------------------------------------


//-----------------------------------------------------------------------
	public GameThread(Context context, SurfaceHolder holder) {
		// The context is stored in a static field, so the static asset and sound helpers use the
		// context of the most recently built GameThread.
		this.context = context;
		this.holder = holder;

		// The communication thread starts here, before run(), and is joined in setStop.
		commManager = new CommManager();
		commManager.start();

		vib = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

		// RGB_565 uses two bytes per pixel, so the engine frame and its staging ByteBuffer each
		// hold 400 * 240 * 2 = 192000 bytes.
		buffer  = new byte[ W*H*2 ];
		pixelBuffer = ByteBuffer.allocate( W*H*2 );
		mBitmap = Bitmap.createBitmap(W, H, Bitmap.Config.RGB_565);
		display = ((WindowManager)(context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();

		mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		srcRect = new Rect(0, 0, W, H);
		// These are starting values; GameMainView.surfaceChanged later replaces gradeRect and
		// dstRect with the surface size.
		gradeRect = new Rect(0, 0, 800, 480);
		dstRect = new Rect(0, 0, display.getWidth(), display.getHeight());
		Log.d("touch_test","displayW = "+display.getWidth() + "  displayH = "+display.getHeight());
		curPause = false;
	}


//-----------------------------------------------------------------------	
	public boolean onTouchEvent ( MotionEvent event )
	{
		int i, pCount;		//다중터치를 지원하기 위해서 터치수와 터치포인트의 id/x/y값을 뽑아 냅니다.
		int Pointer[]; 
		float X[], Y[];
		int action;

		// getPointerCount 으로 스크린위의 손가락들의 수 를 알아냅니다.
		pCount = event.getPointerCount();
		// getPointerId()는 해당하는 포인터 인덱스에 대해서 id 값을 얻어 냅니다.
		// getX() 또한 비슷한 방법으로 값을 얻어 냅니다.

		Pointer = new int[pCount];
		X = new float[pCount];
		Y = new float[pCount];

		for(i = 0; i < pCount; ++i)
		{
			Pointer[i] = event.getPointerId(i);
			X[i] = event.getX(i);
			Y[i] = event.getY(i);
		}

		action = event.getAction() & MotionEvent.ACTION_MASK;


		// 터치 좌표와 종류를 큐에 넣습니다.
		switch(action) {
		case MotionEvent.ACTION_DOWN: 
		case MotionEvent.ACTION_POINTER_DOWN: 
		{
			if( action == MotionEvent.ACTION_POINTER_DOWN )
			{
				// For pointer events, the bits above ACTION_POINTER_ID_SHIFT hold the index of the
				// pointer that changed, so that pointer's own coordinates are queued rather than
				// the first pointer's.
				int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				touchEventQue[putTouchIdx][0] = (int)event.getX(pointerIndex);
				touchEventQue[putTouchIdx][1] = (int)event.getY(pointerIndex);

			}
			else
			{
				int pointerIndex = (event.findPointerIndex( 0 ));
				// findPointerIndex returns a negative value when pointer id 0 is absent; the event
				// is then rejected and nothing is queued.
				if(pointerIndex<0) return false;

				touchEventQue[putTouchIdx][0] = (int)event.getX();
				touchEventQue[putTouchIdx][1] = (int)event.getY();
			}
			touchEventQue[putTouchIdx][2] = 0;

			// Down events are always committed, and the modulo keeps the index within 0..99.
			putTouchIdx = (putTouchIdx + 1) % touchEventQue.length;

			break;
		}
		case MotionEvent.ACTION_UP: 
		case MotionEvent.ACTION_POINTER_UP: 
		{
			int pointerIndex;
			if( action == MotionEvent.ACTION_POINTER_UP )
			{
				pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				touchEventQue[putTouchIdx][0] = (int)event.getX(pointerIndex);
				touchEventQue[putTouchIdx][1] = (int)event.getY(pointerIndex);
			}
			else
			{
				pointerIndex = (event.findPointerIndex( 0 ));
				if(pointerIndex<0) return false;

				touchEventQue[putTouchIdx][0] = (int)event.getX();
				touchEventQue[putTouchIdx][1] = (int)event.getY();
			}
			touchEventQue[putTouchIdx][2] = 1;

			// Up events are written into the slot but committed only when they fall on the left
			// half of dstRect; otherwise the next event overwrites them. Example: on an
			// 800-pixel-wide surface, a release at x=500 is not below 400, so it is dropped.
			if(event.getX(pointerIndex) < dstRect.width()/2) 
			{
				putTouchIdx = (putTouchIdx + 1) % touchEventQue.length;
			}

			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			// Every pointer left of the midline queues its own move entry, so one MOVE with two
			// left-side fingers adds two entries and right-half pointers add none.
			for(i = 0; i < pCount; ++i) 
			{
				if(event.getX(i) < dstRect.width()/2) 
				{
					touchEventQue[putTouchIdx][0] = (int)event.getX(i);
					touchEventQue[putTouchIdx][1] = (int)event.getY(i);
					touchEventQue[putTouchIdx][2] = 2;

					putTouchIdx = (putTouchIdx + 1) % touchEventQue.length;
				}
			}
			break;
		}
		}

		return true;
	}

//-----------------------------------------------------------------------
	public void destroy()
	{
		Log.d("comm_test","GameThread destroy 1");
		// The communication side and all media players are released before the loop is stopped,
		// and each slot is nulled so a later playSound finds no old player to stop.
		commManager.destroy();

		for(int i = 0; i < effMediaPlayer.length; i++)
		{
		if(effMediaPlayer[i] != null)
		{
			effMediaPlayer[i].stop();
			effMediaPlayer[i].release();
		}
		effMediaPlayer[i] = null;
		}

		if(bgMediaPlayer != null)
		{
			bgMediaPlayer.stop();
			bgMediaPlayer.release();
		}
		bgMediaPlayer = null;

		// join() waits for run() to return, so destroy must be called from a different thread; an
		// interrupt only repeats the wait.
		boolean retry = true;
		setStop();
		while (retry) 
		{
			try 
			{
				join();
				retry = false;
			} catch (InterruptedException e) 
			{}
		}
		Log.d("touch_test","GameThread destroy");
	}

//-----------------------------------------------------------------------
	public void setStop() {

		// Blocks until the communication thread has ended, retrying the join after interrupts, and
		// only then clears threadRun so the game loop exits after its current pass.
		commManager.setStop();
		while (true) {

			try {
				commManager.join();
				break;
			} catch (InterruptedException e) {

			}
		}
		threadRun = false;
	}

//-----------------------------------------------------------------------

	public static void playVib(int timems)
	{
		// Adds 20 ms to the requested duration and uses the static Vibrator from the latest
		// constructor.
		vib.vibrate(timems+20);
	}

	/**
	 * The index counts from R.raw.bg100 or R.raw.eff00, so the raw resources have to stay in that
	 * order. For example, 105 gives R.raw.bg100 + 5 and 7 gives R.raw.eff00 + 7.
	 */
	public static int getSoundResID(int soundIdx)
	{
		// 100 이상은 배경음, 그 외는 효과음 리소스 id
		return  (soundIdx >= 100) ?
				R.raw.bg100 + soundIdx % 100 : (soundIdx == 50) ?
						R.raw.eff50 : R.raw.eff00 + soundIdx % 100;
	}


	public static void playSound(int soundIdx)
	{
		Log.d("sound_test","soundIdx is = "+soundIdx);

		// Negative indices mean no sound.
		if(soundIdx < 0) return;

		float curVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 현재볼륨
		float maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 최대볼륨
		float audioVol = curVol/maxVol;

		// Indices below 100 are one-shot effects; 100 and above are looping background tracks.
		if(soundIdx < 100)
		{
			// The slot being reused is stopped and released first. After slots 0, 1 and 2 the
			// index wraps to 0, so a fourth effect in a row cuts off the first.
			if(effMediaPlayer[curEffMPIdx] != null)
			{
				effMediaPlayer[curEffMPIdx].stop();
				effMediaPlayer[curEffMPIdx].release();
			}

			effMediaPlayer[curEffMPIdx] = MediaPlayer.create(context, getSoundResID(soundIdx));
			effMediaPlayer[curEffMPIdx].setLooping(false);
			effMediaPlayer[curEffMPIdx].setVolume(soundVolume[SOUND_TYPE_EFF], soundVolume[SOUND_TYPE_EFF]);
			effMediaPlayer[curEffMPIdx].start();

			curEffMPIdx = (curEffMPIdx+1)%effMediaPlayer.length;
		}
		else 
		{
			if(bgMediaPlayer != null)
			{
				// 지금 이미 그 배경음이 나오고 있다면 다시 로딩하지 않습니다.
				if(curPlayBG == soundIdx)
					return;

				bgMediaPlayer.stop();
				bgMediaPlayer.release();
			}
			bgMediaPlayer = MediaPlayer.create(context, getSoundResID(soundIdx));
			bgMediaPlayer.setLooping(true);
			bgMediaPlayer.setVolume(soundVolume[SOUND_TYPE_BG], soundVolume[SOUND_TYPE_BG]);
			bgMediaPlayer.start();
			curPlayBG = soundIdx;
		}
	}

	public static void setSoundVolume(int soundType,int cur,int max)
	{
		if(soundType <0 || soundType >= soundVolume.length) return;

		// Stores the ratio, for example cur 3 of max 15 gives 0.2. Because this is float division,
		// a max of 0 gives an infinite or NaN value rather than an exception. The background
		// volume is applied at once, while the effect volume applies from the next effect created.
		soundVolume[soundType] = (float)cur/(float)max;
		if(bgMediaPlayer != null && soundType == SOUND_TYPE_BG)
		{
			bgMediaPlayer.setVolume(soundVolume[SOUND_TYPE_BG], soundVolume[SOUND_TYPE_BG]);
		}
	}

	//-----------------------------------------------------------------------

	public static int getAssetResSize(byte[] filenameBytes)
	{
		InputStream is = null;
		int availSize = 0;
		// The bytes are decoded with the platform default charset.
		String filename = new String(filenameBytes);

		try 
		{
			is = context.getAssets().open(filename);
			try {
				// available() is used as the asset size; any failure to open or read returns 0.
				availSize = is.available();
				is.close();

				return availSize;
			} 
			catch( IOException e) 
			{
				e.printStackTrace();
				Log.d("io_test","GetAssetRes failed22!!");
			}
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
			Log.d("io_test","GetAssetRes failed!! "+filename);
		}

		return 0;
	}


	public static byte[] getAssetRes(byte[] filenameBytes)
	{
		InputStream is = null;
		String filename = new String(filenameBytes);

		try 
		{
			is = context.getAssets().open(filename);
			try {
				// A single read() fills a buffer sized by available(); the method returns null if
				// opening or reading fails.
				byte[] buffer = new byte[is.available()];
				is.read(buffer);
				is.close();

				return buffer;
			} 
			catch( IOException e) 
			{
				e.printStackTrace();
			}
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
			Log.d("io_test","GetAssetRes failed!! "+filename);
		}

		return null;
	}

	public static void logEvent(byte[] eventBytes )
	{
		String eventStr = new String(eventBytes);
		Log.d("imp_log","logEvent : "+ eventStr);
		FlurryAgent.logEvent(eventStr);
	}

	public static void gotoURL(byte[] urlBytes )
	{
		String urlStr = new String(urlBytes);
		Log.d("touch_test","url = "+urlStr);

		try {
			// Intent.getIntent parses the string as an intent URI and the action is forced to
			// ACTION_VIEW; a malformed string is only printed.
			Destinia.myActivity.startActivity(Intent.getIntent(urlStr).setAction(Intent.ACTION_VIEW));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
//-----------------------------------------------------------------------
	private void drawScreen() 
	{
		// jniRun fills buffer with the next frame and returns the frame period, and count grows by
		// one per call; a return of 0 ends the whole process.
		sleepTime = jniRun(buffer,count++);
		if(sleepTime == 0) System.exit(0);
		pixelBuffer.put(buffer, 0, W*H*2);
		// put and copyPixelsFromBuffer each leave the position at the end; rewinding after each
		// lets the copy read from the start and lets the next frame's put begin at 0.
		pixelBuffer.rewind();
		mBitmap.copyPixelsFromBuffer(pixelBuffer);
		pixelBuffer.rewind();

		// lockCanvas can return null, and then the frame is skipped; unlockCanvasAndPost sits in
		// finally so a locked canvas is always posted.
		Canvas canvas = holder.lockCanvas();

		if (canvas != null) 			   
		{                
			try {
				synchronized(holder) {
					// Mapping srcRect onto dstRect stretches the 400x240 frame over the whole
					// surface.
					canvas.drawBitmap(mBitmap, srcRect,dstRect, null);
				}
			}
			finally 
			{
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	private void drawScreenGrade()
	{
		// The overlay is decoded once and cached until run() clears it in state 0;
		// Destinia.isKorean picks between the two drawables.
		if(gradeBitmap == null)
		{
			if(Destinia.isKorean==1)
				gradeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.grade);
			else 
				gradeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.grade_en);
		}

		Canvas canvas = holder.lockCanvas();
		if (canvas != null) 			   
		{                
			try {
				synchronized(holder) {
					canvas.drawBitmap(mBitmap, srcRect,dstRect, null);
					// The overlay is drawn over the last engine frame, with its gradeRect area
					// scaled to the surface.
					canvas.drawBitmap(gradeBitmap, gradeRect,dstRect, null);
				}
			}
			finally 
			{
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

//-----------------------------------------------------------------------
	public void commRun() {
		CommManager.CommMsg commMsg;
		// Each call handles at most one item: a pending message goes to procCommMsg, and the read
		// buffer is checked only when no message is waiting.
		commMsg = commManager.getCommMsg();
		if (commMsg == null) 
		{
			byte[] newReadBytes = commManager.readReadBuffer();
			if(newReadBytes != null)
			{
				Log.d("comm_test","newReadBytes = "+ newReadBytes.length);
				procCommRead(newReadBytes);				
			}
		}
		else
			procCommMsg(commMsg.state,commMsg.error);    	
	}
	
	public void itemPurchaseResult(int result,String errorStr)
	{
		// Passes the result to the communication thread as a state-0 message, which commRun later
		// delivers to procCommMsg on the game thread.
		commManager.setCommMsg(0, result,null);
	}

//-----------------------------------------------------------------------
	public void sendUniqueID()
	{
		Log.d("io_test","sendUniqueID!!!");
		byte[] uniqueBytes = Destinia.uniqueID.getBytes();
		setUniqueID(uniqueBytes,uniqueBytes.length);
	}

//-----------------------------------------------------------------------
	@Override
	public void run() {
		int showBanner = 0;
		byte[] uniqueBytes = Destinia.uniqueID.getBytes();
		byte[] modelBytes = Destinia.phoneModel.getBytes();
		// initGame runs once on this thread, with the 400x240 frame size, before the loop starts.
		initGame(uniqueBytes,uniqueBytes.length,modelBytes,modelBytes.length,W,H,Destinia.isKorean);

		while (threadRun) 
		{
			// oldTime marks the start of the pass for the sleep calculation at the end of the
			// loop.
			long oldTime = System.currentTimeMillis();
			long curTime;

			if(!curPause)
			{
				if(Destinia.gameState == 0)
				{
					// Clearing the cached overlay makes the next switch to state 1 decode it
					// again.
					gradeBitmap = null;

					while(getTouchIdx != putTouchIdx)
					{
						// Touches are scaled from surface pixels to game coordinates. Example: on
						// an 800x480 surface, a down at (700, 250) becomes (350, 125). If the
						// previous frame's showBanner was 1, that point lies in the x>295,
						// 90<y<160 area, so it opens Tapjoy offers instead of reaching the engine.
						if(touchEventQue[getTouchIdx][2] == 0 && showBanner==1 &&
								touchEventQue[getTouchIdx][0] * W / dstRect.width() > 295 && 
								touchEventQue[getTouchIdx][1] * H / dstRect.height() > 90 &&
								touchEventQue[getTouchIdx][1] * H / dstRect.height() < 160)
						{
							TapjoyConnect.getTapjoyConnectInstance().showOffers();
						}
						else
							jniTouch(touchEventQue[getTouchIdx][0] * W / dstRect.width(), 
									 touchEventQue[getTouchIdx][1] * H / dstRect.height(), touchEventQue[getTouchIdx][2]);

						getTouchIdx = (getTouchIdx + 1) % touchEventQue.length;

					}

					if(menuKeyPressed)
					{
						Log.d("touch_test","menuKeyPressed in Run()");
						// The menu key is sent to the engine as touch type 3 at (0, 0).
						jniTouch(0,0,3);
						menuKeyPressed = false;
					}

					commRun();
					drawScreen();
					// bannerShow drives the host UI: 1 shows the banner, 1 or 2 enables ads, 10
					// switches to gameState 1, and 5 forces a garbage collection.
					showBanner = bannerShow();

					Destinia.setShowBanner(showBanner == 1);
					Destinia.setShowAds(showBanner == 1 || showBanner == 2);	

					if(showBanner == 10)
					{
						Log.d("comm_test","bannerState = 10");
						Destinia.gameState = 1;
					}

					else if(showBanner == 5)
					{
						System.gc(); 
					}
				}
				else if(Destinia.gameState == 1)
				{
					// In state 1 only down events are checked, against raw surface pixels with no
					// scaling. A hit in either box calls setGamePlaying with 1 (which also opens a
					// fixed URL) or with 0, returns to state 0 and discards the rest of the queue.
					while(getTouchIdx != putTouchIdx)
					{
						Log.d("touch_test","touch = " + touchEventQue[getTouchIdx][2] + " "+ touchEventQue[getTouchIdx][0] + " " +touchEventQue[getTouchIdx][1]);

						if(touchEventQue[getTouchIdx][2] == 0) 
						{
							int x = touchEventQue[getTouchIdx][0];
							int y = touchEventQue[getTouchIdx][1];

							if(x >= 377 && x <= 507 && y >= 302 && y <= 362)
							{
								setGamePlaying((byte) 1);
								Destinia.gameState = 0;

								String appURL = "http://m.naver.com";
								gotoURL(appURL.getBytes());

								getTouchIdx = putTouchIdx;
								break;
							}
							else if(x >= 512 && x <= 642 && y >= 302 && y <= 362)
							{
								setGamePlaying((byte) 0);
								Destinia.gameState = 0;
								getTouchIdx = putTouchIdx;
								break;
							}
						}

						getTouchIdx = (getTouchIdx + 1) % touchEventQue.length;
					}

					drawScreenGrade();

				}
			}

			curTime = System.currentTimeMillis();

			// admob 갱신 카운터
			Destinia.admobRefreshCount++;
			// The counter wraps to 0 on reaching 150 and keeps counting while the game is paused.
			if (Destinia.admobRefreshCount >= 150) Destinia.admobRefreshCount = 0;

			// 탭죠이 
			if(!Destinia.tapjoyING && Destinia.tapjoyNeedGetCoin)
			{
				// tapjoyING is set before the request, so no second request starts while it stays
				// true.
				Destinia.tapjoyING = true;
				Destinia.tapjoyNeedGetCoin = false;
				TapjoyConnect.getTapjoyConnectInstance().getTapPoints(Destinia.destinia);
			}

			if(Destinia.tapjoyCoins > 0)
			{
				// Collected coins are passed to the engine once, and then the count is reset.
				setEarnedCoin(Destinia.tapjoyCoins);
				Destinia.tapjoyCoins = 0;
			}

			try {

				// Example: with sleepTime 60, a 25 ms pass is not over 40, so the thread sleeps 35
				// ms; a 45 ms pass sleeps the 20 ms minimum. A sleepTime of 1000 instead collects
				// garbage and sleeps 100 ms.
				if( sleepTime == 1000 ) 
				{
					System.gc(); 
					Log.d("imp_log","sleep for GC()");
					Thread.sleep(100);
				}
				else if( curTime - oldTime > sleepTime-20 )
				{
					Thread.sleep(20);	
				}
				else
				{
					Thread.sleep(sleepTime-(curTime - oldTime)); 	
				}
			} catch (InterruptedException e) {
			}
		}
		// Native teardown runs on this thread after the last jniRun, mirroring initGame.
		destroyGame();
		Log.d("comm_test","GameThread run() End!!");
	}

}
