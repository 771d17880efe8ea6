/*
 * Hosts the game's drawing surface and connects Android surface and touch callbacks to a single
 * GameThread. Each constructor registers the view as its own SurfaceHolder callback and makes sure
 * the save folder exists. surfaceCreated then starts the thread once; later create and destroy
 * pairs only resume or pause it through GameThread's static curPause flag and background player.
 * Surface size changes overwrite GameThread's static rectangles, and touches and purchase results
 * are forwarded to the thread.
 */
package game.destiniaeng;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

class GameMainView extends SurfaceView implements SurfaceHolder.Callback {
	public static final String SAVE_FILE_PATH = "/data/data/game.destiniaeng/files";
	GameThread gameThread;

	private Context context;
	private SurfaceHolder holder;
	boolean threadRun;

	public GameMainView(Context context) 
	{
		super(context);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		this.context = context;

		Log.d("test","1");
		// mkdir creates only the last path level, so the parent must already exist; a failure is
		// only logged and construction continues.
		File gameBaseFolder = new File(SAVE_FILE_PATH);
		if(!gameBaseFolder.exists()) 
		{
			if(!gameBaseFolder.mkdir())
				Log.d("test","Invalid game base folder: " + gameBaseFolder);
		}
	}

	public GameMainView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		this.context = context;

		Log.d("test","1");
		File gameBaseFolder = new File(SAVE_FILE_PATH);
		if(!gameBaseFolder.exists()) 
		{
			if(!gameBaseFolder.mkdir())
				Log.d("test","Invalid game base folder: " + gameBaseFolder);
		}
	}

	public GameMainView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		this.context = context;

		Log.d("test","1");
		File gameBaseFolder = new File(SAVE_FILE_PATH);
		if(!gameBaseFolder.exists()) 
		{
			if(!gameBaseFolder.mkdir())
				Log.d("test","Invalid game base folder: " + gameBaseFolder);
		}
	}


	public void onDestroy()
	{
		Log.d("sys_test","onDestroy() in GameMainView");
	}

	
	public void pause()
	{
		Log.d("sys_test","pause() in GameMainView");
		GameThread.curPause = true;
		if(GameThread.bgMediaPlayer != null)
			GameThread.bgMediaPlayer.pause();
	}

	public void resume()
	{
		Log.d("sys_test","resume() in GameMainView");
		GameThread.curPause = false;
		if(GameThread.bgMediaPlayer != null)
			GameThread.bgMediaPlayer.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		//이때 스레드를 생성하며 시작합니다.
		Log.d("touch_test","surfaceCreated");
		Destinia.surfaceCreated = true;
		Destinia.surfaceCreateCnt = 0;
		resume();
		// The thread is created once per view; on later surfaceCreated calls the existing thread
		// keeps running and resume() alone clears the pause flag.
		if(gameThread == null)
		{
			gameThread = new GameThread(context, holder); 
			gameThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Destinia.setShowBanner(false);
		Destinia.surfaceCreated = false;
		Destinia.surfaceCreateCnt = 0;
		// The thread is not stopped here; it keeps looping with curPause set, skipping the game
		// step and drawing until the surface comes back.
		pause();
		Log.d("touch_test","surfaceDestroyed");
	}
	
	
	@Override
	public boolean onTouchEvent ( MotionEvent event )
	{
		return gameThread.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		Log.d("touch_test","surfaceChanged "+width + " " + height);
		// Runs after surfaceCreated, so these surface-sized rects replace the 800x480 and
		// display-sized values the GameThread constructor set; touch scaling and both draw methods
		// read them.
		GameThread.gradeRect = new Rect(0, 0, width, height);
		GameThread.dstRect = new Rect(0, 0, width, height);

	}


	public void itemPurchaseResult(int result,String errorStr) {
		gameThread.itemPurchaseResult(result,errorStr);
	}
}
