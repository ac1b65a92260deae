/*
 * Base fragment that builds its root view through a subclass hook, runs subclass data and view
 * setup once the host activity exists, and drops its presenter and references on destroy.
 * Subclasses may assign mPresenter; if set, its onDestroy runs when the fragment is destroyed.
 */
package com.i61.base.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.i61.base.mvp.IPresenter;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Fragment 基类
 *
 */

public abstract class BaseFragment<P extends IPresenter> extends RxFragment{

    protected P mPresenter;

    protected View mRootView;

    protected BaseActivity mActivity;

    protected final String TAG = this.getClass().getSimpleName();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = initRootView(inflater, container);
        return mRootView;
    }

    protected abstract View initRootView(LayoutInflater inflater, ViewGroup container);
    protected abstract void initData();
    protected abstract void initView();


    public void setData(Object data) {

    }
    public void setData() {
        //空实现
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs before mActivity is assigned, so it must not use mActivity; initView runs
        // after and may.
        initData();
        // Throws ClassCastException if the host activity is not a BaseActivity.
        mActivity = (BaseActivity) getActivity();
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        this.mPresenter = null;
        this.mActivity = null;
        this.mRootView = null;
    }

    /**
     * 是否使用eventbus
     *
     * @return
     */
    protected boolean useEventBus() {
        return true;
    }

}
