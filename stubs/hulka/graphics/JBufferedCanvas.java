/*
 * Stand-in for the canvas of the maker's own hulka.graphics library, which no registry serves:
 * a component that shows a BufferedImage, so the program draws into the image and repaints.
 */
package hulka.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class JBufferedCanvas extends JComponent{

	private BufferedImage buffer;

	public JBufferedCanvas(BufferedImage buffer){
		this.buffer = buffer;
		setPreferredSize(new Dimension(buffer.getWidth(), buffer.getHeight()));
	}

	public BufferedImage getBuffer(){
		return buffer;
	}

	protected void paintComponent(Graphics g){
		g.drawImage(buffer, 0, 0, null);
	}
}
