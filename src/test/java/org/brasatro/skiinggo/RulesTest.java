/*
 * Checks game rules below the screens: how a level string becomes ground models with coins and
 * obstacles, and how a finished level updates the saved scores and the passing level. It also
 * covers pack 2 loading pack 1's obstacle textures, what follows level 18, and exactly which
 * touches the controls accept. Some tests overwrite entries of the static
 * LevelData.packDataStrings before loading a level.
 */
package org.brasatro.skiinggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void createModelsLaysPiecesCoinsObstaclesAndGapsEndToEnd() {
		Phone phone = Phone.start();
		// Five &-separated pieces give four models; the assertions below pin the ground's y, coin
		// and obstacle positions, the gap's type and start, and the level length.
		LevelData.packDataStrings[1][17] = "0,2,180,800,400,800,0#6,200,50#1,2,0,60,60,400,0"
				+ "&-1,150#6,75,130&0,2,-100,500,400,600,0&2,0,0,400,400,400,-30&9,0,0,1,1,1,0";
		Levels levels = phone.activity.myGame.levels;
		levels.loadLevel(2, 18);
		assertEquals(4, levels.models.size());
		Levels.Model ground = levels.getModelByIndex(0), gap = levels.getModelByIndex(1);
		assertEquals(360, ground.y, 0);
		assertEquals(200, ground.getCoin(0).x, 0);
		assertEquals(410, ground.getCoin(0).y, 0);
		assertEquals(400, ground.getObstacle(0).x, 0);
		assertEquals(360, ground.getObstacle(0).y, 0);
		assertEquals(-1, gap.type);
		assertEquals(800, gap.x, 0);
		assertEquals(875, gap.getCoin(0).x, 0);
		assertEquals(490, gap.getCoin(0).y, 0);
		assertEquals(950, levels.getModelByIndex(2).x, 0);
		assertEquals(260, levels.getModelByIndex(2).y, 0);
		assertEquals(1550, levels.getModelByIndex(3).x, 0);
		// getHigh(-1) on the last model must be 260 − 400·tan 30°, about 260 − 230.94 = 29.06.
		assertEquals(260 - 400 * Math.tan(Math.PI / 6), levels.getModelByIndex(3).getHigh(-1), 0.01);
		assertEquals(1750, levels.getLength(), 0);
	}

	@Test
	public void successRaisesStarsOnlyAndSetsTheNextLevelWhileItIsNotCleared() {
		Phone phone = Phone.start();
		MyGame game = phone.activity.myGame;
		Play.prefs().edit().putInt("p1l3star", 2).putInt("p1totalstarnum", 10).putBoolean("p1l5", true)
				.putInt("p1passinglevelindex", 7).commit();
		game.currentPackIndex = 1;
		game.currentLevelIndex = 3;
		game.coinNum = 5;
		// Score 5 beats the saved 2, so the level score becomes 5 and the total rises by the
		// difference, 10 + 3 = 13. Level 4 is not cleared, so the passing level becomes 4 even
		// though 7 was saved.
		game.saveGameSuccessState();
		assertEquals(5, Play.prefs().getInt("p1l3star", 0));
		assertEquals(13, Play.prefs().getInt("p1totalstarnum", 0));
		assertEquals(4, Play.prefs().getInt("p1passinglevelindex", 0));
		game.coinNum = 3;
		// A lower score changes neither the level score nor the total.
		game.saveGameSuccessState();
		assertEquals(5, Play.prefs().getInt("p1l3star", 0));
		assertEquals(13, Play.prefs().getInt("p1totalstarnum", 0));
		game.currentLevelIndex = 4;
		Play.prefs().edit().putInt("p1passinglevelindex", 7).commit();
		// Level 5 is saved as cleared, so finishing level 4 leaves the passing level at 7.
		game.saveGameSuccessState();
		assertEquals(7, Play.prefs().getInt("p1passinglevelindex", 0));
		game.currentLevelIndex = 18;
		game.saveGameSuccessState();
		// Finishing level 18 sets 19, which the level list reads as all 18 open.
		assertEquals(19, Play.prefs().getInt("p1passinglevelindex", 0));
		game.currentLevelIndex = 19;
		game.saveGameSuccessState();
		assertEquals(19, Play.prefs().getInt("p1passinglevelindex", 0));
		// A level past 18 neither moves the passing level nor writes any key for a level 20.
		assertFalse(Play.prefs().contains("p1l20"));
	}

	@Test
	public void packTwoDrawsEachObstacleOfPackOne() {
		Phone phone = Phone.start();
		MyGame game = phone.activity.myGame;
		LevelData.packDataStrings[1][0] = "0,2,180,800,400,800,0#1,4,0,60,60,200,0";
		game.startNewLevel(2, 1);
		phone.activity.game.setScreen(game);
		phone.frame();
		// One frame of pack 2 must load texture (1, 4), which the rewritten level string names.
		assertNotNull(game.levels.textureManager.getTexture(1, 4));
	}

	@Test
	public void theLevelAfterEighteenIsThePackScreenWithItsMusic() {
		Play.prefs().edit().putInt("p1passinglevelindex", 18).commit();
		Phone phone = Play.startLevel(1, 18);
		MyGame game = phone.activity.myGame;
		assertTrue(game.mySound.gameBgMusic.isPlaying());
		// The first BACK pauses the level; forcing SUCCESS makes the second BACK ask for the level
		// after 18.
		phone.back();
		game.setGameState(MyGame.SUCCESS);
		phone.back();
		assertSame(phone.activity.packScreen, phone.screen());
		assertTrue(game.mySound.bgMusic.isPlaying());
		assertFalse(game.mySound.gameBgMusic.isPlaying());
	}

	@Test
	public void controlsTakeOnlyTouchesInsideTheirButtons() {
		Phone phone = Play.startLevel(2, 1);
		Play.untilState(phone, MyGame.GO);
		LeaderRole role = phone.activity.myGame.leaderRole;
		float vh = role.vh;
		// Points just outside the ahead control (x 119 and 281, y 289 and 451) and outside the
		// jump control must change nothing; x 121 and (719, 449) are just inside.
		phone.tap(119, 370);
		phone.tap(281, 370);
		phone.tap(200, 289);
		phone.tap(200, 451);
		phone.tap(400, 370);
		phone.tap(560, 370);
		assertEquals(vh, role.vh, 0);
		assertFalse(role.jumped);
		phone.tap(121, 370);
		assertTrue(role.vh > vh);
		phone.tap(719, 449);
		assertTrue(role.jumped);
	}
}
