/*
 * A titleless loading dialog that shows a settable message. Outside touches are ignored and
 * onBackPressed is empty, so callers have to dismiss it themselves.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.TextView;

import com.i61.draw.promote.tech_app_ad_promotion.R;

public class ProgressDialog extends Dialog {


    private TextView textView;

    public ProgressDialog(@NonNull Context context) {
        super(context);
        init();
    }


    public ProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * Shared by both constructors. requestWindowFeature has to come before setContentView, because
     * window features can't be requested once content is added.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_progress);
        textView = this.findViewById(R.id.dialog_progress_text);
    }

    public void setTextView(String textViewStr){
        textView.setText(textViewStr);
    }

    @Override
    public void onBackPressed() {

    }
}
