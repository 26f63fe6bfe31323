/*
 * Runs the skiing level screen. While the AssetManager loads, it draws a splash; when loading
 * finishes it builds the helper objects once and switches to the pack screen. Each frame, render
 * makes the camera follow the role's world position and draws in layers: background and snow, then
 * level and particles, then the HUD, countdown, dialog and help overlay. gameGoing and
 * updateGameState move the role, test it against the current level segment, and can end the level
 * in failure or success, with success saved through F. Everything branches on gameState: ReadyGo
 * sets STOP and then GO, pausing gives PAUSE, and OVER or SUCCESS open the sliding dialog.
 */
package org.brasatro.skiinggo;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

/**
 * Serves both as the level Screen and as the last InputProcessor in the multiplexer that show
 * builds, after the two stages.
 */
public class MyGame implements Screen, InputProcessor {
	private OrthographicCamera camera;
	public AssetManager manager;
	BitmapFont bf;
	Stage stage, stageBg, helpStage;
	private Texture welcomeTexture;
	private Texture penguinTexture;
	public MySound mySound;
	public MyParticles myParticle;

	LeaderRole leaderRole;
	static Levels levels;
	Animation animation;
	SpriteBatch spriteBatch;
	TextureManager textureManager;
	/**
	 * Virtual coordinate space shared by all three stages, the world camera, the splash and the
	 * touch conversion in touchDown.
	 */
	private float width = 800f, height = 480f;
	/**
	 * Splash penguin x position, advanced 5 per frame while assets load.
	 */
	private float welcomeX = 0;
	private Background background;
	public boolean beginNewLevel;
	public MyFont myFont;
	MyDialog myDialog;
	Snows snows;
	private ControlPanel controlPanel;
	/**
	 * worldX and worldY are the role's world position, and groundY is the ground height under it.
	 * gameGoing updates vertical velocity only while worldY is at or above groundY; otherwise it
	 * snaps the role onto the ground.
	 */
	float worldX, worldY, groundY;
	/**
	 * Real screen size in pixels, captured once in show and used by touchDown to map touches into
	 * the 800x480 space.
	 */
	private int screenWidth, screenHeight;

	// data
	Levels.Model model;
	int currentModelIndex;
	/**
	 * coinNum counts coins taken in the current attempt; setParas resets it and
	 * saveGameSuccessState stores it as the level's stars.
	 */
	public int currentLevelIndex, currentPackIndex, coinNum;

	GameView activity;
	InputMultiplexer multiplexer;
	private TopView topView;
	public ReadyGo readyGo;
	MyHelp myHelp;

	public MyGame(GameView activity) {
		this.activity = activity;
	}

	/**
	 * States are compared only by equality. STOP holds the role still during the countdown, GO
	 * runs physics, and PAUSE, OVER and SUCCESS each get their own dialog layout.
	 */
	public static final int SUCCESS = 3, GO = 4, OVER = 5, PAUSE = 6, STOP = 7;
	public int gameState;

	public void setGameState(int state) {
		gameState = state;
	}

	/**
	 * Runs once per finish: the state becomes SUCCESS first, so gameGoing stops calling
	 * updateGameState. Marks this level passed and records the next level as the pack's passing
	 * level unless it is already passed.
	 */
	public void saveGameSuccessState() {
		setGameState(SUCCESS);
		F.savePre("p" + currentPackIndex + "l" + currentLevelIndex, true);
		if (currentLevelIndex <= 18) {
			int nextLevelIndex = currentLevelIndex + 1;
			if (!F.getValue("p" + currentPackIndex + "l" + nextLevelIndex, false)) {
				F.savePre("p" + currentPackIndex + "passinglevelindex", nextLevelIndex);
			}
		}
		// Stars are kept as a per-level best. Example: stored 2 and collected 5 saves 5 and adds 3
		// to the pack total. Collecting 2 or fewer changes nothing.
		int starNum = F.getValue("p" + currentPackIndex + "l" + currentLevelIndex + "star", 0);
		if (starNum < getCoinNum()) {
			F.savePre("p" + currentPackIndex + "l" + currentLevelIndex + "star", getCoinNum());
			int totalStarNum = F.getValue("p" + currentPackIndex + "totalstarnum", 0);
			// Adding only the difference keeps the pack total equal to the sum of the per-level
			// bests.
			F.savePre("p" + currentPackIndex + "totalstarnum", totalStarNum + getCoinNum() - starNum);

		}
	}

	public int getGameState() {
		return gameState;
	}

