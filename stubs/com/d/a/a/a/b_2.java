package com.d.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Stands in for the recycler adapter helper's BaseViewHolder (BaseRecyclerViewAdapterHelper, not
 * served by Maven Central): a(id, text) sets a text, a(id, color) a text colour, c() is the row.
 */
public class b_2 extends RecyclerView.ViewHolder {

    public b_2(View view) {
        super(view);
    }

    public b_2 a(int viewId, CharSequence text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
        return this;
    }

    public b_2 a(int viewId, int color) {
        ((TextView) itemView.findViewById(viewId)).setTextColor(color);
        return this;
    }

    public View c() {
        return itemView;
    }
}
