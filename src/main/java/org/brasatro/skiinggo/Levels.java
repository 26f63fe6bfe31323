/*
 * Builds a level from the encoded string that LevelData returns and draws it. Each terrain piece
 * becomes a Model placed left to right by a running distance, and later entries hang obstacles and
 * coins on the piece before them. loadLevel must run before getLength, getModelByIndex or draw,
 * since it fills models and sets length. The inner Model, Coin, Obstacle and Mark classes draw
 * through the shared textureManager, mark and models fields.
 */
package org.brasatro.skiinggo;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

public class Levels {
	private int packIndex;
	private int levelIndex;
	ArrayList<Model> models;
	private float length;
	private GameView activity;
	TextureManager textureManager;
	private Mark mark;
	
	public Levels(GameView gameView) {
		activity=gameView;
		textureManager = new TextureManager(gameView);
		mark=new Mark();	
	}
	
	public float getLength() {
		return length;
	}
	
	/**
	 * Replaces any earlier level. The length runs 200 past the start x of the last piece, the same
	 * x where the end mark is drawn; for example, a last piece at x 3000 gives a length of 3200.
	 */
	public void loadLevel(int packIndex,int levelIndex) {
		this.packIndex=packIndex;
		this.levelIndex = levelIndex;
		createModels(LevelData.getLevelData(packIndex,levelIndex));
		this.length=models.get(models.size()-1).x + 200;
	}

	/**
	 * Groups are split on "&", entries on "#" and fields on ",", and field 0 is the type. Type -1
	 * is an invisible ground piece of the given width. Type 6 is a coin at an x and y offset from
	 * the previous piece. Types 0, 2, 3, 4, 5 and 7 add a new piece. Type 1 adds an obstacle to
	 * the previous piece. Other types are parsed and then dropped.
	 */
	private void createModels(String dataString) {
		models = new ArrayList<Model>();
		float baseY;
		float distance = 0;//所有坐标的基准在左下角
		String[] modelsData=dataString.split("&");

		for (int i = 0; i < modelsData.length; i++) {
			String[] entries=modelsData[i].split("#");
			F.d("data", entries.toString());
			for (int j = 0; j < entries.length; j++) {
				// Each entry starts at the height where the previous piece ends; for example, a
				// 45-degree piece with y 180 and width 100 ends at 280. The first entry starts at
				// 180.
				if (models.size() > 0) {
					baseY = models.get(models.size()-1).getHigh(-1);//最后一个是当前
				} else {
					baseY = 180;
				}
				String[] data = entries[j].split(",");
				int type = Integer.valueOf(data[0]);
				if (type == -1) {//-1 为不绘制的地面块, 6 为coin
					float scale = Float.valueOf(data[1]);
					models.add(new Model(type,-1,baseY,scale,scale,distance,0));
					distance += scale;
				} else if (type == 6) {
					// A coin needs a piece before it, and is placed from that piece's start x.
					float disX = models.get(models.size()-1).x;//是上一个model的起始x
					if (models.size() > 0) {
						// The coin's own x offset sets the height along the previous piece, so on
						// a slope the coin follows the ground under it.
						baseY = models.get(models.size()-1).getHigh(Float.valueOf(data[1]));//此处传入值为计算y偏移
					} else {
						baseY = 180;
					}
					float x = Float.valueOf(data[1]) + disX;//coin基准在左下角
					float y = Float.valueOf(data[2]) + baseY;
					models.get(models.size()-1).addCoin(x,y);
				} else {
					int texIndex = Integer.valueOf(data[1]);
					float y = Float.valueOf(data[2])+baseY;
					float scaleX = Float.valueOf(data[3]);
					float scaleY = Float.valueOf(data[4]);
					float xOffset = Float.valueOf(data[5]);
					float angle = Float.valueOf(data[6]);
					// Pieces advance the running distance by xOffset, not by their width, so
					// pieces may overlap or leave gaps.
					if (type == 0) {
						models.add(new Model(type, texIndex, y,scaleX, scaleY, distance ,angle));
						distance += xOffset;
					} else if (type == 1) {
						float disX = models.get(models.size()-1).x;//无障碍为model起始位置
						// Obstacles do not move the running distance, so the next piece still
						// starts where it would have without them.
						models.get(models.size()-1).addObstacle(type, texIndex, y, scaleX, scaleY,disX+xOffset,angle);
					} else if (type == 2||type==4||type==3||type==5||type==7) {
						models.add(new Model(type, texIndex, y,scaleX, scaleY, distance ,angle));
						distance += xOffset;
					} 
				}
			}
		}
	}
	
	public Model getModelByIndex(int index) {//返回一个Model对象
		return models.get(index);
	}
	
	/**
	 * distance is the current scroll x. A piece is drawn while its right edge plus 400 lies beyond
	 * distance, so pieces stay drawn until well off the left.
	 */
	public void draw(SpriteBatch batch,float distance ,float beginy) {
		for (int i = 0; i < models.size(); i++) {	
			Model model=models.get(i);
			if (model.x + model.scaleX+400 > distance) {
				model.draw(batch,i,distance,beginy);
			} else if (model.x>distance+800) {
				return;
			}
		}
	}
	
