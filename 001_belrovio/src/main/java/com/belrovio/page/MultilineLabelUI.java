/*
 * Replaces a JLabel's painting so that its text shows as several lines, split at each '\n' and,
 * when a wrap width is set, wrapped at spaces. parse() builds the list of lines once, from the
 * label's current text and font metrics, and keeps it in _lines; getPreferredSize and paint only
 * read that list. installUI, setWrap and propertyChange (for "text" and "font") each rebuild the
 * list. The label must be installed before parse can produce lines: with no label, the list is
 * empty.
 */
package com.belrovio.page;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label UI that shows the text on several lines: it breaks at '\n' and, when
 * a wrap width (pixels) is set, wraps the lines at word boundaries.
 * One instance per label.
 */
public class MultilineLabelUI extends BasicLabelUI {

    /**
     * Set by installUI and cleared by uninstallUI; while it is null, parse stores an empty list.
     */
    JLabel _label;
    /**
     * Zero or a negative value turns wrapping off, because wrapLine tests _wrap <= 0.
     */
    int _wrap = 0;
    /**
     * Replaced as a whole by parse rather than edited in place.
     */
    Vector _lines = new Vector();

    public MultilineLabelUI() {
    }

    public void installUI(JComponent c) {
        super.installUI(c);
        _label = (JLabel) c;
        // Text set before the UI was installed is split here; without this call, nothing would
        // show until the text or font changed.
        parse();
    }

    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        // _lines is kept, so the old lines remain until the next parse, which will then store an
        // empty list.
        _label = null;
    }

    /**
     * Sets the wrap width in pixels; 0 means no wrapping.
     */
    public void setWrap(int px) {
        _wrap = px;
        parse();
    }

    /**
     * Splits the label text into the lines to show.
     */
    public void parse() {
        // The lines are collected in a fresh Vector and assigned only at the end.
        Vector lines = new Vector();
        if (_label != null) {
            String text = _label.getText();
            if (text == null) {
                text = "";
            }
            FontMetrics fm = _label.getFontMetrics(_label.getFont());
            int start = 0;
            // "a\n\nb" gives "a", "" and "b"; a trailing '\n' adds a final empty line; empty text
            // gives one empty line, so the preferred height is one line.
            while (true) {
                int end = text.indexOf('\n', start);
                String line = (end < 0) ? text.substring(start) : text.substring(start, end);
                wrapLine(line, fm, lines);
                if (end < 0) {
                    break;
                }
                start = end + 1;
            }
            // The preferred size depends on the number and widths of the lines, so the layout must
            // be redone.
            _label.revalidate();
            _label.repaint();
        }
        _lines = lines;
    }

    void wrapLine(String line, FontMetrics fm, Vector lines) {
        if (_wrap <= 0 || fm.stringWidth(line) <= _wrap) {
            lines.addElement(line);
            return;
        }
        // Only spaces split words, so a run of spaces collapses to one and a word wider than _wrap
        // stays whole on its own line. With _wrap 100, words 40 wide and a space 10 wide, "aaa bbb
        // ccc" gives "aaa bbb" (90) and "ccc" (140 would not fit).
        StringTokenizer st = new StringTokenizer(line, " ");
        String current = null;
        while (st.hasMoreTokens()) {
            String word = st.nextToken();
            if (current == null) {
                current = word;
            } else if (fm.stringWidth(current + " " + word) <= _wrap) {
                current = current + " " + word;
            } else {
                lines.addElement(current);
                current = word;
            }
        }
        // A line made only of spaces has no tokens and becomes "".
        lines.addElement(current == null ? "" : current);
    }

    public void propertyChange(PropertyChangeEvent e) {
        super.propertyChange(e);
        String name = e.getPropertyName();
        if ("text".equals(name) || "font".equals(name)) {
            parse();
        }
    }

    Icon getShownIcon(JLabel label) {
        Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
        // An icon of width 0 counts as no icon, so no gap is added for it.
        return (icon != null && icon.getIconWidth() > 0) ? icon : null;
    }

    public Dimension getPreferredSize(JComponent c) {
        JLabel label = (JLabel) c;
        FontMetrics fm = label.getFontMetrics(label.getFont());
        int w = 0;
        for (int i = 0; i < _lines.size(); i++) {
            w = Math.max(w, fm.stringWidth((String) _lines.elementAt(i)));
        }
        int h = _lines.size() * fm.getHeight();
        Icon icon = getShownIcon(label);
        if (icon != null) {
            // The icon-text gap is added only when some line has width.
            w += icon.getIconWidth() + (w > 0 ? label.getIconTextGap() : 0);
            // The icon sits beside the text, so the height is the larger of the two, not their
            // sum.
            h = Math.max(h, icon.getIconHeight());
        }
        Insets in = label.getInsets();
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    public void paint(Graphics g, JComponent c) {
        JLabel label = (JLabel) c;
        FontMetrics fm = label.getFontMetrics(label.getFont());
        Insets in = label.getInsets();
        int width = label.getWidth() - in.left - in.right;
        int height = label.getHeight() - in.top - in.bottom;
        int x = in.left;

        Icon icon = getShownIcon(label);
        if (icon != null) {
            // The icon is always centred vertically, whatever the label's vertical alignment.
            icon.paintIcon(c, g, x, in.top + (height - icon.getIconHeight()) / 2);
            x += icon.getIconWidth() + label.getIconTextGap();
            width -= icon.getIconWidth() + label.getIconTextGap();
        }

        int textHeight = _lines.size() * fm.getHeight();
        int y = in.top;
        // Any other alignment keeps the text at the top; when the text is taller than the area,
        // the offset is negative.
        if (label.getVerticalAlignment() == SwingConstants.CENTER) {
            y += (height - textHeight) / 2;
        } else if (label.getVerticalAlignment() == SwingConstants.BOTTOM) {
            y += height - textHeight;
        }

        g.setFont(label.getFont());
        g.setColor(label.isEnabled() ? label.getForeground()
                   : label.getBackground().darker());
        int align = label.getHorizontalAlignment();
        for (int i = 0; i < _lines.size(); i++) {
            String line = (String) _lines.elementAt(i);
            int lx = x;
            int lw = fm.stringWidth(line);
            if (align == SwingConstants.CENTER) {
                lx += (width - lw) / 2;
            } else if (align == SwingConstants.RIGHT || align == SwingConstants.TRAILING) {
                lx += width - lw;
            }
            // drawString takes the baseline, so the ascent moves the glyphs below y.
            g.drawString(line, lx, y + fm.getAscent());
            y += fm.getHeight();
        }
    }
}
