/*
 * A full-screen, transparent DialogFragment shown on a network error, with a retry button and a
 * link to help. Retry dismisses the fragment. Help opens ViewHelpActivity on top while the dialog
 * stays. On dismiss it calls the DialogStateCallback, except when the user left with the back key
 * while user exit is enabled. That lets the caller tell a retry apart from a deliberate exit.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.i61.draw.promote.tech_app_ad_promotion.R;
import com.i61.draw.promote.tech_app_ad_promotion.mvp.ui.ViewHelpActivity;

public class NetErrorDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    private DialogStateCallback mCallback;
    private View mRootView;
    private TextView mTvwTryAgain;
    private TextView mViewHelp;
    private boolean isUserExit = false;
    private boolean isEnableUserExit = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses getDialog here, so the fragment has to be shown as a dialog, for example through
        // show; embedded as a plain fragment, getDialog returns null.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = inflater.inflate(R.layout.dialog_net_error, container, false);
        mTvwTryAgain = mRootView.findViewById(R.id.tvw_try_again);
        mViewHelp = mRootView.findViewById(R.id.view_help);
        mTvwTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        mViewHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ViewHelpActivity.class);
                startActivity(intent);
            }
        });
        getDialog().setOnKeyListener(this);
        return mRootView;
    }


    /**
     * Widens the window to the whole screen with a transparent background, so the layout supplies
     * all of the visible surface.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Back with user exit enabled skips the callback. Retry, or back with user exit disabled,
     * calls it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mCallback != null && !(isEnableUserExit && isUserExit)){
            mCallback.onDismiss();
        }
    }

    public void setStateCallback(DialogStateCallback callback){
        this.mCallback = callback;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Sets isUserExit before dismissing so that onDismiss sees it, and returns true so the
        // default cancel handling for back doesn't run too.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            isUserExit = true;
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Must be set before dismissal. Passing false makes a back exit report onDismiss just as retry
     * does.
     */
    public void isEnableUserExit(boolean isEnableUserExit){
        this.isEnableUserExit = isEnableUserExit;
    }

    public interface DialogStateCallback{
        void onDismiss();
    }
}
