/*
 * A soft-key bar for one screen. It keeps an ordered list of command items and maps the last of
 * them onto two or three buttons, putting a menu entry on a button when more items exist than
 * buttons can show. Every change to the list runs refreshButtons, which sets button text and icons
 * and the buttonItems table that handleCommand uses to tell which command a press belongs to.
 * Pressing the menu entry opens a popup whose own bar holds a menu view of the items, then fires
 * the chosen command on the owner. Keys drive the buttons and the owner's back and clear commands.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.game.GameCanvas;

final class SoftButtonBar extends Container implements CommandHandler {

          private TextItem menuItem;
          /**
           * refreshButtons reads this list from its end, so the last element goes to slot 0.
           */
          private Vector items;
          /**
           * Array index is the command slot, not the screen position. The swapped setting can
           * exchange which side button serves slots 1 and 2.
           */
          private Button[] buttons;

          /**
           * Parallel to buttons. Each entry holds the item currently shown in that slot, null for
           * an empty slot, or menuItem for the overflow entry.
           */
          private TextItem[] buttonItems;

          /**
           * The left, right and primary buttons are fixed by screen role at construction and are
           * what the key handlers press, whatever slot the swap gave them.
           */
          private Button leftButton;
          private Button rightButton;
          private Button primaryButton;

          private Selectable menuRenderer;
          private AbstractNavigation openAnim;
          private AbstractNavigation closeAnim;

          /**
           * Only this class sets it, and only on the bar of a menu popup, where it holds the menu
           * view. When it is set, handleCommand closes the popup instead of running commands.
           */
          private Component currentView;

          /**
           * Style for menu popups. Each popup gets a copy of it, and refresh either copies the
           * current "Menu" layout into it or replaces it.
           */
          private Layout menuStyle;
          /**
           * These two paddings are taken from the bar's margins in setStyle and applied to every
           * button by layoutButton.
           */
          private int buttonTopPadding;
          private int buttonBottomPadding;




          private Screen owner;

          public SoftButtonBar(Screen screen) {
                    this.owner = screen;
                    items = new Vector();

                    ScrollbarPainter painter = AppContext.current().getPainter();


                menuStyle = AppContext.current().getLayout("Menu");
                    setStyleName("SoftButton");
                
                // The overflow entry. handleCommand recognises it by identity in buttonItems, not
                // by its text.
                menuItem = new TextItem(AppContext.current().getText("menu", "Menu"),
                        painter.getThumbImages()[2]);
                openAnim = Effects.create(1,
                        true, 300, true);
                closeAnim = Effects.create(1,
                        false, 300, true);
                
                menuRenderer = null;
                // With the left soft key there are three buttons: primary in the middle and the
                // side buttons around it, with the side buttons in mirrored screen order on
                // right-to-left screens.
                if (App.getInstance().isLeftSoft()) {
                          setLayout(new GridLayout(1, 3));
                          buttons = new Button[]{createButton(), createButton(), createButton()};
                          primaryButton = buttons[0];
                          primaryButton.setAlignment(4);
                          leftButton = buttons[1];
                          rightButton = buttons[2];
                          if (screen.isRTL()) {
                                    addComponent(rightButton);
                                    addComponent(primaryButton);
                                    addComponent(leftButton);
                          } else {
                                    addComponent(leftButton);
                                    addComponent(primaryButton);
                                    addComponent(rightButton);
                          }
                          // Swapping changes which slot each side button serves, not where it
                          // sits. For example, with three items, slot 1 then shows the
                          // second-to-last item on the right button.
                          if (owner.isSwapped()) {
                                    Button tmp = buttons[1];
                                    buttons[1] = buttons[2];
                                    buttons[2] = tmp;
                          }
                } else {
                          // With two buttons, the primary and left buttons are the same object, so
                          // FIRE and the left key press the same button.
                          setLayout(new GridLayout(1, 2));
                          buttons = new Button[]{createButton(), createButton()};
                          primaryButton = buttons[0];
                          leftButton = buttons[0];
                          rightButton = buttons[1];
                          if (owner.isRTL()) {
                                    addComponent(rightButton);
                                    addComponent(leftButton);
                          } else {
                                    addComponent(leftButton);
                                    addComponent(rightButton);
                          }

                          if (owner.isSwapped()) {
                                    Button tmp = buttons[0];
                                    buttons[0] = buttons[1];
                                    buttons[1] = tmp;
                          }
                }
                for (int x = 0; x < buttons.length; x++) 
                          buttons[x].setEnabled(false);
                

                // The alignment values of the two side buttons are exchanged on right-to-left
                // screens.
                if (leftButton != null) {
                      if (owner.isRTL()) {
                                leftButton.setAlignment(3);
                                rightButton.setAlignment(1);
                      } else {
                                leftButton.setAlignment(1);
                                rightButton.setAlignment(3);
                      }
                }
                // The table has one entry per button so that slot indexes line up with buttons.
                buttonItems = new TextItem[buttons.length];
                
          }


          // the last added item goes to the first button; with too many items a menu entry takes a button
          private void refreshButtons(){
                    // Three buttons and items [A,B,C,D]: size 4 > 3, so slot 2 gets menuItem, slot
                    // 0 gets D and slot 1 gets C. With size 3, slot 2 gets A instead. Two buttons
                    // and items [A,B,C]: slot 0 gets C and slot 1 gets the menu entry.
                    if (buttons.length > 1) {
                       
                                // Slots 0 and 1 are blanked first so that any slot left empty
                                // below shows nothing.
                                buttons[0].setText("");
                                buttons[1].setText("");
                                buttons[0].setIcon(null);
                                buttons[1].setIcon(null);
                                int size = items.size();
                                
                                if (buttons.length > 2) {
                                          buttons[2].setText("");
                                          if (size > 2) {
                                                    if (size > 3) {
                                                              buttonItems[2] = menuItem;
                                                    } else {
                                                              buttonItems[2] = (TextItem) items.elementAt(items.size() - 3);
                                                    }
                                                    buttons[2].setText(buttonItems[2].getText());
                                                    buttons[2].setIcon(buttonItems[2].getIcon());
                                          } else {
                                                    buttonItems[2] = null;
                                          }
                                }

                                if (size > 0) {
                                          buttonItems[0] = (TextItem) items.elementAt(items.size() - 1);
                                          buttons[0].setText(buttonItems[0].getText());
                                          buttons[0].setIcon(buttonItems[0].getIcon());
                                          if (size > 1) {
                                                    if (buttons.length == 2 && size > 2) {
                                                              buttonItems[1] = menuItem;
                                                    } else
                                                              buttonItems[1] = (TextItem) items.elementAt(items.size() - 2);
                                                    buttons[1].setText(buttonItems[1].getText());
                                                    buttons[1].setIcon(buttonItems[1].getIcon());
                                          } else
                                                    buttonItems[1] = null;
                                } else {
                                          buttonItems[0] = null;
                                          buttonItems[1] = null;
                                }
                                // When only one item remains, the owner's menu is closed if the
                                // owner auto-closes.
                                if (size == 1) {
                                          if (owner.isAutoClose())
                                                    owner.closeMenu();
                                }
                                // Changed texts can change the preferred size, including a
                                // collapse to zero height, so layout is redone.
                                relayout();
                    }
               
          }

          /**
           * Each button gets its own copy of the bar's current style for both its normal and
           * selected states, with image and font cleared and the stored paddings applied. Buttons
           * made during construction get zero top and bottom padding until setStyle stores the
           * margins.
           */
          private void layoutButton(Button button) {
               
                    Layout buttonStyle = new Layout(getStyle());
               
                    button.setStyle(buttonStyle);
               
                    button.setSelectedStyle(buttonStyle);
                    buttonStyle.setImage(null, false);
                    buttonStyle.setFont(null);
                    buttonStyle.setType((byte) 1);
                    buttonStyle.setPadding(buttonTopPadding, buttonBottomPadding, 2, 2);
                    buttonStyle.setSpacing(0);
               
          }
          /**
           * The passed layout is changed in place: its margins on sides 0 and 2 are saved and then
           * zeroed before it becomes the bar's style.
           */
          public final void setStyle(Layout layout) {
                    // the bar's side margins become the buttons' padding
                    buttonTopPadding = layout.getMargin(false, 0);
                    buttonBottomPadding = layout.getMargin(false, 2);
                    layout.setMargin(0, 0, true);
                    layout.setMargin(2, 0, true);

                    super.setStyle(layout);
                    // buttons is still null when this is reached before the constructor has
                    // created them.
                    if (buttons != null) {
                              for (int x = 0; x < buttons.length; x++)
                                        layoutButton(buttons[x]);
                    }
          }

          /**
           * The bar takes no height when no button has text or an icon, for example before any
           * item has been added.
           */
          protected final Size calcPreferredSize() {
                    if (buttons.length > 1) {
                              Size size = super.calcPreferredSize();
                              if ((buttons[0].getText() == null || buttons[0].getText().equals(""))
                                  && (buttons[1].getText() == null || buttons[1].getText().equals(""))
                                  && buttons[0].getIcon() == null && buttons[1].getIcon() == null 
                                  && (buttons.length < 3 
                                  || (buttons[2].getText() == null || buttons[2].getText().equals("")) 
                                  && buttons[2].getIcon() == null))
                                        size.setHeight(0);
                              return size;
                    } else return super.calcPreferredSize();

          }

          /**
           * This bar is each button's listener, so every press arrives in handleCommand. The
           * buttons are left out of focus traversal and start selected.
           */
          private Button createButton() {
               
                    final Button button = new Button();

                    button.setListener(this);
                    button.setFocusTraversable(false);
                    button.setSelected(true);

                    
                        layoutButton(button);
                    return button;
          }

          public final Button[] getButtons() {
                    return buttons;
          }

          /**
           * Returns the fixed name whatever name was last set.
           */
          public final String getStyleName() {
                    return "SoftButton";
          }
         
          /**
           * Duplicates are ignored. New items go to the front, so earlier items keep slot 0 as the
           * one read from the end: adding X and then Y gives [Y,X] with X on slot 0. With three
           * buttons, the owner's default item is appended instead and lands on slot 0, the middle
           * primary button.
           */
          public final void addItem(TextItem item) {
                    if (items.contains(item)) 
                              return;
                    
                    if (buttons.length > 2 && item == owner.getDefaultItem()) 
                              items.addElement(item);
                    
                    else
                              items.insertElementAt(item, 0);
                    refreshButtons(); 
                    
          }
         
          public final TextItem getItem(int index) { 
                    return (TextItem) items.elementAt(index);
          }
         
          public final int size() {
                    return items.size();
          }
         
          /**
           * The position follows Vector rules, so an index past the current size throws
           * ArrayIndexOutOfBoundsException.
           */
          public final void insertItem(TextItem item, int i) {
                    if (items.contains(item)) 
                              return;
                    items.insertElementAt(item, i);
                    
                    refreshButtons(); 
                    
          }
         
          public final void clearItems() {
                    items.removeAllElements();
                    refreshButtons();
          }
         
          /**
           * An item that is not in the list leaves the list unchanged, but the buttons are still
           * refreshed.
           */
          public final void removeItem(TextItem item) {
                    items.removeElement(item);
                    refreshButtons();

          }

          public final void handleCommand(CommandEvent event) {
             
                    // Consumed events are ignored here so that a command is not handled twice.
                    if (event.isConsumed()) 
                              return;
                    Object source = event.getSource();
                    // On an ordinary bar, the pressed button's slot picks the command. A menu
                    // popup's bar has currentView set and takes the other branch.
                    if (currentView == null) {
                          
                              Button button = (Button) source;
                          for (int i = 0; i < buttons.length; i++) {
                              if (button == buttons[i]) {
                                  
                                    // The overflow entry opens a menu popup instead of running a
                                    // command.
                                    if (buttonItems[i] == menuItem) {
                                  
                                        // open the overflow menu as a popup screen
                                        Loadable popup = new Loadable();
                                        popup.setVisible(true);
                                        // The popup gets its own copies of the menu and
                                        // soft-button styles. Its content pane is also registered
                                        // as a listener on the shared menuStyle.
                                        popup.setPopupLayout(new Layout(menuStyle));
                                        popup.setMenu(true);

                                        popup.setSoftButtonStyle(new Layout(owner.getSoftButtonStyle()));
                                   
                                        menuStyle.addListener(popup.getContentPane());
                                        popup.setShowTransition(openAnim);
                                        popup.setHideTransition(closeAnim);
                                        popup.setLayout(new BorderLayoutManager());
                                        popup.setScrollable(false);

                                        
                            // Giving the popup's bar a menu view built from this bar's items
                            // switches that bar into its closing branch.
                            Screen.getSoftButtonBar(popup).currentView = owner.getMenuView(items);
                            if (menuRenderer != null && Screen.getSoftButtonBar(popup).currentView instanceof ListBox) {   
                              ((ListBox) Screen.getSoftButtonBar(popup).currentView).setSelectable(menuRenderer);
                            }
                                        popup.getContentPane().getLayout().setPadding(0, 0, 0, 0);
                                        popup.addComponent("Center",
                                                Screen.getSoftButtonBar(popup).currentView);
                                                
                             
                               if (App.getInstance().isLeftSoft()) {
                                    popup.addCommand(owner.selectCommand);
                                    popup.addCommand(owner.cancelCommand);
                               } else {
                                    popup.addCommand(owner.cancelCommand);
                                    if (buttons.length > 1)
                                         popup.addCommand(owner.selectCommand);
                               }
                               // Both the back key and the default command of the popup resolve to
                               // cancel.
                               popup.setBackCommand(owner.cancelCommand);
                               popup.setDefaultCommand(owner.cancelCommand);

                                       // With the popup bar listening on the menu list, a list
                                       // action reaches its handleCommand and closes the popup
                                       // with the list's current item.
                                       if (Screen.getSoftButtonBar(popup).currentView instanceof ListBox)
                                               ((ListBox) Screen.getSoftButtonBar(popup).currentView).addActionListener(Screen.getSoftButtonBar(popup));

                                        TextItem returnedItem;
                                        // A cancel result does nothing. Select runs the menu's
                                        // current item. Any other returned item runs its own
                                        // handler unless the painter reports scrolling. Whatever
                                        // command results is then fired on the owner whenever it
                                        // is non-null.
                                        if ((returnedItem = owner.show(popup))
                                                  != owner.cancelCommand) {
                                                  TextItem command;
                                                  if (returnedItem == owner.selectCommand) {
                                                      if ((command = Screen.getMenuItem(Screen.getSoftButtonBar(popup).currentView)) != null) {
                                                           command.handleCommand(new CommandEvent(command));
                                                      }
                                                  } else {
                                                            command = returnedItem;
                                                     if (!AppContext.current().getPainter().isScrolling()) {
                                                      if (returnedItem != null) {
                                                                command.handleCommand(new CommandEvent(command));
                                                           }
                                                     }
                                                  }
                                                      
                                                  if (command != null) {
                                                  owner.fireCommand(command);
                                                  }
                                        }                                     
                                   
                                       // Detaches the popup bar from the menu list once the popup
                                       // has returned.
                                       if (Screen.getSoftButtonBar(popup).currentView instanceof ListBox) {
                                     ListBox m = (ListBox) Screen.getSoftButtonBar(popup).currentView;
                                       m.actionListeners.removeListener(Screen.getSoftButtonBar(popup));
                                       }
                                         
                                         
                                       Screen screen;
                                        // If the owner is current again, the popup is hidden. If a
                                        // command switched to another screen, the owner is marked
                                        // pending, along with whether that screen is a Loadable.
                                        if ((screen = App.getInstance().getCurrentScreen())
                                                  == owner) {
                                                  popup.hide();
                                        } else {
                                                  Screen.setPending(owner, screen instanceof Loadable);
                                        }
                                        return;
                                    }
                                    // An empty slot ignores the press. Otherwise the item's own
                                    // handler runs first, and the owner fires the command only if
                                    // the event was not consumed.
                                    if (buttonItems[i] != null) {
                                      TextItem command = buttonItems[i];
                                        CommandEvent commandEvent;
                                        command.handleCommand(commandEvent = new CommandEvent(command));
                                        if (!commandEvent.isConsumed())
                                                  owner.fireCommand(command);
                                    } 
                                    return;
                              }
                    }
                            
                    } else {
                         // On a popup bar, a button press closes the nearest enclosing Loadable
                         // with that slot's item.
                         if (source instanceof Button) {
                                   for (int x = 0; x < buttons.length; x++) {
                                             if (source == buttons[x]) {
                                                       Component parent = currentView.getParent();
                                                       while (parent != null) {
                                                                 if (parent instanceof Loadable) {
                                                                           ((Loadable) parent).close(buttonItems[x]);
                                                                           return;
                                                                 }
                                                                 parent = parent.getParent();
                                                       }
                                             }
                                   }
                         }
                         // Any other source, such as the menu list's action, closes the popup with
                         // the list's current menu item.
                         TextItem command = Screen.getMenuItem(currentView);
                           
                         
                         Component parent = currentView.getParent();
                         while (parent != null) {
                                   if (parent instanceof Loadable) {
                                             ((Loadable) parent).close(command);
                                             return;
                                   }
                                   parent = parent.getParent();
                         }
                         return;
                    }
             
          }

          public final void onKeyPressed(int keyCode) {

                    // Keys act only while the bar has items. Left and right press the side buttons
                    // by screen role, and FIRE presses the primary button, each paired with its
                    // release in onKeyReleased.
                    if (items.size() > 0) {
                              if (keyCode == Screen.KEY_LEFT) {
                                        if (leftButton != null)
                                                  leftButton.press();
                                        return;
                              } else if (keyCode == Screen.KEY_RIGHT || keyCode == Screen.KEY_RIGHT_ALT) {
                                        if (rightButton != null) 
                                                  rightButton.press();
                                        return;
                              } else if (App.getInstance().getGameAction(keyCode)
                                         == GameCanvas.FIRE) 
                                         primaryButton.press();
                              }
                              
          }

          public final void onKeyReleased(int keyCode) {

                    // With items, the left, right and FIRE keys release their buttons and stop
                    // there. Any other key, or any key when the bar is empty, falls through to the
                    // back and clear handling.
                    if (items.size() > 0) {
                              if (keyCode == Screen.KEY_LEFT) {
                                        if (leftButton != null)
                                                  leftButton.release();
                                        return;
                              }
                              else if (keyCode == Screen.KEY_RIGHT || keyCode == Screen.KEY_RIGHT_ALT) {
                                         if (rightButton != null) 
                                                  rightButton.release();
                                         return;
                              }
                              else if (App.getInstance().getGameAction(keyCode)
                                       == GameCanvas.FIRE) {
                                        primaryButton.release();
                                        return;
                              }
                    }
                    TextItem command = null;
                    // The back key maps to the owner's back command and either clear key to its
                    // clear command. The command handles an event carrying the key code, and the
                    // owner fires it unless the event was consumed.
                    if (keyCode == Screen.KEY_BACK) 
                              command = owner.getBackCommand();
                    else
                    if (keyCode == Screen.KEY_CLEAR || keyCode == Screen.KEY_CLEAR_ALT) 
                              command = owner.getClearKeyCommand();
                    if (command != null) {
                              CommandEvent commandEvent = new CommandEvent(command, keyCode);
                              command.handleCommand(commandEvent);
                              if (!commandEvent.isConsumed())
                                        owner.fireCommand(command);
                    }
          }

          public final void refresh() {
                    super.refresh();
                    
                    // A modified menuStyle keeps its identity and takes the current "Menu"
                    // layout's values. An unmodified one is simply replaced by that layout.
                    if (menuStyle.isModified()) {
                              // The local variable shadows the field, so copyFrom copies the fresh
                              // layout into the field.
                              Layout menuStyle = AppContext.current().getLayout("Menu");
                              this.menuStyle.copyFrom(menuStyle);
                    } else {
                              menuStyle = AppContext.current().getLayout("Menu");
                    
                    }
                    // When a menu renderer is set, a temporary ListBox using it is refreshed and
                    // then dropped.
                    if (menuRenderer != null) {
                    ListBox proto = new ListBox();
                    proto.setSelectable(menuRenderer);
                    proto.refresh();
                    
                    }
                    // Buttons are restyled from the bar's style after the refresh, since
                    // layoutButton copies getStyle.
                    for (int i = 0; i < buttons.length; i++) { 
                              layoutButton(buttons[i]);
                    }
                    
                    repaint();
          }

}
