/*
 * Loads a snow and a coin particle effect as templates for two pools. Each pool starts with 5
 * effects and holds at most 10 free ones. addParticle takes an effect from a pool at a point. draw
 * advances and renders every live effect, and clear drops the finished ones, so draw and clear are
 * meant to run each frame.
 */
package org.brasatro.skiinggo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

class MyParticles{
	private ParticleEffect snowParticle;
	private ParticleEffect coinParticle;
	public ParticleEffectPool snowParticlepool;
	public ParticleEffectPool coinEffectPool;
	public ArrayList<MyParticle> particlelist;

	public MyParticles() {
		snowParticle = new ParticleEffect();
		coinParticle = new ParticleEffect();
		snowParticle.load(Gdx.files.internal("snowparticle.p"), Gdx.files.internal(""));
		coinParticle.load(Gdx.files.internal("coinparticle.p"), Gdx.files.internal(""));
		snowParticlepool = new ParticleEffectPool(snowParticle,5,10);
		coinEffectPool =   new ParticleEffectPool(coinParticle,5,10);
		particlelist=new ArrayList<MyParticle>();
	}
	
	/**
	 * type picks the pool, 0 for snow and 1 for coin. Any other value leaves the effect null, so
	 * the constructor throws.
	 */
	public void addParticle(int type,float x,float y) {
		particlelist.add(new MyParticle(type,x,y));
	}
	
	public void draw(SpriteBatch spriteBatch) {
		for (int i=0;i< particlelist.size();i++) {
			particlelist.get(i).draw(spriteBatch);
		}
	}
	
	public void clear() {
		for (int i=0;i< particlelist.size();i++) {
			if (particlelist.get(i).isComplete()) {
				// Stepping i back keeps the index on the element that shifts into the removed
				// slot. For example, in [done, live] the live effect moves to 0 and is still
				// checked.
				particlelist.remove(i--);
			}
		}
	}
	
	public void dispose() {
		snowParticle.dispose();
		coinParticle.dispose();
		snowParticlepool.clear();
	}
	
	class MyParticle{
		ParticleEffect particleEffect;
		float x,y;

		public MyParticle(int index,float x,float y) {
			this.x = x;
			this.y = y;	
			if (index == 0) {
				particleEffect = snowParticlepool.obtain();
			} else if (index == 1) {
				particleEffect = coinEffectPool.obtain();
			}
			particleEffect.setPosition(x,y);
		}
		
		public boolean isComplete(){
			return particleEffect.isComplete();
		}

		/**
		 * Drawing also steps the effect by the frame's delta time, so an effect that is not drawn
		 * does not age or complete.
		 */
		private void draw(SpriteBatch batch) {
			particleEffect.draw(batch,Gdx.graphics.getDeltaTime());
		}
	}
	
}
