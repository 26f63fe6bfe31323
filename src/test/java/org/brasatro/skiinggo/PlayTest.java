/*
 * Plays pack 1 level 1 with fixed move scripts timed in frames. A change to speeds, gravity, level
 * data or control positions shifts where the skier is at each tap and breaks these runs. The
 * scripts chain: TO_OBSTACLE ends in a crash, TO_OBSTACLE plus TO_GAP clears the obstacle and
 * drops into the gap, and adding TO_END finishes the level.
 */
package org.brasatro.skiinggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/** Pack 1 level 1 up to its first obstacle, at x 2100. */
	static final String TO_OBSTACLE = "57A 0A 0A 0A 0A 0A 38A 48A 52A 48A";
	/** From there over the obstacle, and on to the first gap, at x 4600. */
	private static final String TO_GAP = " 37J 80A 16J 75A 52A 48A";
	/**
	 * Jumps the gap and skis on to the finish.
	 */
	private static final String TO_END = " 25J 73A 67A 48A 12J 91A 48A 52A";

	/** Pack 1 level 1, played to its end. */
	static Phone finishedLevel() {
		Phone phone = Play.startLevel(1, 1);
		Play.play(phone, TO_OBSTACLE + TO_GAP + TO_END);
		Play.untilState(phone, MyGame.SUCCESS);
		return phone;
	}

	@Test
	public void playFinishesTheLevelAndSavesItsProgressAndScore() {
		Phone phone = finishedLevel();
		MyGame game = phone.activity.myGame;
		assertEquals(MyGame.SUCCESS, game.getGameState());
		assertTrue(game.getCoinNum() > 0);
		assertTrue(Play.prefs().getBoolean("p1l1", false));
		// Clearing level 1 opens level 2, and both the level score and the pack total equal the
		// coins collected.
		assertEquals(2, Play.prefs().getInt("p1passinglevelindex", 0));
		assertEquals(game.getCoinNum(), Play.prefs().getInt("p1l1star", 0));
		assertEquals(game.getCoinNum(), Play.prefs().getInt("p1totalstarnum", 0));
	}

	@Test
	public void runningIntoAnObstacleEndsTheGame() {
		Phone phone = Play.startLevel(1, 1);
		Play.play(phone, TO_OBSTACLE);
		Play.untilState(phone, MyGame.OVER);
		float x = phone.activity.myGame.worldX;
		// The run must end within 100 before the obstacle at 2100 or up to 10 past it.
		assertTrue("over at " + x, x > 2000 && x < 2110);
	}

	@Test
	public void droppingIntoAGapEndsTheGame() {
		Phone phone = Play.startLevel(1, 1);
		Play.play(phone, TO_OBSTACLE + TO_GAP);
		Play.untilState(phone, MyGame.OVER);
		// -1 is the gap's model type, as RulesTest also pins.
		assertEquals(-1, phone.activity.myGame.model.type);
	}
}
