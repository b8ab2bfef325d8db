package unnamed;

/**
 * Base class for painting components. It lays out and paints the scroll
 * bars and declares the painting and sizing of the other components.
 */
public abstract class ScrollbarPainter {
	/**
	 * The vertical scrollbar.
	 */
	private Component scrollBar;
	
	/**
	 * The horizontal scrollbar.
	 */
	private Component horizontalScrollBar;
	
	/**
     * The thumb of the vertical scrollbar.
     */
    private Component scrollThumb;
    
    /**
     * The thumb of the horizontal scrollbar.
     */
    private Component horizontalScrollThumb;
    
    private long repeatDelay = 50;
    
    private int scrollBarColor = 0x77000000;
    
    /**
     * Color used when the component has no focus.
     */
    private int unfocusedColor = 0xcccccc;
    
    private AbstractNavigation focusStyle;
    
    private boolean visible = true;
    
    private int scrollDistance = 150;
    
    private boolean scrolling = false;
    
    private Image[] thumbImages = new Image[3];
    
    private boolean painted;
    
    private int margin = 0;
    
    private boolean enabledUp = true;
    
    private boolean enabledDown = true;
	
	/**
	 * Invoked when a new component is targeted to a scrollbar.
	 */
	public void onAttach(Component newTarget) {}
	
	public abstract void paintButton(Surface s, Button b);
	
	public abstract void paintHorizontalButton(Surface s, Button b);
	
	public abstract void paintList(Surface s, ListBox l);
	
	public abstract void paintImageButton(Surface s, ImageButton b);
	
	public abstract void paintText(Surface s, StringItem t);
	
    public abstract void paintFocusedText(Surface s, StringItem t);
    
    public abstract void paintDisabledText(Surface s, StringItem t);
    
    public abstract Size buttonSize(Button b);
    
    public abstract Size horizontalButtonSize(Button b);
	
	public abstract Size imageButtonSize(ImageButton b);
	
	public abstract Size listSize(ListBox b);
	
	public abstract Size textSize(StringItem t, boolean wrap);
	
	public abstract Size textSize(StringItem t);
	
	public abstract Size horizontalListSize(ListBox b);
	
	public abstract void drawCheckBox(Surface s, CheckBoxItem c);
	
	public abstract Size getCheckBoxSize(CheckBoxItem c);
	
	/**
	 * Paints a combo box.
	 */
	public abstract void paintComboBox(Surface s, ComboBox c);
	
	public abstract Size comboBoxSize(ComboBox c);
	
	/**
	 * Draws the vertical scrollbar.  
	 * 
	 * @param g the graphics object
	 * @param target the target component
	 * @param offset the thumb position as a fraction of the target height
	 * @param extent the thumb length as a fraction of the target height
	 */
	public final void drawScrollBar(Surface g, 
			Component target, 
			float offset, float extent) {
		
	    if (scrollBar == null) {
	    	initScrollbars();
	    }
	    
   		int borderThickness = 0;
		if (target.getStyle().getBorder() != null) {
			borderThickness = target.getStyle().getBorder().getThickness();
		}
   		int position = target.getX();
		if (!target.isRTL()) {
			position += (target.getWidth() - scrollBarWidth() - borderThickness);
		}
		else {
			position += borderThickness;
		}
		int start = target.getY();
		int height = target.getHeight();
		layoutScrollBar(g, target, offset, extent,
    		true, position, start, scrollBarWidth(), height, scrollBar, scrollThumb);
	}
			
   /**
	* Draws the horizontal scrollbar.  
	* 
	* @param g the graphics object
	* @param target the target component
	* @param offset the thumb position as a fraction of the target width
	* @param extent the thumb length as a fraction of the target width
	*/
	public final void drawHorizontalScrollBar(Surface g, 
		Component target, 
		float offset, float extent) {
			
  	    if (horizontalScrollBar == null) {
  	    	initScrollbars();
  	    }
	    
   		int borderThickness = 0;
		if (target.getStyle().getBorder() != null) {
			borderThickness = target.getStyle().getBorder().getThickness();
		}
		int position = target.getX();
		int y = target.getY() + target.getHeight() -
    		horizontalScrollBarHeight() - borderThickness;
		layoutScrollBar(g, target, offset, extent,
			false, position, y, target.getWidth(), horizontalScrollBarHeight(),
			horizontalScrollBar, horizontalScrollThumb);
	}
	
