package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stands in for the android-target-tooltip library (it.sephiroth.android.library.tooltip, not
 * served): a text bubble shown beside an anchor view in a popup window, closed by a touch.
 * Members are the ones the app calls.
 */
public final class Tooltip {

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    /** How the tooltip closes. */
    public enum ClosePolicy { TOUCH_ANYWHERE_NO_CONSUME }

    /**
     * This stub only ever calls onTooltipClose: onTooltipFailed, onTooltipShown and
     * onTooltipHidden are never called here, whereas the library calls them when the tooltip
     * fails, shows or hides.
     */
    public interface Callback {
        void onTooltipClose(TooltipView view, boolean fromUser, boolean containsTouch);

        void onTooltipFailed(TooltipView view);

        void onTooltipShown(TooltipView view);

        void onTooltipHidden(TooltipView view);
    }

    public static final class Builder {
        final int id;
        View anchor;
        Gravity gravity = Gravity.TOP;
        CharSequence text;
        long showDelay;
        int maxWidth = -1;
        Callback callback;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            this.gravity = gravity;
            return this;
        }

        /**
         * The policy and showDuration are ignored in this stub, so the popup stays up until a
         * touch or hide(); in android-target-tooltip the duration hides the tooltip by itself
         * after that many milliseconds.
         */
        public Builder closePolicy(ClosePolicy policy, long showDuration) {
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /** The delay before showing. */
        public Builder showDelay(long delay) {
            showDelay = delay;
            return this;
        }

        /** Arrow shown or not (a bubble without arrow here). */
        public Builder withArrow(boolean arrow) {
            return this;
        }

        /** The widest the bubble grows, in pixels. */
        public Builder maxWidth(int width) {
            maxWidth = width;
            return this;
        }

        /** Overlay shown or not (none here). */
        public Builder withOverlay(boolean overlay) {
            return this;
        }

        /** The style (a plain bubble here). */
        public Builder withStyleId(int styleId) {
            return this;
        }

        /** Floating animation or not (none here). */
        public Builder floatingAnimation(boolean floating) {
            return this;
        }

        public Builder withCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /** Builds. */
        public Builder build() {
            return this;
        }
    }

    public static final class TooltipView {
        private final Builder builder;
        private final PopupWindow popup;
        private final Handler handler = new Handler(Looper.getMainLooper());

        TooltipView(Context context, Builder builder) {
            this.builder = builder;
            TextView textView = new TextView(context);
            textView.setText(builder.text);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(0xE0303030);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(pad, pad, pad, pad);
            if (builder.maxWidth > 0) {
                textView.setMaxWidth(builder.maxWidth);
            }
            popup = new PopupWindow(textView, -2, -2, false);
            popup.setOutsideTouchable(true);
            popup.setTouchInterceptor((v, event) -> {
                boolean inside = event.getX() >= 0 && event.getY() >= 0
                        && event.getX() < v.getWidth() && event.getY() < v.getHeight();
                close(true, inside);
                return false;
            });
        }

        /** Shows the tooltip after the builder's delay. */
        public void show() {
            handler.postDelayed(() -> {
                View anchor = builder.anchor;
                if (anchor == null || anchor.getWindowToken() == null || popup.isShowing()) {
                    return;
                }
                popup.getContentView().measure(0, 0);
                int height = popup.getContentView().getMeasuredHeight();
                // Only TOP lifts the bubble above the anchor; every other gravity drops it below,
                // unlike the library, which places LEFT and RIGHT tooltips beside the anchor.
                int yOff = builder.gravity == Gravity.TOP ? -(anchor.getHeight() + height) : 0;
                popup.showAsDropDown(anchor, 0, yOff, android.view.Gravity.CENTER_HORIZONTAL);
            }, builder.showDelay);
        }

        /** Hides the tooltip. */
        public void hide() {
            handler.removeCallbacksAndMessages(null);
            close(false, false);
        }

        public boolean isShown() {
            return popup.isShowing();
        }

        private void close(boolean fromUser, boolean containsTouch) {
            if (!popup.isShowing()) {
                return;
            }
            popup.dismiss();
            if (builder.callback != null) {
                builder.callback.onTooltipClose(this, fromUser, containsTouch);
            }
        }
    }
}
