package com.i61.draw.promote.tech_app_ad_promotion.mvp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.i61.base.base.BaseActivity;
import com.i61.draw.promote.tech_app_ad_promotion.R;
import com.i61.draw.promote.tech_app_ad_promotion.common.application.Server;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.NotTrySurveyResponse;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.app.SurveyOptionAnswer;
import com.i61.draw.promote.tech_app_ad_promotion.common.entity.user.UserInfoData;
import com.i61.draw.promote.tech_app_ad_promotion.common.manager.UserInfoManager;
import com.i61.draw.promote.tech_app_ad_promotion.common.network.CommonSubscribe;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.NetworkUtil;
import com.i61.draw.promote.tech_app_ad_promotion.common.util.RequestUtils;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.CommentDialog;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.NetErrorDialog;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.contract.WebContract;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.presenter.WebPresenter;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.OnResponseListener;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.WXManager;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.WXShare;
import com.just.agentweb.AgentWeb;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts an H5 page in AgentWeb, with AndroidInterface as the page's "android" object.
 */
public class WebActivity extends BaseActivity<WebContract.Presenter> implements WebContract.View {

    protected AgentWeb mAgentWeb;

    private AndroidInterface androidInterface;

    private WXShare wxShare;

    /**
     * The address the page last reported through pageOnload.
     */
    private String currentUrl = "";

    @Override
    protected View initRootView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_web, null, false);
    }

    @Override
    protected void initData() {
        mPresenter = new WebPresenter(this);
        wxShare = new WXShare(this);
        wxShare.register();
        // WeChat's subscribe answers, as WXEntryActivity broadcasts them; its other answers here
        // are login answers, which the login callbacks handle
        wxShare.setListener(new OnResponseListener() {
            @Override
            public void onSuccess(int type) {
                if (type == WXShare.TYPE_SUBCRIBE) {
                    showMessage("订阅成功");
                }
            }

            @Override
            public void onCancel(int type) {
                if (type == WXShare.TYPE_SUBCRIBE) {
                    showMessage("已取消");
                }
            }

            @Override
            public void onFail(int type, String message) {
                // only answers of other types fail
            }
        });
    }

    @Override
    protected void initView() {
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.web_container),
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .setWebLayout(new WebLayout(this))
                .createAgentWeb();
        androidInterface = new AndroidInterface(mAgentWeb, this);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", androidInterface);
        loadPage();
        // After a phone login the purchase status of that phone is asked for.
        UserInfoData user = UserInfoManager.getInstance().getUserInfo();
        if (getIntent().getBooleanExtra("web_log", false) && user != null) {
            mPresenter.getStatus(user.getAccount());
        }
        sendSubscribe(getIntent());
    }

    @Override
    protected void initListener() {

    }

    /**
     * The page this screen hosts; web_kind and the LOGIN mark go along as query parameters.
     */
    protected String getPageUrl() {
        String url = Server.getBaseUrl() + Server.WEB_PAGE + "?web_kind=" + getIntent().getIntExtra("web_kind", 1);
        return getIntent().hasExtra("LOGIN") ? url + "&login=" + getIntent().getStringExtra("LOGIN") : url;
    }

    /**
     * Offline, NetErrorDialog shows, and dismissing it ("try again") loads again.
     */
    private void loadPage() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            mAgentWeb.go(getPageUrl());
            return;
        }
        NetErrorDialog netErrorDialog = new NetErrorDialog();
        netErrorDialog.setStateCallback(new NetErrorDialog.DialogStateCallback() {
            @Override
            public void onDismiss() {
                loadPage();
            }
        });
        netErrorDialog.show(getSupportFragmentManager(), "net_error");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        sendSubscribe(intent);
    }

    /**
     * WeChat's subscribe answer (openId, subscribe=1) is sent on with the page's entranceId.
     */
    private void sendSubscribe(Intent intent) {
        String openId = intent.getStringExtra("openId");
        if (openId == null || intent.getIntExtra("subscribe", 0) != 1) {
            return;
        }
        RequestUtils.requestSubscribe(openId, AndroidInterface.entranceId, new CommonSubscribe<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
            }

            @Override
            public void onFailed(Throwable e) {
            }
        });
    }

    public boolean isShowPrivacyProtocal() {
        return currentUrl.contains("privacy");
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public void showSurvey() {
        mPresenter.getSurvey();
    }

    @Override
    public void showNotTrySurvey(NotTrySurveyResponse notTrySurveyResponse) {
        if (notTrySurveyResponse.getData() == null || notTrySurveyResponse.getData().getSurvey() == null
                || notTrySurveyResponse.getData().getSurvey().getQuestionList() == null
                || notTrySurveyResponse.getData().getSurvey().getQuestionList().isEmpty()) {
            return;
        }
        NotTrySurveyResponse.DataBean.SurveyBean survey = notTrySurveyResponse.getData().getSurvey();
        final NotTrySurveyResponse.DataBean.SurveyBean.QuestionListBean question = survey.getQuestionList().get(0);
        CommentDialog dialog = new CommentDialog(this, this, R.style.PopupDialog);
        dialog.setSurveyTitle(survey.getTitle(), question.getTitle());
        dialog.setSurveyId(survey.getId());
        dialog.setQuestionId(question.getId());
        dialog.setSurveyContent(question.getOptionList());
        dialog.setListener(new CommentDialog.OnListener() {
            @Override
            public void onConfirm(Dialog dialog, boolean confirm, Integer surveyId, Integer questionId, List<Integer> selectOption) {
                if (selectOption == null) {
                    showMessage("请选择");
                    return;
                }
                // The dialog gives the ticked rows (1 to 5); the answer carries their option ids.
                List<Integer> optionIds = new ArrayList<>();
                for (Integer row : selectOption) {
                    optionIds.add(question.getOptionList().get(row - 1).getId());
                }
                Map<Integer, List<Integer>> answerMap = new HashMap<>();
                answerMap.put(questionId, optionIds);
                SurveyOptionAnswer answer = new SurveyOptionAnswer();
                UserInfoData user = UserInfoManager.getInstance().getUserInfo();
                answer.setPhone(user == null ? null : user.getAccount());
                answer.setSurveyId(surveyId);
                answer.setAnswerMap(answerMap);
                mPresenter.submitSurvey(new Gson().toJson(answer));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the drawing VIP mini program in WeChat.
     */
    public void gotoDrawVip() {
        wxShare.launchMiniProgram();
    }

    /**
     * Asks WeChat for authorization; the code it answers with is handed to the page.
     */
    public void getWeixinAuthorization() {
        WXManager.getInstance().setListener(WXManager.ACTIVITY_WELCOME_LOGIN, new WXManager.ResultCallback() {
            @Override
            public void onLoginResult(boolean isLogin, String code) {
                callJs("getWeixinAuthorization", code);
            }
        });
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxShare.getApi().sendReq(req);
    }

    /**
     * Opens WeChat, where the user joins the group; false when WeChat can't open.
     */
    public boolean joinGroup() {
        return wxShare.openWeixin();
    }

    public void callJs(String method, String param) {
        androidInterface.callJs(method, param);
    }

    @Override
    public void showHadBrought() {
        showMessage("您已报名过课程");
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void killMyself() {
        finish();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PictureChooseUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!mAgentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        wxShare.unregister();
        super.onDestroy();
    }
}
