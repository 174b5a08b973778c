/*
 * Adds nothing to Scene; it is a concrete type whose behaviour is all inherited.
 */
package unnamed;

public class EmptyScene extends Scene
{
}