	public void render(float delta) {

		// Before loading ends, the camera keeps its initial position; afterwards it stays 200
		// ahead of and 60 above the role.
		if (loadOver) {
			camera.position.set(worldX + 200, worldY + 60, 0);
		}
		camera.update();
		// Only stageBg's batch gets the world projection; spriteBatch keeps screen coordinates for
		// the HUD.
		stageBg.getBatch().setProjectionMatrix(camera.combined);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		Gdx.gl.glClearColor(0.00f, 0.00f, 0.0f, 0.0f);
		spriteBatch.begin();
		// render opens the dialog for both OVER and SUCCESS, and hasdialog stops it being added
		// again every frame. getDialog picks the buttons from gameState.
		if (gameState == OVER) {
			if (!myDialog.hasdialog) {
				myDialog.hasdialog = true;
				stage.addActor(myDialog.getDialog());
			}
		} else if (gameState == SUCCESS) {
			if (!myDialog.hasdialog) {
				myDialog.hasdialog = true;
				stage.addActor(myDialog.getDialog());
			}
		}

		// Background and snow are drawn in screen space, under everything else.
		if (loadOver) {
			background.draw(spriteBatch);
			snows.draw(spriteBatch);
		}

		spriteBatch.end();

		if (loadOver) {
			// Level geometry and particles are drawn in world coordinates through stageBg's batch.
			// This pass must end before stageBg.draw, which begins the same batch itself.
			stageBg.getBatch().begin();
			levels.draw((SpriteBatch) stageBg.getBatch(), worldX, worldY);
			myParticle.draw((SpriteBatch) stageBg.getBatch());
			stageBg.getBatch().end();
			myParticle.clear();
		}

		stageBg.act(Gdx.graphics.getDeltaTime());
		stageBg.draw();

		spriteBatch.begin();
		if (loadOver) {
			// gameGoing runs inside this begin/end pair because it also draws the role.
			gameGoing();
			controlPanel.draw(spriteBatch);
			// Progress is the fraction of the level length covered. Example: worldX 1500 in a
			// 3000-long level gives 0.5, a 100 px fill.
			topView.setProgress(worldX / levels.getLength());
			topView.drawProgress(spriteBatch);
			topView.drawLevelInfo(spriteBatch);
		}

		// manager.update loads a step at a time and returns false until every queued asset is in.
		// Until then the splash is drawn. After that, init runs exactly once, guarded by
		// hasInited, because its constructors fetch loaded textures, and control passes to the
		// pack screen.
		if (!manager.update()) {
			spriteBatch.draw(welcomeTexture, 0, 0, width, height);
			// The penguin moves 5 px per frame and stops being drawn once it passes x 900, beyond
			// the 800 width.
			if (welcomeX < 900) {
				welcomeX += 5;
				spriteBatch.draw(penguinTexture, welcomeX, 20, 100, 100);
			}
		} else if (!hasInited) {
			init();
			hasInited = true;
			loadOver = true;
			activity.game.setScreen(activity.packScreen);
		}

		// readyGo is null until init has run.
		if (readyGo != null)
			readyGo.draw(spriteBatch);

		spriteBatch.end();

		// stage shares spriteBatch, so it must draw after spriteBatch.end, or begin would be
		// called twice.
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();

		if (myDialog != null) {
			// animate draws the coin panel with its own begin/end, so it must come after
			// stage.draw and outside any open batch.
			myDialog.animate(); // draw again must be after
		}

		if (myHelp != null) {
			// Help is drawn last so it covers the dialog and HUD.
			myHelp.draw();
		}
	}

	/**
	 * Physics advances only in GO; the role is still drawn in STOP, PAUSE, OVER and SUCCESS,
	 * frozen in place.
	 */
	private void gameGoing() {
		if (getGameState() == GO) {
			if (leaderRole.vh > 3 && worldY - groundY < 10) {
				leaderRole.updateVh();
			}
			if (worldY >= groundY) {
				leaderRole.updateVv();
			} else {
				// Type -1 segments are skipped here, so the role keeps falling over them.
				if (model.type != -1) {
					worldY = groundY;
					if (!leaderRole.jumped)
						leaderRole.vv = (float) (leaderRole.vh * Math.sin(Math.PI * leaderRole.goalAngle / 180));
				}
			}

			// Falling over a type -1 segment fails once the next segment's y is above the role,
			// meaning it has dropped below the far edge.
			if (model.type == -1) {
				if (leaderRole.vv < 0) {
					if (levels.getModelByIndex(currentModelIndex + 1).y > worldY) {
						gameOver();
					}
				}
			}

			// The role is moved by its velocities before updateGameState checks the new position.
			leaderRole.go();
			worldX += leaderRole.getHv();
			worldY += leaderRole.getVv();
			updateGameState();
		}
		leaderRole.drawRole(spriteBatch);
	}

	private void updateGameState() {
		// change model
		if (worldX > model.x + model.scaleX - 50) {
			currentModelIndex++;
			model = levels.getModelByIndex(currentModelIndex);

			F.d("worldY", worldY + "," + model.y);
			// Arriving more than 40 below a new segment's surface fails, except when entering a
			// type -1 segment.
			if (worldY - model.y < -40 && model.type != -1) {
				gameOver();
			}
			// Within 20 of the new segment's y, the ground snaps to it, so small steps between
			// segments are absorbed.
			if (Math.abs(worldY - model.y) < 20) {
				groundY = model.y;
			}
			leaderRole.setGoalAngle(model.getAngle());

			// Type 0 segments are flat at model.y. For type -1, groundY is placed 20000 below the
			// next segment, so the role stays airborne.
			if (model.type == 0) {
				groundY = model.y;
			} else if (model.type == -1) {
				groundY = levels.getModelByIndex(currentModelIndex + 1).y - 20000;
			}

		}

		// On these types the ground is a line through (model.x, model.y) at goalAngle. Example:
		// model.y 300, 100 units in, at 30° gives 300 + 100·tan 30° ≈ 357.7.
		if (model.type == 2 || model.type == 3 || model.type == 4 || model.type == 5 || model.type == 7)
		{
			groundY = (float) (model.y + (worldX - model.x) * Math.tan(Math.PI * leaderRole.goalAngle / 180));
		}

		if (model.type == 7) {
			F.d("world-groundy", worldY - groundY);
			// On type 7 segments, coming within 1 unit of the ground counts as a failure.
			if (worldY - groundY < 1) {
				gameOver();
			}
		}

		// level finished?
		if (currentModelIndex == levels.models.size() - 1) {
			// Success needs the last segment, more than 200 past its start, and worldY exactly
			// equal to groundY. This is an exact float comparison, so it passes only on a frame
			// where the position matches groundY exactly.
			if (worldX - model.x > 200) {
				// success
				if (groundY == worldY)
					saveGameSuccessState();
			}
		}

		// obstacles
		for (int i = 0; i < model.obstacles.size(); i++) {
			Levels.Model.Obstacle obstacle = model.obstacles.get(i);
			float dx = worldX - obstacle.x + 50;
			float dy = worldY - obstacle.y;
			if (dx >= 0 && dx < obstacle.scaleX && dy < obstacle.scaleY && dy >= 0) {
				gameOver();
			}
		}

		// coin
		for (int i = 0; i < model.coins.size(); i++) {
			Levels.Model.Coin coin = model.coins.get(i);
			float dx = Math.abs(coin.x - worldX - 30);
			float dy = Math.abs(coin.y - worldY - 30);

			if (dx < 50 && dy < 70) {
				model.coins.remove(coin);
				coinNum++;
				myParticle.addParticle(1, coin.x, coin.y);
				mySound.playStarSound();
				break;
			}
		}
	}

