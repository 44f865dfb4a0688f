package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity: a list item that tells its view
 * type.
 */
public interface MultiItemEntity {
    int getItemType();
}
