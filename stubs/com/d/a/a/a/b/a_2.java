package com.d.a.a.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the recycler adapter helper's AbstractExpandableItem (obfuscated as
 * com.d.a.a.a.b.a_2): a header item holding its sub-items.
 */
public abstract class a_2<T> {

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
