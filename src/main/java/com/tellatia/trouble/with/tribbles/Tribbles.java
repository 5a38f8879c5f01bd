/*
 * A minimal libGDX game. On create it asks its handler for a banner. Each frame it forwards a
 * pending sign-in request once, then clears the screen to dark green.
 */
package com.tellatia.trouble.with.tribbles;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

public class Tribbles extends ApplicationAdapter {

	private final IActivityRequestHandler handler;

	public Tribbles(IActivityRequestHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void create()
	{
		handler.sendMsg("addBanner");
	}

	@Override
	public void render()
	{
		// The launcher asks for a sign-in before Play Games is set up; set it up now.
		if (GV.needLoginGP) {
			// Cleared before sending so that later frames do not send initGPGS again.
			GV.needLoginGP = false;
			handler.sendMsg("initGPGS");
		}

		Gdx.gl.glClearColor(0.1f, 0.3f, 0.1f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
}
