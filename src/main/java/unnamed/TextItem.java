/*
 * Holds a text label with an optional icon, an integer value and an enabled flag that starts true.
 * Equality needs the same class, equal text, the same icon reference and equal value, while the
 * hash uses only class and value.
 */
package unnamed;

public class TextItem implements CommandHandler
{
    
    private String text;
    private Image icon;
    private int value;
    private boolean enabled = true;
    
    public TextItem(String text)
    {
        this.text = text;
    }
    
    public TextItem(String text, Image icon)
    {
        this.text = text;
        this.icon = icon;
    }
    
    public TextItem(String text, int value)
    {
        this.text = text;
        this.value = value;
    }
    
    public final int getValue()
    {
        return value;
    }
    
    public final int getId()
    {
        // Same as getValue; items built without a value report 0.
        return getValue();
    }
    
    public final String getText()
    {
        return text;
    }
    
    public final void setText(String text)
    {
        this.text = text;
    }
    
    public final Image getIcon()
    {
        return icon;
    }
    
    public String toString()
    {
        return text;
    }
    
    public boolean equals(Object object)
    {
        if (!(object instanceof TextItem))
            return false;
        // A null text is handled separately so that text.equals is never called on null.
        if (((TextItem)object).text == null)
        {
            if (object != null && object.getClass() == getClass() &&
                text == null && ((TextItem)object).icon == icon &&
                ((TextItem)object).value == value)
            {
                return true;
            }
        } else
        {
            if (object != null && object.getClass() == getClass() &&
                ((TextItem)object).text.equals(text) &&
                ((TextItem)object).icon == icon &&
                ((TextItem)object).value == value)
            {
                return true;
            }
        }
        return false;
    }
    
    public int hashCode()
    {
        // Equal items share class and value, so they hash alike; items differing only in text or
        // icon collide.
        return getClass().hashCode() + value;
    }
    
    /**
     * Does nothing; commands sent here are ignored.
     */
    public void handleCommand(CommandEvent event)
    {
    }
    
    final void setEnabled(boolean state)
    {
        enabled = state;
    }
    
    final boolean isEnabled()
    {
        return enabled;
    }
    
}
