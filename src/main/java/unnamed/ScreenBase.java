/*
 * Adds nothing to MenuManager, so it behaves exactly like its parent.
 */
package unnamed;

public class ScreenBase extends MenuManager {


}
