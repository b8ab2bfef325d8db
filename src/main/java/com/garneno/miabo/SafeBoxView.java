/*
 * Lets the controller drive the UI: screen changes, alerts, waiting screens and new-message
 * notices, plus blocking prompts whose answers it reads back.
 */
package com.garneno.miabo;

public interface SafeBoxView
{    
    public void attachController(SafeBoxController controller);
    public void showError(Throwable t, boolean retry); 
    public void showAlert(String s); 
    public void showInfo(String s);
    public void showWarning(String s);
    public void showSelect();
    public void showWelcome();   
    public void showMain();    
    public void showRecoveryQuestions(boolean pushHistory);
    public void showSetup();
    public void showLocked();
    public void showMessage(String msg);
    public void showHome();
    public void showWaiting(String label);
    public void onSent();
    public void onMessageReceived();
    public void showItem(Object o, boolean live);
    public void showNoteEntry(Stamp note);
    public boolean confirm(String question);
    /**
     * Returns the user's input; receiveKey treats null as cancel and stores nothing.
     */
    public String askInput(String question);
    public void goBack();
    public void notifyNewMessage();
    /**
     * While this returns true, notifyIncoming calls notifyNewMessage instead of onMessageReceived.
     */
    public boolean isShowingForm();

}
