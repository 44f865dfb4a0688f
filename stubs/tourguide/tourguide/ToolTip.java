package tourguide.tourguide;

import android.view.Gravity;
import android.view.View;

/**
 * Stand-in for the tooltip of the TourGuide tutorial library: a title, a description and an
 * optional button, shown beside the highlighted view.
 */
public class ToolTip {

    /** Hears the tooltip's button. */
    public interface OnButtonClickListener {
        void onClick();
    }

    String title;
    String description;
    String buttonText;
    OnButtonClickListener buttonListener;
    View.OnClickListener clickListener;
    boolean shadow;
    boolean clickable = true;
    /**
     * Only the vertical part of this gravity is read in the stub; the library also places the
     * tooltip to the left or right of the target for Gravity.LEFT or Gravity.RIGHT.
     */
    int gravity = Gravity.BOTTOM;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setButton(String text, OnButtonClickListener listener) {
        buttonText = text;
        buttonListener = listener;
        return this;
    }

    public ToolTip setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    /** Whether clicks on the tooltip reach its click listener. */
    public ToolTip setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /** Whether the tooltip casts a shadow. */
    public ToolTip setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    /** Gravity.TOP puts the tooltip above the highlighted view, anything else below it. */
    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
