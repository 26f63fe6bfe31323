/*
 * Loads two bitmap fonts from internal files and reaches them by position, 0 or 1. Any other index
 * throws from the list. dispose must be called once the fonts are no longer used, because it frees
 * both.
 */
package org.brasatro.skiinggo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

public class MyFont
{
    ArrayList<BitmapFont> bitmapFonts =new ArrayList<BitmapFont>();

    public MyFont()
    {
        bitmapFonts.add(new BitmapFont(Gdx.files.internal("segoe.fnt"),Gdx.files.internal("segoe.png"),false));
        bitmapFonts.add(new BitmapFont(Gdx.files.internal("segoe2.fnt"),Gdx.files.internal("segoe2.png"),false));
    }

    /**
     * The scale is kept on the font's data, so it lasts for every later drawText call with that
     * index.
     */
    public void setFontScale(int index,float scaleX,float scaleY)
    {
        bitmapFonts.get(index).getData().setScale(scaleX,scaleY);
    }

    public void setColor(int index,float r,float g,float b,float a)
    {
        bitmapFonts.get(index).setColor(r,g,b,a);
    }

    public void drawText(int index,SpriteBatch batch,String text,float x,float y)
    {
        bitmapFonts.get(index).draw(batch,text,x,y);
    }

    public void dispose()
    {
        for(int i=0;i< bitmapFonts.size();i++)
        {
            bitmapFonts.get(i).dispose();
        }
    }
}
