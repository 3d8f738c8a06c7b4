/*
 * Sends a store purchase either to the platform's own flow or to a newly made Gate2Play module,
 * and turns that module's result into a platform callback. platform must be set, and purchase
 * called, before onPurchaseResult, which reads the stored item and listener. Only one Gate2Play
 * module is held at a time, and it is released after each result.
 */
package com.cyverex.gameapi;

import com.cyverex.gameapi.module.Gate2PlayModule;
import com.cyverex.gameapi.util.APIDefine;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManager
{
	private static PaymentManager _instance;
	public static PaymentManager instance()
	{
		if( null == _instance )
		{
			_instance = new PaymentManager();
		}
		return _instance;
	}
	
	private Gate2PlayModule gate2play;
	
	private StoreItem currentItem;
	public PlatformService platform;
	
	public String purchase(StoreItem item, ActionListener listener)
	{
		currentItem = item;
		String type = item.getPaymentType();
		
		// With no payment type the platform handles payment itself; an unknown type returns an
		// empty string without starting anything.
		if( type == null || type.isEmpty())
		{
			return platform.purchase(item, listener);
		}
		else if( type.equals("gate2play") ) {
			platform.purchaseListener = listener;
			if(gate2play!=null) {
				gate2play.destroy();
			}
			gate2play = new Gate2PlayModule();
			
			return gate2play.purchase(item, platform.getPaymentURL(),platform.getUID(),platform);
		}
		else {
			return "";
		}
	}
	
	public void onPurchaseResult(int code, JSONObject data)
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("paymenttype", currentItem.getPaymentType());
		} catch(JSONException e) {}
		
		switch(code) {
		// The module can hand the same item back to the platform flow, reusing the listener that
		// purchase stored.
		case APIDefine.PURCHASE_GOTO_PLATFORM_PAYMENT:
			platform.purchase(currentItem,platform.purchaseListener);
			break;
		case APIDefine.RESULT_USER_CANCELED:
			platform.purchaseCallback(code, json);
			break;
		case APIDefine.RESULT_OK:
			platform.purchaseCallback(code, json);
			break;			
		}
		if(gate2play!=null) {
			gate2play.destroy();
			gate2play = null;
		}
	}
	public boolean onExit()
	{
		return (gate2play!=null) && gate2play.onExit();
	}
}
