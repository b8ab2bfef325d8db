/*
 * Shows a floating label above the button that has focus and repaints only the areas it leaves and
 * covers. positionNear moves the label and changes its text, paint draws it while it is visible,
 * and dismiss hides it and repaints the whole canvas.
 */
package unnamed;

final class TooltipController implements SelectionHandler
{
    private ImageButton tooltip;
    private boolean visible;
    private Renderer canvas;
    
    public TooltipController(final Renderer canvas) {
        this.canvas = canvas;
        this.tooltip = new ImageButton();
        this.visible = true;
        this.tooltip = new ImageButton();
        this.tooltip.setName("VKBtooltip");
    }
    
    public final void positionNear(final Button button) {
        // Returns early for the same text, so repeated calls for one button cause no repaint.
        if (this.tooltip.getText().equals(button.getText())) {
            return;
        }
        this.visible = true;
        // Repaints the old area with a 2-pixel border before the tooltip moves, so no stale image
        // is left behind.
        this.canvas.repaint(this.tooltip.getX() - 2, this.tooltip.getY() - 2, this.tooltip.getWidth() + 4, this.tooltip.getHeight() + 4);
        this.tooltip.setText(button.getText());
        this.tooltip.setFixedWidth(this.tooltip.getPreferredWidth());
        // Centers the tooltip over the button and raises it by 4/3 of its text height. For a
        // button at x 100, width 40, a tooltip 20 wide and a text height of 12, it lands at x 110,
        // 16 pixels above the button's top.
        this.tooltip.setX(button.getX() + (button.getWidth() - this.tooltip.getWidth()) / 2);
        this.tooltip.setY(button.getY() - (this.tooltip.getTextHeight() << 2) / 3);
        this.canvas.repaint(this.tooltip.getX() - 2, this.tooltip.getY() - 2, this.tooltip.getTextWidth() + 4, this.tooltip.getTextHeight() + 4);
    }
    
    public final void paint(final Surface surface, final ClipRegion region) {
        if (this.visible) {
            this.tooltip.paint(surface);
        }
    }
    
    /**
     * Static helper that hides the tooltip and repaints the whole canvas.
     */
    static void dismiss(final TooltipController tooltipController) {
        tooltipController.visible = false;
        tooltipController.canvas.repaint();
    }
}
