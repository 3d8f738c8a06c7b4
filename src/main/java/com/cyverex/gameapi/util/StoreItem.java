/*
 * Builds a purchase description from a JSON object sent by the game and exposes it through
 * getters. The constructor is the only place most fields are filled: it sets defaults, then
 * overwrites them with values read from the JSON. A few setters let platform code fill in the
 * order key, platform sku, platform user id, payment type and VIP level later. Platform services
 * such as the Google Play one read the sku and the total price when starting a payment.
 */
package com.cyverex.gameapi.util;

import com.cyverex.gameapi.GameAPI;

import org.json.JSONObject;

public class StoreItem{
	
	private String _id;//游戏接口传递的sku（与平台对应的sku）
	private String _platformId;
	private String _platformUID;
	private String _name;
	private String _desc;
	private String _orderKey;
	private double _unitPrice;
    private double _totalPrice;
    private double _originPrice;
	private String _goldNum;
	private String _thirdPay;
	private int _count;

	private String _paymentType;
	private String _currency;
	private String _signature;
	private String _zoneID;
	private String _userName;
	private String _userLv;
	private String _gameID;
	private String _extraData;
	private String _payurl;
	private String _userVIPLv;
	private String _servertimestamp;
	private String _itemIndex;
	private boolean _tu;
	
	/**
	 * Missing string keys come back from optString as empty strings and a missing count as 0, so
	 * most defaults set above are replaced either way. Missing price keys come back from optDouble
	 * as NaN, not 0.0.
	 */
	public StoreItem(JSONObject json){
		this._name = "";
		this._desc = "";
		this._orderKey = "";
		this._unitPrice = 0.0;
		this._totalPrice = 0.0;
        this._originPrice = 0.0;
		this._goldNum = "";
		this._thirdPay = "";
		this._count = 0;
		this._paymentType = "";
		// The "usd" default survives only when the JSON has no currency or an empty one.
		this._currency = "usd";
		this._signature = "";
		this._zoneID = "";
		this._userName = "";
		this._userLv = "";
		this._gameID = "";
		this._extraData = "";
		this._payurl="";
		this._userVIPLv="";
		this._servertimestamp = "";
		
		this._itemIndex = "";
		this._tu = false;
		
		
		this._id = json.optString("id");
		this._platformId = json.optString("pid");
		this._platformUID = json.optString("platformUserID");
		
		this._name = json.optString("name");
		this._desc = json.optString("desc");
		this._orderKey = json.optString("order");
		
		this._unitPrice = json.optDouble("unitprice");
		this._totalPrice = json.optDouble("price");
        this._originPrice = json.optDouble("oldprice");
		this._goldNum = json.optString("goldnum");
		this._thirdPay = json.optString("thirdpay");
		
		this._count = json.optInt("count");
		this._paymentType = json.optString("paymenttype");

		String currency = json.optString("currency");
		if(!currency.isEmpty())
			this._currency = currency;
		
		
		this._signature = json.optString("signature");
		this._zoneID = json.optString("zoneid");
		this._userName = json.optString("username");
		this._userLv = json.optString("userlv");
		this._userVIPLv = json.optString("viplv");
		this._gameID = json.optString("gameid");
		this._payurl =json.optString("payurl");
		
		this._extraData = json.optString("extra");
		this._servertimestamp = json.optString("servertimestamp");
		
		// This writes the static flag on GameAPI, not the _tu field. So the most recently
		// constructed item sets the value for the whole process. Only the string "1" turns it on;
		// any other value, or a missing key, turns it off.
		if(json.optString("tu").equals("1")){
			GameAPI.tuType=true;
		}else{
			GameAPI.tuType=false;
		}
		
		this._itemIndex = json.optString("itemindex");
		if(this._itemIndex.isEmpty())
			this._itemIndex = "";
	}

	public String getGoldNum() {
		return _goldNum;
	}
	
	public String getThirdPay() {
		return _thirdPay;
	}
	
	public String getID(){
		return _id;
	}
	
	/**
	 * Returns the platform sku when one is set, otherwise falls back to the game sku in _id.
	 */
	public String getPID(){
		if(_platformId!=null&&!_platformId.isEmpty()){
			return _platformId;
		}else{
			return _id;
		}
	}
	
	/**
	 * Only fills an empty or null platform sku, so a "pid" given in the JSON cannot be overwritten
	 * here.
	 */
	public void setPID(String pid){
		if(_platformId==null||_platformId.isEmpty()){
			_platformId = pid;
		}
		
	}
	
	public String getName(){
		return _name;
	}
	
	public String getDescription(){
		return _desc;
	}
	
	public String getPlatformUID() {
		return this._platformUID;
	}

	public void setPlatformUID(String _platformUID) {
		this._platformUID = _platformUID;
	}
	
	public String getUserVIPLv(){
		return _userVIPLv;
	}
	
	public void setUserVIPLv(String _userVIPLv){
		this._userVIPLv = _userVIPLv;
	}
	
	public void setOrder(String paramOrder){
	    _orderKey = paramOrder;
	}
	
	public String getOrder(){
	    return _orderKey;
	}
	
	public double getUnitPrice(){
		return _unitPrice;
	}
	
	public double getTotalPrice(){
        // An explicit price of 0 switches to unit price times count. For example, unitprice 2.5
        // and count 4 give 10.0. Any other stored price, including the NaN from a missing key, is
        // returned as is.
        return _totalPrice == 0 ?  _unitPrice * _count : _totalPrice;
	}
    
    public double getOriginPrice(){
        return _originPrice;
    }
	
	public int getCount(){
	    return _count;
	}
	
	public void setPaymentType(String paramType)
	{
		_paymentType = paramType;
	}
	
	public String getPaymentType(){
		return _paymentType;
	}
	
	public String getCurrency(){
		return _currency;
	}
	
	public String getSignature(){
	    return _signature;
	}
	
	public String getZoneID(){
	    return _zoneID;
	}
	
	public String getUserName(){
	    return _userName;
	}
	
	public String getUserLv(){
	    return _userLv;
	}
	
	public String getGameID(){
	    return _gameID;
	}
	
	public String getPayUrl(){
	    return _payurl;
	}
	
	public String getExtra(){
	    return _extraData;
	}
	
	public String getServerTimestamp(){
		return _servertimestamp;
	}
	
	public String itemIndex(){
		return _itemIndex;
	}
}
