// The start: GameView on the stand-in phone (Phone), playing an input file named by -Dplay, one
// action a line: "tap X Y" (screen pixels, y down), "swipe X1 X2 Y", "back", "wait N" (frames). It
// prints the app's log, each screen as it shows, the game's state, level and coins while it shows,
// help shown or hidden, the two musics playing or stopped, each activity started, the end of the
// activity or process, and at the end the saved preferences.
package org.brasatro.skiinggo;

import android.content.Intent;

import com.badlogic.gdx.Screen;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {
	/** MyGame's states by their value, from SUCCESS = 3 to STOP = 7. */
	private static final String[] STATES = {"SUCCESS", "GO", "OVER", "PAUSE", "STOP"};
	private final Map<String, String> reported = new HashMap<>();
	private Screen shown;
	private boolean ended;

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Phone phone = Phone.start();
		phone.afterFrame = () -> report(phone);
		report(phone);
		String file = System.getProperty("play", "");
		List<String> lines = file.isEmpty() ? Collections.emptyList() : Files.readAllLines(Paths.get(file));
		for (String line : lines) {
			String[] words = line.trim().split("\\s+");
			if (ended) {
				break;
			}
			System.out.println("> " + line.trim());
			if (words[0].equals("tap")) {
				phone.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			} else if (words[0].equals("swipe")) {
				phone.swipe(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]));
			} else if (words[0].equals("back")) {
				phone.back();
			} else if (words[0].equals("wait")) {
				for (int i = Integer.parseInt(words[1]); i > 0 && !ended; i--) {
					phone.frame();
				}
			}
		}
		for (int i = 0; i < 60 && !ended; i++) {
			phone.frame();
		}
		System.out.println("saved preferences: "
				+ new TreeMap<>(phone.activity.getSharedPreferences("skiinggo", 0).getAll()));
	}

	private void report(Phone phone) {
		if (phone.screen() != shown) {
			shown = phone.screen();
			System.out.println("screen: " + (shown == null ? "none" : shown.getClass().getSimpleName()));
		}
		MyGame game = phone.activity.myGame;
		print("game", shown != game ? null : STATES[game.gameState - MyGame.SUCCESS] + ", pack "
				+ game.currentPackIndex + " level " + game.currentLevelIndex + ", coins " + game.coinNum);
		boolean help = shown == game ? game.myHelp.show
				: shown == phone.activity.packScreen && phone.activity.packScreen.myHelp.show;
		print("help", help ? "shown" : "hidden");
		print("music", "menu " + (game.mySound.bgMusic.isPlaying() ? "playing" : "stopped") + ", game "
				+ (game.mySound.gameBgMusic.isPlaying() ? "playing" : "stopped"));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (started != null) {
			Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("activity started: " + started.getAction() + " "
					+ (inner == null ? started.getExtras() : inner.getAction() + " " + inner.getExtras()));
		}
		if (!ended && (phone.activity.isFinishing() || ShadowProcess.wasKilled(android.os.Process.myPid()))) {
			ended = true;
			System.out.println("activity finishing: " + phone.activity.isFinishing() + ", process killed: "
					+ ShadowProcess.wasKilled(android.os.Process.myPid()));
		}
	}

	/** Prints "kind: value" when the value differs from the one last reported; null prints nothing. */
	private void print(String kind, String value) {
		if (!Objects.equals(reported.put(kind, value), value) && value != null) {
			System.out.println(kind + ": " + value);
		}
	}
}
