/*
 * A modal dialog that shows download progress as a numeric progress bar, with a cancel button.
 * Back presses and outside touches don't close it, so of the exits shown here only the cancel
 * button leaves it. Callers create it with builder or the constructor, show it with showDialog,
 * and then push values through setDownloadProcess. Tapping cancel dismisses the dialog first and
 * then calls the callback's onCancel.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.i61.draw.promote.tech_app_ad_promotion.R;

public class ApkDialog extends Dialog{

    private TextView mTvwCancel;

    private NumberProgressBar mPrograssBar;


    public static ApkDialog builder(@NonNull Context context, int themeResId, DialogFunctionCallback callback){
        return new ApkDialog(context,themeResId,callback);
    }

    /**
     * The callback may be null, in which case cancel only dismisses.
     */
    public ApkDialog(@NonNull Context context, int themeResId, DialogFunctionCallback callback) {
        super(context, themeResId);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_apk);
        mPrograssBar =  findViewById(R.id.number_progress_bar);

        mTvwCancel = findViewById(R.id.tvw_cancel);

        mTvwCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (callback != null){
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Runs on each show and sizes the window to its content over a transparent background, so only
     * the layout's own drawing is visible.
     */
    @Override
    public void onStart() {
        super.onStart();

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    /**
     * Updates that arrive while the dialog is hidden are dropped, not queued, so the bar keeps its
     * old value until the next update after show.
     */
    public void setDownloadProcess(int process){
        if (this.isShowing()){
            mPrograssBar.setProgress(process);
        }
    }

    public ApkDialog showDialog() {
        this.show();
        return this;
    }

    public interface  DialogFunctionCallback{
        void onCancel();
    }
}
