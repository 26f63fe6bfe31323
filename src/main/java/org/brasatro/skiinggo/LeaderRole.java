/*
 * Keeps the skier's speed, jump and lean. Each frame MyGame applies friction and gravity through
 * updateVh and updateVv, and go settles a landing, eases the lean and steps the animation.
 * addHEnergy and addVEnergy push the skier only within 10 units of the ground. getHv projects the
 * speed by the target lean, not by the drawn one.
 */
package org.brasatro.skiinggo;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The skier. MyGame moves the world by getHv and getVv each frame; the skier itself is always
 * drawn at screen (200, 180), turned by its angle.
 */
public class LeaderRole {
	// A jump of 13 under this gravity rises about 170 and lasts 52 frames.
	private static final float GRAVITY = 0.5f, FRICTION = 0.02f, START_VH = 3, ADD_VH = 1, MAX_VH = 10;

	/**
	 * vh is the speed before projection; vv is vertical, positive upward, since gravity subtracts
	 * from it and a falling jump has vv below 0.
	 */
	float vh, vv;
	boolean jumped;
	float goalAngle;
	private float angle;
	private boolean inAir;
	/**
	 * frame indexes textures: 0 to 7 cycle while skiing and 8 is the jump pose. frameTime counts
	 * calls toward the next step.
	 */
	private int frame, frameTime;
	private Texture[] textures = new Texture[9];
	private Texture victoryTexture;
	private GameView activity;

	public LeaderRole(GameView activity) {
		this.activity = activity;
		victoryTexture = activity.myGame.getTexture("img/victory.png");
		for (int i = 0; i < textures.length; i++) {
			textures[i] = activity.myGame.getTexture("img/role" + i + ".png");
		}
		setParas();
	}

	public void setParas() {
		vh = START_VH;
		vv = 0;
		jumped = false;
		goalAngle = 0;
		angle = 0;
		frame = 0;
	}

	public void setGoalAngle(float goalAngle) {
		this.goalAngle = goalAngle;
	}

	public void updateVh() {
		vh -= FRICTION;
	}

	public void updateVv() {
		vv -= GRAVITY;
		inAir = true;
	}

	/**
	 * MyGame calls updateVv only while the skier is at or above the ground, so a falling jump that
	 * had no gravity this frame has landed.
	 */
	public void go() {
		if (jumped && vv < 0 && !inAir) {
			jumped = false;
		}
		inAir = false;
		// Closes a fifth of the gap each call: easing from 0 toward 30 gives 6, then 10.8, then
		// 14.64.
		angle += (goalAngle - angle) / 5;
		if (jumped) {
			frame = 8;
		} else if (++frameTime >= 6) {
			frameTime = 0;
			frame = (frame + 1) % 8;
		}
	}

	public float getHv() {
		// goalAngle is in degrees; at 30 degrees a vh of 10 gives about 8.66.
		return (float) (vh * Math.cos(Math.PI * goalAngle / 180));
	}

	public float getVv() {
		return vv;
	}

	public boolean addHEnergy(float worldY, float groundY) {
		// Less than 10 above the ground counts as touching. Each push adds 1 up to 10, so from the
		// start speed of 3 seven pushes reach the cap.
		if (worldY - groundY < 10) {
			vh = Math.min(vh + ADD_VH, MAX_VH);
			return true;
		}
		return false;
	}

	public void addVEnergy(float v, float worldY, float groundY) {
		// Uses the same touching rule, so no jump starts in mid-air; v replaces vv rather than
		// adding to it.
		if (worldY - groundY < 10) {
			vv = v;
			jumped = true;
		}
	}

	/**
	 * A finished level shows the victory pose.
	 */
	public void drawRole(SpriteBatch spriteBatch) {
		Texture texture = activity.myGame.getGameState() == MyGame.SUCCESS ? victoryTexture : textures[frame];
		// Draws 80x80 at a fixed point, rotated by angle degrees about (40, 0), the sprite's
		// bottom middle, so it pivots on its base.
		spriteBatch.draw(texture, 200, 180, 40, 0, 80, 80, 1, 1, angle, 0, 0, texture.getWidth(),
				texture.getHeight(), false, false);
	}

	/**
	 * The frames belong to MyGame's AssetManager, which frees them.
	 */
	public void dispose() {
	}
}
