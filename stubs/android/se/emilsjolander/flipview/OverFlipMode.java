// Stand-in for android-flipview's OverFlipMode: how a FlipView answers a flip past its first or last page.
package se.emilsjolander.flipview;

public enum OverFlipMode {
	/** The page stays in place. */
	GLOW,
	/** The page follows the finger, held back, and springs back on release. */
	RUBBER_BAND
}
