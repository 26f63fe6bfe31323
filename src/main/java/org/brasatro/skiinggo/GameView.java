/*
 * Builds the screens once per onCreate and hands libGDX a Game whose create shows myGame first.
 * context is assigned before anything else because F reaches the preferences only through it.
 */
package org.brasatro.skiinggo;

import android.content.Context;
import android.os.Bundle;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * The app's activity. It shows myGame, which loads the assets and then sets packScreen.
 */
public class GameView extends AndroidApplication {
	static Context context;
	MyGame myGame;
	PackScreen packScreen;
	Game game;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		myGame = new MyGame(this);
		packScreen = new PackScreen(this);
		game = new Game() {
			@Override
			public void create() {
				setScreen(myGame);
			}
		};
		initialize(game, new AndroidApplicationConfiguration());
	}
}
