package tourguide.tourguide;

/**
 * Stand-in for the pointer of the TourGuide tutorial library: an animated dot on the highlighted
 * view. The stand-in draws none; the type marks that a guide wants one.
 */
public class Pointer {
}
