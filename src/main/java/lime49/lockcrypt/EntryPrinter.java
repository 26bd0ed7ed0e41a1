/*
 * Builds printed pages from a list of accounts through the Java printing API. The constructor
 * turns each account into text lines, marks every label/value line with a "!!" prefix, and ends
 * each account with a blank line. print then lays those lines out page by page, with a centred
 * title at the top and a page-number footer at the bottom. Font metrics come from the first
 * Graphics passed to print and are cached in fields, so line height stays fixed for the rest of
 * the job.
 */
package lime49.lockcrypt;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

public final class EntryPrinter implements Printable {

    private ResourceBundle resources;
    /**
     * Only a staging list: once the constructor has filled it, its contents are copied into
     * lineArray, which is what print reads.
     */
    private ArrayList textLines;
    private String[] lineArray;
    /**
     * Holds the index of the first line of each page after the first; print rebuilds it on every
     * call from the current page height.
     */
    private int[] pageStarts;
    private Font bodyFont;
    private Font boldFont;
    private Font titleFont;
    private Font footerFont;
    /**
     * Left null until the first print call, which uses that null as its cue to measure all three
     * fonts.
     */
    private FontMetrics bodyMetrics = null;
    private FontMetrics titleMetrics;
    private FontMetrics footerMetrics;
    private int lineHeight;
    private int titleHeight;
    private int footerHeight;

    public EntryPrinter(ArrayList printList, ResourceBundle resourceBundle) {
        resources = resourceBundle;
        textLines = new ArrayList();

        Account account;
        for (Object object : printList) {
            account = (Account) object;

            // The name line has no ": ", so print draws all of it in bold; the other "!!" lines
            // are split there into a bold label and a plain value.
            textLines.add("!!" + account.getName());
            textLines.add("!!" + resourceBundle.getString("TYPE") + ": " + account.getTypeName());
            textLines.add("!!" + resourceBundle.getString("GROUP") + ": " + account.getGroup());
            // The creation date is formatted with the pattern stored under DATEFORMAT, so its
            // layout follows the loaded resource bundle.
            textLines.add("!!" + resourceBundle.getString("CREATED") + ": " + account.formatCreated(new SimpleDateFormat(resourceBundle.getString("DATEFORMAT"))));

            AccountType accountType = account.getType();
            LinkedHashMap fields = accountType.entries;
            // LinkedHashMap keeps insertion order, so fields print in the order the type holds
            // them; fields with empty values are left out.
            for (Object key : fields.keySet()) {
                String fieldvalue = ((String) fields.get(key));
                if (!fieldvalue.isEmpty()) {
                    textLines.add("!!" + key + ": " + fieldvalue);
                }
            }

            // The separator has no "!!" prefix, so print draws it as plain body text, leaving one
            // empty line between accounts.
            textLines.add("");
        }

        lineArray = new String[textLines.size()];
        textLines.toArray(lineArray);

        // Some global font objects
        bodyFont = new Font("SansSerif", Font.PLAIN, 10);
        boldFont = new Font("SansSerif", Font.BOLD, 10);
        titleFont = new Font("SansSerif", Font.BOLD, 14);
        footerFont = new Font("SansSerif", Font.PLAIN, 8);
    }

    @Override
    public final int print(Graphics g, PageFormat pf, int page) {

        if (bodyMetrics == null) {
            bodyMetrics = g.getFontMetrics(bodyFont);
            titleMetrics = g.getFontMetrics(titleFont);
            footerMetrics = g.getFontMetrics(footerFont);

            lineHeight = bodyMetrics.getHeight();
            titleHeight = titleMetrics.getHeight();
            footerHeight = footerMetrics.getHeight();
        }

        int linesPerPage = (int) ((pf.getImageableHeight() - titleHeight - footerHeight) / lineHeight);
        // With 100 lines and 47 per page this gives 99/47 = 2 breaks, so pageStarts is [47, 94].
        // With no lines, (0-1)/47 truncates to 0, and one page with just title and footer still
        // prints.
        int numBreaks = (lineArray.length - 1) / linesPerPage;
        pageStarts = new int[numBreaks];

        for (int b = 0; b < numBreaks; b++) {
            pageStarts[b] = (b + 1) * linesPerPage;
        }
        // Valid page indexes run from 0 to pageStarts.length; with breaks [47, 94], page 3 returns
        // NO_SUCH_PAGE, which ends the job.
        if (page > pageStarts.length) {
            return Printable.NO_SUCH_PAGE;
        }

        Graphics2D g2 = (Graphics2D) g;
        // Shifting the origin to the imageable corner lets every later x and y count from the
        // printable area rather than the paper edge.
        g2.translate(pf.getImageableX(), pf.getImageableY());

        int y = 0;
        // drawString places text on its baseline, so y is moved down by one title height before
        // the title is drawn.
        y += titleHeight;

        // Draw the title
        g.setFont(titleFont);
        g.drawString("LockCrypt", (int) (pf.getImageableWidth() / 2) - g.getFontMetrics().stringWidth("LockCrypt") / 2, y);

        int start = (page == 0) ? 0 : pageStarts[page - 1];
        int end = (page == pageStarts.length) ? lineArray.length : pageStarts[page];

        for (int i = start; i < end; i++) {
            y += lineHeight;
            if (lineArray[i].startsWith("!!")) {
                g.setFont(boldFont);
                // The split limit of 2 keeps a value that itself contains ": " whole. The value is
                // then drawn in plain type just after the label's width, preceded by " : ".
                String[] elements = lineArray[i].substring(2).split(": ", 2);
                g.drawString(elements[0], 0, y);
                if (elements.length > 1) {
                    g.setFont(bodyFont);
                    g.drawString(" : " + elements[1], g.getFontMetrics().stringWidth(elements[0]), y);
                }
            } else {
                g.setFont(bodyFont);
                g.drawString(lineArray[i], 0, y);
            }
        }

        // Write footer, moving back up the page...
        y = (int) pf.getImageableHeight();
        // The footer baseline sits one footer height above the bottom of the imageable area,
        // whatever the number of body lines on the page.
        y -= (footerHeight);

        MessageFormat msg = new MessageFormat(resources.getString("PAGENUM"));
        // The PAGENUM pattern receives the 1-based page number as {0} and the page count as {1};
        // with breaks [47, 94], page 2 prints with 3 and 3.
        String text = msg.format(new Object[]{page + 1, pageStarts.length + 1});
        g.setFont(footerFont);
        int textPos = (int) (pf.getImageableWidth() / 2) - g.getFontMetrics().stringWidth(text) / 2;
        g.drawString(text, textPos, y);

        return Printable.PAGE_EXISTS;
    }
}
