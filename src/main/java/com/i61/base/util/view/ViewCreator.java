/*
 * Static helpers that build Android UI pieces: a bottom dialog of caller-made rows, a dropdown
 * PopupWindow whose choice is written into an anchor TextView, and AlertDialogs. Both list
 * builders put a 2 px divider after every row, the last one included. createBottomMenu and
 * createPopupWindow return their windows unshown, while the AlertDialog methods show immediately.
 * Only showOkDialog stores its result in the static field, so dismissAlertDialog acts on the most
 * recent OK dialog, and each new one replaces the reference.
 */
package com.i61.base.util.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.i61.base.R;

import java.util.List;

public class ViewCreator {

    /**
     * Holds only the dialog from showOkDialog; dialogs from showDialog are not stored, so
     * dismissAlertDialog cannot close them.
     */
    public static AlertDialog dialog;

    /**
     * The name is the visible row text and the tag is any caller object that the popup attaches to
     * that row's view.
     */
    public static class NameTagPair{
        String name;
        Object tag;
        public NameTagPair(String name, Object tag){
            this.name = name;
            this.tag = tag;
        }
    }

    public interface OnMenuClickListener{
        void onMenuClick(View view);
    }

    public interface MenuItemCreator {
        View createItem(int position);
    }

    /**
     * Asks creator for rows at positions 0 to count-1 in order; with a count of 0 the dialog holds
     * only the empty background layout.
     */
    public static Dialog createBottomMenu(Context context, int count, MenuItemCreator creator) {
        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewUtil.getScreenWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT));
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setBackgroundResource(R.drawable.bg_square_white_corner);

        // Each row is followed by its divider, so with count 3 the layout holds six children.
        for (int i = 0; i < count; i++) {
            // 添加菜单项
            menuLayout.addView(creator.createItem(i));
            // 添加分割线
            View divider = new View(context);
            divider.setLayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 2));
            divider.setBackgroundColor(context.getResources().getColor(R.color.common_line_color));
            menuLayout.addView(divider);
        }

        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setContentView(menuLayout);
        Window dialogWindow = dialog.getWindow();
        // The window attributes are read, widened to the cached screen width, and written back,
        // because changing lp alone does not resize the window.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewUtil.getScreenWidth(context); // 宽度
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.fragment_dialog_layout); // 添加动画
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * Builds one clickable row per list entry, with the row index in the common_id tag, so the
     * listener can identify the choice from the clicked view alone.
     */
    public static PopupWindow createPopupWindow(List<NameTagPair> dataList, int groupId, final TextView parent, Context context,
                                                @NonNull final OnMenuClickListener listener) {
        final PopupWindow popupWindow = new PopupWindow();
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams layoutParams;
        // Before layout the anchor's width is 0, so the popup and its rows fall back to a fixed
        // 200 px.
        if (parent.getWidth() > 0) {
            popupWindow.setWidth(parent.getWidth());
            layoutParams = new LinearLayout.LayoutParams(parent.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setWidth(200);
            layoutParams = new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (int j = 0; j < dataList.size(); j++) {
            // The item_common_tab root must be a TextView, or this cast fails.
            TextView subMenu = (TextView) LayoutInflater.from(context).inflate(R.layout.item_common_tab, null);
            subMenu.setText(dataList.get(j).name);
            subMenu.setTag(R.id.group_id, groupId);
            subMenu.setTag(R.id.common_id, j);
            // Storing the popup on each row lets the click handler dismiss it without capturing
            // the local variable.
            subMenu.setTag(R.id.catalog_window, popupWindow);
            subMenu.setTag(R.id.content, dataList.get(j).name);
            subMenu.setTag(R.id.common_tag, dataList.get(j).tag);
            subMenu.setTag(dataList.get(j).tag);
            subMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order on click: the anchor shows the chosen name, the popup closes, and then
                    // the listener runs with the row view.
                    parent.setText((String) v.getTag(R.id.content));
                    ((PopupWindow) v.getTag(R.id.catalog_window)).dismiss();
                    listener.onMenuClick(v);
                }
            });
            linearLayout.addView(subMenu);

            //添加分割线
            View divider = new View(context);
            divider.setLayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 2));
            divider.setBackgroundColor(context.getResources().getColor(R.color.common_line_color));
            linearLayout.addView(divider);
        }

        popupWindow.setContentView(linearLayout);
        popupWindow.setTouchable(true);
        // An empty background drawable is set along with outside-touchable, so a tap outside the
        // popup closes it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /**
     * Empty title or message is left out, and empty button labels fall back to string resources.
     * The listener hears only the positive button, since the negative button just closes the
     * dialog. isDismissable decides whether back or an outside tap cancels it.
     */
    public static void showDialog(Context context,
                                  String title, String message,
                                  String ok, String cancel,
                                  DialogInterface.OnClickListener listener, boolean isDismissable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        String cancelText = TextUtils.isEmpty(cancel) ? context.getString(R.string.common_cancel) : cancel;
        String okText = TextUtils.isEmpty(ok) ? context.getString(R.string.common_confirm) : ok;
        builder.setPositiveButton(okText, listener);
        builder.setNegativeButton(cancelText, null);
        builder.setCancelable(isDismissable);
        builder.show();
    }

    /**
     * Same as showDialog but with a positive button only; the shown dialog is kept in the static
     * field for dismissAlertDialog.
     */
    public static void showOkDialog(Context context,
                                  String title, String message,
                                  String ok,
                                  DialogInterface.OnClickListener listener, boolean isDismissable) {

        AlertDialog.Builder  builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        String okText = TextUtils.isEmpty(ok) ? context.getString(R.string.common_confirm) : ok;
        builder.setPositiveButton(okText, listener);
        builder.setCancelable(isDismissable);
        dialog = builder.show();
    }

    /**
     * Uses fixed confirm and cancel labels and is always cancelable.
     */
    public static void showCommonDialog(Context context,
                                  String title, String message,
                                  DialogInterface.OnClickListener listener) {
        String ok = "确认";
        String cancel = "取消";

        showDialog(context, title, message, ok, cancel, listener, true);
    }


    public static void dismissAlertDialog(){
        if(dialog!=null){
            // Clearing the field after dismissing makes a second call do nothing.
            dialog.dismiss();
            dialog = null;
        }
    }

}
