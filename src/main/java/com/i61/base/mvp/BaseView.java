/*
 * Callbacks a presenter uses to drive its screen: loading state, messages, navigation and closing.
 */
package com.i61.base.mvp;

import android.content.Intent;

/**
 * View 接口
 */
public interface BaseView {
    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void launchActivity(Intent intent);

    void killMyself();
}
