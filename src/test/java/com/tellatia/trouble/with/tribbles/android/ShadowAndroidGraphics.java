// Stand-in for the renderer: Robolectric has no EGL, so GL 2.0 is taken as present and
// destroy() does not wait for a frame that never comes.
package com.tellatia.trouble.with.tribbles.android;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric calls these methods in place of AndroidGraphics' own wherever this shadow is enabled
 * for a test.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}

	@Implementation
	protected void destroy() {
	}
}
