package com.cylavan.ClashOfCrowds.coc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * The worker thread renders into an off-screen bitmap. onDraw, on the UI thread, only copies that
 * bitmap and draws the visible window.
 */
public class Manager extends View implements Runnable{
	public static Manager m; //static main object

	public boolean hasBegun;
	public boolean isResting;

		//graphics
	private final Bitmap bitmap=Bitmap.createBitmap(CV.x,CV.y,Bitmap.Config.RGB_565);
	private final Canvas canvas=new Canvas(bitmap);
		//gui & windows
	public final ManagerGUI mg=new ManagerGUI();
	public Window currentWindow;
		//time
	private long timeT;
	private long sleep;
	
	public Manager(Context context){
		super(context);
		WStartingPage.setNew();
		WStartingPage.sp.isVisible=true;
		currentWindow=WStartingPage.sp;
	}
	
	private void refresh(){
		// CV.lock serialises game state and the bitmap between this render thread and touch
		// handling and onDraw on the UI thread.
		CV.lock.lock();
		try{
			canvas.drawRect(0,0,CV.x,CV.y,CV.black);
			ManagerPlayers.mp.calcAndDraw(canvas);
			mg.calcAndDraw(canvas);
		}finally{
			CV.lock.unlock();
		}
	}
	
	public void touch(MotionEvent event){
		if (currentWindow.isVisible){
			currentWindow.touch(event);
		}else{
			CV.lock.lock(); //touch events can also manage the board
			try{
				mg.touch(event);
			}finally{
				CV.lock.unlock();
			}
		}
	}
	
	@Override
	public void onDraw(Canvas drawCanvas){
		CV.lock.lock();
		try{
			drawCanvas.drawBitmap(bitmap,0,0,null);
		}finally{
			CV.lock.unlock();
		}
		if (currentWindow.isVisible){
			currentWindow.draw(drawCanvas);
		}
	}
    
    /**
	* Update the view (called by thread)
	*/
	@Override
	public void run(){
		while (true){
			//create map texture
			timeT=System.currentTimeMillis();
			refresh();
			
			//refresh
			sleep=1000/ManagerData.states.speed-(System.currentTimeMillis()-timeT);
			if (sleep<5) sleep=5;
			postInvalidate();
			try{
				Thread.sleep(sleep);
			}catch (InterruptedException ex){ }

			//rest
			synchronized (this){
				while (isResting){
					try{
						wait();
					}catch (InterruptedException ex){ }
				}
			}
		}
	}
	
	/**
	* Interrupt refreshing thread
	*/
	public synchronized void rest(){
		isResting = true;
	}
	
	/**
	* Begin/Continue refreshing thread
	*/
	public void start(){
		// The first call creates the thread. Later calls only wake it if it is resting.
		if (hasBegun){
			if (isResting){
				isResting = false;
				synchronized (this){
					notify();
				}
			}
		}else{
			isResting = false;
			hasBegun = true;
			Thread t = new Thread(this);
			t.start();
		}
	}

}
