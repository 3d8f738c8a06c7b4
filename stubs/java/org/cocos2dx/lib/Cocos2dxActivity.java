/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine can't be had here): an Activity
 * that makes and shows the game's view, which tells it when its size changes.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
	}

	protected void onSizeChanged_R() {
	}
}
