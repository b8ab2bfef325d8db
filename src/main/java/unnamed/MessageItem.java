package unnamed;

import java.io.UnsupportedEncodingException;

import com.garneno.miabo.Entry;
import com.garneno.miabo.KeyRing;

final class MessageItem extends Container implements Selectable {
     private ImageButton titleField;
     private ImageButton bodyField;
     private ImageButton iconField;
     private ImageButton itemField;
     private ItemListScreen store;

     public MessageItem(ItemListScreen store) {
          this.store = store;

          titleField = new ImageButton("");
          bodyField = new ImageButton("");
          iconField = new ImageButton("");
          itemField = new ImageButton("");

          setLayout(new BorderLayoutManager());

          addComponent("West", iconField);

          Container bodyPanel = new Container(new ColumnLayout(2));

          ColorScheme tmp = ColorScheme.current();

          titleField.getLayout().setSpacing(0);
          titleField.getLayout().setBackground(ColorScheme.colorOf(tmp.getPalette(), 1, 0));
          titleField.getLayout().setPadding(0, 0, 2, 0);
          bodyField.getLayout().setSpacing(0);
          bodyField.getLayout().setPadding(0, 0, 2, 0);
          bodyField.getLayout().setBackground(ColorScheme.colorOf(tmp.getPalette(), 1, 8));

          iconField.getLayout().setSpacing(0);


          bodyPanel.addComponent(titleField);
          bodyPanel.addComponent(bodyField);

          addComponent("Center", bodyPanel);
          itemField.setFocusable(true);
          itemField.setStyleName("focuslistitem");
          setStyleName("listitem");

          getLayout().setPadding(0,0,0,0);
     }

     public final Component updateItem(Object store, int itemIndex, boolean hl) { 
          String strA = "";
          String strB;

          String style = null;

          if (store instanceof MessageBlock) {
               MessageBlock data = (MessageBlock) store;

               KeyRing current = ItemListScreen.getStore(this.store).findRing(data.getAddress());

               if (current != null)
                    strB = current.getName();
               else
                    strB = data.getAddress();
               
                try {
                    // the version code selects how the message body is shown and which icon it gets
                    switch (data.getVersion()) {
                    case 32: {
                         RawRecord message = (RawRecord) data;
                         try {
                              strA = new String(message.getData(), "UTF-8");
                         } catch (UnsupportedEncodingException ex) {
                              strA = new String(message.getData());
                         }
                         style = message.isValid() ? "smsclearopen" : "smsclear";
                         break;
                    }
                    case 49:
                    case 52:
                         strA = ItemListScreen.getNavigator(this.store).strings.get( "pkty");
                         style = "key";
                         break;
                    case 50:
                    case 53: {
                         KeyedMessage message = (KeyedMessage) data;


                         strA = new String(message.getCipherData());

                         if (message.hasKey()) {
                              style = message.isValid() ? "smsencopen" : "smsenc";
                         } else
                              style = "smsenc";
                         break;
                    }
                    case 51: {
                         SignedMessage message = (SignedMessage) data;
                         try {
                              strA = new String(message.getData(), "UTF-8");
                         } catch (Throwable ex) {
                              strA = new String(message.getData());
                         }
                         style = message.isValid() ? "smsopensig" : "smssig";
                         break;
                    }
                    default:
                         break;
                    }
                    titleField.setText(strB);
                    bodyField.setText(strA);
                    ColorScheme tmp = ColorScheme.current();

                    if (data.isValid()) {
                         titleField.getLayout().setBackground(ColorScheme.colorOf(tmp.getPalette(), 0, 0));
                    } else
                         titleField.getLayout().setBackground(ColorScheme.colorOf(tmp.getPalette(), 1, 0));
                   
                    iconField.setImage(SafeboxMain.resources.get(style));

                    titleField.setFocused(hl);
               }
               catch (RuntimeException ex) {
                    titleField.setText(strB);
                    bodyField.setText(ex.toString());
                    if (style == null)
                         style = "smserror";
                    iconField.setImage(SafeboxMain.resources.get(style));
               }
          } else {
                Entry entry = (Entry)store;
                String txt0 = entry.getLabel();
                String world = entry.getNameList();
                String txt1 = world.equals("") ? "" : entry.getNameList();
                titleField.setText(txt1);
                bodyField.setText(txt0);
             
                iconField.setImage(SafeboxMain.resources.get("draft"));
           
          }
          if (hl)
               titleField.scrollTo(10L, true);
          else
               titleField.resetScroll();
          return this;
     }

     public final Component getItemField() {
          return itemField;
     }

}
