/*
 * Stand-in for the Cocos2d-x engine's game view (the engine can't be had here). queueEvent runs
 * the event at once, as the GL thread would, and keeps what it ran: that is the game's side, where
 * GameAPI.RRunnable's _actionType and _dataJSON say what reached the game.
 */
package org.cocos2dx.lib;

import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxGLSurfaceView extends View {
	private static Cocos2dxGLSurfaceView instance;

	public final List<Runnable> ranEvents = new CopyOnWriteArrayList<Runnable>();

	public Cocos2dxGLSurfaceView(Cocos2dxActivity activity) {
		super(activity);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	public void queueEvent(Runnable event) {
		// Runs at once on the caller's thread; GLSurfaceView defers it to its GL thread.
		event.run();
		ranEvents.add(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		((Cocos2dxActivity) getContext()).onSizeChanged_R();
	}
}
