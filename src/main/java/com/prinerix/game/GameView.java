/*
 * Runs a game inside a custom view. A background thread loops through scene logic, then asks for a
 * redraw. onDraw paints the current scene into an 800x480 back buffer and scales it to the view,
 * and onTouchEvent maps touches back into that logical space. sceneId picks the top-level screen:
 * 0 one image, 1 the menu buttons, 2 the checkpoint grid, 4 the battle. Inside scene 4,
 * lastSceneId picks play (5), pause (6), game over (7) or level complete (8). Most buttons only
 * set a buttonPressed flag and reset stateTimer, and the run loop acts on the flag once
 * isInputReady allows it.
 */
package com.prinerix.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.ads.promo.AdManager;
import com.prinerix.game.storage.RecordStore;
import sprite.engine.CanvasGraphics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class GameView extends View implements Runnable {
	/**
	 * Shifts the paired buttons toward the centre: the left one sits at 115 + 80 = 195 and the
	 * right at 510 - 80 = 430. Drawing and hit testing both add this value, so they move together
	 * when it changes.
	 */
	int buttonSpacing = 80;
	private boolean dragging;
	private long frameElapsed;
	/**
	 * Holds pending button presses. Indices in use: 0 levels and 7 endless on the menu, 3 resume,
	 * 4 quit, 5 retry, 6 next. A flag stays true from the touch until the run loop consumes it.
	 * While it is set, the touch handler ignores other buttons on that screen and the draw code
	 * shows the pressed image.
	 */
	boolean[] buttonPressed = new boolean[8];
	/** 选关 */
	public int checkpointLocked[][] = {{0,1,1,1,1,1,1},{1,1,1,1,1,1,1},{1,1,1,1,1,1,1}};
	/** 关卡标识 */
	public int[][] checkpointIds = {{0,1,2,3,4,5,6},	{7,8,9,10,11,12,13}, {14,15,16,17,18,19,20}};
	/** 标签 */
	public String[][] checkpointLabels = {{"01","02","03","04","05","06","07"}, {"08","09","10","11","12","13","14"}, {"15","16","17","18","19","20","21"}};
	/**
	 * Counted in run-loop ticks. isInputReady needs stateTimer above it, so a press takes effect
	 * on the sixth tick after stateTimer is reset.
	 */
	public int inputDelay = 5;
	/**
	 * When set to 1, the run loop plays one vibration pattern, if vibration is enabled, and clears
	 * it back to 0.
	 */
	public int vibrateRequest = 0;
	private long lastFrameTime;
	public boolean debugMode = false;
	public int touchX;
	public int touchY;
	/**
	 * The three counters are bumped by showScene for sub-scenes 7, 8 and 6. The run loop sends
	 * message 2 and zeroes a counter when it reaches 5, 3 or 3 respectively.
	 */
	public int gameOverCount;
	public int winCount;
	public int pauseCount;
	/**
	 * Counts ticks since the last scene load or button press. It wraps to 0 after 600.
	 */
	public int stateTimer;
	public SoundManager soundManager;
	public BattleScene level;
	/**
	 * Image table for whatever is showing. Its layout depends on the scene. In scene 4, showScene
	 * replaces it with the overlay images, so while playing it can be null.
	 */
	public static Bitmap[] bitmaps;
	public boolean vibrationEnabled = true;
	public int musicTrack = -1;
	/**
	 * Static, so Graphics and other classes can read the current screen without a reference to
	 * this view.
	 */
	public static int sceneId = -1;
	public static int lastSceneId = -1;
	public static Paint paint;
	public static int screenWidth;
	public static int screenHeight;
	public int charWidth;
	/**
	 * Counts ticks since the last loadScene and wraps after 600. Scene 0 uses it as its timer.
	 */
	public static int frameCounter;
	public Canvas currentCanvas;
	public Canvas bufferCanvas;
	public static PaintFlagsDrawFilter drawFilter;
	/**
	 * Ratio of real view size to the 800x480 logical size. A 1280x720 view gives 1.6 and 1.5.
	 */
	public float scaleX;
	public float scaleY;
	/**
	 * Debug-only drag rectangle: the start point is set on the first down and the deltas follow
	 * ACTION_MOVE.
	 */
	private int dragStartX;
	private int dragStartY;
	private int dragDeltaX;
	private int dragDeltaY;
	public int scrollX = 0;
	public int scrollY = 0;

	/**
	 * applySettings runs while musicOn and effectsOn still hold their false defaults, so audio
	 * starts muted until scene 0 in the run loop turns both on. Saved unlock state and the best
	 * distance are read last, overwriting the initial tables.
	 */
	public GameView(Context context, int width, int height) {
		super(context);
		// The upscaled back buffer is smoothed.
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// All drawing and hit-test coordinates in this class are in this fixed logical space. Only
		// the final blit in onDraw scales to the view.
		screenWidth = 800;
		screenHeight = 480;
		this.scaleX = width / (float) screenWidth;
		this.scaleY = height / (float) screenHeight;
		setFocusableInTouchMode(true);
		this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		this.stopped = false;
		setFocusable(true);
		this.activity = (PrineRixAcitivity) context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(24.0F);
		// Width of one CJK glyph at text size 24.
		this.charWidth = (int) paint.measureText("中");
		this.g = new Graphics(this);
		this.soundManager = new SoundManager(this);
		loadScene(0);
	
		new Thread(this).start();
		this.backBuffer = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888);
		this.bufferCanvas = new Canvas();
		this.bufferCanvas.setBitmap(this.backBuffer);
		this.bufferCanvas.drawBitmap(this.backBuffer, 0.0F, 0.0F, paint);
		GameData.resetGame();
		// Passes the current fields through so the sound manager's mute state matches them from
		// the start.
		applySettings(this.musicOn, this.effectsOn, this.vibrationEnabled);
		checkSaveData();
		if (this.hasSavedData) {
			loadProgress();
		}
	}

	/**
	 * Inverts the onDraw scaling. values[0] is the matrix's x scale, so with scale 1.6 a touch at
	 * view x 640 maps to logical 400. touchOffset is added before dividing. Before the first
	 * onDraw the matrix is the identity, so raw view coordinates come back.
	 */
	private float toScreenX(MotionEvent event, int pointerIndex) {
		int x = (int) event.getX(pointerIndex);
		float[] values = new float[9];
		this.scaleMatrix.getValues(values);
		return (x + this.touchOffset.x) / values[0];
	}

	/**
	 * Same as toScreenX, using values[4], the matrix's y scale.
	 */
	private float toScreenY(MotionEvent event, int pointerIndex) {
		int y = (int) event.getY(pointerIndex);
		float[] values = new float[9];
		this.scaleMatrix.getValues(values);
		return (y + this.touchOffset.y) / values[4];
	}
	
	
	
	/**
	 * Draws the level-complete overlay. hudImages[6] is tiled in 214-by-120 steps over the buffer,
	 * and the title is centred horizontally. The next button is 161 wide, centred at x = (800 -
	 * 161) / 2 = 319, matching the hit box in onTouchEvent. It draws nothing when no level exists.
	 */
	private void drawLevelComplete(Canvas canvas) {
		if (this.level != null) {
			for (int i = 0; i < 4; i++)
				for (int j = 0; j < 4; j++)
					Graphics.drawBitmap(canvas, this.level.hudImages[6],
							0 + i * 214, 0 + j * 120);
			Graphics.drawBitmap(canvas, bitmaps[0], (screenWidth - bitmaps[0].getWidth()) / 2, 82);			
			int nextImage = this.buttonPressed[6] ? 2 : 1;
			Graphics.drawBitmap(canvas, bitmaps[nextImage], (screenWidth - 161) / 2, 236);
		}
	}

	/**
	 * Stores the three switches and pushes them to the sound manager. Music is muted or unmuted,
	 * then updateAudio plays the current track only if music is on. Effects use the soundMuted
	 * flag directly.
	 */
	private void applySettings(boolean music, boolean effects,
			boolean vibration) {
		this.musicOn = music;
		this.effectsOn = effects;
		this.vibrationEnabled = vibration;
		if (this.musicOn) {
			this.soundManager.setMusicMuted(false);
			updateAudio();
		} else {
			this.soundManager.setMusicMuted(true);
			updateAudio();
		}
		if (this.effectsOn) {
			this.soundManager.soundMuted = false;
		} else {
			this.soundManager.soundMuted = true;
		}
	}
	
	/**
	 * The pause overlay reads images loaded by showScene(6). Resume shows image 2 or 3 at y 236
	 * and quit shows 0 or 1 at y 331, both at x 319. These match the touch boxes in onTouchEvent.
	 */
	private void drawPauseMenu(Canvas canvas) {
		if (this.level != null) {
			for (int i = 0; i < 4; i++)
				for (int j = 0; j < 4; j++)
					Graphics.drawBitmap(canvas, this.level.hudImages[6], 0 + i * 214, 0 + j * 120);
			Graphics.drawBitmap(canvas, bitmaps[4], (screenWidth - bitmaps[4].getWidth()) / 2, 82);
			int resumeImage = this.buttonPressed[3] ? 3 : 2;
			Graphics.drawBitmap(canvas, bitmaps[resumeImage], (screenWidth - 161) / 2, 236);
			int quitImage = this.buttonPressed[4] ? 1 : 0;
			Graphics.drawBitmap(canvas, bitmaps[quitImage], (screenWidth - 161) / 2, 331);
		}
	}

	/** 切换场景 */
	private synchronized void loadScene(int sceneIndex) {
		// bitmaps is dropped and reloaded per scene, and ids without a case leave it null. onDraw
		// holds the same lock, so it never sees a half-loaded scene. Scene 4 nulls level before
		// showScene(5), so touches skip the battle while the new BattleScene is built.
		sceneId = sceneIndex;
		// Restarting stateTimer makes isInputReady count from the scene change.
		stateTimer = 0;
		frameCounter = 0;
		bitmaps = null;
		Graphics.hidden = false;
		switch (sceneId) {
		case 0: {
			bitmaps = new Bitmap[11];
			bitmaps[0] = Graphics.loadBitmap("as0.jpg");
			break;
		}
		case 1: {
			// Scenes 1 and 2 share track 0, so moving between them keeps the music playing.
			setMusicTrack(0);
			// Dropping the battle stops onDraw and the touch code from using it while on the menu.
			this.level = null;
			bitmaps = new Bitmap[11];
			// Slots 1 to 10 come from numbered PNGs. onDraw uses 1/2 and 3/4 for the music and
			// effects toggles, 5/6 for the levels button and 9/10 for the endless button.
			bitmaps[0] = Graphics.loadBitmap("as0.jpg");	
			for (int i = 1; i < bitmaps.length; i++) {
				bitmaps[i] = Graphics.loadBitmap("as" + i + ".png");
			}
			break;
		}
		case 2: {
			setMusicTrack(0);
			bitmaps = new Bitmap[6];
			// Slot 1 is an open cell, 2 a locked cell and 3 the digit strip for labels. Slots 4
			// and 5 are loaded here but not read by onDraw.
			bitmaps[0] = Graphics.loadBitmap("aleve0.jpg");
			for (int i = 1; i < 4; i++) {
				bitmaps[i] = Graphics.loadBitmap("aleve" + i + ".png");
			}
			bitmaps[4] = Graphics.loadBitmap("as7.png");
			bitmaps[5] = Graphics.loadBitmap("as8.png");
			break;
		}
		case 4: {
			setMusicTrack(1);
			this.level = null;
			// showScene is synchronized on the same monitor, and Java monitors are reentrant, so
			// this nested call does not block. It sets lastSceneId to 5, and bitmaps stays null
			// because showScene has no case for 5.
			showScene(5);
			this.level = new BattleScene(this);
			break;
		}
		}
		Graphics.reset();
		return;
	}
	
	/**
	 * Draws the game-over overlay. Retry (images 1/2) sits at x 430 and quit (3/4) at x 195 in
	 * both modes. Mode 1 adds the run and best distances at x 381. showScene(7) has already copied
	 * a new record into bestDistance, so after a record both lines show the same number.
	 */
	private void drawGameOver(Canvas canvas) {
		if (this.level != null) {
			for (int i = 0; i < 4; i++)
				for (int j = 0; j < 4; j++)
					Graphics.drawBitmap(canvas, this.level.hudImages[6], 0 + i * 214, 0 + j * 120);
			Graphics.drawBitmap(canvas, bitmaps[0], (screenWidth - bitmaps[0].getWidth()) / 2, 82);
			if (GameData.screenMode == 0) {
				int retryImage = this.buttonPressed[5] ? 2 : 1;
				Graphics.drawBitmap(canvas, bitmaps[retryImage], 510 - this.buttonSpacing, 280);
				int quitImage = this.buttonPressed[4] ? 4 : 3;
				Graphics.drawBitmap(canvas, bitmaps[quitImage], 115 + this.buttonSpacing, 280);
			} else {
				Graphics.drawBitmap(canvas, bitmaps[5], 234, 163);
				Graphics.drawNumber(canvas, bitmaps[7], GameData.distance + "m", 381, 161);
				Graphics.drawBitmap(canvas, bitmaps[6], 236, 216);
				Graphics.drawNumber(canvas, bitmaps[7], GameData.bestDistance + "m", 381, 212);
				int retryImage = this.buttonPressed[5] ? 2 : 1;
				Graphics.drawBitmap(canvas, bitmaps[retryImage], 510 - this.buttonSpacing, 280);
				int quitImage = this.buttonPressed[4] ? 4 : 3;
				Graphics.drawBitmap(canvas, bitmaps[quitImage], 115 + this.buttonSpacing, 280);
			}
		}
	}


	/**
	 * Music only restarts when the track changes, so reloading a scene on the same track keeps it
	 * playing.
	 */
	private void setMusicTrack(int track) {
		if (this.musicTrack == track)
			return;
		this.musicTrack = track;
		updateAudio();
	}

	private boolean isInputReady() {
		// With inputDelay 5, this becomes true once stateTimer reaches 6.
		return (this.stateTimer > this.inputDelay);
	}

	/** 是否存档 */
	boolean hasSavedData = false;

	/** 获取存档 */
	private void checkSaveData() {
		try {
			// Uses the same store name as loadProgress and saveProgress. Any exception leaves
			// hasSavedData at its previous value.
			RecordStore rs = RecordStore.open("datafemsRs2");
			if (rs.getNumRecords() > 0) {
				this.hasSavedData = true;
			} else {
				this.hasSavedData = false;
			}
			rs.close();
		} catch (Exception e) {
			System.out.println("判断错误");
		}
	}

	private void updateAudio() {
		if (this.musicOn) {
			this.soundManager.playMusic(this.musicTrack);
		}
	}
	/**
	 * Reads the single record written by saveProgress. Its layout is 21 ints of checkpointLocked,
	 * row by row over 3 rows of 7, then bestDistance, 88 bytes in all. A shorter record throws
	 * EOFException partway. The catch ignores it and keeps the cells already read.
	 */
	private void loadProgress() {
		try {
			RecordStore rs = RecordStore.open("datafemsRs2");
			if (rs.getNumRecords() > 0) {
				byte[] record = rs.getRecord();
				ByteArrayInputStream arrayInput = new ByteArrayInputStream(
						record);
				DataInputStream iin = new DataInputStream(arrayInput);
				for (int i = 0; i < this.checkpointLocked.length; i++) {
					for (int j = 0; j < this.checkpointLocked[i].length; j++) {
						this.checkpointLocked[i][j] = iin.readInt();
					}
				}
				//读关卡得分
				GameData.bestDistance=iin.readInt();
				iin.close();
				arrayInput.close();
			}
			rs.close();
		} catch (Exception e) {
		}
	}

	/** 保存进度 */
	private void saveProgress() {
		// Writes the same 22-int layout that loadProgress reads, so the two loops must stay in the
		// same order. An existing record is replaced with setRecord, and otherwise a first one is
		// added. Exceptions are ignored, so a failed save leaves the old record in place.
		try {
			// 打开记录库
			RecordStore rs = RecordStore.open("datafemsRs2");
			// 创建记录数据临时存储空间
			ByteArrayOutputStream record = new ByteArrayOutputStream();
			// 创建记录输出管道
			DataOutputStream outputStream = new DataOutputStream(record);
			// 将选关数组数据写入到記錄管道
			for (int i = 0; i < this.checkpointLocked.length; i++) {
				for (int j = 0; j < this.checkpointLocked[i].length; j++) {
					outputStream.writeInt(this.checkpointLocked[i][j]);
				}
			}
		     //写入分数
			 outputStream.writeInt(GameData.bestDistance);
			// 转换成数组
			byte[] data = record.toByteArray();
			// 添加记录
			if (rs.getNumRecords() > 0) {
				rs.setRecord(data, data.length);
			} else {
				rs.addRecord(data, data.length);
			}
			// 关闭管道
			outputStream.close();
			record.close();
			// 关闭记录
			rs.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Reverses pause(). Music and effects are unmuted only where the user left them switched on,
	 * so a muted setting survives a pause and resume.
	 */
	public final void resume() {
		if (this.paused) {
			this.paused = false;
		}
		if (this.musicOn) {
			this.soundManager.setMusicMuted(false);
			updateAudio();
		}
		if (this.effectsOn)
			this.soundManager.soundMuted = false;
		updateAudio();
	}

	/**
	 * Checks the user's effects switch, not soundManager.soundMuted, so effects played while
	 * paused depend on the sound manager.
	 */
	public final void playEffect(int soundId) {
		if (this.effectsOn) {
			this.soundManager.playSound(soundId);
		}
	}

	/**
	 * The paused guard makes repeated calls harmless. While paused, the run loop skips scene logic
	 * but keeps drawing.
	 */
	public final void pause() {
		if (!this.paused) {
			this.paused = true;
			if (this.musicOn) {
				this.soundManager.setMusicMuted(true);
				updateAudio();
			}
			if (this.effectsOn)
				this.soundManager.soundMuted = true;
		}
	}

	/** 切换子场景 */
	public final synchronized void showScene(int sceneId) {
		// An id without a case here, such as 5 for play, leaves bitmaps null. The scene 4 draw
		// path reads bitmaps only for overlays 6, 7 and 8.
		bitmaps = null;	
		switch (sceneId) {
		case 6:
			pauseCount++;
			bitmaps = new Bitmap[5];
			for (int i = 0; i < bitmaps.length; i++) {
				bitmaps[i] = Graphics.loadBitmap("apause" + i + ".png");
			}
			// Message 3 is skipped while any counter sits at its threshold. In that case the run
			// loop sends message 2 and resets that counter instead.
			if (winCount != 3 && pauseCount != 3 && gameOverCount != 5)
				this.activity.sendMessage(3);
			break;	
		case 7:
			gameOverCount++;
			bitmaps = new Bitmap[10];
			if (GameData.screenMode == 0) {
				// 显示结束背景
				bitmaps[0] = Graphics.loadBitmap("agameover.png");
			} else {				
				// The comparison runs before bestDistance is updated, so only a strictly longer
				// run picks the record image. An equal distance shows the normal game-over image.
				if (GameData.distance > GameData.bestDistance) {
					// 显示新纪录背景
					bitmaps[0] = Graphics.loadBitmap("anewrecord.png");
				} else {
					// 显示结束背景
					bitmaps[0] = Graphics.loadBitmap("agameover.png");
				}
				if(GameData.distance > GameData.bestDistance){
					GameData.bestDistance=GameData.distance;
				}
				// Progress is saved on game over only in mode 1, where bestDistance can change.
				saveProgress();
			}
			bitmaps[1] = Graphics.loadBitmap("aretry.png");
			bitmaps[2] = Graphics.loadBitmap("aretry2.png");
			bitmaps[3] = Graphics.loadBitmap("apause0.png");
			bitmaps[4] = Graphics.loadBitmap("apause1.png");
			bitmaps[5] = Graphics.loadBitmap("ayourscore.png");//你的得分
			bitmaps[6] = Graphics.loadBitmap("abestscore.png");//最高纪录
			bitmaps[7] = Graphics.loadBitmap("am.png");//m
			if (winCount != 3 && pauseCount != 3 && gameOverCount != 5)
				this.activity.sendMessage(3);
			break;	
		case 8:
			winCount++;			
			bitmaps = new Bitmap[5];
			bitmaps[0] = Graphics.loadBitmap("alvcomplete.png");
			bitmaps[1] = Graphics.loadBitmap("anext.png");
			bitmaps[2] = Graphics.loadBitmap("anext2.png");
			bitmaps[3] = Graphics.loadBitmap("apause0.png");
			bitmaps[4] = Graphics.loadBitmap("apause1.png");
			if (winCount != 3 && pauseCount != 3 && gameOverCount != 5)
				this.activity.sendMessage(3);
			break;	
		}
		lastSceneId = sceneId;
	}

	/**
	 * Unlocks the cell whose id is one past the current level. With levelIndex 6, id 7 opens row
	 * 1, column 0. Only cells still marked 1 change. An index of 20 or more matches no id, so
	 * nothing opens, but progress is still saved.
	 */
	public final void unlockCheckpoint() {
		int id = GameData.levelIndex + 1;
		for (int i = 0; i < this.checkpointIds.length; i++) {
			for (int j = 0; j < this.checkpointIds[i].length; j++) {
				if ((this.checkpointIds[i][j] == id)
						&& (this.checkpointLocked[i][j] == 1)) {
					this.checkpointLocked[i][j] = 0;
				}
			}
		}
		saveProgress();
	}

	/** 返回上一级 */
	public final void handleBack() {
		// Only the menu and level-select screens react to back. Other scenes ignore it.
		switch (sceneId) {
		case 1:
			AdManager.postShowExitDialog();
			break;
		case 2:
			loadScene(1);
			break;
		}
	}

	public boolean paused = false;
	private boolean stopped = false;
	public Bitmap backBuffer;
	public PointF touchOffset = new PointF();
	public Matrix scaleMatrix = new Matrix();
	private Graphics g;
	/**
	 * Handshake with the run loop. run clears it before postInvalidate and waits until onDraw sets
	 * it.
	 */
	private boolean frameDrawn;
	/**
	 * Minimum tick length in milliseconds, so the loop runs at most about 33 times a second.
	 */
	private long frameInterval = 30L;
	public boolean musicOn;
	public boolean effectsOn;
	public PrineRixAcitivity activity;
	public Vibrator vibrator;

	/**
	 * Synchronized with loadScene and showScene, so a frame never reads bitmaps or level while
	 * they are being replaced. Everything is drawn into bufferCanvas at 800x480 and blitted scaled
	 * at the end.
	 */
	protected final synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Requests a collection when less than about 420 KB of the heap's free memory is left.
		if (Runtime.getRuntime().freeMemory() < 420000L) {
			System.gc();
		}
		this.currentCanvas = canvas;
		Canvas buffer = this.bufferCanvas;
		switch (sceneId) {
		case 0:
			Graphics.drawBitmap(buffer, bitmaps[0], 0, 0);
			break;
		case 1:
			Graphics.drawBitmap(buffer, bitmaps[0], 0, 0);
			int musicImage = this.musicOn ? 2 : 1;
			Graphics.drawBitmap(buffer, bitmaps[musicImage], 638, 26);
			int effectsImage = this.effectsOn ? 4 : 3;
			Graphics.drawBitmap(buffer, bitmaps[effectsImage], 719, 26);
			int levelsImage = this.buttonPressed[0] ? 6 : 5;
			Graphics.drawBitmap(buffer, bitmaps[levelsImage], 115 + this.buttonSpacing, 290);
			int endlessImage = this.buttonPressed[7] ? 10 : 9;
			Graphics.drawBitmap(buffer, bitmaps[endlessImage], 510 - this.buttonSpacing, 290);
			break;
		case 2:
			Graphics.drawBitmap(buffer, bitmaps[0], 0, 0);
			// Cells sit at x = 77 + col * 95 and y = 85 + row * 100. Row 1, column 2 lands at
			// (267, 185), and its label is drawn 18 right and 8 down. The same formula drives the
			// touch grid.
			for (int row = 0; row < this.checkpointLocked.length; row++)
				for (int col = 0; col < this.checkpointLocked[row].length; col++){
					if (this.checkpointLocked[row][col] == 0) {
						Graphics.drawBitmap(buffer, bitmaps[1], 77 + col * 95, 85 + row * 100);
						Graphics.drawDigits(buffer, bitmaps[3], this.checkpointLabels[row][col], 77 + col * 95 + 18, 85 + row * 100 + 8);
					} else {
						Graphics.drawBitmap(buffer, bitmaps[2], 77 + col * 95, 85 + row * 100);
					}
				}
			break;
		case 4:
			if (this.level != null) {
				BattleScene level = this.level;
				if (level.renderer == null) {
					// The renderer is created on the first battle frame, because only then is the
					// buffer canvas at hand.
					level.renderer = new CanvasGraphics(buffer, screenWidth, screenHeight);
				}
				Graphics.setColor(0, 0, 0);
				Graphics.fillRect(buffer, 0, 0, screenWidth, screenHeight);
				// 背景横向平铺
				LevelBackground background = level.scroller;
				int y = level.scrollY + 0;
				// bgWidth / bgWidth + 2 is 3 for any nonzero bgWidth, so three tiles are drawn
				// leftwards from scrollOffset. A zero width throws ArithmeticException.
				for (int idx = 0; idx < background.bgWidth / background.bgWidth + 2; idx++) {
					Graphics.drawBitmap(buffer, background.background, background.scrollOffset - background.bgWidth * idx, y);
				}
				if (GameData.screenMode == 1) {
					// 最高纪录牌，不足五位补零
					Graphics.drawBitmap(buffer, background.recordBoard, background.bgX + 650, y + 220);
					if (GameData.bestDistance == 0) {
						Graphics.drawDigits(buffer, Graphics.gameView.level.hudImages[5], "00000",
								background.bgX + 650 + 23, y + 220 + 23);
					} else {
						// Pads the best distance to five digits with 17-pixel zero glyphs. For
						// 347, padding is 2: zeros go at +0 and +17 and "347" at +34. Six or more
						// digits give a negative padding, which skips the loop and shifts the
						// number left.
						int padding = 5 - String.valueOf(GameData.bestDistance).length();
						if (padding != 0) {
							for (int idx = 0; idx < padding; idx++) {
								Graphics.drawDigits(buffer, Graphics.gameView.level.hudImages[5], "0",
										background.bgX + 650 + 23 + idx * 17, y + 220 + 23);
							}
							Graphics.drawDigits(buffer, Graphics.gameView.level.hudImages[5], "" + GameData.bestDistance,
									background.bgX + 650 + 23 + padding * 17, y + 220 + 23);
						} else {
							Graphics.drawDigits(buffer, Graphics.gameView.level.hudImages[5], "" + GameData.bestDistance,
									background.bgX + 650 + 23, y + 220 + 23);
						}
					}
				}
				// Draw order sets layering: pickups and several sprite types, then actors, the
				// HUD, two more sprite types, and finally the lane buttons and intro overlay on
				// top.
				level.drawPickups(buffer);
				level.drawSpritesOfType(buffer, 3);
				level.drawSpritesOfType(buffer, 14);
				level.drawSpritesOfType(buffer, 15);
				level.drawSpritesOfType(buffer, 19);
				level.drawActors(buffer);
				level.drawHud(buffer);
				level.drawSpritesOfType(buffer, 10);
				level.drawSpritesOfType(buffer, 13);
				// 按键：默认模式只有0号和2号
				if (level.isDefaultVariant()) {
					// shown becomes {0, 2}, so the default variant draws only lanes 0 and 2. A
					// lane row holds frame base, x, y, pressed flag and owning pointer id. A
					// pressed lane adds 4 to its frame, so base 1 picks hitFrames[5].
					int[] shown = new int[2];
					shown[1] = 2;
					for (int idx = 0; idx < 2; idx++) {
						Graphics.drawBitmap(buffer,
								level.hitFrames[(level.lanes[shown[idx]][3] == 0 ? 0 : 4) + level.lanes[shown[idx]][0]],
								level.lanes[shown[idx]][1], level.lanes[shown[idx]][2]);
					}
				} else {
					for (int idx = 0; idx < level.lanes.length; idx++) {
						Graphics.drawBitmap(buffer,
								level.hitFrames[(level.lanes[idx][3] == 0 ? 0 : 4) + level.lanes[idx][0]],
								level.lanes[idx][1], level.lanes[idx][2]);
					}
				}
				if (level.introActive) {
					level.drawIntroOverlay(buffer);
				}
			}
			// Overlays are drawn after the battle so they cover it. Each one returns without
			// drawing when level is null.
			if (lastSceneId == 8) {
				drawLevelComplete(buffer);
			}
			if (lastSceneId == 7) {
				drawGameOver(buffer);
			}
			if (lastSceneId == 6) {
				drawPauseMenu(buffer);
			}
			break;
		}
		if (this.debugMode) {
			Graphics.setColor(255, 255, 255);
			Graphics.drawText(this.bufferCanvas, "坐标显示X=" + dragStartX + "Y="
					+ dragStartY + "K=" + dragDeltaX + "G=" + dragDeltaY);
			Graphics.drawRectOutline(this.bufferCanvas, dragStartX, dragStartY,
					dragDeltaX, dragDeltaY);
		}
		// A fresh scale matrix each frame. toScreenX and toScreenY read it back to invert touches.
		this.scaleMatrix = new Matrix();
		this.scaleMatrix.postScale(this.scaleX, this.scaleY);
		this.currentCanvas.setDrawFilter(drawFilter);
		this.currentCanvas.drawBitmap(this.backBuffer, this.scaleMatrix, null);
		// Releases the run loop, which is waiting for this flag.
		this.frameDrawn = true;
	}

	/**
	 * Handles touches in three passes. The first switch uses the raw action, so only ACTION_DOWN,
	 * ACTION_UP and ACTION_MOVE of the first pointer reach it; it handles menus and overlays.
	 * Then, during play only, lane buttons are handled either by the multi-pointer branch or by
	 * the single-pointer code. It always returns true, consuming every event.
	 */
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN: {
			int x = (int)this.toScreenX(event, 0);
			int y = (int)this.toScreenY(event, 0);
			this.touchX = x;
			this.touchY = y;
			if ((debugMode) && (!this.dragging)) {
				this.dragStartX = x;
				this.dragStartY = y;
				this.dragging = true;
			}				
			switch (sceneId) {
			case 0:
				break;
			case 1:
				// While any menu press is pending, all menu touches are ignored, so one press
				// cannot queue a second scene change.
				if ((!this.buttonPressed[0]) && (!this.buttonPressed[1]) && (!this.buttonPressed[7]))
				{
					// The music box starts at x 648 while its icon is drawn at 638.
					if (Graphics.isInsideRect(x, y, 648, 26, 47, 47)) {
						playEffect(0);
						this.musicOn = (!this.musicOn);
						applySettings(this.musicOn, this.effectsOn, this.vibrationEnabled);
					}
					if (Graphics.isInsideRect(x, y, 719, 26, 47, 47)) {
						playEffect(0);
						this.effectsOn = (!this.effectsOn);
						applySettings(this.musicOn, this.effectsOn, this.vibrationEnabled);
					}				
					if (Graphics.isInsideRect(x, y, 115 + this.buttonSpacing, 290, 167, 68)) {
						playEffect(0);
						this.buttonPressed[0] = true;
						// The run loop acts on this flag once isInputReady passes, which gives the
						// pressed image a few frames on screen.
						this.stateTimer = 0;
					}
					if (Graphics.isInsideRect(x, y, 510 - this.buttonSpacing, 290, 167, 68)) {
						playEffect(0);
						this.buttonPressed[7] = true;
						this.stateTimer = 0;
					}
				}
				break;
			case 2:
				if (!this.buttonPressed[2]) {
					for (int row = 0; row < this.checkpointLocked.length; row++) {
						for (int col = 0; col < this.checkpointLocked[row].length; col++) {
							int cellX = 77 + col * 95;
							int cellY = 85 + row * 100;							
							// Each cell's touch box is 86 pixels square, starting at the same
							// corner used by onDraw.
							if (Graphics.isInsideRect(x, y, cellX, cellY, 86, 86)) {
								playEffect(0);
								if (this.checkpointLocked[row][col] == 0) {
									GameData.levelIndex = this.checkpointIds[row][col];
									// This scene change runs right away on the touch thread,
									// unlike the menu buttons, which wait for the run loop.
									loadScene(4);
								}
								else {
									Graphics.showToast("Checkpoints unopened");
								}
							}
						}
					}
				}
				break;
			case 4:
				switch (lastSceneId) {
				case 6:
					if ((!this.buttonPressed[3]) && (!this.buttonPressed[4])) {
						// The resume box spans x 319 to 480 and y 236 to 295. Quit uses the same
						// width at y 331.
						if (Graphics.isInsideRect(x, y, (screenWidth - 161) / 2,236, 161, 59)) {
							playEffect(0);
							this.buttonPressed[3] = true;
							this.stateTimer = 0;
							if (this.winCount != 3 && this.pauseCount != 3 && this.gameOverCount != 5)
								this.activity.sendMessage(4);
						}
						if (Graphics.isInsideRect(x, y, (screenWidth - 161) / 2,331, 161, 59)) {
							playEffect(0);
							this.buttonPressed[4] = true;
							this.stateTimer = 0;
							if (this.winCount != 3 && this.pauseCount != 3 && this.gameOverCount != 5)
								this.activity.sendMessage(4);
						}
					}
					break;
				case 7:
					if ((!this.buttonPressed[5]) && (!this.buttonPressed[4])) {
						// Retry uses the right-hand slot at x 430 and quit the left at x 195,
						// matching drawGameOver.
						if (Graphics.isInsideRect(x, y, 510 - this.buttonSpacing, 280, 161, 59)) {
							playEffect(0);
							this.buttonPressed[5] = true;
							this.stateTimer = 0;
							if (this.winCount != 3 && this.pauseCount != 3 && this.gameOverCount != 5)
								this.activity.sendMessage(4);
						}
						if (Graphics.isInsideRect(x, y, 115 + this.buttonSpacing, 280, 161, 59)) {
							playEffect(0);
							this.buttonPressed[4] = true;
							this.stateTimer = 0;
							if (this.winCount != 3 && this.pauseCount != 3 && this.gameOverCount != 5)
								this.activity.sendMessage(4);
						}
					}
					break;
				case 8:
					if ((!this.buttonPressed[6]) && (!this.buttonPressed[4])
							&& Graphics.isInsideRect(x, y, (screenWidth - 161) / 2,236, 161, 59)) {
						playEffect(0);
						this.buttonPressed[6] = true;
						this.stateTimer = 0;
						if (this.winCount != 3 && this.pauseCount != 3 && this.gameOverCount != 5)
							this.activity.sendMessage(4);
					}
					break;
				}
				break;
			}
			break;
		}
		case MotionEvent.ACTION_UP: {	//主点松开
			if (debugMode)
				dragging = false;
			switch (sceneId) {
			case 0:
				break;
			case 1:
				break;
			case 2:				
				break;
			case 4:
				switch (lastSceneId) {
				case 5:
					break;
				default:
					break;
				}
				break;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int x = (int)this.toScreenX(event, 0);
			int y = (int)this.toScreenY(event, 0);
			if (debugMode) {
				this.dragDeltaX = x - this.dragStartX;
				this.dragDeltaY = y - this.dragStartY;
			}
			switch (sceneId) {
			case 0:
				break;
			case 1:
				break;
			case 2:				
				break;
			case 4:
				switch (lastSceneId) {
				case 5:
					if (this.level != null) {
					}
					break;
				default:
					break;
				}
			}
			break; 
		}
		}
		// After any scene other than play, the lane code below is skipped and the method returns
		// true.
		int pointerCount = event.getPointerCount();
	
		// Lane input only happens during play (scene 4, sub-scene 5). With more than one pointer
		// on screen and the level built, the branch below handles it and returns; otherwise the
		// single-pointer code after it runs.
		if (sceneId == 4 && lastSceneId == 5) {
			if(pointerCount != 1 && this.level != null)//多点触屏 
			{
				// The low byte of the action is the action code and the next byte is the pointer
				// index, so masking with ACTION_MASK strips the index first. ACTION_POINTER_DOWN is 5
				// and ACTION_POINTER_UP is 6, which is why the remainder by 5 is taken. ACTION_MOVE
				// (2) falls to the default case. A down is applied to every pointer in the loop, an
				// up only to the pointer that lifted.
				int action = event.getAction();  //触屏行为码  
				for(int pointer = 0; pointer < event.getPointerCount(); pointer++)  
			    {  
			    	int x = (int)this.toScreenX(event, pointer);
					int y = (int)this.toScreenY(event, pointer);
					// 主点和辅点按下都折算为0，松开都折算为1
					switch ((action & MotionEvent.ACTION_MASK) % 5)
					{  
					//按下
					case 0:
						// Lane presses are ignored during the intro, after game over and after the
						// level finishes.
						if (!this.level.introActive && !this.level.gameOver && !this.level.finished) {
							if (this.level.isDefaultVariant()) {
								//0号位置
								if (Graphics.isInsideRect(
										x,
										y,
										this.level.lanes[0][1] - 50,
										this.level.lanes[0][2] - 50,
										185, 185)) {
									// Lane 0 is taken only if it is unowned and unpressed and the
									// hero is not active. The pointer id is then recorded so the
									// matching pointer-up can release it.
									if (this.level.lanes[0][4] == -1
											&& this.level.lanes[0][3] == 0) {
										if (!this.level.getHero().active){
											this.level.lanes[0][3] = 1;
											this.level.lanes[0][4] = event.getPointerId(pointer);
										}											
									}
								}
								//2号位置
								else if (Graphics.isInsideRect(
										x,
										y,
										this.level.lanes[2][1] - 50,
										this.level.lanes[2][2] - 50,
										185, 185)) {
									if (this.level.lanes[2][4] == -1
											&& this.level.lanes[2][3] == 0) {
										this.level.lanes[2][3] = 1;
										this.level.lanes[2][4] = event.getPointerId(pointer);
									}
								}
							} else {
								//0号位置
								if (Graphics.isInsideRect(
										x,
										y,
										this.level.lanes[0][1] - 30,
										this.level.lanes[0][2] - 30,
										145, 145)) {
									if (this.level.lanes[0][4] == -1
											&& this.level.lanes[0][3] == 0) {
										 if(!this.level.getHero().active){
										this.level.lanes[0][3] = 1;
										this.level.lanes[0][4] = event.getPointerId(pointer);
										 }
									}
								}
								//2号位置
								else if (Graphics.isInsideRect(
										x,
										y,
										this.level.lanes[2][1] - 30,
										this.level.lanes[2][2] - 30,
										145, 145)) {
									if (this.level.lanes[2][4] == -1
											&& this.level.lanes[2][3] == 0) {
										this.level.lanes[2][3] = 1;
										this.level.lanes[2][4] = event.getPointerId(pointer);
									}
								} 
								//1
								else if (Graphics.isInsideRect(
										x,
										y,
										this.level.lanes[1][1] - 30,
										this.level.lanes[1][2] - 30,
										145, 145)) {
									// Lanes 1 and 3 exclude each other: one cannot be pressed
									// while the other is. They record no pointer id, so they are
									// released only by an up inside their box or by the
									// single-pointer up.
									if (this.level.lanes[1][4] == -1
											&& this.level.lanes[1][3] == 0
											&& this.level.lanes[3][3] != 1) {
										this.level.lanes[1][3] = 1;
									}
								} 
								//3
								else if (Graphics.isInsideRect(
										x,
										y,
										this.level.lanes[3][1] - 30,
										this.level.lanes[3][2] - 30,
										145, 145)) {
									if (this.level.lanes[3][4] == -1
											&& this.level.lanes[3][3] == 0
											&& this.level.lanes[1][3] != 1) {
										this.level.lanes[3][3] = 1;
									}
								}
							}
							// Every qualifying down is passed on, whether or not it hit a lane.
							BattleScene.tryRefill(x, y);
						}
						break;  
					//抬起
					case 1:
						// Only the pointer that actually lifted, found by getActionIndex, is
						// tested against the lane 1 and lane 3 boxes.
						if (!this.level.isDefaultVariant() && pointer == event.getActionIndex()) {
							if (Graphics.isInsideRect(x, y,
									level.lanes[1][1] - 30,
									level.lanes[1][2] - 30, 145,
									145)) {
								level.lanes[1][3] = 0;
								level.lanes[1][4] = -1;
								break;
							} else if (Graphics.isInsideRect(x, y,
									level.lanes[3][1] - 30,
									level.lanes[3][2] - 30, 145,
									145)) {
								level.lanes[3][3] = 0;
								level.lanes[3][4] = -1;
								break;
							}
						}
						break;
					default:
						break;
					}  
			    }  
			    // 第一个触点松开
			    if(action == MotionEvent.ACTION_POINTER_UP)
			    {
							    	// action still carries the pointer index, so equality with
							    	// ACTION_POINTER_UP holds only when pointer index 0 lifts.
							    	// Column 4 of a lane holds the pointer id that pressed it, or
							    	// -1 when free. A lane held by that pointer's id is released, and
							    	// returning after lane 0 leaves lane 2 held.
							    	if(level.lanes[0][4] != -1 && level.lanes[0][4] == event.getPointerId(0))
							    	{
			    							level.lanes[0][3] = 0;
			    							level.lanes[0][4] = -1;
			    							return true;
							    	}
							    	if(level.lanes[2][4] != -1 && level.lanes[2][4] == event.getPointerId(0))
	    							{
	    								level.lanes[2][3] = 0;
	    								level.lanes[2][4] = -1;
	    							}
	    				
	    					return true;
			    }  
			    // 第二个触点松开
			    if(action == MotionEvent.ACTION_POINTER_2_UP)
			    {
			    					    	// The second finger lifting. Lanes held by that
			    					    	// pointer's id are released, lane 0 before lane 2.
			    					    	if(level.lanes[0][4] != -1 && level.lanes[0][4] == event.getPointerId(1))
			    					    	{
			    		    							level.lanes[0][3] = 0;
			    		    							level.lanes[0][4] = -1;
			    		    							return true;
			    					    	}
			    					    	if(level.lanes[2][4] != -1 && level.lanes[2][4] == event.getPointerId(1))
			    							{
			    								level.lanes[2][3] = 0;
			    								level.lanes[2][4] = -1;
			    								return true;
			    							}
			    }  
		     return true;  
		 } 
			//单点触屏
			int action = event.getAction();
			// With one pointer, index 0 is the only touch.
			int x = (int)this.toScreenX(event, 0);
			int y = (int)this.toScreenY(event, 0);
			switch ((action & MotionEvent.ACTION_MASK) % 5) {
			//按下
			case 0:
				if (this.level != null) {
					BattleScene level = this.level;
					if (!level.introActive && !level.menuOpen && !level.gameOver && !level.finished) {
						// 暂停按钮
						if (Graphics.isInsideRect(x, y, 736, 12, 47, 47)) {
							level.host.showScene(6);
						}
						BattleScene.tryRefill(x, y);
						// For the default variant, each of lanes 0 and 2 is pressed if the touch
						// is inside its 185 box and cleared otherwise. When lane 0 is hit while
						// the hero is active, the break leaves the loop before lane 2 is updated.
						if (level.isDefaultVariant()) {
							int[] shown = new int[2];
							shown[1] = 2;
							for (int k = 0; k < 2; k++) {
								if (Graphics.isInsideRect(x, y, level.lanes[shown[k]][1] - 50, level.lanes[shown[k]][2] - 50, 185, 185)) {
									if (shown[k] == 0 && level.getHero().active) {
										break;
									}
									level.lanes[shown[k]][3] = 1;
								} else {
									level.lanes[shown[k]][3] = 0;
								}
							}
							// Leaves the switch so the four-lane loop below is skipped.
							break;
						}
						// The same press-or-clear rule runs over all lanes with 145-pixel boxes,
						// so a single touch leaves at most one lane pressed.
						for (int k = 0; k < level.lanes.length; k++) {
							if (Graphics.isInsideRect(x, y, level.lanes[k][1] - 30, level.lanes[k][2] - 30, 145, 145)) {
								if (k == 0 && level.getHero().active) {
									break;
								}
								level.lanes[k][3] = 1;
							} else {
								level.lanes[k][3] = 0;
							}
						}
					}
				}
				break;
			//抬起
			case 1:
				// Lifting the only pointer releases and unowns all four lanes.
				if (this.level != null) {
					this.level.lanes[0][3] = 0;
					this.level.lanes[0][4] = -1;
					this.level.lanes[1][3] = 0;
					this.level.lanes[1][4] = -1;
					this.level.lanes[2][3] = 0;
					this.level.lanes[2][4] = -1;
					this.level.lanes[3][3] = 0;
					this.level.lanes[3][4] = -1;
				}
				break;
			default:
				break;
			}
		}
		
		return true;
	}

	/** Ends the game thread when the view leaves its window, as it does when the activity closes. */
	protected final void onDetachedFromWindow() {
		this.stopped = true;
		super.onDetachedFromWindow();
	}

	/**
	 * Each pass runs scene logic (skipped while paused), then the message counters, then the
	 * timers, then a redraw handshake and pacing. Scene switches requested by buttons happen here,
	 * on this thread.
	 */
	public final void run() {
		while (!this.stopped) {
			if (!paused) {
				switch (sceneId) {
				case 0:
					// Scene 0 lasts until frameCounter passes 10, which is 11 ticks after
					// loadScene(0). It then forces music and effects on.
					if (frameCounter > 10) {
						this.musicOn = true;
						this.effectsOn = true;
						applySettings(this.musicOn, this.effectsOn,
								this.vibrationEnabled);
						loadScene(1);
					}
					break;
				case 1:
					if ((buttonPressed[0]) && (isInputReady())) {
						buttonPressed[0] = false;					
						GameData.screenMode = 0;	
						loadScene(2);
					}
					if ((buttonPressed[7]) && (isInputReady())) {
						buttonPressed[7] = false;
						GameData.screenMode = 1;					
						// 随机关卡
						GameData.levelIndex = Graphics.randomInt(21,23);
						loadScene(4);
					}
					break;
				case 4:
					switch (lastSceneId) {
					case 5:
						if (this.level != null) {
							// The battle is updated only during play, so the pause, game-over and
							// complete overlays freeze it.
							level.update();
						}
						break;
					//游戏暂停
					case 6:
						if ((this.buttonPressed[3]) && (isInputReady())) {
							this.buttonPressed[3] = false;
							// Resuming keeps the existing BattleScene; only the overlay is
							// removed.
							showScene(5);//继续游戏
						}
						if ((this.buttonPressed[4]) && (isInputReady())) {
							// 结束游戏 回到上一档
							this.buttonPressed[4] = false;
							// Quitting returns to the level select in mode 0 and to the menu in
							// mode 1.
							if(GameData.screenMode == 0){
								loadScene(2);
							}else{
								loadScene(1);
							}		
						}
						break;
					//游戏结束重新开始
					case 7:
						if ((this.buttonPressed[5]) && (isInputReady())) {
							this.buttonPressed[5] = false;
							// Retry reloads scene 4, which builds a new BattleScene for the same
							// levelIndex.
							loadScene(4);
						}
						if ((this.buttonPressed[4]) && (isInputReady())) {
							this.buttonPressed[4] = false;
							// 结束游戏 回到上一档
							if(GameData.screenMode == 0){
								loadScene(2);
							}else{
								loadScene(1);
							}	
						}
						break;
					//关卡结束
					case 8:
						if ((this.buttonPressed[6]) && (isInputReady())) {
							this.buttonPressed[6] = false;
							// 选关界面
							loadScene(2);
						}
						break;
					}
					break;
				}
				if (this.vibrateRequest == 1) {
					this.vibrateRequest = 0;
					if (this.vibrationEnabled)
						this.vibrator.vibrate(new long[] { 10L, 100L, 20L, 200L },
								-1);
				}
			}
			// These checks run even while paused.
			if(winCount==3){
				this.activity.sendMessage(2);
				winCount=0;
			}
			if(pauseCount==3){
				this.activity.sendMessage(2);
				pauseCount=0;
			}
			if(gameOverCount==5){
				this.activity.sendMessage(2);
				gameOverCount=0;
			}
			this.stateTimer += 1;
			if (this.stateTimer > 600) {
				this.stateTimer = 0;
			}
			frameCounter += 1;
			if (frameCounter > 600) {
				frameCounter = 0;
			}
			try {
				// The flag is cleared before requesting the redraw, so the wait ends only after an
				// onDraw that follows this request. The wait polls every 5 ms and stops early if
				// the view is detached.
				this.frameDrawn = false;
				postInvalidate();
				while (!this.frameDrawn && !this.stopped) {
					Thread.sleep(5L);
				}
				// The first pass only records a start time and skips pacing.
				if (this.lastFrameTime == 0L) {
					this.lastFrameTime = System.currentTimeMillis();
					continue;
				}
				this.frameElapsed = (System.currentTimeMillis() - this.lastFrameTime);
				// Pads short ticks up to frameInterval. If logic and drawing took 12 ms, the loop
				// sleeps 18 more. Ticks slower than 30 ms are not made up.
				if (this.frameElapsed < this.frameInterval) {
					Thread.sleep(this.frameInterval - this.frameElapsed);
				}
				this.lastFrameTime = System.currentTimeMillis();
			} catch (Exception e) {
			}
		}
	}
}