	/**
	 * Starts every attempt at x 0 on ground at 360 over the first segment, with no coins.
	 */
	private void setParas() {
		worldX = 0;
		worldY = 360;
		groundY = 360;
		model = levels.getModelByIndex(0);
		currentModelIndex = 0;
		coinNum = 0;
	}

	public int getCoinNum() {
		return coinNum;
	}

	/**
	 * The first call builds the stages, camera and splash textures; later calls skip that. The
	 * multiplexer is rebuilt and installed on every show. Because the stages come first, touches
	 * they handle do not reach touchDown here.
	 */
	public void show() {

		if (!hasInited) {
			screenWidth = Gdx.graphics.getWidth();
			screenHeight = Gdx.graphics.getHeight();
			initLevel();

			// stage receives its own SpriteBatch, which later becomes spriteBatch for the HUD;
			// stageBg and helpStage use their default batches.
			stage = new Stage(new StretchViewport(width, height), new SpriteBatch());
			stageBg = new Stage(new StretchViewport(width, height));
			helpStage = new Stage(new StretchViewport(width, height));

			camera = new OrthographicCamera(width, height);
			camera.update();
			// Only stageBg follows the world camera. Stage, and with it spriteBatch, keeps screen
			// coordinates for the HUD. spriteBatch is MyGame's own, so stage.dispose leaves it.
			stageBg.getViewport().setCamera(camera);
			spriteBatch = (SpriteBatch) stage.getBatch();

			welcomeTexture = new Texture(Gdx.files.internal("welcome.png"));
			penguinTexture = new Texture(Gdx.files.internal("img/role0.png"));
			textureManager = new TextureManager(activity);
			// Catching the back key routes BACK to keyDown instead of leaving the app.
			Gdx.input.setCatchBackKey(true);
		}

		if (!loadOver) {
			loadImgRes();
		}

		// On later shows with no dialog open, the window is parked off-screen at y -200 so it can
		// slide in again.
		if (hasInited && !myDialog.hasdialog)
			myDialog.setY(-200);

		multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(stage);
		multiplexer.addProcessor(helpStage);
		multiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(multiplexer);

		F.d("show", "show()");
	}

	private void initLevel() {
		new LevelData();
		loadOver = false;
		hasInited = false;
	}

