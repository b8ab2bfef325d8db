package unnamed;

/**
 * Watches the question and answer fields of QuestionForm: the clear command is shown while the
 * changed field holds text and removed once it is empty.
 */
final class ItemChangeListener implements ViewListener {
    private QuestionForm owner;

    ItemChangeListener(QuestionForm owner) {
        this.owner = owner;
    }

    public final void onTextCleared(Component c) {
        owner.removeCommand(QuestionForm.getClearCommand(owner));
    }

    public final void onTextEntered(Component c) {
        owner.removeCommand(QuestionForm.getClearCommand(owner));
        owner.addCommand(QuestionForm.getClearCommand(owner), 1);
    }
}
