package unnamed;

/**
 * One row of KeyMenuForm's list: the label shown and a resource text for the kind of message.
 */
final class MenuCommand {

	/** Label. */
	String label;

	/** Resource text of the kind. */
	String kind;

	public MenuCommand(KeyMenuForm form, String label, String kind) {
		this.label = label;
		this.kind = kind;
	}

	/** The list shows the label. */
	public String toString() {
		return label;
	}
}
