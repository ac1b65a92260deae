/*
 * Pager adapter that serves a list of BaseFragment pages, plus optional titles, passed in through
 * bindData. FragmentStatePagerAdapter creates and saves the fragments; this class also adds each
 * instantiated fragment's existing view to the container and removes it again in destroyItem.
 */
package com.i61.base.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * view pager适配器基类
 */

public class BaseViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> list;
    private CharSequence[] mTitles;

    public BaseViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Must run before the pager queries the adapter, since getCount and getItem read list
     * directly.
     */
    public void bindData(List<BaseFragment> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    public void bindData(List<BaseFragment> data, CharSequence[] titles) {
        this.list = data;
        this.mTitles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by position, so the array needs at least as many entries as list.
        if (mTitles != null) {
            return mTitles[position];
        } else {
            return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment instantiateItem = (Fragment) super.instantiateItem(container, position);
        View view = instantiateItem.getView();
        // On first creation getView is still null, so a view is only added here for a fragment
        // that already has one.
        if (view != null) {
            container.addView(view);
        }
        return instantiateItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks up the view through object, the page the pager is destroying, since list may have
        // been replaced since. super is not called, so this only detaches the view.
        View view = ((Fragment) object).getView();
        if (view != null) {
            container.removeView(view);
        }
    }
}
