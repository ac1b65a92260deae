/*
 * A configurable alert with a title, content, confirm and cancel buttons, and optional bottom
 * text, set up by chaining setters from builder before it is shown. show displays it only while
 * its owner activity exists and is alive, and only once at a time. Cancel reports false to the
 * listener and dismisses. Confirm reports true and leaves dismissal to the listener. The back key
 * does nothing. setLastTime schedules an automatic dismiss, and that timer is disposed when the
 * window detaches.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.i61.draw.promote.tech_app_ad_promotion.R;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RemindDialog extends Dialog implements View.OnClickListener {

  private OnClickListener listener;

  private TextView tvContent, tvTitle;
  private TextView tvConfirm, tvCancel;
  private View vSeperator;
  private TextView tvBottomText;
  /**
   * Always this dialog. It supplies the context for the color setters and is the target the timer
   * dismisses.
   */
  private Dialog mDialog;
  private OnBottomTextClickListener onBottomTextClickListener;
  /**
   * Each setLastTime call overwrites this, so only the latest timer is disposed on detach.
   */
  private Disposable lastTimeDisposable;

  public RemindDialog setOnBottomTextClickListener(
      OnBottomTextClickListener onBottomTextClickListener) {
    this.onBottomTextClickListener = onBottomTextClickListener;
    return this;
  }

  public static RemindDialog builder(@NonNull Context context, int themeResId) {
    return new RemindDialog(context, themeResId);
  }

  private boolean isAllowCancel;

  /**
   * The owner activity is set only when context is an Activity; with any other context, show does
   * nothing.
   */
  public RemindDialog(Context context, int themeResId) {
    super(context, themeResId);
    this.setContentView(R.layout.dialog_login);
    this.setCanceledOnTouchOutside(false);
    if (context instanceof Activity) {
      setOwnerActivity((Activity) context);
    }

    tvContent =  this.findViewById(R.id.content);
    tvTitle = this.findViewById(R.id.title);
    tvConfirm =  this.findViewById(R.id.submit);
    tvConfirm.setOnClickListener(this);
    tvCancel =  this.findViewById(R.id.cancel);
    tvCancel.setOnClickListener(this);
    vSeperator = this.findViewById(R.id.button_seperator);

    tvBottomText =  this.findViewById(R.id.tvw_bottom_text);
    tvBottomText.setOnClickListener(this);

    isAllowCancel = false;
    mDialog = this;
  }

  public RemindDialog setIsCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
    this.isAllowCancel = isCanceledOnTouchOutside;
    this.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
    return this;
  }

  /**
   * Null or empty text keeps the layout's default content.
   */
  public RemindDialog setContent(String content) {
    if (!TextUtils.isEmpty(content)){
      tvContent.setText(content);
    }
    return this;
  }

  /**
   * Takes a color resource id, not a color value, and resolves it through the dialog's context.
   */
  public RemindDialog setContentColor(int colorResId) {
    tvContent.setTextColor(mDialog.getContext().getResources().getColor(colorResId));
    return this;
  }

  /**
   * TextView.setTextSize with a single number uses sp units.
   */
  public RemindDialog setContentTextSize(int size) {
    tvContent.setTextSize(size);
    return this;
  }

  /**
   * isShown false leaves the confirm button as it is; it is not hidden. Empty text keeps the
   * default label.
   */
  public RemindDialog setConfirm(boolean isShown, String confirmText) {
    if (isShown && !TextUtils.isEmpty(confirmText)) {
      tvConfirm.setText(confirmText);
    }
    return this;
  }

  public RemindDialog setConfirm(boolean isShown, String confirmText, int colorId) {
    if (isShown && !TextUtils.isEmpty(confirmText)) {
      tvConfirm.setText(confirmText);
      tvConfirm.setTextColor(mDialog.getContext().getResources().getColor(colorId));
    }
    return this;
  }

  /**
   * false hides both the cancel button and its separator, so confirm stands alone. true with empty
   * text keeps the default label.
   */
  public RemindDialog setCancel(boolean isShown, String cancelText) {
    if (!isShown) {
      tvCancel.setVisibility(View.GONE);
      vSeperator.setVisibility(View.GONE);
    } else if (!TextUtils.isEmpty(cancelText)) {
      tvCancel.setText(cancelText);
    }
    return this;
  }

  public RemindDialog setCancel(boolean isShown, String cancelText, int colorId) {
    if (!isShown) {
      tvCancel.setVisibility(View.GONE);
      vSeperator.setVisibility(View.GONE);
    } else if (!TextUtils.isEmpty(cancelText)) {
      tvCancel.setText(cancelText);
      tvCancel.setTextColor(mDialog.getContext().getResources().getColor(colorId));
    }
    return this;
  }

  /**
   * Hiding uses GONE so the title frees its space; an empty title keeps the layout's text.
   */
  public RemindDialog setTitle(boolean isShown, String title) {
    if (!isShown) {
      tvTitle.setVisibility(View.GONE);
    } else if (!TextUtils.isEmpty(title)) {
      tvTitle.setText(title);
    }
    return this;
  }

  /**
   * Dismisses time seconds after this call, on the main thread, whether or not the dialog has been
   * shown by then, unless its window goes first. Example: setLastTime(3) closes it about 3 s
   * later.
   */
  public RemindDialog setLastTime(int time) {
    // Flowable.timer ticks on the computation scheduler by default, so observeOn brings the
    // dismiss back to the main thread.
    lastTimeDisposable = Flowable.timer(time, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
      @Override public void accept(Long aLong) throws Exception {
          if (mDialog != null){
              mDialog.dismiss();
          }
      }
    });
    return this;
  }

  /**
   * Only a non-empty text makes the bottom text visible. isShown true with empty text leaves its
   * visibility unchanged.
   */
  public RemindDialog setBottomText(boolean isShown, String bottomText) {
    if (!isShown) {
      tvBottomText.setVisibility(View.GONE);
    } else if (!TextUtils.isEmpty(bottomText)) {
      tvBottomText.setVisibility(View.VISIBLE);
      tvBottomText.setText(bottomText);
    }
    return this;
  }

  public RemindDialog setListener(OnClickListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * Does nothing when there is no owner activity, when it is finishing or destroyed, or when the
   * dialog is already showing. Adding a window for a finishing activity would throw.
   */
  @Override public void show() {
    if (getOwnerActivity() != null) {
      if ((!getOwnerActivity().isFinishing() && !getOwnerActivity().isDestroyed())) {
        if (isShowing()) return;
        super.show();
        return;
      }
    }
  }

  /**
   * The window goes when the dialog is dismissed or its activity is destroyed; the timer that
   * setLastTime started stops with it.
   */
  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (lastTimeDisposable != null) {
      lastTimeDisposable.dispose();
    }
  }

  /**
   * Back is ignored no matter what setCancelable or setIsCanceledOnTouchOutside say.
   */
  @Override public void onBackPressed() {

  }

  /**
   * Cancel calls the listener before dismissing, so the listener still gets a showing dialog. The
   * bottom text goes to its own listener and never dismisses.
   */
  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.cancel) {
      if (listener != null) {
        listener.onClick(this, false);
      }
      dismiss();
    } else if (id == R.id.submit) {
      if (listener != null) {
        listener.onClick(this, true);
      }
    } else if (id == R.id.tvw_bottom_text) {
      if (onBottomTextClickListener != null) {
        onBottomTextClickListener.onClick(this);
      }
    }
  }

  public interface OnClickListener {
    void onClick(Dialog dialog, boolean isConfirm);
  }

  public interface OnBottomTextClickListener {
    void onClick(Dialog dialog);
  }
}
