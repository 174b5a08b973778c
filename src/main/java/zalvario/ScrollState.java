/*
 * Holds one public integer offset on top of ScreenBase.
 */
package zalvario;

import unnamed.ScreenBase;

public final class ScrollState extends ScreenBase {
	public int offset;
}
