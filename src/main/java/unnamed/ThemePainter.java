/*
 * The painter keeps no state of its own: every method reads sizes, style and data from the
 * component it is given. Two helpers serve both label-like components, drawLabel for painting and
 * labelSize for measuring, and a check box adds the width of its square to both. The wrap routine
 * is shared: drawText and textSize use it here, and StringItem uses it to count its lines.
 */
package unnamed;

import java.util.Vector;

/**
 * The plain look and feel: labels and buttons as icon and text, lists as renderer rows with a
 * scrollbar, text wrapped over lines, check boxes as a square. Colours, fonts, padding and
 * alignment come from the component's current style; backgrounds are painted by the components.
 */
public final class ThemePainter extends ScrollbarPainter {

    /**
     * Padding sides as these helpers read them: index 0 top, 1 left, 2 bottom, 3 right.
     */
    private static int left(Layout s) {
        return s.getPadding(false, 1);
    }

    private static int top(Layout s) {
        return s.getPadding(false, 0);
    }

    private static int padW(Layout s) {
        return s.getPadding(false, 1) + s.getPadding(false, 3);
    }

    private static int padH(Layout s) {
        return s.getPadding(false, 0) + s.getPadding(false, 2);
    }

    /**
     * The text cut to the width, ending in "..." when asked.
     */
    private static String fit(String text, ColorScheme f, int width, boolean ellipsis) {
        if (f.stringWidth(text) <= width) {
            return text;
        }
        String end = ellipsis ? "..." : "";
        int n = text.length();
        // Drops one character at a time until the cut text plus its end fits. With 6-pixel
        // characters and width 30, "abcdefgh" with an ellipsis becomes "ab..."; if even the end
        // alone is too wide, n reaches 0 and only the end is returned.
        while (n > 0 && f.stringWidth(text.substring(0, n) + end) > width) {
            n--;
        }
        return text.substring(0, n) + end;
    }

