/*
 * Keeps 50 snowflakes with random position, speed and sway phase, and draws them drifting down and
 * left over an 800x480 area. Each draw call also moves its flake, so they move once per frame, and
 * flakes leaving the left or bottom reappear at the right or top.
 */
package org.brasatro.skiinggo;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

public class Snows {

	
	Texture texture;

	public Snows(Texture texture)
	{
		this.texture = texture;
		for (int i = 0; i < 50; i++) {
			snows.add(new Snow());
		}
		
	}
	class Snow
	{
		float x = (float) (800*Math.random());
		float y = (float) (480*Math.random());
		float speed = (float) Math.random()+0.5f;
		float rot = (float) (Math.PI*Math.random());
		private void draw(SpriteBatch spriteBatch)
		{
			if (x<0) {
				x = 800;
			}
			if (y<0) {
				y = 480;
			}
			y = y -speed;
			if (rot>=360)
			{
				rot = 0;
			}
			rot+=0.1f;
			x=x-speed*2;
			// Adds a sideways sway of up to 20*speed; faster flakes are also drawn larger.
			spriteBatch.draw(texture,x+((float)Math.sin(rot))*20*speed,y,speed*8,speed*8);
		}
	}
	ArrayList<Snow> snows = new ArrayList<Snows.Snow>();
	public void draw(SpriteBatch spriteBatch)
	{
		for (int i = 0; i < snows.size(); i++) {
			snows.get(i).draw(spriteBatch);
		}
	}
}
