package com.cyroza.engine.pingback;

import com.cyroza.network.NetworkUtil;
import com.cyroza.network.Request;
import com.cyroza.network.Response;
import com.cyroza.utils.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends statistic events to the statistic host, one at a time on one sender thread; an event
 * that could not be sent stays in the cache for the next send.
 */
public class StatisticManager {
	private static final String DATA_KEY = "a";

	private final PingBackCache pingBackCache = new PingBackCache();
	/**
	 * Static, so every instance shares one sender thread and sends never overlap.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	public PingBackCache getPingBackCache() {
		return pingBackCache;
	}

	public void notifySendAction() {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				// Failures are re-queued only after the queue is empty; offering them inside the
				// loop would poll them again forever.
				List<PingBackEvent> failed = new ArrayList<PingBackEvent>();
				PingBackEvent event;
				while ((event = pingBackCache.pollEvent()) != null) {
					if (!send(event)) {
						failed.add(event);
					}
				}
				for (PingBackEvent e : failed) {
					pingBackCache.offerEvent(e);
				}
			}
		});
	}

	/**
	 * One event for the statistic host's pingback path of this action. The flag is the caller's;
	 * every event is kept until it is sent.
	 */
	public void sendActionInfo(String action, Map<String, String> params, boolean flag) {
		// E.g. host "h" and action "level_up" give "h/api/pingback/level_up".
		String url = NetworkUtil.getStatisticHostAddress() + "/api/pingback/" + action;
		// A copy is passed, so the caller's map is never handed on.
		String data = NetworkUtil.makeDataString(new HashMap<String, String>(params));
		pingBackCache.offerEvent(new PingBackEvent(url, data));
		notifySendAction();
	}

	public void sendActionInfo(String category, String action, Map<String, String> properties) {
		// Copied so adding the category leaves the caller's map untouched; an unmodifiable map
		// would throw on put.
		Map<String, String> params = new HashMap<String, String>(properties);
		params.put("category", category);
		sendActionInfo(action, params, true);
	}

	private boolean send(PingBackEvent event) {
		// Read right after connect() returns, so only a response delivered during connect() counts
		// as sent.
		final boolean[] sent = { false };
		try {
			new Request().setRequestAddress(event.url).addParam(DATA_KEY, event.data)
					.setResponse(new Response() {
						@Override
						public void onResponse(Response.Result r) {
							// Only code 0 counts; any other code keeps the event queued.
							sent[0] = r.getCode() == 0;
						}
					}).connect();
		} catch (RuntimeException e) {
			// A thrown request counts as unsent, and the event is queued again.
			Debug.w(e);
		}
		return sent[0];
	}
}
