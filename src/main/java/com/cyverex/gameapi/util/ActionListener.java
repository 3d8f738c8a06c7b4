package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * Callback that receives an action code and its result data.
 */
public abstract class ActionListener{

	/**
	 * One call per answered action; the action code says which request it answers.
	 */
	public abstract void callback(int action, JSONObject data);

}
