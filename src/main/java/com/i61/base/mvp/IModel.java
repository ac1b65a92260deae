/*
 * Model contract; BasePresenter calls onDestroy when it is itself destroyed.
 */
package com.i61.base.mvp;

/**
 * Model 接口
 */
public interface IModel {
    void onDestroy();
}
