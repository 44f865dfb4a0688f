package prompt.tutorial;

import android.view.View;

import l.a.d_2;
import l.a.e_2;
import l.a.f_2;

/**
 * Stand-in for a tap-target tutorial prompt library: a description beside a view highlighted in a
 * circle; a click on the prompt goes to its listener while the prompt is enabled. Shown through
 * the tutorial overlay stand-in (l.a.f_2).
 */
public class TutorialPrompt {

    /** Hears clicks on the prompt. */
    public interface OnPromptClickListener {
        void onClick(TutorialPrompt prompt);
    }

    private final f_2 guide;
    private boolean enabled = true;

    public TutorialPrompt(f_2 guide, e_2 tip, d_2 overlay, OnPromptClickListener listener) {
        this.guide = guide;
        View.OnClickListener click = v -> {
            if (enabled && listener != null) listener.onClick(this);
        };
        tip.setOnClickListener(click);
        overlay.setOnClickListener(click);
        guide.a(tip).a(overlay);
    }

    public TutorialPrompt show(View target) {
        guide.a(target);
        return this;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void dismiss() {
        guide.b();
    }
}
