/*
 * Opens a payment page in an in-app web view for one store item and returns a purchase order id
 * built from the user id and the current time. `purchase` stores the item, URL, user id and caller
 * in fields, then posts a UI-thread task that creates the view and loads the URL with a query
 * string. Every result code the view reports goes to `PaymentManager`. `purchase` must run before
 * `onExit` or `destroy` can reach the view, since they rely on the stored caller and view.
 */
package com.cyverex.gameapi.module;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PaymentManager;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.APIDefine;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

/*
    This module opens the Gate2Play web payment page and creates the purchase order id.
 */

public class Gate2PlayModule {

    /**
     * Assigned only inside the UI-thread runnable, so it can still be null just after `purchase`
     * returns.
     */
    private RWebView webview;
    private PlatformService caller;
    private String paymentURL, uid;
    private StoreItem currentItem;
    private String currentOrder;
    public String purchase(StoreItem storeItem, String paymentURL, String uid, PlatformService caller) {

        this.currentItem = storeItem;
        this.paymentURL = paymentURL;
        this.uid = uid;
        this.caller = caller;
        // Built before `doPurchase` because `getPaymentParams` reads `currentOrder`; for example,
        // uid "u1" at 5000 ms gives "u1_5000".
        currentOrder = createPurchaseOrder();

        // With a null or empty URL no view is created, but the order id is still returned.
        if(paymentURL != null && !paymentURL.isEmpty())
            doPurchase();
        else
            GameAPI.errorHandler(6, "No payment url!");

        return currentOrder;
    }

    public boolean onExit() {
        // Returns true only when a shown view was closed, meaning the exit was handled here, and
        // reports a user cancel with no data.
        if(webview != null && webview.isShown()) {
            destroy();
            PaymentManager.instance().onPurchaseResult(APIDefine.RESULT_USER_CANCELED,null);
            return true;
        } else
            return false;
    }

    public void destroy() {
        if(webview != null) {
            if(webview.isShown()) {
                // A shown view is destroyed on the UI thread, and the field is cleared there, so
                // it stays non-null until the runnable runs.
                caller.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webview.destroy();
                        webview = null;
                    }
                });
            }
            else
                webview = null;
        }
    }

    private String doPurchase() {
        caller.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards every code the view reports, including its action codes, to
                // `PaymentManager` unchanged.
                webview = new RWebView(caller.getCurrentActivity(), new ActionListener() {
                    @Override
                    public void callback(int result, JSONObject callbackData) {
                        PaymentManager.instance().onPurchaseResult(result,callbackData);
                    }
                });
                String url = Gate2PlayModule.this.paymentURL + getPaymentParams();
                webview.loadUrl(url);
            }
        });
        return "";
    }

    private String getPaymentParams() {
        // Values are appended without encoding; item 7 named "Gem" for uid "u1" starts as
        // "?item=7&name=Gem&uid=u1". Config values must be non-null, because `isEmpty` is called
        // on them directly.
        String paramStr = "?item=" + currentItem.getID();
        paramStr += "&name=" + currentItem.getName();
        paramStr += "&uid=" + uid;

        String str = GameAPI.getConfigData("mid");
        if(!str.isEmpty())
            paramStr += "&mid=" + str;
        str = GameAPI.getConfigData("appId");
        if(!str.isEmpty())
            paramStr += "&appid=" + str;
        if(currentOrder != null && !currentOrder.isEmpty())
            paramStr += "&orderid=" + currentOrder;
        if(!currentItem.getCurrency().isEmpty())
            paramStr += "&currency=" + currentItem.getCurrency();
        // The price is sent only when positive, so a zero total leaves it out.
        if(currentItem.getTotalPrice() > 0)
            paramStr += "&price=" + currentItem.getTotalPrice();
        if(!currentItem.getSignature().isEmpty())
            paramStr += "&signature=" + currentItem.getSignature();

        return paramStr;
    }

    private String createPurchaseOrder() {
        // Two orders for the same uid in the same millisecond get the same id.
        return uid + "_" + System.currentTimeMillis();
    }
}