	/**
	 * Only queues files; render's manager.update does the loading. Every path passed to getTexture
	 * elsewhere has to be queued here, or the lookup fails.
	 */
	public void loadImgRes() {
		manager = new AssetManager();
		manager.load("null.png", Texture.class);
		manager.load("img/bg.jpg", Texture.class);
		manager.load("img/bg_.jpg", Texture.class);
		manager.load("img/ground_256.png", Texture.class);
		manager.load("img/ground_512.png", Texture.class);
		manager.load("img/ground_512_1.png", Texture.class);
		manager.load("img/ground_1024.png", Texture.class);
		manager.load("img/ground_512_.png", Texture.class);
		manager.load("img/ground_5121_.png", Texture.class);
		manager.load("img/ground_1024_.png", Texture.class);
		manager.load("img/ground_10241_.png", Texture.class);
		manager.load("img/slide_down30_.png", Texture.class);
		manager.load("img/slide_up30_.png", Texture.class);
		manager.load("img/beike_.png", Texture.class);

		manager.load("img/obstacle0_.png", Texture.class);
		manager.load("img/obstacle20.png", Texture.class);
		manager.load("img/fence.png", Texture.class);
		manager.load("img/stone.png", Texture.class);

		manager.load("jump.png", Texture.class);
		manager.load("jump_on.png", Texture.class);
		manager.load("ahead.png", Texture.class);
		manager.load("ahead_on.png", Texture.class);

		manager.load("help.jpg", Texture.class);
		manager.load("helpicon.png", Texture.class);
		manager.load("img/slide_down30.png", Texture.class);
		manager.load("img/slide_up30.png", Texture.class);

		manager.load("resume.png", Texture.class);
		manager.load("restart.png", Texture.class);
		manager.load("home.png", Texture.class);
		manager.load("next.png", Texture.class);

		manager.load("packbg.jpg", Texture.class);

		manager.load("pack1.png", Texture.class);
		manager.load("pack2.png", Texture.class);
		manager.load("pack3.png", Texture.class);

		manager.load("share.png", Texture.class);
		manager.load("dialogbg.png", Texture.class);

		manager.load("img/role0.png", Texture.class);
		manager.load("img/role1.png", Texture.class);
		manager.load("img/role2.png", Texture.class);
		manager.load("img/role3.png", Texture.class);
		manager.load("img/role4.png", Texture.class);
		manager.load("img/role5.png", Texture.class);
		manager.load("img/role6.png", Texture.class);
		manager.load("img/role7.png", Texture.class);
		manager.load("img/role8.png", Texture.class);

		manager.load("img/victory.png", Texture.class);
		manager.load("img/coin.png", Texture.class);
		manager.load("img/coinnumbg.png", Texture.class);

		manager.load("p1off.png", Texture.class);
		manager.load("p1on.png", Texture.class);
		manager.load("p2on.png", Texture.class);
		manager.load("p1pressed.png", Texture.class);

		manager.load("new.png", Texture.class);

		manager.load("img/obstacle0.png", Texture.class);
		manager.load("img/obstacle1.png", Texture.class);
		manager.load("img/obstacle2.png", Texture.class);
		manager.load("img/beike.png", Texture.class);
		manager.load("img/bw.png", Texture.class);
		manager.load("img/xr.png", Texture.class);

		manager.load("img/go.png", Texture.class);
		manager.load("img/end.png", Texture.class);
		manager.load("pause.png", Texture.class);
		manager.load("progressbg.png", Texture.class);
		manager.load("progressin.png", Texture.class);
		manager.load("head.png", Texture.class);

		manager.load("soundon.png", Texture.class);
		manager.load("soundoff.png", Texture.class);
		manager.load("musicon.png", Texture.class);
		manager.load("musicoff.png", Texture.class);
		manager.load("no.png", Texture.class);
		manager.load("back.png", Texture.class);
		manager.load("backpressed.png", Texture.class);
		manager.load("go.png", Texture.class);
		manager.load("img/snow.png", Texture.class);

		manager.load("sound/star.ogg", Sound.class);
		manager.load("sound/goahead.wav", Sound.class);
		manager.load("sound/jump.wav", Sound.class);
		manager.load("sound/click.mp3", Sound.class);
		manager.load("sound/loopbg.mp3", Music.class);
		manager.load("sound/gamebg.mp3", Music.class);
		manager.load("sound/scorecount.ogg", Sound.class);
		manager.load("sound/starbomb.ogg", Sound.class);
		manager.load("sound/failed.ogg", Sound.class);
	}

	boolean hasInited;
	boolean loadOver;

	/**
	 * Runs only after loading completes, because these constructors call getTexture. stage must
	 * already exist, since TopView adds the pause button to it.
	 */
	private void init() {
		beginNewLevel = false;
		myFont = new MyFont();
		mySound = new MySound(manager);
		myParticle = new MyParticles();
		myDialog = new MyDialog();
		levels = new Levels(activity);
		leaderRole = new LeaderRole(activity);
		background = new Background();
		controlPanel = new ControlPanel();
		topView = new TopView();
		readyGo = new ReadyGo();
		snows = new Snows(getTexture("img/snow.png"));
		myHelp = new MyHelp();
	}

	public boolean keyDown(int keycode) {
		F.d("back", "back!!!");

		// BACK does nothing until loading ends. It closes help first if help is open. Otherwise
		// OVER restarts, GO pauses with the dialog, PAUSE resumes straight to GO without the
		// countdown, and SUCCESS advances. It always returns false.
		if (keycode == Keys.BACK) {
			if (loadOver) {
				mySound.playclickSound();
				if (myHelp.show) {
					myHelp.setShowFalse();

				} else if (gameState == OVER) {
					restartGame();
					myDialog.hasdialog = false;
				} else if (getGameState() == GO) {
					setGameState(PAUSE);
					stage.addActor(myDialog.getDialog());
					myDialog.hasdialog = true;
				} else if (getGameState() == PAUSE) {
					setGameState(GO);
					myDialog.hasdialog = false;
				} else if (getGameState() == SUCCESS) {
					nextLevel();
					myDialog.hasdialog = false;
				}
			}
		}
		return false;
	}

	private void nextLevel() {
		// After level 18, play returns to the pack screen and its music.
		if (currentLevelIndex < 18) {
			currentLevelIndex++;
			startNewLevel(currentPackIndex, currentLevelIndex);

		} else {
			mySound.stopgameBgMusic();
			mySound.playloopBgSound();
			activity.game.setScreen(activity.packScreen);
		}
	}

	/**
	 * Full-screen help image built as a button on helpStage; a click or BACK removes it. helpStage
	 * is drawn only while show is true.
	 */
	class MyHelp {
		boolean show;
		Button helpButton;

		public MyHelp() {
			show = false;
			TextureRegion txr = new TextureRegion(getTexture("help.jpg"));
			helpButton = new Button(new TextureRegionDrawable(txr));
			helpButton.setY(0);
			helpButton.setX(0);
			helpButton.setWidth(width);
			helpButton.setHeight(height);
			helpButton.addListener(new ClickListener() {
				public void clicked(InputEvent event, float x, float y) {
					setShowFalse();
				}
			});

		}

