/*
 * Shows two security question and answer pairs. In edit mode the user writes the questions and
 * answers and they are saved; otherwise the stored questions are shown read-only and the answers
 * are checked. Questions are prefilled from the ByteMap keys q1 and q2. Commands, a FIRE key press
 * on a PIN field and events from the fields all lead to submit, which validates the fields before
 * calling the app.
 */
package unnamed;

import com.garneno.miabo.Config;

import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Two security question and answer pairs. In edit mode the questions are editable and sent with
 * saveRecovery. Otherwise the stored questions are shown and only the answers go to checkRecovery.
 */
public final class QuestionForm extends BaseForm implements CommandHandler {

	
	// Instance Variables
		
		/** Parent. */
		private SafeboxMain app;
		
		/** Question and answer fields. */
		private PinTextField question1, question2, answer1, answer2;
		
		/**
		 * True in edit mode; it sets whether the questions are editable, the label of the OK
		 * command, and which app method submit calls.
		 */
		private boolean editing;
	
		/**
		 * Command with id -1 that clears the focused PIN field; other classes reach it through
		 * getClearCommand.
		 */
		private TextItem clearCommand;

	
	// Constructor
	
		public QuestionForm(SafeboxMain parent, boolean edit, ByteMap store) {
			super();
			
			editing = edit;
			app = parent;
			setLayout(new ColumnLayout(2));

		    StringTable strings = app.strings;

		    clearCommand = new TextItem(strings.get("clear"), -1);
		    
			// Main layout
			question1 = new PinTextField();
			question2 = new PinTextField();
			question1.setConstraint(TextField.ANY);
		    question2.setConstraint(TextField.ANY);
			answer1 = new PinTextField();
			answer2 = new PinTextField();
			answer1.setConstraint(TextField.ANY);
		    answer2.setConstraint(TextField.ANY);
			    
		    question1.setInputMode("Abc");
		    question2.setInputMode("Abc");
		    question1.setInputModeOrder(new String[]{"Abc"});
		    question2.setInputModeOrder(new String[]{"Abc"});
		    answer1.setInputMode("Abc");
		    answer2.setInputMode("Abc");
		    answer1.setInputModeOrder(new String[]{"Abc"});
		    answer2.setInputModeOrder(new String[]{"Abc"});
			    
			// Only the questions depend on the mode; the answer fields stay editable in both
			// modes.
			question1.setEditable(editing);
			question2.setEditable(editing);
			    
			// A missing key yields an empty question, which submit then rejects for the first
			// question.
			question1.setValue(store.getStringOrDefault("q1", ""));
			question2.setValue(store.getStringOrDefault("q2", ""));
			    
			// The data change listeners are attached only outside test mode.
			if (!Config.testMode) {
				ItemChangeListener changeListener = new ItemChangeListener(this);
				
				question1.addDataChangeListener(changeListener);
				question2.addDataChangeListener(changeListener);
				answer1.addDataChangeListener(changeListener);
				answer2.addDataChangeListener(changeListener);
			}
			    
			question1.setName(".");
			question2.setName(".");
			answer1.setName(".");
			answer2.setName(".");
			    
			add(new ImageButton(strings.get("q1")));
			add(question1);
			add(new ImageButton(strings.get("a1")));
		    add(answer1);
		    add(new ImageButton(strings.get("q2")));
		    add(question2);
		    add(new ImageButton(strings.get("a2")));
		    add(answer2);
		    
		    // The ids -1 (clear), 1 (ok/save) and 2 (back) must match the cases in handleCommand.
		    TextItem backCommand = new TextItem(strings.get("back"), 2);
		    addCommand(backCommand);
		    setDefaultCommand(backCommand);
		    
		    TextItem okCommand;
		    if (editing) {
		    	okCommand = new TextItem(strings.get("save"), 1);
		    } else {
		    	okCommand = new TextItem(strings.get("ok"), 1);
		    }
		    addCommand(okCommand);
		    
		    // The OK command is also added as a form item, so it appears in the layout as well as
		    // in the command list.
		    add(okCommand);
		    setCommandListener(this);
		}

		public final void handleCommand(CommandEvent event) {
			// TextItem sources are dispatched by command id; any other source submits when it is a
			// PIN field or when the key maps to FIRE.
			if (event.getSource() instanceof TextItem) {
				switch(event.getCommand().getId()) {
					default:
						break;
	
					case -1:
						// Does nothing when the focused item is not a PIN field.
						if (getFocusedItem() instanceof PinTextField) {
							((PinTextField) getFocusedItem()).clear();
						}
						break;
	
					case 1:
						submit();
						break;
	
					case 2:
						app.goBack();
						break;
				}
			} else if (event.getSource() instanceof PinTextField
					|| GameCanvas.FIRE == App.getInstance().getKeyAction(event.getKeyCode())) {
				submit();
			}
		}
		
		/**
		 * The first pair is required, and the second pair is optional only as a whole. For
		 * example, a filled question2 with an empty answer2 shows the noa2 warning and sends
		 * nothing, while both left empty pass.
		 */
		private void submit() {
			if (question1.getText().equals("")) {
				app.showWarning(LanguageManager.getCurrent().get("noq1"));
				return;
			}
		
			if (answer1.getText().equals("")) {
				app.showWarning(LanguageManager.getCurrent().get("noa1"));
				return;
			}
		
			if (!question2.getText().equals("")) {
				if (answer2.getText().equals("")) {
					app.showWarning(LanguageManager.getCurrent().get("noa2"));
					return;
				}
			}
		
			if (editing) {
				app.saveRecovery(question1.getText(), answer1.getText(),
					question2.getText(), answer2.getText());
			} else {
				// When checking, only the answers are sent, because the questions come from the
				// store.
				app.checkRecovery(answer1.getText(), answer2.getText());
			}
		}
		
		public final void onKeyReleased(int keyCode) {
			// Each key release restarts the idle timer. A released key with action FIRE while a PIN
			// field has focus submits the form.
			app.getSession().restartLockTimer();
			// The FIRE check runs after the superclass has handled the key release.
			super.onKeyReleased(keyCode);
			if (getFocusedItem() instanceof PinTextField
				&& App.getInstance().getKeyAction(keyCode) == GameCanvas.FIRE) {

				submit();
			}
		}
		
		static TextItem getClearCommand(QuestionForm form) {
			return form.clearCommand;
		}
}
