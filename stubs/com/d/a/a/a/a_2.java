package com.d.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the recycler adapter helper's BaseQuickAdapter (BaseRecyclerViewAdapterHelper, not
 * served by Maven Central): a list of items shown in rows of one layout, each row filled by a(K, T).
 * a(List) replaces the items, a(T) adds one, b(int) is the item at a position.
 */
public abstract class a_2<T, K extends b_2> extends RecyclerView.Adapter<K> {

    private final int layoutResId;
    private List<T> data;

    public a_2(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void a(List<T> newData) {
        data = newData == null ? new ArrayList<>() : newData;
        notifyDataSetChanged();
    }

    public void a(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public T b(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    protected abstract void a(K helper, T item);

    @Override
    public int getItemCount() {
        return data.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        return (K) new b_2(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        a(holder, data.get(position));
    }
}
