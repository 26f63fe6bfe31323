/*
 * Checks the pack screen. A 400-pixel swipe moves its strip of three packs between offsets 0, 450
 * and 900. A tap at the centre opens the pack in view, except the third. The tiles draw saved
 * totals and progress, and the bottom-left buttons flip music and sound, share, and show help.
 * Several checks read PackScreen's private fields goalX and x by reflection, so renaming those
 * fields breaks the tests at run time.
 */
package org.brasatro.skiinggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PackScreenTest {
	@Test
	public void aSwipeToTheLeftSnapsToPackTwoWhichATapOpens() throws Exception {
		Phone phone = Phone.start();
		// A leftward swipe sets goalX to 450 at once; the 40 frames let the strip arrive before
		// the tap.
		phone.swipe(600, 200, 240);
		assertEquals(450, Play.floatField(phone.activity.packScreen, "goalX"), 0);
		phone.frames(40);
		phone.tap(400, 240);
		Play.tapLevel(phone, 1);
		assertEquals(2, phone.activity.myGame.currentPackIndex);
	}

	@Test
	public void packThreeDoesNotOpen() {
		Phone phone = Phone.start();
		phone.swipe(600, 200, 240);
		phone.swipe(600, 200, 240);
		phone.frames(40);
		phone.tap(400, 240);
		assertSame(phone.activity.packScreen, phone.screen());
	}

	@Test
	public void swipesSnapBetweenThreeOffsetsAndTheStripEasesIn15UnitSteps() throws Exception {
		Phone phone = Phone.start();
		PackScreen packScreen = phone.activity.packScreen;
		phone.swipe(600, 200, 240);
		float x = Play.floatField(packScreen, "x");
		phone.frame();
		// Each frame moves x 15 units toward goalX.
		assertEquals(x + 15, Play.floatField(packScreen, "x"), 0.01);
		phone.frames(10);
		assertEquals(450, Play.floatField(packScreen, "x"), 0);
		phone.swipe(600, 200, 240);
		phone.swipe(600, 200, 240);
		// goalX stops at 900 however many leftward swipes follow.
		assertEquals(900, Play.floatField(packScreen, "goalX"), 0);
		phone.swipe(200, 600, 240);
		// A 10-pixel drag, from 400 to 390, leaves goalX where it was.
		phone.swipe(400, 390, 240);
		assertEquals(450, Play.floatField(packScreen, "goalX"), 0);
		phone.swipe(200, 600, 240);
		phone.swipe(200, 600, 240);
		assertEquals(0, Play.floatField(packScreen, "goalX"), 0);
	}

	@Test
	public void tilesShowTheSavedScoreAndProgress() {
		Play.prefs().edit().putInt("p1totalstarnum", 12).putInt("p1passinglevelindex", 4)
				.putInt("p2passinglevelindex", 19).commit();
		Phone phone = Phone.start();
		List<String> texts = Play.drawnTexts(phone);
		phone.frame();
		// Pack 2 has no saved total, so it draws Score: 0, and its saved 19 draws as 18/18; the
		// third tile draws only Waitting.
		assertEquals(List.of("Score: 12", "4/18", "Score: 0", "18/18", "Waitting"), texts);
	}

	@Test
	public void soundAndMusicButtonsFlipTheSavedSwitches() {
		Phone phone = Phone.start();
		MySound mySound = phone.activity.myGame.mySound;
		// The bottom row is music at x 45, sound at 115, share at 185 and help at 255, all at y
		// 445.
		phone.tap(45, 445);
		assertFalse(Play.prefs().getBoolean("music", true));
		assertFalse(mySound.musicok);
		assertFalse(mySound.bgMusic.isPlaying());
		phone.tap(115, 445);
		assertFalse(Play.prefs().getBoolean("sound", true));
		assertFalse(mySound.soundok);
		// Turning music back on must restart the menu music as well as the switch.
		phone.tap(45, 445);
		assertTrue(mySound.musicok);
		assertTrue(mySound.bgMusic.isPlaying());
	}

	@Test
	public void shareStartsAChooser() {
		Phone phone = Phone.start();
		phone.tap(185, 445);
		Play.assertShareChooserStarted();
	}

	@Test
	public void helpShowsAndATapOrBackHidesIt() {
		Phone phone = Phone.start();
		PackScreen packScreen = phone.activity.packScreen;
		phone.tap(255, 445);
		assertTrue(packScreen.myHelp.show);
		phone.tap(400, 240);
		assertFalse(packScreen.myHelp.show);
		assertSame(packScreen, phone.screen());
		phone.tap(255, 445);
		phone.back();
		assertFalse(packScreen.myHelp.show);
		// While help shows, BACK only hides it and the activity keeps running.
		assertFalse(phone.activity.isFinishing());
	}

	@Test
	public void backFinishesTheActivityAndKillsTheProcess() {
		Phone phone = Phone.start();
		phone.back();
		assertTrue(phone.activity.isFinishing());
		// ShadowProcess records the kill instead of ending the test run.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
