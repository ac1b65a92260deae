/*
 * A dialog that shows the dialog_image layout. With outside touches turned off, it closes through
 * its close icon or the back key.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.i61.draw.promote.tech_app_ad_promotion.R;

/**
 * 展示图片的dialog
 */
public class ImageDialog extends Dialog implements View.OnClickListener {
    private ImageView imvClose;
    public ImageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_image);
        setCanceledOnTouchOutside(false);
        imvClose = findViewById(R.id.imv_close);
        imvClose.setOnClickListener(this);

    }

    /**
     * Only the close icon is registered with this listener, so any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imv_close){
            this.dismiss();
        }
    }
}
