/*
 * Holds one public integer offset on top of ScreenBase.
 */
package zalvario;

public final class ScrollState extends ScreenBase {
	public int offset;
}
