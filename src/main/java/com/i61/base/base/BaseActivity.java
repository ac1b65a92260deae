/*
 * Template for screens: onCreate builds the content view, then fills data, views and listeners in
 * that fixed order, and onDestroy releases the presenter a subclass may have set.
 */
package com.i61.base.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.i61.base.mvp.IPresenter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Activity 基类: sets initRootView() as the content, then runs initData, initView and initListener.
 */
public abstract class BaseActivity<P extends IPresenter> extends RxAppCompatActivity {

    protected final String TAG = this.getClass().getSimpleName();

    protected P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set first so that initView can look up its children.
        setContentView(initRootView());
        initData();
        initView();
        initListener();
    }

    protected abstract View initRootView();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initListener();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter stays null unless a subclass assigns it, hence the check.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        this.mPresenter = null;
    }
}
