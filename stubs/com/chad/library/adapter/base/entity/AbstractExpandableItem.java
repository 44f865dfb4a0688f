package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's AbstractExpandableItem: a header item holding its
 * sub-items.
 */
public abstract class AbstractExpandableItem<T> {

    /**
     * No expanded flag or level here, unlike the library's expandable item.
     */
    protected List<T> mSubItems = new ArrayList<>();

    public List<T> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(T subItem) {
        mSubItems.add(subItem);
    }

    public void addSubItem(int position, T subItem) {
        mSubItems.add(position, subItem);
    }
}
