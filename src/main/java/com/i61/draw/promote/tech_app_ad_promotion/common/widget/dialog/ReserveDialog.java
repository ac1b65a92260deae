/*
 * Shows a grade picker with five selectable rows and a close icon. Every tap first hides all five
 * check icons, then shows only the icon that belongs to the tapped row, so at most one check is
 * visible at a time. The close icon dismisses the dialog.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.i61.draw.promote.tech_app_ad_promotion.R;

/**
 * 选择预约课程年级弹框
 */

public class ReserveDialog extends Dialog implements View.OnClickListener {

    /**
     * Clickable rows, listed in the same order as the check icons below. Each row sends its clicks
     * to this dialog's onClick.
     */
    private RelativeLayout rlCheckOne, rlCheckTwo, rlCheckThree, rlCheckFour, rlCheckFive;
    private boolean isCheckOne, isCheckTwo, isCheckThree, isCheckFour, isCheckFive;
    /**
     * Check icons that pair with the rows by position: One goes with rlCheckOne, and so on.
     * onClick changes only their visibility.
     */
    private ImageView imvCheckOne, imvCheckTwo, imvCheckThree, imvCheckFour, imvCheckFive;
    // 关闭弹框
    private ImageView imvClose;

    /**
     * Inflates the layout and looks up every view at once. If any of these ids is missing from the
     * layout, findViewById returns null and the setOnClickListener call that follows throws.
     */
    public ReserveDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_selectclass);
        // Tapping outside the dialog cancels it, the same as the close icon.
        setCanceledOnTouchOutside(true);

        // 幼儿园中班
        rlCheckOne = findViewById(R.id.rl_kindergarten_middle_grade);
        rlCheckOne.setOnClickListener(this);
        // 幼儿园大班
        rlCheckTwo = findViewById(R.id.rl_kindergarten_senior_grade);
        rlCheckTwo.setOnClickListener(this);
        // 小学一年级
        rlCheckThree = findViewById(R.id.rl_primary_school_first_grade);
        rlCheckThree.setOnClickListener(this);
        // 小学二年级
        rlCheckFour = findViewById(R.id.rl_primary_school_second_grade);
        rlCheckFour.setOnClickListener(this);
        // 其他年级
        rlCheckFive = findViewById(R.id.rl_others);
        rlCheckFive.setOnClickListener(this);

        imvCheckOne = findViewById(R.id.imv_kindergarten_middle_grade);
        imvCheckTwo = findViewById(R.id.imv_kindergarten_senior_grade);
        imvCheckThree = findViewById(R.id.imv_primary_school_first_grade);
        imvCheckFour = findViewById(R.id.imv_primary_school_second_grade);
        imvCheckFive = findViewById(R.id.imv_others);

        imvClose = findViewById(R.id.imv_close);
        imvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clearing all five icons before the switch keeps the selection single. For example,
        // tapping the first row and then the second leaves only imvCheckTwo visible.
        imvCheckOne.setVisibility(View.INVISIBLE);
        imvCheckTwo.setVisibility(View.INVISIBLE);
        imvCheckThree.setVisibility(View.INVISIBLE);
        imvCheckFour.setVisibility(View.INVISIBLE);
        imvCheckFive.setVisibility(View.INVISIBLE);
        // Each row id maps to its own icon. The close id and any other view fall through without
        // showing an icon.
        switch (v.getId()) {
            case R.id.rl_kindergarten_middle_grade:
                imvCheckOne.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_kindergarten_senior_grade:
                imvCheckTwo.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_primary_school_first_grade:
                imvCheckThree.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_primary_school_second_grade:
                imvCheckFour.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_others:
                imvCheckFive.setVisibility(View.VISIBLE);
                break;
            // The reset above has already run, so closing also clears any shown check before
            // dismissing.
            case R.id.imv_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
