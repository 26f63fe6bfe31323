/*
 * Phone.start waits for the assets; one more frame must leave the pack screen showing with the
 * menu music already playing.
 */
package org.brasatro.skiinggo;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchLoadsToThePackScreenWithTheMenuMusic() {
		Phone phone = Phone.start();
		phone.frame();
		assertSame(phone.activity.packScreen, phone.screen());
		assertTrue(phone.activity.myGame.mySound.bgMusic.isPlaying());
	}
}
