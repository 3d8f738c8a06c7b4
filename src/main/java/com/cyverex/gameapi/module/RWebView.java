/*
 * A full-screen web view that attaches itself to the activity's decor view when constructed, with
 * a close button pinned to the top-right and hidden by default. Any navigation whose URL starts
 * with "rcallback" is split on colons and dispatched to `dealWithLocation`, and every other URL is
 * reloaded in the same view. Page script can call the "radapter" bridge methods, which remove the
 * view on the UI thread and report a result code through the `ActionListener`. SSL errors always
 * cancel the load. `destroy` detaches the view from the window before releasing it.
 */
package com.cyverex.gameapi.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyverex.facebook.FBHelper;
import com.cyverex.gameapi.util.APIDefine;
import com.cyverex.gameapi.util.ActionListener;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/*
A WebView with a close button and a "radapter" JavaScript bridge that reports purchase results.
 */

public class RWebView extends WebView {

    /**
     * Used for dialogs, UI-thread posts, resource lookup, and as the window the view attaches to.
     */
    private Activity parent = null;
    private ImageView closeBtn;
    /**
     * Null for views opened by the facebookhomepage action; the close button and the rcallback
     * paths check for null before calling it.
     */
    private ActionListener actionHandler;

    /**
     * When true, the default SSL handling runs first, but the load is cancelled either way.
     */
    private Boolean SSL_CHECK_STATE = false;

    public RWebView(Activity paramParent, ActionListener handler) {
        super(paramParent);
        this.parent = paramParent;
        this.actionHandler = handler;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // URLs of the form rcallback:* are handled here, every other URL is
        // loaded in this view.
        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    final String url) {
                // Splits on every colon, so "rcallback:facebookshare" gives ["rcallback",
                // "facebookshare"]. An argument that contains a colon must arrive percent-encoded
                // to stay in one part.
                String[] strs = url.split(":");

                // rcallback:*
                if (strs.length > 0 && strs[0].equals("rcallback")) {
                    dealWithLocation(strs);
                } else {
                    view.loadUrl(url);
                }
                // Returning true in both branches stops the WebView from navigating on its own;
                // ordinary URLs are loaded explicitly instead.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (SSL_CHECK_STATE) {
                    super.onReceivedSslError(view, handler, error);
                }
                handler.cancel();
            }
        });
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Shows the page's alert as a native dialog with only an OK button, which confirms
                // the result and lets the page script continue. It cannot be dismissed with Back.
                new AlertDialog.Builder(parent)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                // True tells the WebView the alert was handled here, which suppresses its default
                // dialog.
                return true;
            }
        });

        // add the WebView to the current window
        ((ViewGroup) parent.getWindow().getDecorView())
                .addView(this, params);

        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes `WebJSLib` to page script as window.radapter; its methods run on a WebView
        // thread, not the UI thread, which is why they post `destroy`.
        this.addJavascriptInterface(new WebJSLib(), "radapter");

        /****************
         * create close btn, and add it to the Layout
         ****************/
        createCloseBtn();
        // The button sits in a `RelativeLayout` so the alignment rules can pin it to the top-right
        // corner of the web view.
        RelativeLayout btnLayer = new RelativeLayout(parent);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        btnLayer.addView(closeBtn, relativeParams);

        // add the button layer to the WebView
        this.addView(btnLayer);
    }

    /**
     * Hiding uses INVISIBLE, so the button keeps its layout space.
     */
    public void setCloseBtnVisible(Boolean visible) {
        if(closeBtn != null) {
            if(visible) {
                closeBtn.setVisibility(VISIBLE);
            } else {
                closeBtn.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void destroy() {
        // remove the WebView from the window
        ((ViewGroup) parent.getWindow().getDecorView()).removeView(this);

        // destroy WebView
        super.destroy();
    }

    private void createCloseBtn() {
        closeBtn = new ImageView(this.getContext());
        // A click removes the view on the UI thread and reports a user cancel when a listener
        // exists.
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        destroy();
                    }
                });
                if(actionHandler != null)
                    actionHandler.callback(APIDefine.RESULT_USER_CANCELED, null);
            }
        });

        // The drawable is looked up by name at runtime; if the app lacks "com_ray_close", the id
        // is 0 and `getDrawable` throws `Resources.NotFoundException`.
        Drawable backBtnDrawable =  this.getContext().getResources()
                .getDrawable(
                        parent.getResources().getIdentifier(
                                "com_ray_close", "drawable",
                                parent.getPackageName()));
        closeBtn.setImageDrawable(backBtnDrawable);
        // Stays hidden until `setCloseBtnVisible(true)` is called.
        closeBtn.setVisibility(View.INVISIBLE);
    }

    private void dealWithLocation(String[] strs) {
        // Expects at least an action part after the prefix, and each action reads its own argument
        // indexes.
        String action = strs[1];

        if (action.equals("facebookapprequest")) {
            /*
             * request format should be:
             * rcallback:facebookapprequest:<to>:<message>
             * for example: rcallback:facebookapprequest:123,456:input thing.
             */
            JSONObject jsobj = new JSONObject();
            try {
                String to = strs[2];
                // Decodes percent escapes and turns '+' into a space, so "input+thing" becomes
                // "input thing".
                String message = URLDecoder.decode(strs[3]);
                jsobj.putOpt("uids", to);
                jsobj.putOpt("message", message);
            } catch (JSONException e) { }

            FBHelper.getInstance().inviteFriend(jsobj);
        } else if(action.equals("facebookhomepage")) {
            String url = URLDecoder.decode(strs[2]);
            // Opens a second view on top of this one with no listener and a visible close button,
            // so only that button closes it.
            RWebView webView = new RWebView(parent, null);
            webView.setCloseBtnVisible(true);
            webView.loadUrl(url);
        } else if(action.equals("facebookshare")) {
            if(actionHandler != null)
                actionHandler.callback(APIDefine.ACTION_TYPE_POST_FEED_FROM_GAME, null);
        } else if(action.equals("getinvitereward")) {
            if(actionHandler != null) {
                JSONObject jsobj = new JSONObject();
                try {
                    // The reward index is passed as the raw string taken from the URL.
                    jsobj.putOpt("rewardIndex", strs[2]);
                } catch (JSONException e) { }
                actionHandler.callback(APIDefine.ACTION_TYPE_GET_INVITE_REWARD, jsobj);
            }
        } else if(action.equals("closewebview")) {
            // Called directly, because URL loading callbacks arrive on the UI thread.
            destroy();
        }
    }

    /**
     * Each method posts `destroy` and then reports at once, so the callback can run before the
     * view is removed.
     */
    private class WebJSLib {
        @JavascriptInterface
        public void onPurchaseSuccess() {
            parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    destroy();
                }
            });
            // trigger the purchase handler
            actionHandler.callback(APIDefine.RESULT_OK, null);
        }

        @JavascriptInterface
        public void onPurchaseCancel() {
            // force main ui thread to destroy the WebView
            parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    destroy();
                }
            });
            // trigger the purchase handler
            actionHandler.callback(APIDefine.RESULT_USER_CANCELED, null);
        }

        /**
         * Reports `PURCHASE_GOTO_PLATFORM_PAYMENT`, which a purchase view forwards to
         * `PaymentManager` like any other result.
         */
        @JavascriptInterface
        public void onGotoGooglePlay() {
            // force main ui thread to destroy the WebView
            parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    destroy();
                }
            });
            // trigger the purchase handler
            actionHandler.callback(APIDefine.PURCHASE_GOTO_PLATFORM_PAYMENT, null);
        }
    }
}
