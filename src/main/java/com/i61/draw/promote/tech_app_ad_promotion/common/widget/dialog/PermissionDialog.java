/*
 * A dialog with a single settings button; it can't be cancelled by back or by outside touches, and
 * this class never dismisses it. The OnClick listener set through setListener is therefore the
 * only way to act on it, and it must be set before the button is tapped.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.i61.draw.promote.tech_app_ad_promotion.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {

  private OnClick listener;
  private TextView btnSetting;

  public static PermissionDialog builder(@NonNull Context context, int theme) {
    return new PermissionDialog(context, theme);
  }

  public PermissionDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    setContentView(R.layout.dialog_permission);
    btnSetting = findViewById(R.id.btn_setting);
    btnSetting.setOnClickListener(this);
  }

  public void setListener(OnClick listener) {
    this.listener = listener;
  }

  public PermissionDialog showDialog() {
    show();
    return this;
  }

  /**
   * Forwards the button press to the listener and leaves the dialog showing.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_setting:
        listener.onClick();
        break;
      default:
        break;
    }
  }

  public interface OnClick {
    void onClick();
  }
}
