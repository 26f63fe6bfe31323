/*
 * Checks the help overlay through its effect on play. With no help showing, the ahead control
 * speeds the skier at once. The pause dialog's help button at (695, 445) opens help on every
 * press, a tap elsewhere closes it, and the game stays in PAUSE throughout.
 */
package org.brasatro.skiinggo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	@Test
	public void withoutHelpShownAheadSpeedsTheSkierUp() {
		Phone phone = Play.startLevel(2, 1);
		Play.untilState(phone, MyGame.GO);
		float vh = phone.activity.myGame.leaderRole.vh;
		Play.ahead(phone);
		assertTrue(phone.activity.myGame.leaderRole.vh > vh);
	}

	@Test
	public void theDialogsHelpButtonShowsHelpEachTime() {
		Phone phone = Play.startLevel(2, 1);
		Play.untilState(phone, MyGame.GO);
		MyGame game = phone.activity.myGame;
		phone.tap(770, 30);
		assertEquals(MyGame.PAUSE, game.getGameState());
		phone.frames(20);
		for (int time = 0; time < 2; time++) {
			phone.tap(695, 445);
			assertTrue(game.myHelp.show);
			phone.tap(400, 100);
			assertFalse(game.myHelp.show);
		}
		assertEquals(MyGame.PAUSE, game.getGameState());
	}
}