		public void draw() {
			if (show)
				helpStage.draw();
		}

		/**
		 * Called for the first level of pack 1 and from the dialog's help icon; adding the button
		 * puts it on helpStage, which the multiplexer routes input to.
		 */
		public void setShowTrue() {
			show = true;
			helpStage.addActor(helpButton);
		}

		public void setShowFalse() {
			show = false;
			helpButton.remove();
		}
	}

	public Texture getTexture(String res) {
		// AssetManager.get throws if the path was never loaded, so this is usable only after
		// render finishes loading.
		return manager.get(res, Texture.class);
	}

	/**
	 * Sliding window at the bottom of the screen. getDialog fills it for the current state, and
	 * animate slides it up while hasdialog is true and back down when false. Its CoinPanel counts
	 * the score.
	 */
	class MyDialog {
		Window dialog;
		boolean hasdialog;
		Button resumeButton, restartButton, homeButton, nextButton;
		Button soundOnButton, soundOffButton, musicOnButton, musicOffButton, shareButton, helpButton;
		CoinPanel coinPanel;

		float scale;

		public MyDialog() {
			hasdialog = false;
			coinPanel = new CoinPanel();
			// Each button image is the 256x256 region at the texture's top-left.
			resumeButton = new Button(new TextureRegionDrawable(new TextureRegion(getTexture("resume.png"), 256, 256)));
			restartButton = new Button(new TextureRegionDrawable(new TextureRegion(getTexture("restart.png"), 256, 256)));
			homeButton = new Button(new TextureRegionDrawable(new TextureRegion(getTexture("home.png"), 256, 256)));
			nextButton = new Button(new TextureRegionDrawable(new TextureRegion(getTexture("next.png"), 256, 256)));
			resumeButton.setX(200);
			restartButton.setX(350);
			homeButton.setX(500);
			resumeButton.setY(100); homeButton.setY(100); restartButton.setY(100); nextButton.setY(100);
			resumeButton.setWidth(100); resumeButton.setHeight(100); restartButton.setWidth(100); restartButton.setHeight(100);
			homeButton.setWidth(100); homeButton.setHeight(100); nextButton.setWidth(100); nextButton.setHeight(100);

			bf = new BitmapFont();
			TextureRegion txr = new TextureRegion(getTexture("dialogbg.png"), 400, 200);
			// The nine-patch has no split insets, so the 400x200 region stretches over the whole
			// 800x200 window.
			dialog = new Window("dialog", new Window.WindowStyle(bf, new Color(), new NinePatchDrawable(new NinePatch(txr))));
			// Needed so the window can rest at y -200, below the stage.
			dialog.setKeepWithinStage(false);
			dialog.setWidth(width);
			dialog.setHeight(200);
			dialog.setX((width - dialog.getWidth()) / 2);
			dialog.setY(-200);

			// resume button
			resumeButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Resume restarts the countdown (STOP, then GO) rather than resuming at once.
					// The window stops taking touches while it slides away.
					mySound.playclickSound();
					readyGo.setParas();
					hasdialog = false;
					dialog.setTouchable(Touchable.disabled);
				}
			});

			// restartButton
			restartButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Restart reloads the level and starts the countdown; hasdialog false slides
					// the window out.
					mySound.playclickSound();
					restartGame();
					hasdialog = false;
					dialog.setTouchable(Touchable.disabled);
				}
			});

			// homeButton
			homeButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The coin panel is reset here too, because the screen changes before
					// animate's slide-out could reset it.
					mySound.playclickSound();
					hasdialog = false;
					dialog.setTouchable(Touchable.disabled);
					coinPanel.setX(-700);
					coinPanel.score = 0;
					mySound.stopgameBgMusic();
					mySound.playloopBgSound();
					LevelList levelList = new LevelList(currentPackIndex, activity);
					activity.game.setScreen(levelList);
				}
			});

			// nextButton
			nextButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					mySound.playclickSound();
					hasdialog = false;
					nextLevel();
					dialog.setTouchable(Touchable.disabled);
				}
			});

			scale = 0;
			// sound on button
			soundOnButton = new Button(new TextureRegionDrawable(new TextureRegion(getTexture("soundon.png"))));
			soundOnButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Flips the stored preference and mySound's flag, then swaps this button for
					// its opposite inside the open window.
					boolean soundok = F.getValue("sound", true);
					F.savePre("sound", !soundok);
					mySound.soundok = !soundok;
					dialog.removeActor(soundOnButton);
					dialog.addActor(soundOffButton);
				}
			});

			// sound off button
			soundOffButton = new Button(new TextureRegionDrawable(new TextureRegion(getTexture("soundoff.png"))));
			soundOffButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					boolean soundok = F.getValue("sound", true);
					F.savePre("sound", !soundok);
					mySound.soundok = !soundok;
					dialog.removeActor(soundOffButton);
					dialog.addActor(soundOnButton);
				}
			});

			// musicOnButton
			musicOnButton = new Button(new TextureRegionDrawable(new TextureRegion(getTexture("musicon.png"))));
			musicOnButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The music toggle also starts or stops the game music at once, according to
					// the new value.
					boolean musicok = F.getValue("music", true);

					F.savePre("music", !musicok);
					mySound.musicok = !musicok;
					if (mySound.musicok)
						mySound.ongameBgMusic();
					else
						mySound.stopgameBgMusic();
					dialog.removeActor(musicOnButton);
					dialog.addActor(musicOffButton);

					F.d("musicOn", musicok);
				}
			});

			// musicOffButton
			musicOffButton = new Button(new TextureRegionDrawable(new TextureRegion(getTexture("musicoff.png"))));
			musicOffButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {

					boolean musicok = F.getValue("music", true);
					F.savePre("music", !musicok);
					mySound.musicok = !musicok;
					if (mySound.musicok)
						mySound.ongameBgMusic();
					else
						mySound.stopgameBgMusic();
					dialog.removeActor(musicOffButton);
					dialog.addActor(musicOnButton);
					
					F.d("musicOff", musicok);

				}
			});

			musicOnButton.setY(130); musicOffButton.setY(130); soundOnButton.setY(130); soundOffButton.setY(130);
			musicOnButton.setX(670); musicOffButton.setX(670);
			soundOnButton.setX(740); soundOffButton.setX(740);
			musicOnButton.setWidth(50); musicOnButton.setHeight(50); musicOffButton.setWidth(50); musicOffButton.setHeight(50);
			soundOnButton.setWidth(50); soundOnButton.setHeight(50); soundOffButton.setWidth(50); soundOffButton.setHeight(50);

			shareButton = new Button(new TextureRegionDrawable(new TextureRegion(getTexture("share.png"))));
			shareButton.setX(740);
			shareButton.setY(10);
			shareButton.setWidth(50); shareButton.setHeight(50);
			shareButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					String shareBody = "http://play.android.com/...";
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share App");
					sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
					Intent share = Intent.createChooser(sharingIntent, "Share App");
					share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GameView.context.startActivity(share);

				}
			});

			helpButton = new Button(new TextureRegionDrawable(new TextureRegion(getTexture("helpicon.png"))));
			helpButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					myHelp.setShowTrue();

				}
			});
			helpButton.setWidth(50); helpButton.setHeight(50);
			helpButton.setX(670);
			helpButton.setY(10);

		}

		public void animate() {

			// The highlighted button pulses with size 90 + 15·sin(scale), from 75 to 105, centred
			// in a 105 box. Example: size 75 gives an offset of 15, so resume is drawn at x 215.
			if (gameState == PAUSE) {
				scale += 0.09f;
				float size = (float) (90 + 15 * Math.sin(scale));
				resumeButton.setHeight(size); resumeButton.setWidth(size);
				resumeButton.setX(200 + (105 - size) / 2);
				resumeButton.setY(100 + (105 - size) / 2);
			} else if (gameState == SUCCESS) {
				scale += 0.09f;
				float size = (float) (90 + 15 * Math.sin(scale));
				nextButton.setHeight(size); nextButton.setWidth(size);
				nextButton.setX(500 + (105 - size) / 2);
				nextButton.setY(100 + (105 - size) / 2);

			}

			// Opening raises the window 12.5 per frame: 16 frames from -200 to 0, moving the coin
			// panel from -700 to -60. Closing drops 25 per frame, taking 8 frames. At -200 the
			// window is removed and the panel is reset.
			if (hasdialog && getY() < 0) {
				setY(getY() + 12.5F);
				coinPanel.setX(coinPanel.x + 40);
			} else if (!hasdialog && getY() > -200) {
				setY(getY() - 25);
				coinPanel.setX(coinPanel.x - 80);
				if (getY() <= -200) {
					getDialog().remove();
					coinPanel.score = 0;
					coinPanel.setX(-700);
				}
			}
			coinPanel.draw(spriteBatch);

		}

		public Window getDialog() {
			// Every opening starts at y -200, so each dialog slides in from below.
			setY(-200);
			// OVER shows restart and home, PAUSE adds resume, and SUCCESS adds next; each layout
			// clears the previous buttons first.
			if (gameState == OVER) {
				dialog.clearChildren();
				restartButton.setX(250);
				homeButton.setX(450);
				dialog.addActor(restartButton);
				dialog.addActor(homeButton);

			} else if (gameState == PAUSE) {
				dialog.clearChildren();
				resumeButton.setX(200);
				restartButton.setX(350);
				homeButton.setX(500);
				dialog.addActor(resumeButton);
				dialog.addActor(restartButton);
				dialog.addActor(homeButton);
			} else if (gameState == SUCCESS) {
				dialog.clearChildren();
				restartButton.setX(200);
				homeButton.setX(350);
				nextButton.setX(500);
				dialog.addActor(restartButton);
				dialog.addActor(homeButton);
				dialog.addActor(nextButton);

			}

			// The sound and music icons reflect the current flags, so the toggle shows the present
			// setting.
			if (mySound.soundok)
				dialog.addActor(soundOnButton);
			else
				dialog.addActor(soundOffButton);

			if (mySound.musicok)
				dialog.addActor(musicOnButton);
			else
				dialog.addActor(musicOffButton);

			dialog.addActor(shareButton);
			dialog.addActor(helpButton);

			dialog.setTouchable(Touchable.enabled);
			return dialog;
		}

		public void setY(float y) {
			dialog.setY(y);
		}

		public float getY() {
			return dialog.getY();
		}

		/**
		 * Score strip that rides in with the dialog. It counts up to coinNum after a failure or
		 * success and shows the total at once when paused.
		 */
		class CoinPanel {
			private float x = -700, y = 20, scale = 0;
			Texture coinnumBgTexture, coinTexture;

			private int score = 0, interval = 0;
			MyParticles myParticles;

			public CoinPanel() {
				coinnumBgTexture = getTexture("img/coinnumbg.png");
				coinTexture = getTexture("img/coin.png");
				myParticles = new MyParticles();
			}

			private void draw(SpriteBatch spriteBatch) {
				if (myDialog.hasdialog && myDialog.getY() >= 0) {
					if (gameState == OVER || gameState == SUCCESS) {
						// Once the window is fully up, score rises every 3 frames, the first step
						// on the 4th frame. Reaching coinNum plays the burst sound and adds a
						// particle.
						if (score < getCoinNum()) {
							if (interval >= 3) {
								score++;
								mySound.playScorecountSound();
								if (score == getCoinNum()) {
									mySound.playStarbombSound();
									myParticles.addParticle(1, 510, 50);
								}
								interval = 0;
							}
							interval++;
						}
					} else {
						score = getCoinNum();
					}
				}

				scale += 0.06f;
				// The coin's width follows 40·|sin(scale)| and stays centred in a 40-wide slot, so
				// it looks like it spins.
				float scaleX = (float) (40 * Math.abs(Math.sin(scale)));

				// This draw opens and closes spriteBatch itself, so callers must not be inside
				// begin/end.
				spriteBatch.begin();
				spriteBatch.draw(coinnumBgTexture, x, y, 700, 60);
				spriteBatch.draw(coinTexture, x + (40 - scaleX) / 2 + 550, 10 + y, scaleX, 40);
				myFont.drawText(1, spriteBatch, "SCORE " + score, x + 300, y + 43);
				myParticles.draw(spriteBatch);
				myParticles.clear();
				spriteBatch.end();
			}

			public void setX(float x) {
				this.x = x;

			}

			public void setY(float y) {
				this.y = y;
			}

		}

	}

	/**
	 * Sets the level, reloads its segments, resets role and world, and starts the countdown. Help
	 * opens on pack 1, level 1.
	 */
	public void startNewLevel(int packIndex, int index) {
		currentLevelIndex = index;
		currentPackIndex = packIndex;
		beginNewLevel = true;
		// PAUSE for now; readyGo.setParas below switches to STOP, which holds until the countdown
		// ends and sets GO.
		setGameState(PAUSE);
		levels.loadLevel(currentPackIndex, currentLevelIndex);
		leaderRole.setParas();
		setParas();
		readyGo.setParas();
		if (currentLevelIndex == 1 && currentPackIndex == 1) {
			myHelp.setShowTrue();
		}
	}

	/**
	 * Same reset as startNewLevel, keeping the pack and level and skipping the help; it ends in
	 * STOP through readyGo.setParas.
	 */
	private void restartGame() {
		levels.loadLevel(currentPackIndex, currentLevelIndex);
		leaderRole.setParas();
		setParas();
		readyGo.setParas();
	}

	public void dispose() {
		// stage was given spriteBatch, so the batch needs its own dispose below. Textures fetched
		// from manager are freed by manager.dispose.
		stage.dispose();
		stageBg.dispose();
		helpStage.dispose();
		spriteBatch.dispose();
		bf.dispose();
		manager.dispose();
		welcomeTexture.dispose();
		penguinTexture.dispose();
		leaderRole.dispose();
		myParticle.dispose();
		myFont.dispose();
		mySound.dispose();
	}

	public void pause() {
	}

	public void resume() {
	}

	public void hide() {
	}

	public void resize(int width, int height) {
	}

	public class Background {
		private Texture texture0, texture1;

		public Background() {
			texture0 = getTexture("img/bg.jpg");
			texture1 = getTexture("img/bg_.jpg");
		}

		/**
		 * Pack 1 and pack 2 each have a background; any other pack index draws none.
		 */
		public void draw(SpriteBatch spriteBatch) {
			if (currentPackIndex == 1)
				spriteBatch.draw(texture0, 0, 0, width, height);
			else if (currentPackIndex == 2)
				spriteBatch.draw(texture1, 0, 0, width, height);
		}
	}

	public boolean keyTyped(char arg0) {
		return false;
	}

	public boolean keyUp(int arg0) {
		return false;
	}

	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (hasInited && gameState == GO) {
			// Maps pixels to the 800x480 space with y flipped. Example: on a 1600x960 screen,
			// touch (400, 720) becomes (200, 120), inside the ahead button.
			float x = screenX / (screenWidth * 1.0f) * width;
			float y = height - screenY / (screenHeight * 1.0f) * height;
			controlPanel.touchDown(x, y);
		}
		return false;

	}

	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Releasing any touch clears both press highlights.
		if (hasInited)
			controlPanel.touchUp();
		return false;
	}

	public boolean touchDragged(int arg0, int arg1, int arg2) {
		return false;
	}

	public boolean mouseMoved(int arg0, int arg1) {
		return false;
	}

	/**
	 * Two 160x160 buttons at (120, 30) and (560, 30). The rectangles in touchDown match these
	 * drawing positions.
	 */
	class ControlPanel {
		boolean touchDownJump = false, touchDownAhead = false, jumpAction = false, aheadAction = false;
		Texture jumpTexture, jumpOnTexture, aheadTexture, aheadOnTexture;

		public ControlPanel() {
			jumpTexture = manager.get("jump.png", Texture.class);
			jumpOnTexture = manager.get("jump_on.png", Texture.class);
			aheadTexture = manager.get("ahead.png", Texture.class);
			aheadOnTexture = manager.get("ahead_on.png", Texture.class);
		}

		private void draw(SpriteBatch spriteBatch) {
			if (touchDownAhead) {
				drawAheadOnButton(spriteBatch);
			} else {
				drawAheadButton(spriteBatch);
			}

			if (touchDownJump) {
				drawJumpOnButton(spriteBatch);
			} else {
				drawJumpButton(spriteBatch);
			}
		}

		/**
		 * The bounds are strict, so touches exactly on an edge miss.
		 */
		private boolean isInRect(float x, float y, float left, float right, float top, float bottom) {
			if (x > left && x < right && y > bottom && y < top)
				return true;
			return false;
		}

		private void touchDown(float touchDownX, float touchDownY) {
			touchDownAhead = isInRect(touchDownX, touchDownY, 120, 280, 190, 30);
			touchDownJump = isInRect(touchDownX, touchDownY, 560, 720, 190, 30);

			if (touchDownAhead) {
				// The ahead effects fire only when addHEnergy returns true; the jump sound plays
				// whatever addVEnergy does.
				if (leaderRole.addHEnergy(worldY, groundY)) {
					myParticle.addParticle(0, worldX + 30, worldY);
					mySound.playgoAheadSound();
				}

			} else if (touchDownJump) {
				leaderRole.addVEnergy(13, worldY, groundY);
				mySound.playJumpSound();
				F.d("jumpclick", "yes");
			}

		}

		private void drawJumpButton(SpriteBatch spriteBatch) {
			spriteBatch.draw(jumpTexture, 560, 30, 160, 160);
		}

		private void drawJumpOnButton(SpriteBatch spriteBatch) {
			spriteBatch.draw(jumpOnTexture, 560, 30, 160, 160);
		}

		private void drawAheadButton(SpriteBatch spriteBatch) {
			spriteBatch.draw(aheadTexture, 120, 30, 160, 160);
		}

		private void drawAheadOnButton(SpriteBatch spriteBatch) {
			spriteBatch.draw(aheadOnTexture, 120, 30, 160, 160);
		}

		public void touchUp() {
			touchDownJump = false;
			touchDownAhead = false;
		}

	}

	public void gameOver() {
		// render sees OVER on the next frame and opens the dialog.
		setGameState(OVER);
		mySound.playfailedSound();
	}

	class TopView {
		Texture progressTexture = getTexture("progressbg.png"),
				progressInTexture = getTexture("progressin.png");
		float progress = 0;
		Button pauseButton;
		private Texture coinTexture, headTexture;

		public TopView() {
			// The pause button works only in GO, and opens the pause layout of the dialog.
			pauseButton = new Button(new TextureRegionDrawable(new TextureRegion(getTexture("pause.png"))));
			pauseButton.setHeight(60); pauseButton.setWidth(60);
			pauseButton.setX(740);
			pauseButton.setY(420);
			pauseButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (gameState == GO) {
						setGameState(PAUSE);
						stage.addActor(myDialog.getDialog());
						myDialog.hasdialog = true;
					}
				}
			});

			stage.addActor(pauseButton);
			coinTexture = getTexture("img/coin.png");
			headTexture = getTexture("head.png");
		}

		public void setProgress(float progress) {
			this.progress = progress;
		}

		private void drawProgress(SpriteBatch spriteBatch) {
			spriteBatch.draw(progressTexture, 30, 400, 200, 80);
			// The fill width and head icon follow progress over a 200 px bar. Example: 0.25 gives
			// a 50 px fill with the head at x 65.
			spriteBatch.draw(progressInTexture, 30, 400, progress * 200f, 80);
			spriteBatch.draw(headTexture, progress * 200f + 15, 447, 35, 35);

		}

		private void drawLevelInfo(SpriteBatch spriteBatch) {

			myFont.drawText(1, spriteBatch, "LEVEL " + currentLevelIndex, 300, 465);
			spriteBatch.draw(coinTexture, 500, 430, 35, 35);
			myFont.drawText(1, spriteBatch, String.valueOf(getCoinNum()), 550, 460);
		}
	}

	/**
	 * The go image shrinks as a countdown marker; after 60 frames it switches STOP to GO.
	 */
	class ReadyGo {

		private float rot;
		private int times;
		private Texture goTexture;
		private boolean isGo;

		public ReadyGo() {
			goTexture = getTexture("go.png");
			setParas();
			// isGo is cleared after setParas, so creating ReadyGo in init sets STOP without
			// showing the image.
			isGo = false;
		}

		/**
		 * STOP keeps gameGoing from moving the role and touchDown from reacting until the
		 * countdown ends.
		 */
		private void setParas() {
			times = 0;
			rot = 0;
			isGo = true;
			setGameState(STOP);
		}

		private void draw(SpriteBatch spriteBatch) {
			if (isGo) {
				// rot rises by 0.2 per frame until it reaches π/2 after about 8 frames. Size goes
				// from 500 to 200, centred on (400, 240). Example: rot 0 draws at 500 wide from x
				// 150.
				if (rot < Math.PI / 2) {
					rot += 0.2f;
				} else {
					rot = (float) (Math.PI / 2);
				}
				float scale = (float) (200 + 300 * Math.cos(rot));
				spriteBatch.draw(goTexture, 300 - (scale - 200) / 2, 140 - (scale - 200) / 2, scale, scale);

				times++;
				if (times >= 60) {
					isGo = false;
					setGameState(GO);
				}
			}
		}
	}

}
