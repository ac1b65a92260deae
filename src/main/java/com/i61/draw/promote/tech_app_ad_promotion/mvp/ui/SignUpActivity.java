/*
 * Shows the course sign-up form with a title, a back link and a location field, and lays an
 * instruction panel over the whole content area when the view is set up. Tapping the location
 * field hides the keyboard and opens a one-column options picker over the three region labels
 * loaded in initData; the chosen label is written back into the field. The panel's confirm button
 * removes the panel and calls wxShare.openWeixin, showing a toast when that returns false.
 */
package com.i61.draw.promote.tech_app_ad_promotion.mvp.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.i61.base.base.BaseActivity;
import com.i61.draw.promote.tech_app_ad_promotion.R;
import com.i61.draw.promote.tech_app_ad_promotion.wxapi.WXShare;

import java.util.ArrayList;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvwTitle;
    private TextView tvwBack;
    private EditText edtLocation;
    private View     layerView;
    private WXShare  wxShare;

    /**
     * Region labels for the picker. The picker's first-column index options1 is used directly as
     * an index into this list, so the order here is the order shown.
     */
    private final ArrayList<String> options1Items = new ArrayList<>();


    @Override
    protected View initRootView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_sign_up, null, false);
    }

    @Override
    protected void initView() {
        tvwTitle   = findViewById(R.id.tvw_title);
        tvwTitle.setText("培优课报名");
        tvwBack = findViewById(R.id.tvw_back);
        edtLocation = findViewById(R.id.edt_location);

        // Inflated once and kept, so that removeLayer removes the same instance that addLayer
        // attached.
        layerView = LayoutInflater.from(this).inflate(R.layout.layer_weixin, null, false);
        addLayer(this);
    }

    @Override
    protected void initData() {
        options1Items.add("国内大陆");
        options1Items.add("港澳台");
        options1Items.add("国外");

        wxShare = new WXShare(this);
        wxShare.register();
    }

    @Override
    protected void initListener() {
        tvwBack.setOnClickListener(this);
        edtLocation.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvw_back:
                finish();
                break;
            case R.id.edt_location:
                //隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
                // A fresh picker is built on each tap. Because only one list is passed to
                // setPicker, only options1 carries a selection, and option2 and options3 are
                // ignored.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String location = options1Items.get(options1);
                        edtLocation.setText(location);
                    }
                }).build();
                pvOptions.setPicker(options1Items);
                pvOptions.show();
                break;
        }
    }

    public void addLayer(Activity activity) {
        if (activity == null || layerView == null) {
            return;
        }

        // android.R.id.content holds the activity's root view, so adding layerView here stacks it
        // above that layout in the window.
        ViewGroup viewGroup = activity.getWindow().findViewById(android.R.id.content);

        layerView.findViewById(R.id.tvw_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //移除引导层
                removeLayer(SignUpActivity.this);

                // The null check covers a tap that comes before initData has created wxShare. The
                // panel is already gone when the toast shows.
                if ((wxShare != null) && (!wxShare.openWeixin())) {
                    Toast.makeText(SignUpActivity.this, "请安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // ViewGroup.addView throws IllegalStateException when the child already has a parent, so
        // layerView must be removed before addLayer runs again.
        viewGroup.addView(layerView);
    }

    public void removeLayer(Activity activity) {
        if (activity == null || layerView == null) {
            return;
        }

        ViewGroup viewGroup = activity.getWindow().findViewById(android.R.id.content);

        // removeView does nothing when layerView is not a child, so a second call has no effect.
        viewGroup.removeView(layerView);
    }
}
