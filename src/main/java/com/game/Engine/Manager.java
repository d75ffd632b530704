/*
 * Hosts the game on an Android surface: it chooses a surface type, loads a game entry object by
 * reflection, and runs a status machine (INIT, LOAD, WAITTHREAD, RUN, PAUSE) that switches between
 * registered Framework screens. startLoop builds a Draw2DThread on the surface holder; Process is
 * the logic entry point and _DrawView is the drawing entry point. Key and touch input is mapped
 * into UI coordinates and passed to the virtual joystick, the help screen or the active Framework.
 * Much state is static and shared through the manager field, so the constructor must run before
 * the static helpers. The expected call order is constructor, InitEngine, openVirtualKey while
 * still in INIT, then changeActiveUI.
 */
package com.game.Engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class Manager extends JCanvas implements SurfaceHolder.Callback{
	/**
	 * Codes passed as the first argument of IInstance.SysEvent: INIT is sent from Process, PAUSE
	 * from hideNotify, RESUME from the ST_RUN branch of Process, and EXIT from Release.
	 */
	public static final int EVENT_INIT = 0;
	public static final int EVENT_PAUSE = 1;
	public static final int EVENT_RESUME = 2;
	public static final int EVENT_EXIT = 3;
	public static final int EVENT_BACKKEY = 4;
	
	/**
	 * Values held in m_status; only setStatus writes them, and Process, paint, lockKey and the
	 * input handlers branch on them.
	 */
	private static final int ST_INIT = 1;
	private static final int ST_LOAD = 2;
	private static final int ST_RUN = 3;
	private static final int ST_WAITTHREAD = 4;
	private static final int ST_PAUSE = 5;
	
	private static final String TAG = Midlet.class.getSimpleName();
	
	/**
	 * Tries three attribute lists in turn, each looser than the one before: first ES2 with a
	 * 16-bit depth buffer and 4 samples, then depth only, then no constraint. It returns the first
	 * config matching the first list that has any matches, or null if none match or a call throws.
	 */
	public class BaseConfigChooser implements
    GLSurfaceView.EGLConfigChooser {
	  private int depth_size = 16;
	  private int samples = 4;
	  
	  
	  @Override
      public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
	   
	    try{
	    Log.d(TAG, "config chosen ----1");
	    // EGL_SAMPLE_BUFFERS is derived from samples, so setting samples to 0 would also turn off
	    // the sample buffer request.
	    int[] CONFIG_ATTRIBS = {
	      // Requires that setEGLContextClientVersion(2) is called on the view.
	      EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
	      EGL10.EGL_DEPTH_SIZE, depth_size,
	      EGL10.EGL_SAMPLES, samples,
	      EGL10.EGL_SAMPLE_BUFFERS,samples > 0 ? 1 : 0,
	      EGL10.EGL_NONE 
	    };
	  
	    int[] num_config = new int[1];
	    int numConfigs=0;
	    try
	    {
	  	// Passing a null array with size 0 makes eglChooseConfig fill in only the match count,
	  	// which then sizes the array for the real query.
	  	egl.eglChooseConfig(display, CONFIG_ATTRIBS,null, 0, num_config); 
	  	numConfigs = num_config[0];
	    }catch(Exception e){}
	      Log.d(TAG, "config chosen ----2");
	    
	    // The second list keeps only the depth size and drops the ES2 renderable type as well as
	    // multisampling.
	    if (numConfigs <= 0) {
	      // Fall back to non-multisampling.
	      CONFIG_ATTRIBS = new int[] {
	        EGL10.EGL_DEPTH_SIZE, depth_size,
	        EGL10.EGL_NONE 
	      };
	      numConfigs=0;
	      Log.d(TAG, "config chosen ----3");
	      try
  	     	 {
  	     	egl.eglChooseConfig(display, CONFIG_ATTRIBS,null, 0, num_config); 
  	  	numConfigs = num_config[0];
  	     	 }catch(Exception e){}
  	                Log.d(TAG, "config chosen ----4");
  	   
  	      if (numConfigs <= 0) {
  	        // Fall back to any config
  	        CONFIG_ATTRIBS = new int[] {
  	          EGL10.EGL_NONE 
  	        };
  	        numConfigs=0;
  	        try
  	     	 { 
			egl.eglChooseConfig(display, CONFIG_ATTRIBS,null, 0, num_config);		    
			numConfigs = num_config[0];
  	     	 }catch(Exception e){}
  	  	      Log.d(TAG, "config chosen ----5");
  	        if (numConfigs <= 0) {
  	          Log.d(TAG, "No configs match configSpec");
  	          return null;
  	        }
  	      }
  	    }

  	    // The final query reuses whichever attribute list produced a non-zero count, so the array
  	    // length matches what EGL reported for that list.
  	    EGLConfig [] configs = new  EGLConfig[numConfigs];
  	    Log.d(TAG, "config chosen ----6" );
  	    try
 	     	 {
 	     	if(  egl.eglChooseConfig(display, CONFIG_ATTRIBS, configs, numConfigs, num_config)) {
	  	      EGLConfig config = configs[0];
		  	      if (config == null) {
		  	        Log.d(TAG, "No config chosen");
		  	      }
		  	      return config;
			    }
 	     	}catch(Exception e){}
  	    Log.d(TAG, "config chosen ----7");
	    }catch(Exception e){e.printStackTrace();}
  	   Log.d(TAG, "config chosen is null");
	    return null;
	  }
	  
	  
	}
	

	
	
	public int getRenderType(){return m_render_type;}

	/**
	 * Zero and an unchanged rate are ignored. A running thread is replaced through startLoop, so
	 * the change applies to a freshly built thread.
	 */
	public void setFPS(int fps) {
		if (fps == 0 || fps == ST_FPS)
			return;
		ST_FPS = fps;
		if (_thread != null && _thread.isRunning())
			startLoop();
	}

	public void setVirtualKeyShow(int showFtag) {
		if (_vkey != null)
			_vkey.setView(showFtag);
	}

	public void setViewPortPos(int x, int y) {
		viewport_x = x;
		viewport_y = y;
	}

	public void setViewPortSize(int w, int h) {
		setViewPortSize(w, h, true);
	}
	
	/**
	 * Only acts when the size really changes. With isOffset, the UI is centred on the physical
	 * screen; for example, an 800x480 screen and a 480x320 view give an offset of (160,80). The
	 * offset is reapplied in paint and subtracted from touch input.
	 */
	public void setViewPortSize(int w,int h,boolean isOffset){
		if(w!=SCREEN_WIDTH || h!=SCREEN_HEIGHT){
			m_EmuMode=isOffset;
			SCREEN_WIDTH=w;
			SCREEN_HEIGHT=h;
			Framework.SCREEN_WIDTH=w;
			Framework.SCREEN_HEIGHT=h;
			if(isOffset)
			translate_ui((getPhysicalResolutionWidth()-SCREEN_WIDTH)/2, (getPhysicalResolutionHeight()-SCREEN_HEIGHT)/2);
		}
	}

	/**
	 * A non-zero cacheWidth/cacheHeight switches _DrawView to drawing off-screen. Here an
	 * ARGB_8888 bitmap is made only when SDK_INT is below 1000 and no buffer exists yet; otherwise
	 * _DrawView builds an RGB_565 one lazily.
	 */
	public void setSingleBufferOn(int width, int height) {
		if (Build.VERSION.SDK_INT < 1000 && m_SingCanvas == null
				&& m_SingBitmap == null) {			
			m_SingBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			m_SingCanvas = new Canvas();
			m_SingCanvas.setBitmap(m_SingBitmap);
		}
		cacheWidth=width;
		cacheHeight=height;
	}

	public void setSingleBufferOn() {
		setSingleBufferOn(getPhysicalResolutionWidth(),
				getPhysicalResolutionHeight());
	}

	/**
	 * Zeroing both sizes sends _DrawView back to drawing straight onto the surface canvas. The
	 * existing bitmap is kept.
	 */
	public void setSingleBufferOff() {
		cacheHeight=0;
		cacheWidth=0;
	}

	/**
	 * The scale is applied in _DrawView and divided out in the pointer handlers. It is ignored
	 * until the constructor has filled displaysMetrics.
	 */
	public void setScaleSize(float sx, float sy) {
		if (displaysMetrics != null) {
			m_ScaleSizeW = sx;
			m_ScaleSizeH = sy;	
		}
	}


	/**
	 * Stores the engine parameters and defaults entry to the Midlet class. It records the display
	 * size and then orients both the physical and logical sizes to the requested orientation. It
	 * must run before getPhysicalResolutionWidth/Height and openVirtualKey give meaningful
	 * results.
	 */
	public void InitEngine(EngineParams e) {		
		m_engineparams = e;		
		if(e.entry == null){
			e.entry = Midlet.instance.getClass();
		}
		
		// The shortcut style is 1 when EP_HIDE_SHORTCUTICON_TIPS is also set, otherwise 0.
		if((m_engineparams.property & m_engineparams.EP_CREATE_SHORTCUTICON)!=0)
		{
			int shortcuticon_style = (m_engineparams.property & m_engineparams.EP_HIDE_SHORTCUTICON_TIPS)!=0?1:0;
			m_midp.CreateShortCut(shortcuticon_style, e.appname_id, e.appicon_id,e.entry);
		}
		Display display = Midlet.instance.getWindowManager().getDefaultDisplay();
		int www=display.getWidth();
		int hhh=display.getHeight();


		_PhysicalResolutionW=www;
		_PhysicalResolutionH=hhh;
		Debug.write_log(100, "屏幕宽=" + _PhysicalResolutionW + "屏幕高=" + _PhysicalResolutionH);
		// Indexed by m_render_type, which the constructor sets to 0, 1 or 2, or to -1 when every
		// surface type failed.
		String[] drawmode = { "NORMAL", "HARDWARE", "GPU" };
		int idx = getRenderType();
		if (idx != -1) {
			Debug.write_log(100, "绘制方式=" + drawmode[idx]);
		} else {
			Debug.write_log(100, "绘制方式=未知。。。");
		}
		setViewPortSize(SCREEN_WIDTH,SCREEN_HEIGHT);
		
	

		// In rotated mode, both the physical and logical sizes are swapped so width is the larger
		// value. In portrait, only the physical size is swapped so width is the smaller one.
		if((m_engineparams.property & m_engineparams.EP_ROTATECLOCKWISE)!=0) 	{// 顺时针旋转90度			
			Midlet.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
			if(_PhysicalResolutionW<_PhysicalResolutionH){
				int tmp=_PhysicalResolutionW;_PhysicalResolutionW=_PhysicalResolutionH;_PhysicalResolutionH=tmp;
			}
			if(SCREEN_WIDTH<SCREEN_HEIGHT){
				int tmp=SCREEN_WIDTH;SCREEN_WIDTH=SCREEN_HEIGHT;SCREEN_HEIGHT=tmp;
			}
		}else{
			Midlet.instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if(_PhysicalResolutionW>_PhysicalResolutionH){
				int tmp=_PhysicalResolutionW;_PhysicalResolutionW=_PhysicalResolutionH;_PhysicalResolutionH=tmp;
			}
		}
		// The original size is frozen here and later picks the per-resolution asset folder in
		// getResourceAsStream.
		SCREEN_ORGWIDTH=SCREEN_WIDTH;
		SCREEN_ORGHEIGHT=SCREEN_HEIGHT;
		// Clearing the joystick here means openVirtualKey has to be called after InitEngine for a
		// virtual key to survive.
		_vkey=null;
		
	}

	public EngineParams getEngineParams() {	
		return m_engineparams;
	}
	
	public int getFPS() {		
		return ST_FPS;
	}
	/**
	 * With realtime set and a thread present, returns the thread's measured rate instead of the
	 * target ST_FPS.
	 */
	public int getFPS(boolean realtime){
		
		if(realtime && _thread!=null){
			return _thread.getFPS();
		}
		return ST_FPS;
	}

	public Framework getPrevUI() {
		return m_prevwork;
	}

	public Framework getCurrentUI() {
		return m_framework;
	}

	/**
	 * The flag is only stored when the paint exists. _DrawView calls this every frame with the
	 * stored flag so that antialiasing survives p.reset().
	 */
	public void OptimizerBitmap(boolean open) {
		if (p != null) {
			m_isOptimizerBitmap = open;
			p.setAntiAlias(open);			
		}
	}
	
	//拷贝当前的画笔状态
	public void CopyOptimizerSet(Paint paint){
		if(paint!=null){
			paint.setAntiAlias(m_isOptimizerBitmap);
			paint.setLinearText(m_isOptimizerBitmap);
			paint.setTextSize(default_font_size);
		}
	}

	Paint getPaint() {
		return p;
	}

	/**
	 * Skips the frame while resetAll holds the lock, before a thread exists, or while
	 * m_waiSurfaceChangeStat is set. Exceptions inside the frame are swallowed, so a failing paint
	 * draws nothing rather than stopping the loop.
	 */
	protected void _DrawView(Canvas c) {
		if (m_isLock || _thread == null || m_waiSurfaceChangeStat)
			return;
		try
		{
		int property = m_engineparams.property;
		int i = m_engineparams.EP_ROTATECLOCKWISE;
		int saveCount = c.getSaveCount();
		c.save();
		// 清理可能被修改过的画笔默认状态
		 p.reset();
		 setDefaultFontSize(default_font_size);	
		OptimizerBitmap(m_isOptimizerBitmap);
		graphics.paint = null;
		graphics.paint = p;
		graphics.resetEffect();
		// In direct mode, paint draws onto the surface canvas under the viewport translation and
		// scale.
		if (cacheWidth==0 && cacheHeight==0){
			graphics.canvas = c;
			// 修正绘制偏移表现
			c.translate(viewport_x, viewport_y);
			c.scale(m_ScaleSizeW, m_ScaleSizeH);
			paint(graphics);
			c.translate(-viewport_x, -viewport_y);
			
		}
		else {
			// In the off-screen path, the scene is drawn unscaled into m_SingBitmap. The bitmap is
			// then blitted with p2, which has antialiasing on, under the viewport translation and
			// scale.
			if (Build.VERSION.SDK_INT >= 1000) {
				if (m_SingBitmap == null) {
					m_SingBitmap = Bitmap.createBitmap(cacheWidth, cacheHeight,
							Bitmap.Config.RGB_565);
				}
				if (m_SingCanvas == null) {
					m_SingCanvas = new Canvas();

				}
				m_SingCanvas.setBitmap(m_SingBitmap);
			}
			// 修正绘制偏移表现
			graphics.canvas = m_SingCanvas;
			paint(graphics);
			c.translate(viewport_x, viewport_y);
			c.scale(m_ScaleSizeW, m_ScaleSizeH);
			c.drawBitmap(m_SingBitmap, 0, 0, p2);
			c.translate(-viewport_x, -viewport_y);
			
		}
		 
		 // After restore, the graphics object targets the raw canvas again. NormalPaint therefore
		 // draws without the viewport transform, and only in RUN while no loading screen is shown.
		 c.restore();
		 c.getSaveCount();
		 c.scale(1, 1);			 
		 graphics.canvas = null;
		 graphics.canvas = c;
		 graphics.paint = null;
		 graphics.paint = p;
		 if(m_framework !=null){
			 if(getStatus()==ST_RUN && showLoading==false)
			 		m_framework.NormalPaint(graphics);
		 }
		}catch(Exception e){
		}
		finally{
			// The counter reaches 1 after a single increment, so on this path the bitmap is
			// detached from m_SingCanvas after every frame and reattached at the start of the next
			// one.
			if (Build.VERSION.SDK_INT >= 1000) {
				m_draw_count_++;
				if(m_draw_count_>=1){
					//强制清理
					try{m_SingCanvas.setBitmap(null);}catch(Exception e){}
					m_draw_count_=0;
					
				}
			}
		}
		
	}

	/**
	 * Builds the frame for the current status, then overlays the virtual keys and the debug FPS
	 * readout.
	 */
	public void paint(Graphics g) {
		int tmpY=m_UI_OffsetY;
		int maxW=g.getWidth();
		int maxH=g.getHeight();
		// The clip covers the larger of the canvas and the physical screen. If either side is
		// still smaller than the logical screen, both sides fall back to the logical size; for
		// example, 800x480 against a 854x480 logical screen gives 854x480.
		if(maxW<_PhysicalResolutionW){
			maxW=_PhysicalResolutionW;
		}
		if(maxH<_PhysicalResolutionH){
			maxH=_PhysicalResolutionH;
		}
		if(maxW<SCREEN_WIDTH || maxH<SCREEN_HEIGHT){
			maxW=SCREEN_WIDTH;maxH=SCREEN_HEIGHT;
		}		
		g.setClip(0, 0,maxW,maxH);
		int tmpX=m_UI_OffsetX;
		
		// Loading, WAITTHREAD and LOAD all show the framework's loading screen, translated by the
		// UI offset.
		if (showLoading || getStatus()==ST_WAITTHREAD || getStatus()==ST_LOAD) {
			boolean result = false;//返回真代表正常调用成功
			if (m_framework != null) {				 
				g.translate_viewport(tmpX, tmpY);
				result = m_framework.loading(g);
				g.translate_viewport(-tmpX, -tmpY);	
			}
			// A false return from loading(), or having no framework at all, draws the built-in
			// black screen with centred white text.
			if (!result) {
				g.setColor(0);
				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.setColor(255, 255, 255);
				g.drawString("读取中", (SCREEN_WIDTH - stringWidth("读取中")) / 2,
						SCREEN_HEIGHT / 2);
			}
			
		}else
		switch (getStatus()) {
		

		case ST_INIT:
		case ST_LOAD:
		case ST_WAITTHREAD:
			break;

		case ST_RUN: {
			try {

				g.translate_viewport(tmpX, tmpY);

				if (m_help != null) {					
					m_help.draw(g);
				} else {					
					m_framework.paint(g);
				}
				g.translate_viewport(-tmpX, -tmpY);
			} catch (Exception e) {
			}
			// In emulation mode, black bars cover everything outside the offset logical rectangle.
			// For a clip width of 800, SCREEN_WIDTH 480 and tmpX 160, the left bar spans 0 to 160
			// and the right bar starts at 640 with width 160.
			if(m_EmuMode){
				g.setColor(0);
				g.setClip(0,0,maxW,maxH);
				g.fillRect(0, 0, tmpX, maxH);
				g.fillRect(SCREEN_WIDTH+tmpX, 0, maxW-tmpX-SCREEN_WIDTH, maxH);
				g.fillRect(0, 0, maxW, tmpY);
				g.fillRect(0, SCREEN_HEIGHT+tmpY, maxW, maxH-tmpY-SCREEN_HEIGHT);
			}
			break;

		}
		case ST_PAUSE: {
			if (mIsShowPauseUI) {
				g.setColor(0);
				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.setColor(255, 255, 255);
				g.drawString("触摸屏幕继续",
						(SCREEN_WIDTH - stringWidth("触摸屏幕继续")) / 2,
						SCREEN_HEIGHT / 2);
			}
			break;
		}
		default:
		{
			g.setColor(0);
			g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			g.setColor(255, 255, 255);
			g.drawString("读取中", (SCREEN_WIDTH - stringWidth("读取中")) / 2,
					SCREEN_HEIGHT / 2);
		}

		}

		if (_vkey != null && getStatus() != ST_PAUSE) {
			_vkey.OnPaint(g);
		}

		// Draws the thread's measured FPS at the top left inside a red box sized to the text.
		if(Debug.m_isShowDebugInfo){
			g.setClip(0,0,maxW,maxH);
			 g.setColor(255,0,0);
			 g.drawRect(0,0,stringWidth(""+_thread.getFPS()),getFontH());
			 g.setColor(255,255,255);
			 g.drawString(""+_thread.getFPS(), 0, 0);
			 g.setColor(255,0,0);
		}		
	}
