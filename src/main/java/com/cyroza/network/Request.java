/*
 * Holds one network call: its address, parameters, method (POST unless changed) and the response
 * handler. The setters return the same object, so a request can be built in one chained expression
 * and then sent with connect, which hands it to the client held by PTController. Three volatile
 * flags track its state. The protected hooks move it from processing to finished, interrupt only
 * raises a flag, and reset clears all three so the object can be sent again.
 */
package com.cyroza.network;

import com.cyroza.engine.controller.PTController;

import java.util.HashMap;
import java.util.Map;

public class Request {
    protected String requestAddress;
    protected Response response;
    /**
     * Volatile so that a flag written on one thread is seen at once by a thread polling the
     * getters.
     */
    protected volatile boolean interrupted = false;
    protected volatile boolean finished = false;
    protected volatile boolean processing = false;
    /**
     * Adding an existing key replaces its earlier value.
     */
    protected Map<String, String> paramMap = new HashMap<String, String>();
    protected String requestMethod = "POST";

    public void connect() {
        PTController.getInstance().getClient().connect(this);
    }

    public Request setRequestAddress(String address) {
        this.requestAddress = address;
        return this;
    }

    public Request addParam(String key, String value) {
        paramMap.put(key, value);
        return this;
    }

    public Request addParamAll(Map<String, String> param) {
        paramMap.putAll(param);
        return this;
    }

    public Request setResponse(Response response) {
        this.response = response;
        return this;
    }

    public Request setRequestMethod(String method) {
        this.requestMethod = method;
        return this;
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isProcessing() {
        return processing;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public String getRequestAddress() {
        return requestAddress;
    }

    /**
     * Returns the live map, so changes made through it alter this request's parameters.
     */
    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public Response getResponse() {
        return response;
    }

    public void reset() {
        interrupted = false;
        finished = false;
        processing = false;
    }

    /**
     * Only records the request; nothing in this class stops work already under way.
     */
    public void interrupt() {
        interrupted = true;
    }

    protected void onConnectStart() {
        processing = true;
    }

    protected void onConnectStop() {
        processing = false;
        finished = true;
    }
}
