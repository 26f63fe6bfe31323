// Stand-in for the phone's device part under Robolectric, which has no GPU and no GL thread that
// draws: it gives GameView an 800x480 surface, calls the renderer once a frame, and passes taps and
// BACK to the app's view as the phone's screen and keys would. Music gets media info here.
package org.brasatro.skiinggo;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

public class Phone {
	/**
	 * Every GL call except glGetString does nothing and returns null, unlike a real GL10, so
	 * nothing is drawn.
	 */
	private static final GL10 GL = (GL10) Proxy.newProxyInstance(Phone.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> method.getName().equals("glGetString") ? glString((Integer) args[0]) : null);

	static String glString(int name) {
		switch (name) {
		case GL10.GL_VERSION:
			return "OpenGL ES 2.0 stand-in";
		case GL10.GL_VENDOR:
			return "stand-in";
		case GL10.GL_RENDERER:
			return "stand-in phone";
		default:
			return "";
		}
	}

	public final GameView activity;
	private final AndroidGraphics graphics;
	/** Called after each frame, as the start reports what changed. */
	Runnable afterFrame = () -> {
	};

	private Phone(GameView activity) {
		this.activity = activity;
		graphics = (AndroidGraphics) Gdx.graphics;
		graphics.onSurfaceCreated(GL, null);
		graphics.onSurfaceChanged(GL, 800, 480);
	}

	/** Launches GameView as the phone does, and waits until its assets are loaded. */
	public static Phone start() {
		// Every music source reports a length of 1000 ms and no preparation delay, without the
		// file being read.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Phone phone = new Phone(Robolectric.buildActivity(GameView.class).setup().get());
		phone.until(() -> phone.activity.myGame.loadOver, 60000);
		return phone;
	}

	public void frame() {
		ShadowLooper.idleMainLooper();
		graphics.onDrawFrame(GL);
		afterFrame.run();
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	/** Draws frames, a few milliseconds apart, until the condition holds or the time is up. */
	public boolean until(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			frame();
			SystemClock.sleep(2);
		}
		return true;
	}

	public Screen screen() {
		return activity.game.getScreen();
	}

	/** A finger down and up at (x, y) in screen pixels, y pointing down. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** A finger down at one point, moved over some frames, and up at another. */
	public void swipe(float fromX, float toX, float y) {
		touch(MotionEvent.ACTION_DOWN, fromX, y);
		frame();
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y);
			frame();
		}
		touch(MotionEvent.ACTION_UP, toX, y);
		frame();
	}

	private void touch(int action, float x, float y) {
		long time = SystemClock.uptimeMillis();
		graphics.getView().dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}
}