/**修正UI显示投影偏移，居中或者指定位置*/
	public void translate_ui(int x, int y) {
			m_UI_OffsetX = x;
			m_UI_OffsetY = y;
			
	}

	private long autogc_stime=0;
	/**
	 * Advances the status machine by one step per call. It does nothing while resetAll holds the
	 * lock or before a thread exists.
	 */
	public void Process() {	
		if (m_isLock || _thread == null) {
			return;
		}
		boolean f = isLowMem(null);
		// The memory check runs on every call, but logging and the low-memory toast happen at most
		// once per 5000 ms.
		if(System.currentTimeMillis()-autogc_stime>=5000){
			//定时检测内存
			if(Debug.isDebug()) Debug.printBriefMemory();
			if(f && Debug.isDebug())Midlet.instance.showToastMsg("内存过低", 0);
			autogc_stime=System.currentTimeMillis();
		}
		switch (getStatus()) {
		case ST_PAUSE:			
		{
			// PAUSE ends here only after showNotify, and only when the pause screen is disabled.
			// Otherwise a key or touch release calls resumeProcess.
			if(m_CallShowNotify==true && !mIsShowPauseUI    )
				resumeProcess();
			break;
		}
		// INIT stays put until an IInstance was loaded. The instance's Init and EVENT_INIT run
		// once before moving to LOAD.
		case ST_INIT: {
			showLoading(true);
			if (m_Instance != null) {				
				m_Instance.Init(this);
				m_Instance.SysEvent(EVENT_INIT, 0);
				setStatus(ST_LOAD);
				showLoading(false);
			}
			break;
		}
		case ST_LOAD: {
			// LOAD waits until changeActiveUI has set a pending UI. The switch then runs on a new
			// thread, with WAITTHREAD keeping Process from starting a second one.
			if (m_tempui != null) {
				// 启动一个线程加载
				setStatus(ST_WAITTHREAD);
				new Thread() {
					public void run() {
						try {
							// The swap only happens when the pending UI's id matches a registered
							// entry. The old framework is deactivated and released before the new
							// one creates its resources and activates.
							for (int i = 0; i < uiList.length; i++) {
								if (uiList[i] != null && m_tempui.m_id == uiList[i].m_id) {
									showLoading(true);

									if (m_framework != null) {
										m_framework.onActive(false);
										m_framework.ReleaseResource();
									}

									m_prevwork = m_framework;
									m_framework = m_tempui;
									m_framework.CreateResource();
									m_framework.onActive(true);
									showLoading(false);
									m_tempui = null;
									setStatus(ST_RUN);
									return;
								}
							}
						} catch (Exception e) {
							// 切换出错：记下错误，不停在读取画面
							Debug.write_log(100, "changeActiveUI: " + e);
							showLoading(false);
							m_tempui = null;
							setStatus(ST_RUN);
						}
					}
				}.start();
			}
			break;
		}

		case ST_RUN: {
			
			// A pending showNotify is handled before anything else and uses up the whole step.
			// Sensors, the framework and the instance are told to resume before game logic runs
			// again.
			if(m_CallShowNotify == true){
				m_CallShowNotify=false;	
				SensorMsg.showNotify();				
				if(m_framework!=null)
				m_framework.showNotify();
				if(m_Instance!=null)m_Instance.SysEvent(EVENT_RESUME, 0);
				break;
			}else
			if (m_tempui != null) {
				setStatus(ST_LOAD);
				break;
			}
			
			// While the help screen is up, it replaces the framework's logic. It is released once
			// it sets m_Exit.
			if (m_help != null) {
				if (m_help.m_Exit) {
					m_help.Release();
					m_help = null;
				}
			} else {
				m_framework.Process();
			}
			break;
		}		
		}// .end switch(status)
	}

	/**
	 * Gives the framework the first free slot and uses that slot index as its m_id. When all slots
	 * are taken, the framework is not registered.
	 */
	public void addUI(Framework p) {
		p.m_Manager = this;
		Framework.SCREEN_WIDTH = SCREEN_WIDTH;
		Framework.SCREEN_HEIGHT = SCREEN_HEIGHT;
		for (int i = 0; i < uiList.length; i++) {
			if (uiList[i] == null) {
				p.m_id = (byte) i;
				uiList[i] = p;				
				return;				
			}
		}
	}

	/**
	 * Finds the entry whose m_id matches and releases its resources and data before clearing the
	 * slot. An id with no match leaves the list unchanged, because the resulting exception is
	 * caught.
	 */
	public void RemoveUI(Framework m) {
		int i = m.m_id;
		try{if (i <= uiList.length) {
			int bak=i;
		for (i = 0; i < uiList.length; i++) {
			if (uiList[i] == null) 
				continue;
			if (uiList[i].m_id == bak) {
				break;
			}
		}
		if (uiList[i] != null) {
			uiList[i].ReleaseResource();
			uiList[i].ReleaseData();
			uiList[i].onActive(false);
			uiList[i] = null;
			System.gc();
		}
		}}catch(Exception e){}
	}
	//错误信息列表
	private static Vector msg_list;
	/**
	 * Keeps a rolling list of at most eleven messages by dropping the oldest one. Before the
	 * constructor creates the list, messages are dropped silently.
	 */
	public static void err(String e) {
		try {
			if (msg_list.size() > 10)
				msg_list.remove(0);
			msg_list.add(e);
		} catch (Exception e1) {
		}
	}

	/**
	 * Only records the request; Process performs the switch on a later step through LOAD and
	 * WAITTHREAD.
	 */
	public void changeActiveUI(Framework p) {
		m_tempui = p;
	}

	public void changeActiveHelpUI(boolean help) {
		m_help = new CHelpUI(this, help);
	}

	public IInstance getInstance() {
		return m_Instance;
	}	
	
	private void setStatus(int s) {
		m_status = s;
	}
	
	private int getStatus() {
		return m_status;
	}
	
	/**
	 * Reacts only to the hardware keyboard state, passing true to the joystick's setVisibleEvery
	 * when the keyboard is out and false when it is put away. surfaceChanged also calls this with
	 * the current configuration.
	 */
	@Override
	protected void onConfigurationChanged(Configuration config) {
		if(config.hardKeyboardHidden  == Configuration.HARDKEYBOARDHIDDEN_NO){
			Debug.write_log(100, "实体键盘推出");
			if(manager!=null)if(manager._vkey!=null)manager._vkey.setVisibleEvery(true);			
			return;
		}else
			if(config.hardKeyboardHidden  ==Configuration.HARDKEYBOARDHIDDEN_YES){
				Debug.write_log(100, "实体键盘收回");
				if(manager!=null)if(manager._vkey!=null)manager._vkey.setVisibleEvery(false);			
				return;
			}		
		
	}
	
	public static Manager manager = null;
	public static Midlet m_midp = null;
	public 	CSound m_sound;
	/**
	 * Off-screen buffer size for _DrawView; both values at zero mean drawing straight to the
	 * surface.
	 */
	private static int cacheWidth=0;
	private static int cacheHeight=0;
	private Draw2DThread _thread;
	private Framework[] uiList = null;
	private Graphics graphics;
	private Paint p;
	private Paint p2;
	private Framework m_tempui;
	public  static int deffontw = 0;
	public  static int deffonth = 0;
	private JoystickInterface _vkey;
	private static FileOutputStream fp = null;
	private static DataOutputStream log_out = null;
	private CHelpUI m_help;
	private boolean showLoading = false;
	private boolean m_isLock = false;
	
	/**
	 * Static, so the off-screen buffer is shared by every Manager and outlives any single
	 * instance.
	 */
	private static Canvas m_SingCanvas = null;
	private static Bitmap m_SingBitmap = null;
	private int m_UI_OffsetX=0;
	private int m_UI_OffsetY=0;
	protected int ST_FPS = 20;
	/**
	 * Set by showNotify and cleared by the ST_RUN branch of Process. It carries a resume request
	 * from the activity to the loop.
	 */
	private boolean m_CallShowNotify=false;
	private static float m_ScaleSizeW=1.0f;
	private static float m_ScaleSizeH=1.0f;
	private int viewport_x;
	private int viewport_y;
	private int viewport_h;
	private int viewport_w;
	
	boolean m_pauseRefresh=false;
	private boolean m_waiSurfaceChangeStat=false;	
	EngineParams m_engineparams=null;
	private boolean m_isOptimizerBitmap=false;
	private IInstance m_Instance=null;
	private int m_render_type=0;
	private boolean m_EmuMode;
	
	/**
	 * Picks the surface type, loads the IInstance, reads the logical screen size, and finally
	 * calls start. Any failure in the middle block is swallowed, so start still runs and leaves
	 * the status at INIT.
	 */
	public Manager(Context context) {
		super(context);
		
		// Tries GPU, then HARDWARE, then NORMAL, recording 2, 1 or 0 in m_render_type, or -1 if
		// all three throw.
		try {
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
			m_render_type=2;
		}catch(Exception noGPU){
			try{
				getHolder().setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
				m_render_type=1;
			}catch(Exception noHard){
				try{
					getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
					m_render_type=0;
				}catch(Exception noNor){
					m_render_type=-1;//其它渲染方式
				}
			}
		}		
		try
		{			
			getHolder().addCallback(this);				
			
			cacheWidth=0;
			cacheHeight=0;
			
			m_Instance = null;
			String name = null;
			// The first attempt loads the class named by the package name plus ".Other.Instance"
			// through reflection.
			if (m_Instance == null) {
				try {
					name=context.getPackageName()+".Other.Instance";
					Class c = Class.forName(name);
					m_Instance = (IInstance) c.newInstance();
					System.out.print(name);
				} catch (Exception e) {
				}
			}
	
			// The fallback reads the string resource "_sms_init_class_", keeps the part before
			// ".Other." and appends ".Other.Instance". If the resource lacks ".Other.", name keeps
			// its previous value.
			if (m_Instance == null) {
				try {
					int instance_id=getResources().getIdentifier("_sms_init_class_", "string",
							context.getPackageName());	
					String RootClass = context.getString(instance_id);// 用于获得指定的字符值
					int i;
					if(RootClass!=null){
						if ((i = RootClass.lastIndexOf(".Other."))!=-1) {	
							name=RootClass.substring(0, i);
							name =name+".Other.Instance";	
						}	
					}
					Class c = Class.forName(name);
					m_Instance = (IInstance) c.newInstance();
				} catch (Exception e) {
					System.out.print("Not Found Class=" + name);
				}
			}
	
			m_midp = Midlet.instance;
	
			manager = this;
			setFPS(20);
			default_font_size=12;
			displaysMetrics = new DisplayMetrics(); 	
			Midlet.instance.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
			InputStream inputs=null;
			try {
			// screen.ini holds six digit characters, and subtracting 48 turns each into its digit.
			// The first three give the width and the last three the height, so "800480" yields
			// 800x480. A missing or short file leaves the sizes unchanged.
			inputs=	manager.getContext().getAssets().open(	"screen.ini");	
			if(inputs!=null){				 
					DataInputStream in = new DataInputStream(inputs);
					String t = "";
					for (int i = 0; i < 6; i++) {
						t += "" + (in.readByte() - 48);
					}
					SCREEN_WIDTH=Integer.parseInt(t.substring(0,3));
					SCREEN_HEIGHT=Integer.parseInt(t.substring(3,6));
			}			
				
			} catch (Exception e) {			
			} finally {
				try{if(inputs!=null)inputs.close();}catch(Exception e){}
			}	
			m_sound = new CSound();
			m_help = null;
			 		
			msg_list = new Vector();
		}catch(Exception ex){
			
		}
		start();			
	}
	
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void showLoading(boolean show) {
		showLoading = show;
	}

	/**
	 * Measures one character from a two-element array whose second element is 0.
	 */
	public int stringWidth(char ch) {
		return (int) p.measureText(new char[] { ch, 0 }, 0, 1);

	}

	public int stringWidth(String str) {
		return (int) p.measureText(str);
	}

	public int getFontH() {
		return (int) p.getTextSize();
	}

	/**
	 * Uses the width of one full-width CJK character as the per-character width.
	 */
	public int getFontW() {
		return stringWidth("啊");
	}

	/**
	 * Maps the digit characters '2', '4', '5', '6' and '8' that keyPressed produces onto the D-pad
	 * codes. Every other key passes through unchanged. Only the help screen receives the mapped
	 * value.
	 */
	public int getGameAction(int key) {
		switch (key) {
		case 50:
			key = KeyEvent.KEYCODE_DPAD_UP;
			break;
		case 52:
			key = KeyEvent.KEYCODE_DPAD_LEFT;
			break;
		case 53:
			key = KeyEvent.KEYCODE_DPAD_CENTER;
			break;
		case 54:
			key = KeyEvent.KEYCODE_DPAD_RIGHT;
			break;
		case 56:
			key = KeyEvent.KEYCODE_DPAD_DOWN;
			break;
		default:
			break;
		}
		return key;
	}

	/**
	 * Number keys are turned into their digit characters, and Enter becomes '5', which
	 * getGameAction maps to DPAD_CENTER. Input is dropped in PAUSE and whenever lockKey refuses
	 * it.
	 */
	public void keyPressed(int key) {
		if (lockKey()== true || m_status==ST_PAUSE)
			return;
		if (key >= KeyEvent.KEYCODE_0 && key <= KeyEvent.KEYCODE_9) {
			key = key - KeyEvent.KEYCODE_0 + '0';
		} else if (key == KeyEvent.KEYCODE_ENTER) {
			key = '5';
		}
		if (m_help != null) {
			m_help.keyPressed(getGameAction(key));
		} else {
			m_framework.keyPressed(key);
		}

	}

	/**
	 * In PAUSE, any key release resumes the game instead of being delivered. The help screen gets
	 * no release events.
	 */
	public void keyReleased(int key) {
		
		if (lockKey())
			return;
		if(m_status==ST_PAUSE)
		{
			resumeProcess();
			return;
		}
		if (key >= KeyEvent.KEYCODE_0 && key <= KeyEvent.KEYCODE_9) {
			key = key - KeyEvent.KEYCODE_0 + '0';
		}
		if (m_help == null)
			m_framework.keyReleased(key);
	}


	public void multiTouch(int action, int x, int y, int id) {
		if (lockKey())
			return;
		m_framework.multiTouch(action, x,  y, id);
	}
	/*将屏幕坐标换算为UI坐标*/
	public void pointerPressed(int x, int y, int id) {
		// Presses are ignored in PAUSE; only the release handler resumes.
		if (lockKey()|| m_status==ST_PAUSE)
			return;
		// Undoes the drawing transform in reverse order. With viewport (10,20), scale 2 and UI
		// offset (40,0), a touch at (110,220) becomes (100,200), then (50,100), then (10,100).
		x-=viewport_x;
		y-=viewport_y;
		x=(int)(x/m_ScaleSizeW);
		y=(int)(y/m_ScaleSizeH);
		x-=m_UI_OffsetX;
		y-=m_UI_OffsetY;
		
		// A non-zero joystick result means the virtual keys used the touch, so it goes no further.
		if (_vkey != null) {
			int joystick = _vkey.OnPointerEvent(x, y, 0, id);
			if (joystick != 0) {
				return;
			}
		}
		if (m_help != null) {
			m_help.pointerPressed(x, y);
		} else if(id==0) {
			m_framework.pointerPressed(x, y);
		}
	}
	/*将屏幕坐标换算为UI坐标*/
	public void pointerReleased(int x, int y, int id) {		
		if (lockKey())
			return;
		if (m_status == ST_PAUSE){
			resumeProcess();
			return;
		}
		x-=viewport_x;
		y-=viewport_y;
		x=(int)(x/m_ScaleSizeW);
		y=(int)(y/m_ScaleSizeH);
		x-=m_UI_OffsetX;
		y-=m_UI_OffsetY;
		if (_vkey != null) {
			int joystick = _vkey.OnPointerEvent(x, y, 1, id);
			if (joystick != 0) {
				return;
			}
		}
		if (m_help == null && id==0){
			m_framework.pointerReleased(x, y);
		}

	}
	/*将屏幕坐标换算为UI坐标*/
	public void pointerDragged(int x, int y, int id) {	
		if (lockKey())
			return;
		x-=viewport_x;
		y-=viewport_y;
		x=(int)(x/m_ScaleSizeW);
		y=(int)(y/m_ScaleSizeH);
		x-=m_UI_OffsetX;
		y-=m_UI_OffsetY;
		if (_vkey != null) {
			int joystick = _vkey.OnPointerEvent(x, y, 2, id);
			if (joystick != 0) {
				return;
			}
		}
		if (m_help != null) {
			m_help.pointerDragged(x, y);
		} else 
			if(id==0) {
			m_framework.pointerDragged(x, y);
		}
	}
	
	/**
	 * Returns true to block input unless a framework exists and the status is RUN or PAUSE, so
	 * INIT, LOAD and WAITTHREAD ignore input.
	 */
	private boolean lockKey(){
		boolean rep=true;
		if (m_framework !=null){
			if(getStatus()==ST_PAUSE){
				return false;
			}else if(getStatus()==ST_RUN)
				return false;
		}
		
		return rep;		
	}
	

	private boolean mIsShowPauseUI = true;
	public void EnablePauseUI() {
		mIsShowPauseUI = true;
	}
	public void DisablePauseUI() {
		mIsShowPauseUI = false;
	}

	private static PowerManager.WakeLock wl;

	/**
	 * Turning it on first releases any held lock so that only one is ever held. Turning it off
	 * with no lock held throws inside the try and is ignored.
	 */
	public void keepScreenOn(boolean on) {
		Context context=	Midlet.instance;
		try{
		if (on) {
			if (wl != null) wl.release();
			wl = ((PowerManager) context
					.getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
					"==KeepScreenOn==");
			wl.acquire();
		} else {
			wl.release();
			wl = null;
		}
		} catch(Exception e){}
	}
	
	/**
	 * Enters PAUSE, stops sound and the loop, and tells the framework, sensors and instance.
	 * showNotify undoes it.
	 */
	void hideNotify(){
		setStatus(ST_PAUSE);		
		if (m_sound != null) {
			m_sound.stopSound();
		}
		if(_thread!=null){
			_thread.setRunning(false);
		}
		if(m_framework!=null){
			m_framework.hideNotify();
		}
		SensorMsg.hideNotify();
		if(m_Instance!=null)m_Instance.SysEvent(EVENT_PAUSE, 0);
	}
	
	/**
	 * Only sets a flag, and from pause restarts the loop. The ST_RUN branch of Process then sends
	 * EVENT_RESUME once.
	 */
	void showNotify(){
		m_CallShowNotify=true;
		if(getStatus()==ST_PAUSE){						
			if(_thread!=null){
				_thread.setRunning(true);
			}
		}
	}
	
	/**
	 * Returns to RUN without restarting the thread; the thread is restarted by showNotify.
	 */
	void resumeProcess() {
		setStatus(ST_RUN);	
		
	}
	
	void resume() {
		
	}
	
	/**
	 * Closes the log file, sends EVENT_EXIT before releasing the instance, then stops all sound
	 * and sensors.
	 */
	void Release() {
		Debug.write_log(100, "Manager.Release()");
		if (fp != null) {
			try {
				fp.close();
			} catch (Exception e) {
			}
			fp = null;
		}
		if (m_Instance != null) {
			m_Instance.SysEvent(EVENT_EXIT, 0);
			m_Instance.Release(this);
		}
		if (m_sound != null) {
			m_sound.stopSoundAndReset();			
		}
		m_sound =null;
		MultiSound.ReleaseAll();
		SensorMsg.Release();
		this.activityManager=null;
		this.meminfo=null;
	}

	/**
	 * m_isLock makes _DrawView and Process return early while the references are being cleared.
	 * The frameworks themselves are not released here.
	 */
	public void resetAll() {
		try {
			m_isLock = true;
			m_framework = null;
			m_prevwork = null;
			showLoading = true;
			m_tempui = null;
			for (int i = 0; i < uiList.length; i++) {
				uiList[i] = null;
			}
			m_isLock = false;
			showLoading = false;
		} catch (Exception e) {
		}
	}

	/**
	 * Called at the end of the constructor. It builds the shared graphics, the drawing paint p and
	 * the blit paint p2, allocates 20 UI slots, and starts in INIT with the loading screen shown.
	 */
	public void start() {
		Debug.write_log(100, "start()");
		graphics = new Graphics(null);
		p = new Paint();
		p2 = new Paint();
		p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		p.setTextAlign(Paint.Align.LEFT);
		p2.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		p2.setTextAlign(Paint.Align.LEFT);
		p2.setAntiAlias(true);
		setDefaultFontSize(default_font_size);
		uiList = new Framework[20];
		m_framework = null;

		setStatus(ST_INIT);

		showLoading(true);

	}

	public void stopPaint(){
		m_pauseRefresh=true;
	}
	
	public void resumePaint(){
		m_pauseRefresh=false;
	}

	/**
	 * Accepted only during INIT. A null argument installs the default VirtualKey.
	 */
	public void openVirtualKey(JoystickInterface Joystick) {// 允许NULL的
		if (getStatus() != ST_INIT) {
			return;
		}
		_vkey = null;
		if (Joystick == null) {
			_vkey = new VirtualKey();
		} else {
			_vkey = Joystick;
		}
	}

	public JoystickInterface getJoystickInterface() {
		return _vkey;
	}

	/**
	 * In rotated mode, returns the larger stored side so the value stays landscape even after
	 * surfaceChanged stores raw sizes.
	 */
	public int getPhysicalResolutionWidth() {
		if(m_engineparams !=null){
			// 顺时针旋转90度
			if ((m_engineparams.property & m_engineparams.EP_ROTATECLOCKWISE) != 0) {
				return _PhysicalResolutionW>_PhysicalResolutionH?_PhysicalResolutionW:_PhysicalResolutionH;
			}
		}
		return _PhysicalResolutionW;
	}

	/**
	 * In rotated mode, returns the smaller stored side, the counterpart to the width getter.
	 */
	public int getPhysicalResolutionHeight() {
		if(m_engineparams !=null){
			// 顺时针旋转90度
			if ((m_engineparams.property & m_engineparams.EP_ROTATECLOCKWISE) != 0) {
				return _PhysicalResolutionH>_PhysicalResolutionW?_PhysicalResolutionW:_PhysicalResolutionH;
			}
		}
		return _PhysicalResolutionH;
	}

	private static int _PhysicalResolutionW = 0;
	private static int _PhysicalResolutionH = 0;
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	public static int SCREEN_ORGWIDTH = 0;
	public static int SCREEN_ORGHEIGHT = 0;
	public static Font def_font = new Font();
	private int m_status;
	private Framework m_framework;
	private Framework m_prevwork;
	private BaseInputConnection mInputConnect=null;
	private int m_draw_count_=0;
 	 /**
 	  * Returns whatever setInputConnection stored, which is null until it is called.
 	  */
 	 @Override
 	  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
 	    return mInputConnect;
 	  }

 	 public void setInputConnection(BaseInputConnection p){
 		 mInputConnect=p;
 	 }
 	  
	public static Image createImage(String filename) {
		return Image.createImage(filename);
	}


	
	/**
	 * Updates the static default glyph size and the paint. _DrawView reapplies default_font_size
	 * every frame.
	 */
	public void setDefaultFontSize(int size) {
		deffontw = deffonth = size;
		default_font_size=size;
		p.setTextSize(size);
	}

	//以INPUT  Assets 导入形式读取
	public static InputStream getAssets(String inputstr) {
		// Returns null when the asset cannot be opened, so callers must check the result.
		InputStream in = null;
		try {
				in = manager.getContext().getAssets().open(inputstr);
		} catch (Exception e) {
		}
		return in;
	}
	

	/**
	 * Looks first under a folder named by the original screen size, so "/img/a.png" at 800x480
	 * becomes "800480/img/a.png". It then falls back to the name at the asset root, without its
	 * leading '/'. An empty name throws at charAt(0).
	 */
	public static InputStream getResourceAsStream(String inputstr) {
		InputStream in = null;
		StringBuffer str = new StringBuffer();
		str.append(inputstr);
		if (str.charAt(0) == '/') {
			str.delete(0, 1);
		}
		str.insert(0, "/");
		
		str.insert(0, SCREEN_ORGHEIGHT+"");
		str.insert(0, SCREEN_ORGWIDTH+"");
		//支持SCREEN_W×SCREEN_H资源读写区分
		
		try {
			in = manager.getContext().getAssets().open(str.toString());
		} catch (Exception e) {
		}
		if (in == null) {
			try {
				in = manager.getContext().getAssets().open(str.substring(str.indexOf("/") + 1));
			} catch (Exception e) {
			}
		}
		return in;
	}

	
	/**
	 * Any running thread is stopped before a new Draw2DThread is built on this holder, so at most
	 * one thread is referenced at a time.
	 */
	public void startLoop() {
		Debug.write_log(100, "loop=" + _thread);
		if (_thread != null) {
			_thread.setRunning(false);
			_thread.stop();
		}
		
		_thread=null;
		_thread = new Draw2DThread(getHolder(), this);
		_thread.setRunning(true);		
		_thread.start();
		
	}

	/**
	 * Stores the new surface size as the physical resolution without orientation swapping. The
	 * rotated-mode getters reorder the sides when read.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		Configuration configuration = this.getResources().getConfiguration(); //获取设置的配置信息 
		_PhysicalResolutionW=width;
		_PhysicalResolutionH = height;
		System.out.println("进入surfaceChanged");
		this.onConfigurationChanged(configuration);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Debug.write_log(100, "进入surfaceCreated");
		// A new loop starts only when there is no thread or it has stopped, so a surface recreated
		// after a pause gets a fresh thread.
		if (_thread == null || !_thread.isRunning()) {
			Debug.write_log(100, "surfaceCreated");
			startLoop();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Debug.write_log(100, "surfaceDestroyed");
		boolean retry = true;
		{
		_thread.setRunning(false);
		// Retries stop until it returns without throwing, so the method does not return while the
		// thread is still being stopped.
		while (retry) {
			try {
				_thread.stop();
				retry = false;
				Debug.write_log(100, "surfaceDestroyed Thread Stop");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
		
	}

	public void onDrawFrame(GL10 gl) {

	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	}

	private DisplayMetrics displaysMetrics;
	private int default_font_size;

	/**
	 * Returns defaultValue when eglGetConfigAttrib reports failure.
	 */
	public static int findConfigAttrib(EGL10 egl, EGLDisplay display,
		      EGLConfig config,  int attribute,
		      int  defaultValue) {

		  int[] value = new  int[1];
		  return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0]
		    : defaultValue;
		}
	
	private ActivityManager activityManager=null;
	private ActivityManager.MemoryInfo meminfo=null;
	/**
	 * Caches the ActivityManager and the MemoryInfo holder across calls. A non-null argument
	 * replaces the cached holder and is filled in, so the caller also receives the full report.
	 */
	public boolean isLowMem(ActivityManager.MemoryInfo info){
		if(activityManager==null)
			activityManager = (ActivityManager) Midlet.instance
				.getSystemService(Context.ACTIVITY_SERVICE);
		if(info!=null) meminfo=info;
		if(meminfo==null)
		 meminfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(meminfo);	
		return meminfo.lowMemory;
	}
}
