/*
 * Text field that draws a phone icon at its right edge, vertically centered, on top of the normal
 * painting.
 */
package lime49.lockcrypt;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

final class PhoneNumberField extends JTextField {
	PhoneNumberField(AccountDialog dialog, int columns) {
		super(22);
	}
	
	@Override
	protected final void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		try {
			// The image is read again on every repaint; any failure in this block is caught, and
			// the field is left without the icon.
			BufferedImage phone_img = ImageIO.read(getClass().getResource("images/phone.png"));
			Border b = UIManager.getBorder("TextField.border");
			JTextField aux = new JTextField();
			// Width 200, border inset 3 and a 16-pixel icon give x 181 and a right margin of 19,
			// so typed text stops before the icon.
			int x_img = getWidth()-b.getBorderInsets(aux).right-phone_img.getWidth();
			int y_img = (getHeight()-phone_img.getHeight())/2;
			setMargin(new Insets(2, 2, 2, getWidth()-x_img));
			g.drawImage(phone_img, x_img, y_img, this);
		} catch (Exception e) {}
	}
}
