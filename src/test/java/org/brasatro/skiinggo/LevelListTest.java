/*
 * Checks the level grid through taps. On a fresh install level 1 of pack 1 is open and starts the
 * game with the game music, while level 2 is locked and ignores taps. BACK and the back button
 * both return to the pack screen. Saved progress decides the numbers and scores that are drawn and
 * which level can start.
 */
package org.brasatro.skiinggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelListTest {
	@Test
	public void anOpenLevelStartsTheGameWithItsMusic() {
		Phone phone = Phone.start();
		Play.openPack(phone, 1);
		assertTrue(phone.screen() instanceof LevelList);
		Play.tapLevel(phone, 1);
		MyGame game = phone.activity.myGame;
		assertSame(game, phone.screen());
		assertEquals(1, game.currentPackIndex);
		assertEquals(1, game.currentLevelIndex);
		assertTrue(game.mySound.gameBgMusic.isPlaying());
		assertFalse(game.mySound.bgMusic.isPlaying());
	}

	@Test
	public void aLockedLevelDoesNothingAndBackOrItsButtonGoesToThePackScreen() {
		Phone phone = Phone.start();
		Play.openPack(phone, 1);
		Play.tapLevel(phone, 2);
		assertTrue(phone.screen() instanceof LevelList);
		phone.back();
		assertSame(phone.activity.packScreen, phone.screen());
		Play.openPack(phone, 1);
		// (50, 50) in y-down pixels is stage (50, 430), inside the back button's bounds from (20,
		// 400) to (80, 460).
		phone.tap(50, 50);
		assertSame(phone.activity.packScreen, phone.screen());
	}

	@Test
	public void clearedLevelsShowTheirScoreAndTheOpenOneIsNew() {
		// With levels 1 and 2 cleared and 3 open, each cleared tile draws its number and then its
		// score, level 3 draws only its number, and locked tiles draw no text.
		Play.prefs().edit().putInt("p2passinglevelindex", 3).putBoolean("p2l1", true).putInt("p2l1star", 7)
				.putBoolean("p2l2", true).putInt("p2l2star", 4).commit();
		Phone phone = Phone.start();
		Play.openPack(phone, 2);
		List<String> texts = Play.drawnTexts(phone);
		phone.frame();
		assertEquals(List.of("1", "7", "2", "4", "3"), texts);
		Play.tapLevel(phone, 3);
		assertEquals(3, phone.activity.myGame.currentLevelIndex);
		assertEquals(2, phone.activity.myGame.currentPackIndex);
	}
}
