/*
 * Shows a sideways-scrolling strip of three level packs over a fixed background, with music,
 * sound, share and help buttons held still in a second stage. show() builds both stages, the
 * scrolling camera, the pack list and the input chain. render() then draws the packs through the
 * camera, applies finger drags to the scroll offset x, and eases x toward goalX once the finger
 * lifts. touchDown records where a swipe starts, touchUp turns a swipe into a step of goalX, and
 * tap passes taps to each pack for hit testing. While the shared help flag is set, a pack tap or a
 * button press only clears it.
 */
package org.brasatro.skiinggo;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.ArrayList;

public class PackScreen implements Screen,InputProcessor,GestureDetector.GestureListener{
	private Stage stage;
	private Stage fixedStage;
	private GameView activity;
	private SpriteBatch spriteBatch;
	private Texture bgTexture;
	private Texture noTexture;

	private Button soundButton;
	private Button musicButton;
	private Button shareButton;
	private Button helpButton;

	private float screenHeight;
	private float screenWidth;
	private OrthographicCamera camera;
	/**
	 * Horizontal scroll offset in virtual 800x480 units; the camera is centred at x+400, so the
	 * visible strip spans x to x+800.
	 */
	private float x;
	/**
	 * Last finger x in virtual units, compared each frame in render to get the drag step.
	 */
	private float lastTouchX;
	/**
	 * True from touchDown to touchUp; while set, drags move x and the easing toward goalX pauses.
	 */
	private boolean down;
	/**
	 * Snap target for x, moved only in steps between 0, 450 and 900 by goNext and goPre.
	 */
	private float goalX;
	private float upX;
	/**
	 * Raw pixel x where the touch began, compared with upX to detect a swipe.
	 */
	private float downX;
	/**
	 * Virtual units per horizontal screen pixel, 800/screenWidth; a 1600-pixel-wide screen gives
	 * 0.5.
	 */
	private float scale;

	MyHelp myHelp;

	private ArrayList<PackButton> packButtons;
	/**
	 * One pack card, drawn 320x250 at a fixed world position so it scrolls with the camera.
	 */
	class PackButton
	{
		private float x;
		private float y;
		private Texture texture;
		private int packIndex;
		private int starNum;
		private int passingLevelIndex;
		private String imagePath;
		public PackButton(int packIndex,float x, float y,int starNum,int passingLevelIndex,String imagePath) {
			this.packIndex = packIndex;
			this.x = x;
			this.y = y;
			this.starNum = starNum;
			this.passingLevelIndex = passingLevelIndex;
			this.imagePath = imagePath;
			this.texture=activity.myGame.getTexture(this.imagePath);
		}
		public void drawPack(SpriteBatch spriteBatch)
		{

			spriteBatch.draw(texture, x, y, 320, 250);
			// Pack 3 shows only a label and cannot be opened; the score and progress text use
			// fixed heights rather than this.y.
			if (packIndex!=3) {

				activity.myGame.myFont.drawText(1,spriteBatch,"Score: "+starNum,x+50, 160);
				// Progress above 18 is shown as 18/18, so the counter never reads past 18.
				if (passingLevelIndex>18) {
					activity.myGame.myFont.drawText(1,spriteBatch,"18/18",x+100, 120);
				}
				else {

					activity.myGame.myFont.drawText(1,spriteBatch,passingLevelIndex+"/18",x+100, 120);
				}
			}
			else {

				activity.myGame.myFont.drawText(1,spriteBatch,"Waitting",x+75, 160);
			}
		}
		/**
		 * Takes a tap already in virtual screen units with y pointing up; the scroll offset must
		 * be added before testing the card bounds.
		 */
		private void touchDown(float x,float y)
		{
			if (!myHelp.show) {
				// shift the tap into the scrolled world coordinates
				float stripX = x + PackScreen.this.x;
				F.d("xxx",stripX);
				// With scroll 450 and a tap at virtual x 300, stripX is 750, inside pack 2's range
				// of 700 to 1020.
				if (stripX>=this.x&&stripX<=this.x+320&&y>=this.y&&y<=this.y+250) {
					if (packIndex!=3) {
						LevelList levelList = new LevelList(packIndex,activity);
						activity.myGame.mySound.playclickSound();
						activity.game.setScreen(levelList);
					}
				}	
			}
			// Runs whether or not help was showing, so a tap while help is visible only dismisses
			// it.
			myHelp.show = false;
		}
	}
	public PackScreen(GameView activity) {
		this.activity = activity;
	}
	@Override
	public void render(float arg0) {
		
		// With x at 450 the camera centre sits at 850, so the view covers world x 450 to 1250.
		camera.position.set(x+400, 240f, 0);
	
		camera.update();
		// Only the stage batch gets the scrolling camera; the background and overlays use the
		// fixed stage's batch and stay in place.
		stage.getBatch().setProjectionMatrix(camera.combined);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 0);
		spriteBatch.begin();
		spriteBatch.draw(bgTexture, 0, 0,800,480);
		spriteBatch.end();

