/*
 * Presenter contract; BaseActivity calls onDestroy from its own onDestroy.
 */
package com.i61.base.mvp;

/**
 * Presenter 接口
 */
public interface IPresenter {
    void onDestroy();
}
