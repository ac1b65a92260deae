/*
 * Presenter base that keeps a model and a view and, on onDestroy, destroys the model and then
 * drops both references.
 */
package com.i61.base.mvp;

/**
 * Presenter 基类: holds the model and the view, and drops both on destroy.
 */
public class BasePresenter<M extends IModel, V extends BaseView> implements IPresenter {

    protected final String TAG = this.getClass().getSimpleName();

    protected M mModel;

    protected V mView;

    public BasePresenter(V view) {
        this.mView = view;
    }

    @Override
    public void onDestroy() {
        // mModel is set by subclasses and may still be null here.
        if (mModel != null) {
            mModel.onDestroy();
        }
        this.mModel = null;
        this.mView = null;
    }
}
