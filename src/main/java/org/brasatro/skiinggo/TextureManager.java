/*
 * Maps a texture type and index to a loaded texture, choosing path table textureRes1 when
 * myGame.currentPackIndex is 1 and textureRes2 when it is 2. Both tables are static and rebuilt by
 * each constructor; rows share the same layout, so one type and index pair names the matching
 * image in either pack.
 */
package org.brasatro.skiinggo;

import com.badlogic.gdx.graphics.Texture;

public class TextureManager {
	public static String[][] textureRes1;
	public static String[][] textureRes2;
	private GameView activity;
	public TextureManager(GameView activity) {
		this.activity = activity;
		textureRes1 = new String[][]{
				{"img/ground_256.png","img/ground_512.png","img/ground_1024.png","img/ground_512_1.png"},
				{"img/stone.png","img/obstacle1.png","img/obstacle2.png","img/beike.png","img/bw.png",},
				{"img/slide_down30.png"},
				{"img/slide_up30.png"},
				{"img/slide_down15.png"},
				{"img/slide_up15.png"},
				{"img/coin.png"},
				{"img/obstacle0.png"}
		};
		textureRes2 = new String[][]{
				{"img/ground_512_.png","img/ground_5121_.png","img/ground_1024_.png","img/ground_512_.png"},
				{"img/fence.png","img/obstacle20.png","img/xr.png","img/beike_.png","img/bw.png",},
				{"img/slide_down30_.png"},
				{"img/slide_up30_.png"},
				{"img/slide_down15.png"},
				{"img/slide_up15.png"},
				{"img/coin.png"},
				{"img/obstacle0_.png"}
		};
	}

	public static Texture nullTexture;

	/**
	 * Returns the texture only if the asset manager has already loaded it; otherwise, or for
	 * another pack index, returns the shared nullTexture. A type or index outside the table throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Texture getTexture(int type, int index)
	{
		if (activity.myGame.currentPackIndex == 1) {
			if (activity.myGame.manager.isLoaded(textureRes1[type][index],Texture.class)) {
				return activity.myGame.manager.get(textureRes1[type][index],Texture.class);
			}


		}
		else if (activity.myGame.currentPackIndex == 2) {
			if (activity.myGame.manager.isLoaded(textureRes2[type][index],Texture.class)) {
				return activity.myGame.manager.get(textureRes2[type][index],Texture.class);

			}
		}

		return nullTexture;
	}

}
