/*
 * Checks the in-level dialog by tapping its buttons at fixed screen points through Phone, then
 * reading MyGame's state, coins, world position, music and current screen. Most cases first let
 * frames run until GO, OVER or SUCCESS, then wait 20 frames so the dialog is in place before a
 * tap. The tap points are the layout these tests depend on, so moving a dialog button means
 * updating them. The same point can mean different buttons in different states.
 */
package org.brasatro.skiinggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
	/**
	 * The pause control is at (770, 30) in y-down pixels; the 20 frames let the dialog come in
	 * before callers tap it.
	 */
	private static Phone pausedLevel() {
		Phone phone = Play.startLevel(2, 1);
		Play.untilState(phone, MyGame.GO);
		phone.tap(770, 30);
		phone.frames(20);
		return phone;
	}

	private static boolean shows(MyGame game, Actor button) {
		// A button counts as shown while it is a child of myDialog.dialog, whatever its
		// visibility.
		return button.getParent() == game.myDialog.dialog;
	}

	@Test
	public void pauseOpensTheDialogAndResumeCountsDownToGo() {
		Phone phone = pausedLevel();
		MyGame game = phone.activity.myGame;
		assertEquals(MyGame.PAUSE, game.getGameState());
		assertTrue(shows(game, game.myDialog.resumeButton));
		// Resume goes to STOP first; the countdown then reaches GO and clears hasdialog.
		phone.tap(250, 330);
		assertEquals(MyGame.STOP, game.getGameState());
		Play.untilState(phone, MyGame.GO);
		assertFalse(game.myDialog.hasdialog);
	}

	@Test
	public void restartBringsTheCoinsBackAndStartsAtZero() {
		Phone phone = Play.startLevel(1, 1);
		MyGame game = phone.activity.myGame;
		// Skiing ahead four times from frame 57 collects coins; the restart must empty the count
		// and bring the current model's 5 coins back.
		Play.play(phone, "57A 0A 0A 0A");
		phone.frames(60);
		assertTrue(game.getCoinNum() > 0);
		phone.tap(770, 30);
		phone.frames(20);
		phone.tap(400, 330);
		assertEquals(0, game.getCoinNum());
		assertEquals(0, game.worldX, 0);
		assertEquals(5, game.model.coins.size());
		assertEquals(MyGame.STOP, game.getGameState());
	}

	@Test
	public void homeGoesToTheLevelListWithTheMenuMusic() {
		Phone phone = pausedLevel();
		phone.tap(550, 330);
		assertTrue(phone.screen() instanceof LevelList);
		assertTrue(phone.activity.myGame.mySound.bgMusic.isPlaying());
		assertFalse(phone.activity.myGame.mySound.gameBgMusic.isPlaying());
	}

	@Test
	public void backPausesInGoAndResumesAtOnceInPause() {
		Phone phone = Play.startLevel(2, 1);
		MyGame game = phone.activity.myGame;
		Play.untilState(phone, MyGame.GO);
		// In GO the first BACK pauses; the second one resumes at once, without the STOP countdown.
		phone.back();
		assertEquals(MyGame.PAUSE, game.getGameState());
		assertTrue(game.myDialog.hasdialog);
		phone.back();
		assertEquals(MyGame.GO, game.getGameState());
	}

	@Test
	public void shareInTheDialogStartsAChooser() {
		Phone phone = pausedLevel();
		phone.tap(765, 445);
		Play.assertShareChooserStarted();
	}

	@Test
	public void gameOverOffersRestartAndHomeAndBackOrRestartReloads() {
		Phone phone = Play.startLevel(1, 1);
		MyGame game = phone.activity.myGame;
		Play.play(phone, PlayTest.TO_OBSTACLE);
		Play.untilState(phone, MyGame.OVER);
		phone.frames(20);
		assertTrue(shows(game, game.myDialog.restartButton) && shows(game, game.myDialog.homeButton));
		assertFalse(shows(game, game.myDialog.resumeButton) || shows(game, game.myDialog.nextButton));
		// In OVER, BACK works as restart: the world returns to x 0 in STOP.
		phone.back();
		assertEquals(0, game.worldX, 0);
		assertEquals(MyGame.STOP, game.getGameState());
		Play.play(phone, PlayTest.TO_OBSTACLE);
		Play.untilState(phone, MyGame.OVER);
		phone.frames(20);
		phone.tap(300, 330);
		assertEquals(0, game.worldX, 0);
		assertEquals(MyGame.STOP, game.getGameState());
	}

	@Test
	public void successCountsTheScoreUpAndNextStartsTheFollowingLevel() {
		Phone phone = PlayTest.finishedLevel();
		MyGame game = phone.activity.myGame;
		// Recording must start before the frames that draw the score.
		List<String> texts = Play.drawnTexts(phone);
		phone.frames(20);
		// After 20 frames the score is still counting up from 1 rather than showing the full
		// value.
		assertTrue(texts.contains("SCORE 1") && !texts.contains("SCORE " + game.getCoinNum()));
		// The test allows 3 frames per point for the count to end, and the last text drawn must be
		// the final score.
		phone.frames(3 * game.getCoinNum());
		assertEquals("SCORE " + game.getCoinNum(), texts.get(texts.size() - 1));
		assertTrue(shows(game, game.myDialog.nextButton));
		// In SUCCESS, (550, 330), the point used for home in the pause dialog, is next.
		phone.tap(550, 330);
		assertEquals(2, game.currentLevelIndex);
		assertEquals(MyGame.STOP, game.getGameState());
	}

	@Test
	public void backAfterSuccessStartsTheFollowingLevel() {
		Phone phone = PlayTest.finishedLevel();
		MyGame game = phone.activity.myGame;
		phone.back();
		assertEquals(2, game.currentLevelIndex);
		assertEquals(MyGame.STOP, game.getGameState());
	}
}
