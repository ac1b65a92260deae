package com.i61.draw.promote.tech_app_ad_promotion.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.i61.base.base.BaseActivity;
import com.i61.draw.promote.tech_app_ad_promotion.R;
import com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog.ProgressDialog;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.contract.LoginContract;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.presenter.LoginPresenter;

/**
 * Phone login: the get-code button asks the purchase status and then a code; login sends phone
 * and code.
 */
public class LoginActivity extends BaseActivity<LoginContract.Presenter> implements LoginContract.View {

    private EditText edtPhone;
    private EditText edtCode;
    private TextView tvwGetCode;
    private TextView tvwLogin;
    private ProgressDialog progressDialog;
    private CountDownTimer codeCountDown;

    @Override
    protected View initRootView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_login, null, false);
    }

    @Override
    protected void initData() {
        mPresenter = new LoginPresenter(this);
    }

    @Override
    protected void initView() {
        edtPhone = findViewById(R.id.edt_phone);
        edtCode = findViewById(R.id.edt_code);
        tvwGetCode = findViewById(R.id.tvw_get_code);
        tvwLogin = findViewById(R.id.tvw_login);
    }

    @Override
    protected void initListener() {
        tvwGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showMessage("请输入手机号");
                    return;
                }
                // Off for a 60 s count on its text, or until the request fails (resetVerrifiedCodeButton).
                tvwGetCode.setEnabled(false);
                codeCountDown = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvwGetCode.setText((millisUntilFinished + 999) / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        resetVerrifiedCodeButton();
                    }
                }.start();
                mPresenter.getStatus(phone);
            }
        });
        tvwLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edtPhone.getText().toString().trim();
                String code = edtCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                    showMessage("请输入手机号和验证码");
                    return;
                }
                mPresenter.mobileLogin(phone, code);
            }
        });
    }

    @Override
    public void showLoading(String txt) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setTextView(txt);
        progressDialog.show();
    }

    @Override
    public void showLoading() {
        showLoading("加载中");
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void resetVerrifiedCodeButton() {
        codeCountDown.cancel();
        tvwGetCode.setText("获取验证码");
        tvwGetCode.setEnabled(true);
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
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
