/*
 * Keeps the registration code screen's clear command in step with its text: text entry removes and
 * re-adds it with argument 1, and clearing the text removes it.
 */
package unnamed;

final class RegistrationCodeViewListener implements ViewListener
{
    private RegistrationCodeScreen owner;
    
    RegistrationCodeViewListener(RegistrationCodeScreen owner)
    {
        this.owner = owner;
    }
    
    public final void onTextCleared(Component component)
    {
        owner.removeCommand(RegistrationCodeScreen.getClearCommand(owner));
    }
    
    public final void onTextEntered(Component component)
    {
        owner.removeCommand(RegistrationCodeScreen.getClearCommand(owner));
        owner.addCommand(RegistrationCodeScreen.getClearCommand(owner), 1);
    }
    
}
