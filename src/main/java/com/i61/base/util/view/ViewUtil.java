/*
 * Reads the default display size and caches width and height in static fields; -1 means not read
 * yet, so after the first call the cached value is returned even if the display changes.
 * setEditable switches an EditText between editable with a given input type and fully locked.
 */
package com.i61.base.util.view;

import android.content.Context;
import android.graphics.Point;
import android.text.InputType;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;

public class ViewUtil {
    public static int ScreenWidth = -1;
    public static int ScreenHeight = -1;

    public static Point getScreenSize(Context context) {
        Point outSize = new Point();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();

        display.getSize(outSize);
        return outSize;
    }

    public static int getScreenHeight(Context context) {
        if (ScreenHeight < 0) {
            ScreenHeight = getScreenHeight(context, true);
        }
        return ScreenHeight;
    }

    /**
     * flag is never read; it only separates this overload, which queries the display on every
     * call.
     */
    public static int getScreenHeight(Context context, boolean flag) {
        Point outSize = getScreenSize(context);
        return outSize.y;
    }

    public static int getScreenWidth(Context context) {
        if (ScreenWidth < 0) {
            ScreenWidth = getScreenWidth(context, true);
        }
        return ScreenWidth;
    }

    public static int getScreenWidth(Context context, boolean flag) {
        Point outSize = getScreenSize(context);
        return outSize.x;
    }

    /**
     * inputType is used only when enabling, and locking sets TYPE_NULL and removes focus so no
     * keyboard can target the field.
     */
    public static void setEditable(EditText editText, boolean editable, int inputType) {
        if (editable){
            editText.setEnabled(true);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setInputType(inputType);
        } else {
            editText.setEnabled(false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setInputType(InputType.TYPE_NULL);
        }
    }
}
