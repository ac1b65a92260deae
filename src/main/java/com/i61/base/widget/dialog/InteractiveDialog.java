/*
 * A Dialog built on the dialog_common layout, set up through chained setters for title, content,
 * the two buttons, a click listener and an optional auto-dismiss timer. The constructor binds the
 * views and registers itself as the click handler for both buttons. Setters can therefore be
 * called before show, which displays only when an owner Activity exists, is alive and the dialog
 * is not already showing. Cancel reports false and dismisses, while confirm reports true and
 * leaves dismissal to the listener. The back key does nothing, and the timer is disposed when the
 * window detaches.
 */
package com.i61.base.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.i61.base.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class InteractiveDialog extends Dialog implements View.OnClickListener {

    private TextView tvContent;
    private TextView tvTitle;
    private TextView tvConfirm;
    private TextView tvCancel;
    private View vSeperator;
    private View vTitleSeperator;
    private LinearLayout llButton;
    private View vContentSeperator;

    /**
     * Always this, set at the end of the constructor.
     */
    private Dialog mDialog;
    private boolean isAllowCancel;
    private OnClickListener listener;
    private Disposable lastTimeDisposable;

    public static InteractiveDialog builder(Context context, int styleResId) {
        return new InteractiveDialog(context, styleResId);
    }
    /**
     * The content view is set here so findViewById works at once; without an Activity context no
     * owner is set, and show will then never display.
     */
    public InteractiveDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_common);
        setCanceledOnTouchOutside(false);
        if(context instanceof Activity){
            setOwnerActivity((Activity)context);
        }
        tvContent = findViewById(R.id.content);
        tvTitle = findViewById(R.id.title);
        tvConfirm = findViewById(R.id.submit);
        tvConfirm.setOnClickListener(this);
        tvCancel = findViewById(R.id.cancel);
        tvCancel.setOnClickListener(this);
        vSeperator = findViewById(R.id.button_seperator);
        vTitleSeperator = findViewById(R.id.title_seperator);
        llButton = findViewById(R.id.ll_button);
        vContentSeperator = findViewById(R.id.content_seperator);
        isAllowCancel = false;
        mDialog = this;
    }

    public InteractiveDialog setIsCanceledOnTouchOutside(boolean isAllowCancel){
        this.isAllowCancel = isAllowCancel;
        setCanceledOnTouchOutside(isAllowCancel);
        return this;
    }

    public InteractiveDialog setContent(String content){
        if(!TextUtils.isEmpty(content)){
            tvContent.setText(content);
        }
        return this;
    }
    public InteractiveDialog setContentColor(int color){
        tvContent.setTextColor(color);
        return this;
    }
    public InteractiveDialog setContentTextSize(int size){
        tvContent.setTextSize(size);
        return this;
    }

    /**
     * Turning it off hides the whole button row, cancel included, and the line above it; with an
     * empty text the layout's default label stays.
     */
    public InteractiveDialog setConfirm(boolean isOn, String content){
        if(!isOn){
            llButton.setVisibility(View.GONE);
            vContentSeperator.setVisibility(View.GONE);
        }else{
            if(!TextUtils.isEmpty(content)) {
                tvConfirm.setText(content);
            }
        }
        return this;
    }

    /**
     * colorId is a color resource id, and the colour is applied only when text is given.
     */
    public InteractiveDialog setConfirm(boolean isOn, String content, int colorId){
        if(!isOn){
            llButton.setVisibility(View.GONE);
            vContentSeperator.setVisibility(View.GONE);
        }else{
            if(!TextUtils.isEmpty(content)) {
                tvConfirm.setText(content);
                tvConfirm.setTextColor(mDialog.getContext().getResources().getColor(colorId));
            }
        }
        return this;
    }

    /**
     * Turning it off hides only the cancel button and the separator between the buttons, leaving
     * confirm visible.
     */
    public InteractiveDialog setCancel(boolean isOn, String content){
        if(!isOn){
            tvCancel.setVisibility(View.GONE);
            vSeperator.setVisibility(View.GONE);
        }else{
            if(!TextUtils.isEmpty(content)) {
                tvCancel.setText(content);
            }
        }
        return this;
    }

    public InteractiveDialog setCancel(boolean isOn, String content, int colorId){
        if(!isOn){
            tvCancel.setVisibility(View.GONE);
            vSeperator.setVisibility(View.GONE);
        }else{
            if(!TextUtils.isEmpty(content)) {
                tvCancel.setText(content);
                tvCancel.setTextColor(mDialog.getContext().getResources().getColor(colorId));
            }
        }
        return this;
    }

    /**
     * The title separator is made visible only when a non-empty title is given.
     */
    public InteractiveDialog setTitle(boolean isOn, String content){
        if(!isOn){
            tvTitle.setVisibility(View.GONE);
            vTitleSeperator.setVisibility(View.GONE);
        }else{
            if(!TextUtils.isEmpty(content)) {
                tvTitle.setText(content);
                vTitleSeperator.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Dismisses after `second` seconds on the main thread, unless the window goes first.
     */
    public InteractiveDialog setLastTime(int second){
        lastTimeDisposable = Flowable.timer(second, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if(mDialog != null){
                    dismiss();
                }
            }
        });
        return this;
    }

    public InteractiveDialog setListener(OnClickListener listener){
        this.listener = listener;
        return this;
    }
    @Override
    public void show() {
        if(getOwnerActivity() != null && !getOwnerActivity().isFinishing() && !getOwnerActivity().isDestroyed()) {
            if(isShowing()){
                return;
            }
            super.show();
        }
    }

    /**
     * The window goes when the dialog is dismissed or its activity is destroyed; the timer that
     * setLastTime started stops with it.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lastTimeDisposable != null) {
            lastTimeDisposable.dispose();
        }
    }

    /**
     * Left empty so the back key never closes the dialog, whatever setIsCanceledOnTouchOutside
     * allows.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Both buttons call the listener first; only cancel then dismisses, so a confirm listener must
     * dismiss the dialog itself if it should close.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            if(null != listener){
                listener.onClick(this, false);
            }
            dismiss();
        } else if (id == R.id.submit) {
            if(null != listener){
                listener.onClick(this, true);
            }
        }
    }

    /**
     * isConfirm is true for the submit button and false for cancel.
     */
    public interface OnClickListener{
        void onClick(Dialog dialog, boolean isConfirm);
    }
}
