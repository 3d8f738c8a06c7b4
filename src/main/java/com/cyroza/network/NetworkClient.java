package com.cyroza.network;

/**
 * Sends requests; each client supplies the transport in _connect and its hooks.
 */
public abstract class NetworkClient {

	/**
	 * The client the SDK sends its own requests through.
	 */
	public static NetworkClient create() {
		// Each call builds a new client.
		return new NetworkClientHttpClientImpl();
	}

	/**
	 * Hooks nest: request start, client start, transport, client stop, request stop. A throw in
	 * _connect skips both stop hooks.
	 */
	public void connect(Request request) {
		request.onConnectStart();
		onConnectStart(request);
		_connect(request);
		onConnectStop(request);
		request.onConnectStop();
	}

	protected abstract void onConnectStart(Request request);

	protected abstract void _connect(Request request);

	protected abstract void onConnectStop(Request request);

	public abstract boolean isNetworkAvailable();
}
