/*
 * Turns player actions into Phone taps and swipes at fixed y-down screen points. It also gives
 * tests the app's saved preferences, the texts the screens draw and private float fields. A
 * level's tap point is its tile flipped into stage units: tapLevel's y of 135 is stage y 345,
 * inside row one.
 */
package org.brasatro.skiinggo;

import android.content.Intent;
import android.content.SharedPreferences;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A player's moves on the stand-in phone, in screen pixels of its 800x480 screen. */
class Play {
	static SharedPreferences prefs() {
		// Uses the same file name and private mode (0) as F, so a test can seed progress before
		// Phone.start or read it afterwards.
		return RuntimeEnvironment.getApplication().getSharedPreferences("skiinggo", 0);
	}

	/** From the pack screen: pack 2 is a swipe to the left away. */
	static void openPack(Phone phone, int pack) {
		if (pack == 2) {
			// 400 pixels to the left moves the pack strip one pack over.
			phone.swipe(600, 200, 240);
			phone.frames(40);
		}
		phone.tap(400, 240);
	}

	static void tapLevel(Phone phone, int level) {
		// Tiles are tapped at x 100 plus 120 per column and y 135 plus 120 per row, so level 8 is
		// tapped at (220, 255).
		phone.tap(100 + (level - 1) % 6 * 120, 135 + (level - 1) / 6 * 120);
	}

	/** Launches, opens the level and, on pack 1 level 1, taps its help away. */
	static Phone startLevel(int pack, int level) {
		Phone phone = Phone.start();
		openPack(phone, pack);
		tapLevel(phone, level);
		if (phone.activity.myGame.myHelp.show) {
			phone.tap(400, 240);
		}
		return phone;
	}

	static void untilState(Phone phone, int state) {
		// Gives up after 20 seconds of real time without failing; the caller's next assertion then
		// reports the problem.
		phone.until(() -> phone.activity.myGame.getGameState() == state, 20000);
	}

	static void ahead(Phone phone) {
		// The centre of the ahead control; RulesTest shows it accepts x from 120 to 280 and y from
		// 290 to 450.
		phone.tap(200, 370);
	}

	static void jump(Phone phone) {
		phone.tap(640, 370);
	}

	/** Moves such as "58A 0A 37J": frames to wait, then A for ahead or J for jump. */
	static void play(Phone phone, String moves) {
		for (String move : moves.split(" ")) {
			// The number is frames to wait, so "0A" taps again at once; each tap itself adds two
			// frames.
			phone.frames(Integer.parseInt(move.substring(0, move.length() - 1)));
			if (move.endsWith("A")) {
				ahead(phone);
			} else {
				jump(phone);
			}
		}
	}

	/** The texts that the screens draw from now on. */
	static List<String> drawnTexts(Phone phone) {
		List<String> texts = new ArrayList<>();
		// Only text drawn through myGame.myFont, from the next frame on, is recorded; the wrapper
		// still draws each text.
		phone.activity.myGame.myFont = new MyFont() {
			@Override
			public void drawText(int index, SpriteBatch batch, String text, float x, float y) {
				texts.add(text);
				super.drawText(index, batch, text, x, y);
			}
		};
		return texts;
	}

	static float floatField(Object object, String name) throws ReflectiveOperationException {
		// getDeclaredField finds only fields declared on the object's own class, not inherited
		// ones.
		java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.getFloat(object);
	}

	static void assertShareChooserStarted() {
		// If nothing was started this is null, and the test fails with a NullPointerException on
		// the next line.
		Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Assert.assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Assert.assertEquals(Intent.ACTION_SEND, send.getAction());
		Assert.assertEquals("Share App", send.getStringExtra(Intent.EXTRA_SUBJECT));
		Assert.assertEquals("http://play.android.com/...", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
