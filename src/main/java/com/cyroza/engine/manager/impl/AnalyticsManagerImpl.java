/*
 * Routes analytics calls by integer type code to one of three senders. User type 0 builds account
 * fields, queues them as a pingback event in the statistic manager's cache, then notifies that
 * manager. BI types 11 and 12 build a parameter map and fire a BIRequest at once, whose callbacks
 * only log the outcome. Any other type code does nothing, and every sender reads shared values
 * from the PTController singleton.
 */
package com.cyroza.engine.manager.impl;

import android.util.Log;

import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.pingback.PingBackEvent;
import com.cyroza.manager.AnalyticsManager;
import com.cyroza.network.BIRequest;
import com.cyroza.network.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsManagerImpl implements AnalyticsManager{
	@Override
	public void analyticsUser(int type, GameUserInfo gameInfo) {
		// Only code 0 is handled; any other value falls through the switch and sends nothing.
		switch(type) {
			
		// account info
		case 0:
			sendGameInfoToSDK(gameInfo);
			break;
		}
		
	}

	@Override
	public void analyticsBI(int type, GameUserInfo gameInfo) {
			// Only codes 11 and 12 are acted on; other values are silently ignored.
			switch(type) {
			// tutorial step
			case 11:
				sendTutorialToBI(gameInfo);
				break;
			// heartbeat
			case 12:
				sendHeartbeatToBI(gameInfo);
				break;
			}
	}
	//发送到SDK后台
	private void sendGameInfoToSDK(GameUserInfo info) {
		String tempUrl = NetworkUtil.getStatisticHostAddress() + "/api/pingback/set_game_info";
		Map <String, String> map = new HashMap<String, String>();
		// An empty channelId is replaced by the app id and written back into the caller's
		// GameUserInfo, so later BI calls with the same object send that app id as channel; a null
		// channelId is not equal to "" and stays null.
		if("".equals(info.channelId)){
			info.channelId = PTController.getInstance().getAppId();
		}
		map.put("app_id",info.channelId);
		map.put("udid", PTController.getInstance().getSystemInfo().udid);
		map.put("user_id", info.userId);
		map.put("game_user_id", info.gameUserId);
		map.put("game_server_id", info.serverId);
		map.put("regist_time", info.registTime);
		map.put("lang", PTController.getInstance().getAppLanguage());

		String tempData = NetworkUtil.makeDataString(map);
		// The event is only queued here; the notify call after it is what tells the statistic
		// manager to act, so the two calls keep this order.
		PTController.getInstance().getStatisticManager().getPingBackCache().offerEvent(new PingBackEvent(tempUrl, tempData));
		PTController.getInstance().getStatisticManager().notifySendAction();
	}
	//发送到bi后台用户数据
	private void sendTutorialToBI(GameUserInfo info){
		// The timestamp is in whole seconds: 1700000000123 ms divided by 1000 gives 1700000000.
		HashMap<String, String> params = new HashMap<String, String>();
		//uid
		params.put("user_id", info.gameUserId);
		//渠道
		params.put("channel", info.channelId);
		//阶段
		params.put("step", info.firstexperienceStep);
		//区服
		params.put("zid", info.serverId);
		//时间
		params.put("timestamp", String.valueOf(System.currentTimeMillis()/1000));
		String url = "http://" + NetworkUtil.sDebug_bi_host_address + "/v1/user/tutorial";
		BIRequest biRequest = new BIRequest(url, params) {
			@Override
			protected void onSuccess(int resultCode, String result) {
				Log.d("AnalyticsManager", "onSuccess -> code=" + resultCode + ", msg=" + result);
			}

			@Override
			protected void onFailed(int resultCode, String result) {
				Log.d("AnalyticsManager", "onFailed -> code=" + resultCode + ", msg=" + result);
			}
		};
		// Both callbacks only log, so a failed send is not retried or reported back to the caller.
		biRequest.connect();
	}
	
	private void sendHeartbeatToBI(GameUserInfo info){
		// Builds the same fields as the tutorial request, minus the step.
		HashMap<String, String> params = new HashMap<String, String>();
		//uid
		params.put("user_id", info.gameUserId);
		//渠道
		params.put("channel", info.channelId);
		//区服
		params.put("zid", info.serverId);
		//时间
		params.put("timestamp", String.valueOf(System.currentTimeMillis()/1000));
		String url = "http://" + NetworkUtil.sDebug_bi_host_address + "/v1/user/heartbeat";
		BIRequest biRequest = new BIRequest(url, params) {
			@Override
			protected void onSuccess(int resultCode, String result) {
				Log.d("AnalyticsManager", "onSuccess -> code=" + resultCode + ", msg=" + result);
			}

			@Override
			protected void onFailed(int resultCode, String result) {
				Log.d("AnalyticsManager", "onFailed -> code=" + resultCode + ", msg=" + result);
			}
		};
		biRequest.connect();
	}

}
