/*
 * A list cell renderer that fills one reused row with an icon on the left and, stacked to its
 * right, a title line and a body line, then returns itself from updateItem. For a message block,
 * the title is the name of a key ring matching the block's address, or else the address itself.
 * The block's version code picks how the body text is built and which icon resource key is used,
 * and the title font depends on the block's validity. Any other value is cast to Entry and shown
 * with its name list, its label and a fixed icon.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import com.garneno.miabo.Entry;
import com.garneno.miabo.KeyRing;

final class MessageItem extends Container implements Selectable {
     private ImageButton titleField;
     private ImageButton bodyField;
     private ImageButton iconField;
     /**
      * Returned by getFocusComponent. It is made focusable and styled here but is not added to
      * this container.
      */
     private ImageButton itemField;
     private ItemListScreen owner;

     public MessageItem(ItemListScreen owner) {
          this.owner = owner;

          titleField = new ImageButton("");
          bodyField = new ImageButton("");
          iconField = new ImageButton("");
          itemField = new ImageButton("");

          setLayout(new BorderLayoutManager());

          addComponent("West", iconField);

          // Title is added before body, so it is the first entry of this panel.
          Container bodyPanel = new Container(new ColumnLayout(2));

          ColorScheme scheme = ColorScheme.current();

          titleField.getLayout().setSpacing(0);
          // Both fonts are built from the current scheme's face with different second and third
          // arguments. updateItem later replaces the title font on every call according to block
          // validity.
          titleField.getLayout().setFont(ColorScheme.create(scheme.getFace(), 1, 0));
          titleField.getLayout().setPadding(0, 0, 2, 0);
          bodyField.getLayout().setSpacing(0);
          bodyField.getLayout().setPadding(0, 0, 2, 0);
          bodyField.getLayout().setFont(ColorScheme.create(scheme.getFace(), 1, 8));

          iconField.getLayout().setSpacing(0);


          bodyPanel.addComponent(titleField);
          bodyPanel.addComponent(bodyField);

          addComponent("Center", bodyPanel);
          itemField.setFocusable(true);
          itemField.setStyleName("focuslistitem");
          setStyleName("listitem");

          getLayout().setPadding(0,0,0,0);
     }

     public final Component updateItem(Object value, int itemIndex, boolean selected) { 
          String body = "";
          String title;

          // Stays null for version codes that are not listed in the switch below.
          String style = null;

          if (value instanceof MessageBlock) {
               MessageBlock block = (MessageBlock) value;

               // The owner's store is searched for a key ring matching the block's address. Its
               // name, when one is found, is preferred as the title.
               KeyRing ring = ItemListScreen.getStore(this.owner).findRing(block.getAddress());

               if (ring != null)
                    title = ring.getName();
               else
                    title = block.getAddress();
               
                try {
                    // the version code selects how the message body is shown and which icon it gets
                    switch (block.getVersion()) {
                    // The data is decoded as UTF-8, falling back to the platform default charset
                    // only when UTF-8 is unsupported. The icon key depends on isValid.
                    case 32: {
                         RawRecord message = (RawRecord) block;
                         try {
                              body = new String(message.getData(), "UTF-8");
                         } catch (UnsupportedEncodingException ex) {
                              body = new String(message.getData());
                         }
                         style = message.isValid() ? "smsclearopen" : "smsclear";
                         break;
                    }
                    // These codes show a fixed localized string from the owner's navigator instead
                    // of message data.
                    case 49:
                    case 52:
                         body = ItemListScreen.getNavigator(this.owner).strings.get( "pkty");
                         style = "key";
                         break;
                    case 50:
                    case 53: {
                         // The cipher bytes are turned into text with the platform charset. The
                         // open icon is chosen only when the message has a key and is also valid.
                         KeyedMessage message = (KeyedMessage) block;


                         body = new String(message.getCipherData());

                         if (message.hasKey()) {
                              style = message.isValid() ? "smsencopen" : "smsenc";
                         } else
                              style = "smsenc";
                         break;
                    }
                    case 51: {
                         SignedMessage message = (SignedMessage) block;
                         // Here any Throwable, not only an encoding failure, leads to the
                         // default-charset fallback.
                         try {
                              body = new String(message.getData(), "UTF-8");
                         } catch (Throwable ex) {
                              body = new String(message.getData());
                         }
                         style = message.isValid() ? "smsopensig" : "smssig";
                         break;
                    }
                    default:
                         break;
                    }
                    titleField.setText(title);
                    bodyField.setText(body);
                    ColorScheme scheme = ColorScheme.current();

                    // Because the row is reused for every item, the title font is set on each
                    // call. The second argument is 0 for valid blocks and 1 otherwise.
                    if (block.isValid()) {
                         titleField.getLayout().setFont(ColorScheme.create(scheme.getFace(), 0, 0));
                    } else
                         titleField.getLayout().setFont(ColorScheme.create(scheme.getFace(), 1, 0));
                   
                    // The icon is looked up by the style key chosen in the switch.
                    iconField.setImage(SafeboxMain.resources.get(style));

                    titleField.setFocused(selected);
               }
               catch (RuntimeException ex) {
                    // A runtime failure anywhere above, such as a cast to the wrong block type,
                    // leaves the title and shows the exception text as the body. It uses the error
                    // icon unless a style had already been chosen.
                    titleField.setText(title);
                    bodyField.setText(ex.toString());
                    if (style == null)
                         style = "smserror";
                    iconField.setImage(SafeboxMain.resources.get(style));
               }
          } else {
                // Values that are not MessageBlock are cast to Entry and shown with the name list
                // as title and the label as body.
                Entry entry = (Entry)value;
                String label = entry.getLabel();
                String nameList = entry.getNameList();
                String names = nameList.equals("") ? "" : entry.getNameList();
                titleField.setText(names);
                bodyField.setText(label);
             
                iconField.setImage(SafeboxMain.resources.get("draft"));
           
          }
          // The selected row starts scrolling its title. Other rows reset theirs, so a reused row
          // does not keep an earlier scroll position.
          if (selected)
               titleField.scrollTo(10L, true);
          else
               titleField.resetScroll();
          return this;
     }

     public final Component getFocusComponent() {
          return itemField;
     }

}
