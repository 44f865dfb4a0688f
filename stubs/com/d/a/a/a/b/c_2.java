package com.d.a.a.a.b;

/**
 * Stand-in for the recycler adapter helper's MultiItemEntity (obfuscated as com.d.a.a.a.b.c_2):
 * a list item that tells its view type.
 */
public interface c_2 {
    int getItemType();
}
