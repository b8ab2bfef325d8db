/*
 * A single-row list box that shows its current choice in place and opens a popup list to change
 * it. The constructor restyles the inherited renderer and focus component, and setStyleName keeps
 * their style names derived from the box's own name. When FIRE is released, or a pointer is
 * released while the box is enabled, showPopup builds a Loadable around a new ListBox on the same
 * model, renderer and action listeners. It places that popup above or below the box and shows it.
 * If the popup returns its cancel command, the selection saved beforehand is put back.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

public final class ComboBox extends ListBox {

     /**
      * Copied into each new instance's reversed flag. Because it is static, changing it affects
      * only boxes created afterwards.
      */
     private static boolean defaultReversed = true;
     /**
      * When true, showPopup adds the select and cancel commands in an order that depends on
      * isLeftSoft, and sets Screen.reverseCommands only for the duration of showAt.
      */
     private boolean reversed;

     public ComboBox() {
          this(new ItemModel());
     }

     private ComboBox(ItemModel model) {
          super(model);
          reversed = defaultReversed;

          // This calls the superclass setter directly, so the override below does not run during
          // construction. The renderer and focus component are given fixed style names explicitly
          // afterwards.
          super.setStyleName("ComboBox");

          ((CellRenderer) super.getRenderer()).setNumbered(false);
          setCyclic(false);
          setCyclic(false);
          setRowCount(1);

          // The renderer is restyled only when it is itself a Component, and the focus component
          // only when it exists.
          if (getRenderer() instanceof Component) {
               ((Component) getRenderer()).setStyleName("ComboBoxItem");
          }
          if (getRenderer().getFocusComponent() != null)
               getRenderer().getFocusComponent().setStyleName("ComboBoxFocus");
     }

     /**
      * For a name such as "Foo", the renderer becomes "FooItem" and the focus component
      * "FooFocus". showPopup also derives "FooPopup" and "FooList" from getStyleName.
      */
     public final void setStyleName(String str) {
          super.setStyleName(str);
          if (getRenderer() instanceof Component) {
               ((Component) getRenderer()).setStyleName(str + "Item");
          }
          if (getRenderer().getFocusComponent() != null)
               getRenderer().getFocusComponent().setStyleName(str + "Focus");
     }

     protected final void onFocusChange() {

     }

     protected final ClipRegion getVisibleBounds() {
          return getBounds();
     }

     /**
      * Both selection entry points forward to the inherited animated selection with scroll set to
      * false.
      */
     public final void selectIndex(int index) {
          super.selectIndexAnimated(index, false);
     }

     public final void selectIndexAnimated(int index, boolean scroll) {
          super.selectIndexAnimated(index, false);
     }

     public final void onSelectionRange(int[] from, int[] to) {

     }

     public final void onMoveRange(int[] from, int[] to) {

     }

     /**
      * The popup layout and list styles come from getStyleName, so they follow the box's current
      * style name.
      */
     protected final void showPopup() {

          Loadable pop = new Loadable(getStyleName() + "Popup", "");
          pop.setVisible(true);
          pop.setShowTransition(Effects.standard());
          pop.setHideTransition(Effects.standard());
          pop.setLayout(new BorderLayoutManager());
          ListBox list = new ListBox(getModel());
          list.setItemSpacing(getItemSpacing());
          list.setRowCount(getRowCount());
          list.setSelectable(getRenderer());
          list.setCyclic(isCyclic());
          list.setStyleName(getStyleName() + "List");
          // Sharing the listener set means a choice made in the popup notifies the same listeners
          // as the box.
          list.actionListeners = actionListeners;
          list.opener = this;
          pop.addComponent("Center", list);
          Screen screen = getScreen();
          list.getSelectedStyle().setFont(null);
          Layout frame = pop.getContentPane().getLayout();
          // The width is the wider of the box and the list's preferred width, plus one scroll bar,
          // capped at the screen content width. For example, a box of 80, a list of 100 and a bar
          // of 6 with content width 120 give min(106, 120) = 106.
          int popWidth = Math.min(Math.max(getWidth(),
                  list.getPreferredWidth()) + AppContext.current().getPainter().scrollBarWidth(),
                  screen.getContentPane().getWidth());
          // The height adds the content pane's layout padding on sides 0 and 2 to its preferred
          // height.
          int popHeight = pop.getContentPane().getPreferredHeight()
                  + frame.getPadding(false, 0)
                  + frame.getPadding(false, 2);
          int bottom = 0;

          int y = getY();
          int height = screen.getHeight();
          // With more than one component on the screen, the height of the first component's parent
          // and its borders on sides 0 and 2 are subtracted from the usable height.
          if (screen.getComponentCount() > 1) {
               Component root = screen.getComponentAt(0).getParent();
               height -= root.getHeight();
               Layout rootStyle = root.getLayout();
               height -= rootStyle.getBorder(0) + rootStyle.getBorder(2);
          }
          // open below the box when it sits in the upper half of the screen, else above it
          int top;
          // Example: height 300, popHeight 100, y 200. Since y > 150, top = 100 and bottom = 100,
          // so the popup ends at the box's top edge. If popHeight does not fit, top is 0 and
          // bottom stays 0.
          if (popHeight < height) {
               if (y > height / 2) {
                    bottom = height - y;
                    top = y - popHeight;
               } else {
                    top = y + getHeight();
                    bottom = height - top - popHeight;
               }
          } else {
               top = 0;
          }
          int left = getX();
          int right = screen.getWidth() - left - popWidth;
          // A popup that would pass the right edge is shifted left by the overflow. For example,
          // screen width 240, left 180 and width 100 give right = -40, which turns into left 140
          // and right 0.
          if (right < 0) {
               left += right;
               right = 0;
          }

          list.popupMode = true;

          pop.setDefaultCommand(pop.cancelCommand);
          pop.setScrollable(false);
          
          if (reversed) {
               if (App.getInstance().isLeftSoft()) {
                    pop.addCommand(pop.selectCommand);
                    pop.addCommand(pop.cancelCommand);
               } else {
                    pop.addCommand(pop.cancelCommand);
                    pop.addCommand(pop.selectCommand);
               }
          }

          // Saved before showing because the popup list works on the same model and can change its
          // selection.
          int index = getSelectedIndex();

          // The screen's tint is zeroed only while the popup is shown and is restored from the
          // saved value afterwards.
          int tint = screen.getTint();
          screen.setTint(0);
          Screen.reverseCommands = reversed;
          // All four offsets are clamped at zero. The command that showAt returns decides below
          // whether the old selection is restored.
          TextItem selected = pop.showAt(Math.max(top, 0),
                  Math.max(bottom, 0),
                  Math.max(left, 0),
                  Math.max(right, 0),
                  false, true);
          Screen.reverseCommands = false;
          screen.setTint(tint);
          // the cancel command cancels the popup, so restore the previous selection
          if (selected == pop.cancelCommand) {
               super.selectIndexAnimated(index, false);
          }
     }

     public final void onKeyReleased(int keyCode) {
          // FIRE opens the popup and is not passed on. Every other key goes through the inherited
          // ListBox handling.
          if (App.getInstance().getGameAction(keyCode) == GameCanvas.FIRE) {
               showPopup();
               return;
          }
          super.onKeyReleased(keyCode);
     }

     public final void onClickAt(int x, int y) {

     }

     /**
      * Clicks are ignored by onClickAt, so a pointer can only change the value through this popup.
      */
     public final void onPointerRelease(int x, int y) {
          if (isEnabled())
               showPopup();
     }

     public final void paint(Surface g) {
          AppContext.current().getPainter().paintComboBox(g, this);
     }

     protected final Size calcPreferredSize() {
          return AppContext.current().getPainter().comboBoxSize(this);
     }

     public final int getKind() {
          return 2;
     }

}
