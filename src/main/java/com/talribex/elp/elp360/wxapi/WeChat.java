/*
 * Registers the app with WeChat under the app id from string resources when constructed, then
 * shares the title logo. postImage decodes the drawable into a bitmap and wraps it as an image
 * message. It sends the message to the single-chat scene rather than to moments, then logs and
 * returns whether WeChat accepted the request.
 */
package com.talribex.elp.elp360.wxapi;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.talribex.elp.elp360.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Posts the title's logo to a WeChat chat through the WeChat OpenSDK. */
public class WeChat {
    public static final String TAG = "WeChat";

    private IWXAPI api;

    public WeChat(Activity activity) {
        String appId = activity.getString(R.string.wechat_app_id);
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
    }

    /** False when WeChat took no request, as where it is not installed. */
    public boolean postImage(Resources res) {
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(BitmapFactory.decodeResource(res, R.drawable.ic_title_logo)));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags each request with the current time in milliseconds, so two posts get different
        // transactions.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        boolean isSent = api.sendReq(req);
        Log.d(TAG, "postImage(): sendReq = " + isSent);
        return isSent;
    }
}
