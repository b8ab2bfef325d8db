package unnamed;

/**
 * One row of KeyMenuForm's list: the label shown. The form takes the kind of message from the
 * row's index, so the resource text of the kind is not kept.
 */
final class MenuCommand {

	/** Label. */
	String label;

	public MenuCommand(KeyMenuForm form, String label, String kind) {
		this.label = label;
	}

	/** The list shows the label. */
	public String toString() {
		return label;
	}
}