		stage.getBatch().begin();
		// Cards are drawn by hand in the stage batch so they share its scrolling projection.
		for (int i = 0; i < packButtons.size(); i++) {
			packButtons.get(i).drawPack((SpriteBatch) stage.getBatch());
		}
		stage.getBatch().end();
		stage.act(Gdx.graphics.getDeltaTime());

		stage.draw();

		fixedStage.act(Gdx.graphics.getDeltaTime());
		fixedStage.draw();
		spriteBatch.begin();
		// The cross marks sit at x 90 and 20, over the sound and music buttons, when those are
		// off.
		if (!activity.myGame.mySound.soundok) {
			spriteBatch.draw(noTexture, 90, 10, 50, 50);
		}
		if (!activity.myGame.mySound.musicok) {
			spriteBatch.draw(noTexture, 20, 10, 50, 50);
		}
		
		// Help is drawn last so it covers the packs and buttons.
		if (myHelp.show) {
			myHelp.draw(spriteBatch);
		}
		spriteBatch.end();

		// Moving the finger left raises x: lastTouchX 400 and touchX 300 add 100 to x, revealing
		// cards further right.
		if (Gdx.input.isTouched()) {
			if (down) {
				float touchX = Gdx.input.getX()*scale;
				if (touchX!=lastTouchX) {
					x+= lastTouchX - touchX;
				}	
				lastTouchX = touchX;
			}
		}
		// Steps 15 units per frame and snaps when the distance before the step was under 15; x 440
		// with goal 450 steps to 455, then snaps to 450.
		if (x!=goalX&&!down) {
			float toGoal = goalX - x;
			if (toGoal>0) {
				x+=15;
			}
			else {
				x-=15;
			}
			if (Math.abs(toGoal)<15) {
				x = goalX;
			}
		}
	}
	@Override
	public void show() {
		down = false;
		screenHeight = Gdx.graphics.getHeight();
		screenWidth = Gdx.graphics.getWidth();
		// Only the horizontal scale is kept; tap maps y separately with screenHeight.
		scale = 800/screenWidth;
		stage = new Stage(new StretchViewport(800, 480));
		fixedStage = new Stage(new StretchViewport(800, 480));
		spriteBatch = (SpriteBatch) fixedStage.getBatch();
		x = 0;
		goalX = 0;

		camera = new OrthographicCamera(800, 480);

		camera.update();
		// Only the scrolling stage gets this camera; fixedStage keeps its own viewport camera.
		stage.getViewport().setCamera(camera);
		myHelp = new MyHelp();
		bgTexture=activity.myGame.getTexture("packbg.jpg");
		noTexture = activity.myGame.getTexture("no.png");
		activity.myGame.myFont.setColor(0, 1, 0, 0, 1);
		packButtons = new ArrayList<PackButton>();
		// Cards sit 450 apart, matching the goalX steps, so each snap puts the chosen card at
		// screen x 250. Missing stored stats default to 0 stars and progress 1.
		packButtons.add(new PackButton(1,250,160,F.getValue("p1totalstarnum", 0),F.getValue("p1passinglevelindex", 1), "pack1.png"));
		packButtons.add(new PackButton(2,700,160,F.getValue("p2totalstarnum", 0),F.getValue("p2passinglevelindex", 1),"pack2.png"));
		packButtons.add(new PackButton(3,1150, 160, F.getValue("p3totalstarnum", 0),F.getValue("p3passinglevelindex", 1),"pack3.png"));
		
		// InputMultiplexer stops at the first processor that returns true, so stage actors see
		// touches first; this screen returns false everywhere, so the gesture detector still gets
		// every event that reaches this screen.
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(stage);
		multiplexer.addProcessor(fixedStage);
		multiplexer.addProcessor(this);
		multiplexer.addProcessor(new GestureDetector(this));
		Gdx.input.setInputProcessor(multiplexer);


		//BUTTONS**************************************************************************************
		
		soundButton=new Button(new TextureRegionDrawable(new TextureRegion(activity.myGame.getTexture("soundon.png"))));

		soundButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!myHelp.show) {
					// Flips the stored preference (default true), saves it, and mirrors it into
					// mySound so render's cross mark follows.
					boolean soundok = !F.getValue("sound", true);
					F.savePre("sound", soundok);
					activity.myGame.mySound.soundok = soundok;
				}
				else {
					myHelp.show = false;
				}

			}
		});
		musicButton=new Button(new TextureRegionDrawable(new TextureRegion(activity.myGame.getTexture("musicon.png"))));

		musicButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!myHelp.show) {
					boolean musicok = !F.getValue("music", true);
					F.savePre("music", musicok);
					activity.myGame.mySound.musicok = musicok;
					// Music also starts or stops the looping background track right away.
					if (activity.myGame.mySound.musicok) 
					{
						activity.myGame.mySound.playloopBgSound();
					}
					else {
						activity.myGame.mySound.stopBgMusic();
					}
				}
				else {
					myHelp.show = false;
				}

			}
		});

		// Buttons are 50 wide and 70 apart at x 20, 90, 160 and 230.
		musicButton.setY(10); soundButton.setY(10);
		musicButton.setX(20);
		soundButton.setX(20+70);
		soundButton.setWidth(50); soundButton.setHeight(50); musicButton.setWidth(50); musicButton.setHeight(50);



		shareButton=new Button(new TextureRegionDrawable(new TextureRegion(activity.myGame.getTexture("share.png"))));
		shareButton.setX(20+70+70);
		shareButton.setY(10);
		shareButton.setHeight(50); shareButton.setWidth(50);

		shareButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!myHelp.show) {

					// Sends a plain-text share through the system chooser, started from the static
					// GameView.context.
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					String shareBody = "http://play.android.com/...";
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share App");
					sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
					Intent share = Intent.createChooser(sharingIntent, "Share App");
					share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GameView.context.startActivity(share);
				}
				else {
					myHelp.show = false;
				}

			}
		});


		helpButton = new Button(new TextureRegionDrawable(new TextureRegion(activity.myGame.getTexture("helpicon.png"))));

		// Toggles the help overlay; while help shows, the other buttons only close it.
		helpButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!myHelp.show) {
					
					myHelp.show = true;
				}
				else {
					myHelp.show = false;
				}

			}
		});
		helpButton.setWidth(50); helpButton.setHeight(50);
		helpButton.setX(20+70+70+70);
		helpButton.setY(10);

		fixedStage.addActor(musicButton);
		fixedStage.addActor(soundButton);
		fixedStage.addActor(shareButton);
		fixedStage.addActor(helpButton);

	}

	@Override
	public boolean keyDown(int keycode) {
		// Back closes help if open; otherwise it finishes the activity and kills the process. The
		// key is never reported as handled.
		if (keycode == Keys.BACK)
		{
			if (myHelp.show) {
				myHelp.show = false;
			}
			else {
				
				activity.finish();
				
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			
		}
		return false;
	}
	@Override
	public void dispose() {
		bgTexture.dispose();
		// Each stage is built without a batch, so it owns one and frees it here; spriteBatch is
		// fixedStage's batch and goes with it.
		stage.dispose();
		fixedStage.dispose();

	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resize(int arg0, int arg1) {
		
	}

	@Override
	public void resume() {
		
	}

	/**
	 * Full-screen help overlay; its texture is fetched when show() builds it.
	 */
	class MyHelp
	{
		Texture helpTexture = activity.myGame.getTexture("help.jpg");
		boolean show = false;
		private void draw(SpriteBatch spriteBatch)
		{
			spriteBatch.draw(helpTexture, 0, 0, 800, 480);
		}
	}

	@Override
	public boolean keyTyped(char arg0) {
		return false;
	}

	@Override
	public boolean keyUp(int arg0) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// lastTouchX is kept in virtual units to match the drag step in render. downX stays in raw
		// pixels for swipe detection.
		lastTouchX = screenX*scale;
		downX = screenX;
		F.d("down",lastTouchX);
		// Starts a drag for render and pauses easing; returning false lets the gesture detector
		// see the same touch.
		down = true;
		return false;
	}

	@Override
	public boolean touchDragged(int arg0, int arg1, int arg2) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {

		x+= screenX - lastTouchX;
		lastTouchX = screenX;
		F.d("moved",x);
		return false;
	}

	/**
	 * Ends the drag so easing resumes; a swipe over 20 pixels moves goalX, so downX 500 and upX
	 * 420 give d -80 and goNext.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		down = false;

		upX = screenX;
		float d = upX - downX;
		if (d>20) {
			goPre();
		}
		else if (d<-20) {
			goNext();
		}
		F.d("d",d);
		return false;
	}

	/**
	 * Advances 0 to 450 to 900; at 900, or at any other value, goalX is unchanged.
	 */
	private void goNext()
	{
		if (goalX==450) {
			goalX = 900;
		}
		else if (goalX == 0) {
			goalX = 450;
		}
	}
	/**
	 * Steps back 900 to 450 to 0; at 0 goalX is unchanged.
	 */
	private void goPre()
	{
		if (goalX==900) {
			goalX = 450;
		}
		else if (goalX == 450) {
			goalX = 0;
		}
	}
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		F.d("fling", ""+velocityX+","+velocityY);
		return false;
	}

	@Override
	public boolean longPress(float arg0, float arg1) {
		return false;
	}

	@Override
	public boolean pan(float arg0, float arg1,float arg2, float ar3) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 arg0, Vector2 arg1, Vector2 arg2, Vector2 arg3) {
		return false;
	}

	/**
	 * Maps pixels to virtual units with y flipped upward; with screenHeight 960, screenY 240
	 * becomes 480 - 120 = 360.
	 */
	@Override
	public boolean tap(float screenX, float screenY, int count, int button) {
		for (int i = 0; i < packButtons.size(); i++) {
			packButtons.get(i).touchDown(screenX*scale, 480 - screenY*480/screenHeight);
		}
		F.d("xx",screenX);
		return false;
	}

	@Override
	public boolean touchDown(float arg0, float arg1, int arg2, int arg3) {
		return false;
	}

	@Override
	public boolean zoom(float arg0, float arg1) {
		return false;
	}

	@Override
	public boolean panStop(float arg0, float arg1, int arg2, int arg3) {
		return false;
	}

	@Override
	public void pinchStop() {
	}
}
