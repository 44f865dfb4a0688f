package l.a;

import android.view.Gravity;
import android.view.View;

/**
 * Stand-in for the tooltip of the TourGuide tutorial library (obfuscated as l.a.e_2): a title, a
 * description and an optional button, shown beside the highlighted view.
 */
public class e_2 {

    /** Hears the tooltip's button. */
    public interface a_2 {
        void a();
    }

    String title;
    String description;
    String buttonText;
    a_2 buttonListener;
    View.OnClickListener clickListener;
    boolean shadow;
    boolean clickable = true;
    int gravity = Gravity.BOTTOM;

    public e_2 setTitle(String title) {
        this.title = title;
        return this;
    }

    public e_2 setDescription(String description) {
        this.description = description;
        return this;
    }

    public e_2 setButton(String text, a_2 listener) {
        buttonText = text;
        buttonListener = listener;
        return this;
    }

    public e_2 setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    /** Whether clicks on the tooltip reach its click listener. */
    public e_2 a(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /** Whether the tooltip casts a shadow. */
    public e_2 b(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    /** Gravity.TOP puts the tooltip above the highlighted view, anything else below it. */
    public e_2 c(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