	/**
	 * Places and paints the bar in the given bounds, then places and
	 * paints the thumb inside it, restoring the clip after each.
	 */
	private static void layoutScrollBar(Surface g, 
		Component target, 
		float offset, float extent,
		boolean vertical, int x, int y, int width,
		int height, Component bar, Component thumb) {
	    
   		Layout barStyle = bar.getStyle();
   		Layout thumbStyle = thumb.getStyle();
   		int left = barStyle.getPadding(target.isRTL(), 1);
   		int top = barStyle.getPadding(false, 0);
   		int barX = x + left;
   		int barWidth = width - (left + barStyle.getPadding(target.isRTL(), 3));
   		int barY = y + top;
   		int barHeight = height - (top + barStyle.getPadding(false, 2));
	    bar.setX(barX);
	    bar.setY(barY);
	    bar.setWidth(barWidth);
        bar.setHeight(barHeight);
        int oldX = g.getClipX();
        int oldY = g.getClipY();
        int oldW = g.getClipWidth();
        int oldH = g.getClipHeight();
        bar.paint(g);
        int thumbLeft = thumbStyle.getPadding(target.isRTL(), 1);
        int thumbTop = thumbStyle.getPadding(false, 0);
        int thumbX = barX + thumbLeft;
        int thumbWidth = barWidth - (thumbLeft + thumbStyle.getPadding(target.isRTL(), 3));
        int thumbY = barY + thumbTop;
        int thumbHeight = barHeight - (thumbTop + thumbStyle.getPadding(false, 2));
        int thumbSize;
        int thumbOffset;
  	    if (vertical) {
  	    	thumbSize = (int) (target.getHeight() * extent) + 2;
  	    	thumbOffset = (int) (target.getHeight() * offset);
  	    }
  	    else {
  	    	thumbSize = (int) (target.getWidth() * extent) + 2;
  	    	thumbOffset = (int) (target.getWidth() * offset);
  	    }
  	    if (vertical) {
  	    	thumb.setX(thumbX);
  	    	thumb.setY(thumbY + thumbOffset);
  	    	thumb.setWidth(thumbWidth);
  	    	thumb.setHeight(thumbSize);
  	    }
  	    else {
  	    	thumb.setX(thumbX + thumbOffset);
  	    	thumb.setY(thumbY);
  	    	thumb.setWidth(thumbSize);
  	    	thumb.setHeight(thumbHeight);
  	    }
	    g.setClip(oldX, oldY, oldW, oldH);
   		thumb.paint(g);
   		g.setClip(oldX, oldY, oldW, oldH); 
	}
	
	/**
	 * Sets the font and color of the graphics context from the
	 * component's style.
	 */
	public final void applyStyle(Surface g, Component c) {
		Layout tl = c.getStyle();
		g.setFont(tl.getFont());
   		if (c.hasFocus()) {
			g.setColor(tl.getColor());
		}
		else {
			g.setColor(unfocusedColor);
		}
	}
	
	
	/**
	 * The width of the vertical scrollbar.
	 * 
	 * @return the scrollBarWidth
	 */
	public final int scrollBarWidth() {
	    if (scrollBar == null) {
	    	initScrollbars();
	    }
		Layout l = scrollBar.getStyle();
		return l.getPadding(false, 1) + l.getPadding(false, 3)
			+ l.getMargin(false, 1) + l.getMargin(false, 3);
	}
	
	/**
	 * The height of the horizontal scrollbar.
	 * 
	 * @return the horizontal scrollbar height
	 */
	public final int horizontalScrollBarHeight() {
	    if (horizontalScrollBar == null) {
	    	initScrollbars();
	    }
		Layout l = horizontalScrollBar.getStyle();
		return l.getPadding(false, 0) + l.getPadding(false, 2)
			+ l.getMargin(false, 0) + l.getMargin(false, 2);
	}

	public final AbstractNavigation getFocusStyle() {
		return focusStyle;
	}

	public final void setFocusStyle(AbstractNavigation f) {
		this.focusStyle = f;
	}
	
	public final int getScrollBarColor() {
		return scrollBarColor;
	}
    
    public final boolean isVisible() {
    	return visible;
    }
    
    public final int getScrollDistance() {
    	return scrollDistance;
    }
    
    public final boolean isScrolling() {
    	return scrolling;
    }
    
    public final boolean isPainted() {
        return painted;
    }
    
    /**
     * Marks the background as painted; the argument is not used.
     */
    public final void setPainted(boolean painted) {
        this.painted = true;
    }
    
    public final Image[] getThumbImages() {
    	return thumbImages;
    }
    
    public final long getRepeatDelay() {
    	return repeatDelay;
    }
    
    /**
     * Creates the components used to paint the scrollbars.
     */
    private void initScrollbars() {

        scrollBar = new ImageButton();
        scrollBar.setUIID("Scroll");
        
        
        horizontalScrollBar = new ImageButton();
        horizontalScrollBar.setUIID("HorizontalScroll");
        
        scrollThumb = new ImageButton();
        scrollThumb.setUIID("ScrollThumb");
        
        horizontalScrollThumb = new ImageButton();
        horizontalScrollThumb.setUIID("HorizontalScrollThumb");
        
    }
    
    /**
     * Recreates the scrollbar components.
     */
    public final void resetScrollbars() {
        initScrollbars();
    }
    
    /**
     * Marks scrolling as in progress; the argument is not used.
     */
    public final void setScrolling(boolean s) {
        scrolling = true;
    }
    
    public final int getMargin() {
        return margin;
    }
    
    /**
     * Sets the margin to 100; the argument is not used.
     */
    public final void setMargin(int margin) {
        this.margin = 100;
    }
    
    public final boolean isEnabledUp() {
        return enabledUp;
    }
    
    public final boolean isEnabledDown() {
        return enabledDown;
    }
	
}
