package com.dorleto.views.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.TextPaint;
import android.text.style.ImageSpan;

import com.dorleto.model.list.TodoDetail;
import com.dorleto.todo.Todo;
import com.dorleto.utils.DensityUtils;

/**
 * A todo shown as a chip in the pomo description. The text under the chip is the todo's title.
 */
public class TodoSpan extends ImageSpan {
    private final Todo todo;
    /**
     * Empty until setDetail is called; the span never fills it itself.
     */
    private TodoDetail detail;

    private TodoSpan(BitmapDrawable drawable, Todo todo) {
        super(drawable, todo.getTitle());
        this.todo = todo;
    }

    /** A chip at most maxWidth pixels wide (the whole title when maxWidth is not known yet). */
    public static TodoSpan create(Todo todo, Context context, Resources resources, int maxWidth) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtils.dpToPx(context, 16));
        paint.setColor(Color.WHITE);
        int padding = DensityUtils.dpToPx(context, 6);
        // When maxWidth is too small to hold the padding, it is treated as unknown and the title
        // is not cut. For example, with 12 px padding and maxWidth 300, the text gets 276 px
        // before TextUtils ends it with an ellipsis.
        float available = maxWidth > 2 * padding ? maxWidth - 2 * padding : Float.MAX_VALUE;
        String title = TextUtils.ellipsize(todo.getTitle(), paint, available,
                TextUtils.TruncateAt.END).toString();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Bitmap.createBitmap rejects zero sizes, so both sides are at least 1 px even for an
        // empty title.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(title)) + 2 * padding);
        // The text height plus one padding, which leaves half a padding above and half below.
        int height = Math.max(1, metrics.descent - metrics.ascent + padding);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(Color.rgb(0x2e, 0x7d, 0x32));
        // A corner radius of half the height rounds the short ends into semicircles.
        canvas.drawRoundRect(new RectF(0, 0, width, height), height / 2f, height / 2f, background);
        // ascent is negative, so padding / 2 - ascent puts the baseline so that the glyph tops sit
        // half a padding below the top edge.
        canvas.drawText(title, padding, padding / 2f - metrics.ascent, paint);
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        // The drawable's bounds are the span's size in the line; without them the ImageSpan would
        // take no space.
        drawable.setBounds(0, 0, width, height);
        return new TodoSpan(drawable, todo);
    }

    public Todo getTodo() {
        return todo;
    }

    public TodoDetail getDetail() {
        return detail;
    }

    public void setDetail(TodoDetail detail) {
        this.detail = detail;
    }
}
