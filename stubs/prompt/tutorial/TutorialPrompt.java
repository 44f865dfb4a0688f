package prompt.tutorial;

import android.view.View;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Stand-in for a tap-target tutorial prompt library: a description beside a view highlighted in a
 * circle; a click on the prompt goes to its listener while the prompt is enabled. Shown through
 * the tutorial overlay stand-in (TourGuide).
 */
public class TutorialPrompt {

    /** Hears clicks on the prompt. */
    public interface OnPromptClickListener {
        void onClick(TutorialPrompt prompt);
    }

    private final TourGuide guide;
    private boolean enabled = true;

    public TutorialPrompt(TourGuide guide, ToolTip tip, Overlay overlay, OnPromptClickListener listener) {
        this.guide = guide;
        View.OnClickListener click = v -> {
            if (enabled && listener != null) listener.onClick(this);
        };
        tip.setOnClickListener(click);
        overlay.setOnClickListener(click);
        guide.setToolTip(tip).setOverlay(overlay);
    }

    public TutorialPrompt show(View target) {
        guide.playOn(target);
        return this;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void dismiss() {
        guide.cleanUp();
    }
}
