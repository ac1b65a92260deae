/*
 * Wraps the WeChat SDK for app registration, text sharing, subscription messages and mini-program
 * launch, and turns WeChat's answers into OnResponseListener calls. register must run before any
 * result can be received: it registers the app and a broadcast receiver for ACTION_SHARE_RESPONSE.
 * WXEntryActivity broadcasts each response as a Parcelable together with RESPONSE_TOKEN.
 * ResponseReceiver checks the token, reads the type extra and maps the error code to onSuccess,
 * onCancel or onFail. unregister undoes both registrations.
 */
package com.i61.draw.promote.tech_app_ad_promotion.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.i61.base.application.MyApplication;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WXShare {
    public final static String APP_ID = "YOUR_WECHAT_APP_ID";
    public final static String SUBSCRIBE_TEMPLATE_ID = "YOUR_SUBSCRIBE_TEMPLATE_ID";
    public final static int TYPE_SUBCRIBE = 1;
    public final static int TYPE_OTHER = 2;
    public static final String ACTION_SHARE_RESPONSE = "action_wx_response";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_RESULT = "result";
    static final String EXTRA_TOKEN = "token";
    /**
     * Generated once per process at class load, so only broadcasts sent from this process carry a
     * matching token.
     */
    static final String RESPONSE_TOKEN = UUID.randomUUID().toString();
    private final IWXAPI api;
    private final Context context;
    private OnResponseListener listener;
    private ResponseReceiver receiver;

    /**
     * Creating the wrapper does not register the app; register does that.
     */
    public WXShare(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        this.context = context;
    }

    /**
     * 注册
     */
    public WXShare register() {
        //微信注册
        api.registerApp(APP_ID);
        //广播注册接收器对应Wxapi/WXEntryActivity.class,用户接收微信响应的结果
        receiver = new ResponseReceiver();
        IntentFilter filter = new IntentFilter(ACTION_SHARE_RESPONSE);
        // The receiver stays registered on the given context until unregister runs.
        context.registerReceiver(receiver, filter);
        return this;
    }

    /**
     * 反注册
     */
    public void unregister() {
        // Failures from either call are caught and printed, so unregister can be called even if
        // register never ran.
        try {
            api.unregisterApp();
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信分享文本
     *
     * @param text
     * @return
     */
    public WXShare share(String text) {
        //文本
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        //封装text对象到微信媒体消息中
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = textObject;
        mediaMessage.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "text" plus the current milliseconds, so requests sent within the
        // same millisecond share an id.
        req.transaction = buildTransaction("text");
        req.message = mediaMessage;
        // WXSceneSession sends the text to a chat rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        return this;
    }

    /**
     * 启动微信
     *
     * @return
     */
    public boolean openWeixin() {
        return api.openWXApp();
    }

    /**
     * 唤起微信订阅
     *
     * @param type       类型
     * @param templateID 订阅id
     * @param reserved   reserved
     */
    public void subscribeMsg(int type, String templateID, String reserved) {
        // openWXApp brings WeChat to the front. When it fails, a toast is shown but the
        // subscription request is still sent.
        boolean openWeixin = openWeixin();
        if (!openWeixin) {
            Toast.makeText(MyApplication.getmApplication(), "请先安装微信", Toast.LENGTH_SHORT).show();
        }
        final SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = type; //订阅类型
        req.templateID = templateID; //订阅消息id
        api.sendReq(req);
    }

    /**
     * 小程序跳转到web端
     * @return
     */
    public boolean launchMiniProgram(){
        // Unlike subscribeMsg, this returns false and sends nothing when WeChat cannot be opened.
        boolean isOpen = openWeixin();
        if(!isOpen){
            Toast.makeText(MyApplication.getmApplication(), "请先安装微信", Toast.LENGTH_SHORT).show();
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";  // 填小程序原始id
        req.path = "pages/index/main?from=app";      //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // The release build of the mini-program is launched.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
        return true;
    }

    /**
     * 获取Api
     *
     * @return
     */
    public IWXAPI getApi() {
        return api;
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setListener(OnResponseListener listener) {
        this.listener = listener;
    }

    /**
     * 标志
     *
     * @param type
     * @return
     */
    private String buildTransaction(final String type) {
        // For example, a type of "text" at millisecond 12345 gives "text12345"; a null type gives
        // "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Copies the SDK's subscription response into its own fields so that it can travel as a
     * Parcelable Intent extra from WXEntryActivity to the receiver.
     */
    public static class SubcribeResponse extends SubscribeMessage.Resp implements Parcelable {
        public String openid;
        public String template_id;
        public String action;
        public String reserved;
        public int scene;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getTemplate_id() {
            return template_id;
        }

        public void setTemplate_id(String template_id) {
            this.template_id = template_id;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getReserved() {
            return reserved;
        }

        public void setReserved(String reserved) {
            this.reserved = reserved;
        }

        public int getScene() {
            return scene;
        }

        public void setScene(int scene) {
            this.scene = scene;
        }

        /**
         * Keeps errCode too, because the receiver uses it to tell a cancel apart.
         */
        protected SubcribeResponse(SubscribeMessage.Resp resp) {
            this.openid=resp.openId;
            this.template_id=resp.templateID;
            this.action=resp.action;
            this.reserved=resp.reserved;
            this.scene=resp.scene;
            this.errCode=resp.errCode;
        }

        /**
         * Read order must match writeToParcel: openid, template_id, action, reserved, scene,
         * errCode.
         */
        protected SubcribeResponse(Parcel in) {
            openid = in.readString();
            template_id = in.readString();
            action = in.readString();
            reserved = in.readString();
            scene = in.readInt();
            errCode = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(openid);
            dest.writeString(template_id);
            dest.writeString(action);
            dest.writeString(reserved);
            dest.writeInt(scene);
            dest.writeInt(errCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SubcribeResponse> CREATOR = new Creator<SubcribeResponse>() {
            @Override
            public SubcribeResponse createFromParcel(Parcel in) {
                return new SubcribeResponse(in);
            }

            @Override
            public SubcribeResponse[] newArray(int size) {
                return new SubcribeResponse[size];
            }
        };
    }



    /**
     * A Parcelable snapshot of any SDK response. getType and checkArgs are methods on the source
     * object, so their results are stored in the type and checkResult fields and returned from
     * those fields.
     */
    public static class Response extends BaseResp implements Parcelable {
     public String transaction;
	 public String openId;
	 private int type;
	 private boolean checkResult;
	 public int errCode;
	 public String errStr;

	 public Response(BaseResp resp) {
         this.errCode = resp.errCode;
         this.errStr = resp.errStr;
         this.transaction = resp.transaction;
         this.openId = resp.openId;
         this.type = resp.getType();
         // checkArgs is evaluated once here, against the source response.
         this.checkResult = resp.checkArgs();
	 }

        @Override
     public int getType() {
            return type;
        }

        @Override
     public boolean checkArgs() {
            return checkResult;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is errCode, errStr, transaction, openId, type, checkResult;
            // Response(Parcel) reads the fields in this same order.
            dest.writeInt(this.errCode);
            dest.writeString(this.errStr);
            dest.writeString(this.transaction);
            dest.writeString(this.openId);
            dest.writeInt(this.type);
            // The boolean is stored as byte 1 or 0 and read back as "not zero".
            dest.writeByte(this.checkResult ? (byte) 1 : (byte) 0);
        }

        protected Response(Parcel in) {
            this.errCode = in.readInt();
            this.errStr = in.readString();
            this.transaction = in.readString();
            this.openId = in.readString();
            this.type = in.readInt();
            this.checkResult = in.readByte() != 0;
        }

        public static final Creator<Response> CREATOR = new Creator<Response>() {
            @Override
            public Response createFromParcel(Parcel source) {
                return new Response(source);
            }

            @Override
            public Response[] newArray(int size) {
                return new Response[size];
            }
        };
    }


    /**
     * 接收结果的广播
     */
    private class ResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception raised while reading the extras or calling the listener is caught and
            // logged, so the broadcast does not crash the app.
            try {
            Log.d("wxdebug", "vgvds");
            // A broadcast without the matching token is ignored.
            if (!RESPONSE_TOKEN.equals(intent.getStringExtra(EXTRA_TOKEN))) {
                return;
            }
            int type = intent.getIntExtra(EXTRA_TYPE, -1);
            if (listener != null) {
                Log.d("wxdebug", "vgvds");
                switch (type) {
                    // -1 means the type extra was missing.
                    case -1: return;
                    case TYPE_SUBCRIBE:
                        SubcribeResponse subResult = intent.getParcelableExtra(EXTRA_RESULT);
                        // "confirm" counts as success; otherwise only a user cancel is reported,
                        // and any other outcome calls no listener method.
                        if(subResult.action.equals("confirm")){  //确认订阅
                            listener.onSuccess(type);
                        }else if(subResult.errCode==BaseResp.ErrCode.ERR_USER_CANCEL) {  //取消订阅
                            listener.onCancel(type);
                        }
                        break;
                    //其他
                    default:
                        Response result = intent.getParcelableExtra(EXTRA_RESULT);
                        // Only the two error codes handled by the first two branches count as
                        // success or cancel; every other code goes to onFail with a message, and
                        // codes other than unsupported and auth-denied all get the same text.
                        if (result.errCode==BaseResp.ErrCode.ERR_OK) {
                            listener.onSuccess(type);
                        } else if (result.errCode==BaseResp.ErrCode.ERR_USER_CANCEL) {
                            listener.onCancel(type);
                        } else {
                            int errCode = result.errCode;
                            String errMessage;
                            switch (errCode) {
                                case BaseResp.ErrCode.ERR_UNSUPPORT:
                                    errMessage = "不支持错误";
                                    break;
                                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                                    errMessage = "发送被拒绝";
                                    break;
                                default:
                                    errMessage = "发送返回";
                            }
                            listener.onFail(type, errMessage);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Log.d("wxdebug", e.getMessage());
        }
        }
    }
}