    /**
     * Breaks the text at newlines and, at the width, after the last space (or inside a word
     * without one).
     */
    static Vector wrap(String text, ColorScheme f, int width) {
        Vector lines = new Vector();
        int start = 0;
        int space = -1;
        int w = 0;
        // Example with 6-pixel characters and width 30: "aa bb cc" passes 30 at the space at index
        // 5, so "aa bb" becomes a line, the space is dropped and "cc" is the last line.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                space = -1;
                w = 0;
                continue;
            }
            if (c == ' ') {
                space = i;
            }
            w += f.charWidth(c);
            // The i > start check keeps at least one character on each line, so a character wider
            // than the width cannot stall the loop.
            if (w > width && i > start) {
                int end = space > start ? space : i;
                lines.addElement(text.substring(start, end));
                start = space > start ? end + 1 : end;
                // When the break is inside a word, the character that overflowed opens the next
                // line and is measured again after the loop's i++.
                i = start - 1;
                space = -1;
                w = 0;
            }
        }
        // The remainder is always added, so empty text gives one empty line and a trailing newline
        // gives an empty last line.
        lines.addElement(text.substring(start));
        return lines;
    }

    /**
     * Icon and text inside the padding, aligned by the style (1 left, 3 right, 4 centre).
     */
    private static void drawLabel(Surface g, ImageButton b, String text, int extra) {
        Layout s = b.getStyle();
        ColorScheme f = s.getFont();
        Image icon = b.getIcon();
        // The gap counts only when there is both an icon and text.
        int gap = icon == null || text.length() == 0 ? 0 : b.getGap();
        int x = b.getX() + left(s) + extra;
        int y = b.getY() + top(s);
        int w = b.getWidth() - padW(s) - extra;
        int h = b.getHeight() - padH(s);
        int iw = icon == null ? 0 : icon.getWidth();
        // The text is cut to the room left after the icon and gap, and the aligned content width
        // comes from the cut text.
        String t = fit(text, f, w - iw - gap, b.isEndsWithEllipsis());
        int cw = f.stringWidth(t) + iw + gap;
        int align = s.getAlignment();
        if (align == 4) {
            x += (w - cw) / 2;
        } else if (align == 3) {
            x += w - cw;
        }
        if (icon != null) {
            // With text position 1 the icon goes at the right end of the content, after the text;
            // otherwise it comes first and the text moves right past it.
            boolean textFirst = b.getTextPosition() == 1;
            g.drawImage(icon, textFirst ? x + cw - iw : x, y + (h - icon.getHeight()) / 2);
            if (!textFirst) {
                x += iw + gap;
            }
        }
        g.setFont(f);
        g.setColor(s.getFgColor());
        g.drawString(t, x, y + (h - f.getHeight()) / 2);
    }

    private static Size labelSize(ImageButton b, int extra) {
        Layout s = b.getStyle();
        ColorScheme f = s.getFont();
        Image icon = b.getIcon();
        int tw = f.stringWidth(b.getText());
        int w = tw + (icon == null ? 0 : icon.getWidth() + (tw > 0 ? b.getGap() : 0));
        int h = icon == null ? f.getHeight() : Math.max(icon.getHeight(), tw > 0 ? f.getHeight() : 0);
        // The check box passes its square width as extra, which also sets a minimum content
        // height.
        return new Size(w + padW(s) + extra, Math.max(h, extra) + padH(s));
    }

    public void paintButton(Surface s, Button b) {
        drawLabel(s, b, b.getVisibleText(), 0);
    }

    public void paintHorizontalButton(Surface s, Button b) {
        paintButton(s, b);
    }

    public void paintImageButton(Surface s, ImageButton b) {
        drawLabel(s, b, b.getVisibleText(), 0);
    }

    public Size buttonSize(Button b) {
        return labelSize(b, 0);
    }

    public Size horizontalButtonSize(Button b) {
        return buttonSize(b);
    }

    public Size imageButtonSize(ImageButton b) {
        return labelSize(b, 0);
    }

    /**
     * A square box left of the text, filled when checked.
     */
    public void drawCheckBox(Surface g, CheckBoxItem c) {
        c.paintBackground(g);
        Layout s = c.getStyle();
        // With a 16-pixel font the square is 14, its outline 13 by 13 and the filled mark 10 by
        // 10, inset by 2.
        int box = s.getFont().getHeight() - 2;
        int x = c.getX() + left(s);
        int y = c.getY() + top(s) + (c.getHeight() - padH(s) - box) / 2;
        g.setColor(s.getFgColor());
        g.drawRect(x, y, box - 1, box - 1);
        if (c.isChecked()) {
            g.fillRect(x + 2, y + 2, box - 4, box - 4);
        }
        // Shifting the label by box + 2 equals the font height, the same extra that
        // getCheckBoxSize adds.
        drawLabel(g, c, c.getText(), box + 2);
    }

    public Size getCheckBoxSize(CheckBoxItem c) {
        return labelSize(c, c.getStyle().getFont().getHeight());
    }

    /**
     * Rows from the first visible one; the renderer's focus component goes behind the selected row
     * while the list has focus.
     */
    public void paintList(Surface g, ListBox l) {
        int n = l.getSize();
        if (n == 0) {
            return;
        }
        Layout s = l.getStyle();
        Selectable r = l.getRenderer();
        int x = l.getX() + left(s);
        int y = l.getY() + top(s);
        int w = l.getWidth() - padW(s);
        int rowH = l.getRowHeight();
        // At least one row is counted visible, even when the list is shorter than a row.
        int visible = Math.max(1, (l.getHeight() - padH(s)) / rowH);
        int first = l.getTop(visible);
        int sel = l.getSelectedIndex();
        if (l.isScrollVisible() && n > visible) {
            w -= scrollBarWidth();
            // The scrollbar takes width from the rows; with 10 rows, 4 visible and first row 3 it
            // gets 0.3 as position and 0.4 as extent.
            drawScrollBar(g, l, first / (float) n, visible / (float) n);
        }
        for (int i = first; i < n && i < first + visible; i++) {
            int ry = y + (i - first) * rowH;
            boolean focused = i == sel && l.hasFocus();
            // The focus component is painted first, so the row component painted next lies over
            // it.
            if (focused && r.getFocusComponent() != null) {
                Screen.place(r.getFocusComponent(), x, ry, w, rowH);
                r.getFocusComponent().paint(g);
            }
            Component c = r.updateItem(l.getModel().getElement(i), i, focused);
            // Each row is placed one item spacing shorter than the row height, leaving that gap
            // below it.
            Screen.place(c, x, ry, w, rowH - l.getItemSpacing());
            c.paint(g);
        }
    }

    public Size listSize(ListBox l) {
        Layout s = l.getStyle();
        int n = l.getSize();
        int w = 0;
        for (int i = 0; i < n; i++) {
            // Each element is rendered unselected to measure it, and the widest preferred width
            // sets the list width.
            w = Math.max(w, l.getRenderer().updateItem(l.getModel().getElement(i), i, false).getPreferredWidth());
        }
        // A set row count wins; otherwise every element gets a row, with at least one row for an
        // empty list.
        int rows = l.getRowCount() > 0 ? l.getRowCount() : Math.max(n, 1);
        return new Size(w + padW(s), rows * l.getRowHeight() + padH(s));
    }

    public Size horizontalListSize(ListBox l) {
        return listSize(l);
    }

    /**
     * A combo box paints as its one visible row.
     */
    public void paintComboBox(Surface g, ComboBox c) {
        paintList(g, c);
    }

    public Size comboBoxSize(ComboBox c) {
        return listSize(c);
    }

    public void paintText(Surface g, StringItem t) {
        drawText(g, t, t.getStyle().getFgColor());
    }

    public void paintFocusedText(Surface g, StringItem t) {
        drawText(g, t, t.getStyle().getFgColor());
    }

    public void paintDisabledText(Surface g, StringItem t) {
        drawText(g, t, 0x808080);
    }

    /**
     * Wrapped lines from the first visible one. A one-row field shows the end of its text; a
     * focused editable field also shows a cursor and its input mode.
     */
    private void drawText(Surface g, StringItem t, int color) {
        Layout s = t.getStyle();
        ColorScheme f = s.getFont();
        int x = t.getX() + left(s);
        int y = t.getY() + top(s);
        int w = t.textWidth();
        String mode = null;
        if (t instanceof PinTextField && t.hasFocus() && t.isEditable()) {
            mode = ((PinTextField) t).getInputMode();
            // The input mode label is drawn in the space kept free at the right, plus a 2-pixel
            // gap.
            w -= f.stringWidth(mode) + 2;
        }
        g.setFont(f);
        g.setColor(color);
        String last;
        int lastY = y;
        if (t.getRows() == 1) {
            last = t.getDisplayText();
            // Leading characters are dropped until the rest fits, so the end of the text, where
            // typing happens, stays visible.
            while (f.stringWidth(last) > w) {
                last = last.substring(1);
            }
            g.drawString(last, x, y);
        } else {
            Vector lines = wrap(t.getDisplayText(), f, w);
            int end = Math.min(lines.size(), t.firstLine + t.visibleLines());
            for (int i = t.firstLine; i < end; i++) {
                g.drawString((String) lines.elementAt(i), x, lastY = y + (i - t.firstLine) * f.getHeight());
            }
            // last stays null when more lines follow below the visible ones, so the cursor is
            // drawn only when the end of the text is on screen.
            last = end == lines.size() ? (String) lines.elementAt(end - 1) : null;
        }
        if (mode != null) {
            if (last != null) {
                // The cursor is a 1-pixel bar after the last line's text, on that line's row.
                g.fillRect(x + f.stringWidth(last), lastY, 1, f.getHeight());
            }
            g.setColor(0x808080);
            g.drawString(mode, x + w + 2, y);
        }
    }

    public Size textSize(StringItem t) {
        Layout s = t.getStyle();
        ColorScheme f = s.getFont();
        Vector lines = wrap(t.getDisplayText(), f, t.textWidth());
        // The preferred width is at least eight 'W' widths, and the next line caps it at the
        // available text width.
        int w = f.charWidth('W') * 8;
        for (int i = 0; i < lines.size(); i++) {
            w = Math.max(w, f.stringWidth((String) lines.elementAt(i)));
        }
        int rows = t.getRows();
        // Example with 5 wrapped lines: rows 0 shows 5, rows 2 with grow shows 5, rows 2 without
        // grow shows 2.
        int shown = rows == 0 ? lines.size() : t.isGrowByContent() ? Math.max(rows, lines.size()) : rows;
        return new Size(Math.min(w, t.textWidth()) + padW(s), shown * f.getHeight() + padH(s));
    }

    public Size textSize(StringItem t, boolean wrap) {
        return textSize(t);
    }
}
