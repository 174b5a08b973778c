/*
 * The SceneNode engine's menu holder. current is the menu whose nodes are being loaded; its
 * actors and selectors are collected as Menu.addItem collects buttons, and actors of role 1 and 2
 * become its main and secondary actor. Nothing sets current: no menu of this engine exists.
 */
package unnamed;

public final class MenuNode extends SceneNode {
	public static MenuNode current;
	public ActorNode mainActor;
	public ActorNode secondaryActor;
	private ActorNode[] items = new ActorNode[0];

	public final void addActor(ActorNode actor) {
		// The array grows by one per call.
		ActorNode[] grown = new ActorNode[this.items.length + 1];
		System.arraycopy(this.items, 0, grown, 0, this.items.length);
		this.items = grown;
		this.items[this.items.length - 1] = actor;
	}

	public final void addSelector(SelectorNode selector) {
		this.addActor(selector);
	}
}
