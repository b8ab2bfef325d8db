/*
 * A button that keeps a checked flag and hands painting and preferred sizing to the shared painter
 * from AppContext. setChecked and setSelected store the flag and repaint. toggle flips the flag
 * only while the item is enabled, then always runs the inherited toggle.
 */
package unnamed;

public final class CheckBoxItem extends Button
{
    private boolean checked;

    public CheckBoxItem(String s)
    {
        this(s, null);
    }

    public CheckBoxItem()
    {
        this("");
    }

    private CheckBoxItem(String s, Image image)
    {
        super(s, image);
        checked = false;
        setStyleName("CheckBox");
    }

    public final boolean isChecked()
    {
        return checked;
    }

    public final void setChecked(boolean flag)
    {
        checked = flag;
        repaint();
    }

    public final void setSelected(boolean flag)
    {
        setChecked(flag);
    }

    final void toggle()
    {
        if(isEnabled())
        {
            checked = !checked;
        }
        // The inherited toggle runs even when the item is disabled; only the flag change is
        // skipped.
        super.toggle();
    }

    public final void paint(Surface surface)
    {
        AppContext.getInstance().getPainter().drawCheckBox(surface, this);
    }

    protected final Size calcPreferredSize()
    {
        return AppContext.getInstance().getPainter().getCheckBoxSize(this);
    }

    final int computeWidth()
    {
        // The gap and icon width are taken off the inherited width, e.g. 80 - (4 + 12) = 64.
        return super.computeWidth() - (getGap() + getIconWidth());
    }

    protected final String getDescription()
    {
        return (new StringBuffer()).append(super.getDescription()).append(", selected = ").append(checked).toString();
    }
}