	class Model{
		float scaleX ;
		float scaleY ;
		int type;
		float x;
		float y;
		float angle;//地面倾角
		int texIndex;
		ArrayList<Obstacle> obstacles;
		ArrayList<Coin> coins;
		float height;

		
		public Model(int type,int texIndex, float y,float scaleX,float scaleY,float dis,float angle) {
			this.type = type;
			this.texIndex = texIndex;
			this.y = y;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.x = dis;
			this.angle = angle;
			this.obstacles = new ArrayList<Obstacle>();
			this.coins = new ArrayList<Coin>();
		}
		
		/**
		 * Passing -1 measures to the piece's right end (its full width). Flat types return y
		 * unchanged. Sloped types add dis times the tangent of the angle in degrees; for example,
		 * y 180, dis 100 and 30 degrees give about 237.7.
		 */
		public float getHigh(float dis) {//model起步是坡地或普通地面
			if (dis == -1) {//default access the model's scalex
				dis = scaleX;
			}
			float y=0;
			if (type == 0||type==-1) {
				y = this.y;
			} else if (type == 2||type==4||type==7) {
				y = (float) (this.y+dis*Math.tan(angle*Math.PI/180));
			} else if (type == 3||type==5) {
				y = (float) (this.y+dis*Math.tan(angle*Math.PI/180));
			}
			return y;
		}
		
		private void addObstacle(int type, int texIndex, float y, float scaleX,
				float scaleY, float x,float angle) {
			obstacles.add(new Obstacle(type, texIndex,y,scaleX,scaleY,x,angle));
		}
		
		private void addCoin(float x,float y) {
			coins.add(new Coin(x,y));
		}
		
		public Obstacle getObstacle(int index) {
			return obstacles.get(index);
		}
		
		public Coin getCoin(int index) {
			return coins.get(index);
		}
		
		/**
		 * The first piece also draws the start mark and the last draws the end mark, 200 to its
		 * right.
		 */
		private void draw(SpriteBatch batch,int index,float beginx,float beginy) {
			if (index == 0) {
				mark.drawStart(batch,x,y);
			} else if (index == models.size()-1){
				mark.drawEnd(batch,x+200  ,y);
			}
			if (type !=-1) {
				// Type 5 uses y as its bottom edge. Most other types use y as their top edge.
				if (type == 5) {
					batch.draw(textureManager.getTexture(type, texIndex), x, y, scaleX, scaleY);
				} else if (type == 3) {
					// The bottom is set so the top edge meets the slope's height at the right end;
					// for example, y 200, scaleY 150, width 100 and 45 degrees give a bottom of
					// 150 and a top of 300.
					batch.draw(textureManager.getTexture(type, texIndex), x, (float) (y-(scaleY-scaleX*Math.tan(Math.PI*angle/180))), scaleX, scaleY);
				} else if (type == 1) {
					batch.draw(textureManager.getTexture(type, texIndex),x, y-scaleY, scaleX, scaleY);
				} else {
					batch.draw(textureManager.getTexture(type, texIndex), x, y-scaleY, scaleX, scaleY);
				}
			}
			for (int i=0;i< coins.size();i++) {
				coins.get(i).draw(batch);
			}
			for (int i=0;i< obstacles.size();i++) {
				obstacles.get(i).draw(batch);
			}
		}
		
		public float getAngle() {
			return angle;
		}
	
		/**
		 * scale is a random phase in [0, 2), so coins placed together do not spin in step.
		 */
		public class Coin{
			public float x,y;
			public float scale;
			
			public Coin(float x,float y) {
				this.x = x;
				this.y = y;
				scale = (float)(Math.random() * 2);
			}
			
			private void draw(SpriteBatch batch) {
				if (activity.myGame.getGameState()==MyGame.GO) {
					scale+=0.1F;
				}
				// The width swings between 0 and 50 as the phase advances 0.1 per frame while the
				// game state is GO. The x shift keeps the coin centred in a 50-wide cell; for
				// example, a width of 30 is drawn 10 to the right.
				float scaleX = (float) (50*Math.abs(Math.sin(scale)));
				batch.draw(textureManager.getTexture(6, 0),x+(50-scaleX)/2,y,scaleX,50);//算一个x偏移
			}
		}
		
		class Obstacle{
			private int type;
			private int texIndex;
			public float y,scaleX,scaleY,x,rot;

			public Obstacle(int type,int texIndex,float y,float scaleX,float scaleY,float x,float rot ) {
				this.type = type;
				this.texIndex = texIndex;
				this.y = y;
				this.scaleX = scaleX;
				this.scaleY = scaleY;
				this.x = x;
				this.rot = rot;
				
			}
			private void draw(SpriteBatch batch) {
				batch.draw(textureManager.getTexture(type, texIndex),x,y,scaleX,scaleY);
			}
		}
	}
	
	/**
	 * Loads the start and end flag textures from the game once, when Levels is built.
	 */
	class Mark {
		Texture startTexture;
		Texture endTexture;
		public Mark() {
			startTexture = activity.myGame.getTexture("img/go.png");
			endTexture = activity.myGame.getTexture("img/end.png");
		}
		private void drawStart(SpriteBatch batch,float startx,float y) {
			batch.draw(startTexture, 10+startx, y, 100,150);
		}
		private void drawEnd(SpriteBatch batch,float endx,float y) {
			batch.draw(endTexture, endx, y, 100,100);
		}
	}
}
