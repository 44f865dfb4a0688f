package tourguide.tourguide;

import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the overlay of the TourGuide tutorial library: the dimmed layer over the screen with
 * a hole over the highlighted view (a circle of the given radius, else the view's bounds), and
 * the listener of clicks on the layer outside the hole.
 */
public class Overlay {

    /**
     * The stub has no setter for this colour, unlike the library's Overlay, which offers
     * setBackgroundColor.
     */
    int backgroundColor = Color.argb(160, 0, 0, 0);
    int holeRadius = -1;
    View.OnClickListener clickListener;

    public Overlay setHoleRadius(int radius) {
        holeRadius = radius;
        return this;
    }

    public Overlay setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        return this;
    }
}
