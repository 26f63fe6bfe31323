// Stand-in for the phone's EGL (android-all's EGLContext needs native EGL that Robolectric lacks).
// It comes before android-all's copy on the test class path; its EGL10 reports one GLES2 config.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	/**
	 * Unlike Android's getEGL, which gives the native EGL10, every call beyond these cases gives a
	 * fixed false, 0 or null.
	 */
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
				switch (method.getName()) {
				case "eglInitialize":
					return true;
				case "eglChooseConfig":
					if (args[2] != null && ((EGLConfig[]) args[2]).length > 0) {
						((EGLConfig[]) args[2])[0] = new EGLConfig() {
						};
					}
					((int[]) args[4])[0] = 1;
					return true;
				case "eglGetDisplay":
				case "eglGetCurrentDisplay":
					return EGL10.EGL_NO_DISPLAY;
				case "eglGetCurrentContext":
					return EGL10.EGL_NO_CONTEXT;
				case "eglGetCurrentSurface":
					return EGL10.EGL_NO_SURFACE;
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				case "toString":
					return "stand-in EGL10";
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class) {
					return false;
				}
				if (type == int.class) {
					return 0;
				}
				return null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
