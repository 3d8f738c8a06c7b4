package com.cyverex.gameapi.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the activity's life and results, as RCocos2dxActivity forwards them.
 */
public interface RActivityDelegate {
	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onResume();

	void onStop();

	void onDestroy();

	/**
	 * The request code tells apart results of different screens the delegate started.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onSaveInstanceState(Bundle outState);
}
