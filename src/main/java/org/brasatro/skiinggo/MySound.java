/*
 * Fetches seven sound effects and two looping music tracks from an AssetManager that must already
 * have loaded them. Two switches read from the saved "sound" and "music" settings, both on by
 * default, gate the effects and the music. The menu music starts as soon as the object is built.
 * The stop methods work whatever the switches say, and dispose frees all nine assets.
 */
package org.brasatro.skiinggo;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class MySound {
	boolean soundok;
	boolean musicok;

	Sound starSound;
	 Sound jumpSound;
	 Sound clickSound;
	 Sound goAheadSound;
	 Sound failedSound;
	 Sound starBombSound;
	 Sound scoreCountSound;

	 Music bgMusic;
	 Music gameBgMusic;
	 
	public MySound(AssetManager assetManager) {
		// Both switches are read once here, so a setting changed later only takes effect when a
		// new MySound is built.
		soundok = F.getValue("sound", true);
		musicok = F.getValue("music", true);

		starSound = assetManager.get("sound/star.ogg",Sound.class);
		jumpSound = assetManager.get("sound/jump.wav",Sound.class);
		clickSound = assetManager.get("sound/click.mp3",Sound.class);
		goAheadSound = assetManager.get("sound/goahead.wav",Sound.class);
		failedSound = assetManager.get("sound/failed.ogg",Sound.class);
		starBombSound = assetManager.get("sound/starbomb.ogg",Sound.class);
		scoreCountSound = assetManager.get("sound/scorecount.ogg",Sound.class);

		bgMusic = assetManager.get("sound/loopbg.mp3",Music.class);
		gameBgMusic = assetManager.get("sound/gamebg.mp3",Music.class);

		bgMusic.setLooping(true);
		gameBgMusic.setLooping(true);
		// Runs after looping is turned on, so the menu track repeats from its first play.
		playloopBgSound();
		
		
	}
	
	public void playStarSound() {
		if (soundok) {
			starSound.play();
		}
	}
	
	public void playJumpSound() {
		if (soundok) {
			jumpSound.play();
		}
	}
	
	public void playgoAheadSound() {
		if (soundok) {
			goAheadSound.play();
		}
	}
	
	public void playclickSound() {
		if (soundok) {
			clickSound.play();
		}
	}

	public void playStarbombSound() {
		if (soundok) {
			starBombSound.play();
		}
	}
	
	public void playfailedSound() {
		if (soundok) {
			failedSound.play();
		}
	}
	
	public void playScorecountSound() {
		if (soundok) {	
			scoreCountSound.play();
		}
	}
	
	public void playloopBgSound() {
		if (musicok) {
			bgMusic.play();
		}
	}
	
	/**
	 * stop, unlike pause, rewinds the track, so the next play starts from the beginning.
	 */
	public void stopBgMusic() {
		bgMusic.stop();
	}
	
	public void stopgameBgMusic() {
		gameBgMusic.stop();
	}
	
	public void ongameBgMusic() {
		if (musicok) {
			gameBgMusic.play();
		}
	}
	
	public void dispose() {
		starSound.dispose();
		jumpSound.dispose();
		goAheadSound.dispose();
		clickSound.dispose();
		
		bgMusic.dispose();
		gameBgMusic.dispose();
		starBombSound.dispose();
		scoreCountSound.dispose();
		failedSound.dispose();
	}
}
