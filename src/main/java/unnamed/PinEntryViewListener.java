/*
 * Keeps the PIN entry screen's clear command in step with its text: it is added again with
 * argument 2 when text is entered and removed when cleared.
 */
package unnamed;

final class PinEntryViewListener implements ViewListener
{
    private PinEntryScreen owner;
    
    PinEntryViewListener(PinEntryScreen owner)
    {
        this.owner = owner;
    }
    
    public final void onTextCleared(Component component)
    {
        owner.removeCommand(PinEntryScreen.getClearCommand(owner));
    }
    
    public final void onTextEntered(Component component)
    {
        owner.removeCommand(PinEntryScreen.getClearCommand(owner));
        owner.addCommand(PinEntryScreen.getClearCommand(owner), 2);
    }
    
}
