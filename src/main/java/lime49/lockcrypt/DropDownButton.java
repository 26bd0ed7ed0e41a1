package lime49.lockcrypt;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A button with an arrow button beside it that shows or hides a popup menu.
 * 
 */
public final class DropDownButton extends JButton implements ActionListener {
    
    private JButton button;
    private JButton arrowButton;
    private JPopupMenu popupMenu;
    
    /**
     * Constructor with a blank label.
     */
    public DropDownButton(){
        this(" ");
    }
    
    /**
     * Constructor to set the text.
     * @param text 
     */
    private DropDownButton(String text){
        this(text, 5);
    }
    
    /**
     * Constructor to set the text; the arrow always uses direction 5.
     * @param text
     * @param arrowHeight 
     */
    private DropDownButton(String text, int arrowHeight){
        
        // The arrowHeight argument is ignored; 5 is always passed on, which BasicArrowButton reads
        // as the direction SwingConstants.SOUTH.
        this(new JButton(text), 5, new JPopupMenu());
    }
    
    /**
     * Constructor to complete set up.
     * @param   button          the button
     * @param   arrowHeight     the arrow direction passed to BasicArrowButton
     * @param   menu            the popup menu
     */
    public DropDownButton(JButton button, int arrowHeight, JPopupMenu menu){
        super();
        
        this.button = button;
        // BasicArrowButton takes this value as a direction. Only the arrow reports to this
        // listener, so only arrow clicks toggle the menu.
        arrowButton = new BasicArrowButton(arrowHeight);
        arrowButton.addActionListener(this);
        
        // do layout things
        setLayout(new BorderLayout());
        setMargin(new Insets(0, 0, 0, 0));
        add(button, BorderLayout.CENTER);
        add(arrowButton, BorderLayout.EAST);
        
        // use button border
        setBorder(button.getBorder());
        
        // set border for triangle button
        arrowButton.setBorder(BorderFactory.createEtchedBorder());
        
        // clear button border
        this.button.setBorderPainted(false);
        // The outer component took over the inner button's border above; clearing the inner one
        // keeps a single border around the pair.
        this.button.setBorder(null);
        
        // assign popup menu
        popupMenu = menu;
        
        // calculate the size
        int h = button.getPreferredSize().height;
        int w = button.getPreferredSize().width;
        // The size is fixed once at construction: the inner button's preferred size plus 30 wide
        // for the arrow and 12 high, so 80x24 becomes 110x36. Later text changes do not resize it.
        Dimension prefSize = new Dimension(w + 30, h + 12);
        setMinimumSize(prefSize);
        setPreferredSize(prefSize);
        // Minimum, preferred and maximum are equal so layouts that honour them never stretch or
        // shrink it.
        setMaximumSize(prefSize);
    }
    
    /**
     * Sets the enabled state of the buttons.
     * @param   b   true if the buttons should be enabled
     */
    @Override
    public final void setEnabled(boolean b){
        
        // super.setEnabled is not called, so only the two inner buttons change state.
        button.setEnabled(b);
        arrowButton.setEnabled(b);
    }
    
    @Override
    public final void actionPerformed(ActionEvent ae){
        
        // return if no popup menu
        if (popupMenu == null)
            return;
        
        // hide the menu if visible, otherwise show it
        if (popupMenu.isVisible())
            popupMenu.setVisible(false);
        else{
            
            // determine x and y
            Point origin = getLocationOnScreen();
            // JPopupMenu.setLocation takes screen coordinates. The menu opens just below the
            // component, with its left edge at the arrow, offset by the inner button's width.
            int x = (int)origin.getX() + button.getWidth();
            int y = (int)origin.getY() + this.getHeight();
            popupMenu.setLocation(x, y);
            
            // show the popup
            popupMenu.pack();
            popupMenu.setVisible(true);
            popupMenu.requestFocusInWindow();
        }
    }
    
    @Override
    public final void addActionListener(ActionListener listener){
        
        // Listeners go to the inner button too, so clicks on the main part reach them; arrow
        // clicks do not.
        super.addActionListener(listener);
        button.addActionListener(listener);
    }
}
