package l.a;

/**
 * Stand-in for the pointer of the TourGuide tutorial library (obfuscated as l.a.c_2): an animated
 * dot on the highlighted view. The stand-in draws none; the type marks that a guide wants one.
 */
public class c_2 {
}
