/*
 * Shows the level grid of one pack. show rereads the pack's progress from F each time the screen
 * appears, so scores saved during a level are drawn on return. render draws the tiles from that
 * copy. A level starts only when the finger goes down and comes up on the same open tile. Input
 * goes to the stage first, so its back button gets a touch before this adapter does.
 */
package org.brasatro.skiinggo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * A pack's 18 levels, six to a row. A level is open up to the pack's passing level; a cleared one
 * shows its score and the open one not yet cleared is marked new.
 */
public class LevelList extends InputAdapter implements Screen {
	private int packIndex;
	private GameView activity;
	private Stage stage;
	private SpriteBatch spriteBatch;
	private Texture offTexture, onTexture, pressedTexture, newTexture;
	private Button backButton;
	/**
	 * The highest open level, 1 when nothing is saved; any level above it is drawn locked and
	 * ignores touches, and a saved 19 opens all 18.
	 */
	private int passingLevelIndex;
	/** A cleared level's score, or -1 while it is not cleared; read when the list shows. */
	private int[] stars = new int[19];
	/**
	 * The open level under a finger that is still down, or 0; render draws it pressed and touchUp
	 * needs the release to match it.
	 */
	private int pressedLevel;

	public LevelList(int packIndex, GameView activity) {
		this.packIndex = packIndex;
		this.activity = activity;
	}

	@Override
	public void show() {
		stage = new Stage(new StretchViewport(800, 480));
		spriteBatch = (SpriteBatch) stage.getBatch();
		offTexture = activity.myGame.getTexture("p1off.png");
		onTexture = activity.myGame.getTexture(packIndex == 1 ? "p1on.png" : "p2on.png");
		pressedTexture = activity.myGame.getTexture("p1pressed.png");
		newTexture = activity.myGame.getTexture("new.png");
		// These are the same keys that RulesTest and PlayTest read back after
		// saveGameSuccessState.
		passingLevelIndex = F.getValue("p" + packIndex + "passinglevelindex", 1);
		for (int level = 1; level <= 18; level++) {
			// A saved score is used only when the cleared flag is set, so a score without the flag
			// still shows the level as new.
			stars[level] = F.getValue("p" + packIndex + "l" + level, false) ? F.getValue("p" + packIndex + "l" + level + "star", 0) : -1;
		}
		pressedLevel = 0;

		backButton = new Button(new TextureRegionDrawable(new TextureRegion(activity.myGame.getTexture("back.png"))),
				new TextureRegionDrawable(new TextureRegion(activity.myGame.getTexture("backpressed.png"))));
		backButton.setBounds(20, 400, 60, 60);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				activity.myGame.mySound.playclickSound();
				activity.game.setScreen(activity.packScreen);
			}
		});
		stage.addActor(backButton);

		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(stage);
		multiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(multiplexer);
	}

	private float levelX(int level) {
		// Six columns 120 apart from x 55: level 8 is in column 1, at x 175.
		return 55 + (level - 1) % 6 * 120;
	}

	private float levelY(int level) {
		// Rows run downward 120 apart from y 300 in y-up stage units: level 8 is in row 1, at y
		// 180.
		return 300 - (level - 1) / 6 * 120;
	}

	/** The level drawn under a touch in screen pixels, or 0. */
	private int levelAt(int screenX, int screenY) {
		// Scales the touch to the 800x480 stage and flips y, which screen pixels count downward.
		// On an 800x480 screen, (100, 135) becomes (100, 345), inside level 1's tile from (55,
		// 300) to (145, 390).
		float x = screenX * 800f / Gdx.graphics.getWidth(), y = 480 - screenY * 480f / Gdx.graphics.getHeight();
		for (int level = 1; level <= 18; level++) {
			if (x >= levelX(level) && x <= levelX(level) + 90 && y >= levelY(level) && y <= levelY(level) + 90) {
				return level;
			}
		}
		return 0;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		spriteBatch.begin();
		for (int level = 1; level <= 18; level++) {
			float x = levelX(level), y = levelY(level);
			// Locked tiles get no number and never a score.
			if (level > passingLevelIndex) {
				spriteBatch.draw(offTexture, x, y, 90, 90);
				continue;
			}
			spriteBatch.draw(level == pressedLevel ? pressedTexture : onTexture, x, y, 90, 90);
			activity.myGame.myFont.drawText(1, spriteBatch, String.valueOf(level), x + 30, y + 70);
			// A cleared level shows its score under its number; an open one not yet cleared shows
			// the new mark instead.
			if (stars[level] >= 0) {
				activity.myGame.myFont.drawText(1, spriteBatch, String.valueOf(stars[level]), x + 30, y + 35);
			} else {
				spriteBatch.draw(newTexture, x + 50, y + 50, 40, 40);
			}
		}
		// The batch belongs to the stage, so it must end here before stage.draw begins it again;
		// drawing the stage last puts the back button on top.
		spriteBatch.end();
		stage.act(delta);
		stage.draw();
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		int level = levelAt(screenX, screenY);
		// A touch on a locked tile or on empty space leaves 0, so its release starts nothing.
		pressedLevel = level <= passingLevelIndex ? level : 0;
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		int level = levelAt(screenX, screenY);
		// Sliding off the tile before lifting the finger cancels the start.
		if (level != 0 && level == pressedLevel) {
			MySound mySound = activity.myGame.mySound;
			mySound.playclickSound();
			// Swaps the menu music for the game music before the level is set up.
			mySound.stopBgMusic();
			mySound.ongameBgMusic();
			activity.myGame.startNewLevel(packIndex, level);
			activity.game.setScreen(activity.myGame);
		}
		// Cleared on every release, matched or not.
		pressedLevel = 0;
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK) {
			// Unlike the back button, BACK returns to the pack screen without the click sound.
			activity.game.setScreen(activity.packScreen);
		}
		return false;
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		// Only the stage is freed; the textures come from myGame's getTexture and are left alone.
		stage.dispose();
	}
}
