/*
 * Finds images on screen with Sikuli patterns kept under Constants.PATTERN_PATH and marks a found
 * region with a red rectangle. Each getRegion overload builds a pattern from a file name relative
 * to that folder, optionally sets its similarity, waits for it on the shared Screen and may offset
 * the match. highlight keeps one overlay window in highlightedRegion and closes the previous one
 * before it draws a new one. The overlay is a transparent, always-on-top window spanning its whole
 * graphics configuration, with only the rectangle painted.
 */
package utils;

import config.Constants;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.Window;
import java.io.File;

import org.sikuli.script.FindFailed;
import org.sikuli.script.Pattern;
import org.sikuli.script.Region;
import org.sikuli.script.Screen;

public class SikuliUtil {
	/**
	 * Shared by every getRegion call; setScreen swaps the screen they search.
	 */
	public Screen screen = new Screen();
	private Window highlightedRegion;

	/**
	 * Returns PATTERN_PATH/fileName/ with a trailing separator and creates those folders first, so
	 * a caller can write into it at once; the result of mkdirs is not checked.
	 */
	public String PatternPath(String fileName) {
		String filePath = Constants.PATTERN_PATH + File.separator + fileName + File.separator;
		new File(filePath).mkdirs();
		return filePath;
	}
	
	/**
	 * Uses the name as given, without the PATTERN_PATH prefix that getPatternRelativePath adds.
	 */
	public Pattern PatternImage(String imageFileName) {
		Pattern newPattern = new Pattern(imageFileName);
		return newPattern;
	}

	public Pattern getPatternRelativePath(String imageFileName) {
		Pattern pattern = new Pattern(Constants.PATTERN_PATH + "/" + imageFileName);
		return pattern;
	}
	
	/**
	 * Throws FindFailed if the pattern is not seen within timeOut; a match at (100,50) with
	 * offsets (10,-5) is returned moved to (110,45).
	 */
	public Region getRegion(String imageFileName, double timeOut,float similarity,int offsetX,int offsetY) throws FindFailed {
		Pattern pattern = getPatternRelativePath(imageFileName).similar(similarity);
		Region region = screen.wait(pattern, timeOut).offset(offsetX, offsetY);
		return region;
	}

	public Region getRegion(String imageFileName, double timeOut,float similarity) throws FindFailed {
		Pattern pattern = getPatternRelativePath(imageFileName).similar(similarity);
		Region region = screen.wait(pattern, timeOut);
		return region;
	}
	
	public Region getRegion(String imageFileName, double timeOut) throws FindFailed {
		Pattern pattern = getPatternRelativePath(imageFileName);
		Region region = screen.wait(pattern, timeOut);
		return region;
	}

	/**
	 * With no timeout given, Sikuli's own default wait applies.
	 */
	public Region getRegion(String imageFileName) throws FindFailed {
		Pattern pattern = getPatternRelativePath(imageFileName);
		Region region = screen.wait(pattern);
		return region;
	}


	/**
	 * Grows the box by 3 pixels on each side, so a region (100,50,40,20) is drawn at (97,47) with
	 * size 46x26 and the 3-pixel stroke stays outside the match; the same region is returned for
	 * chaining.
	 */
	public Region highlight(Region region) {
		if (highlightedRegion != null) {
			unhighlight();
		}
		highlightedRegion = drawRectangleOnTopScreen(region.getX() - 3, region.getY() - 3, region.getW() + 6, region.getH() + 6);
		return region;
	}

	public void unhighlight() {
		if (highlightedRegion != null) {
			closeWindow(highlightedRegion);
		}
	}

	public static void closeWindow(Window w) {
		w.dispose();
		w.setVisible(false);
	}

	/**
	 * The coordinates are drawn inside a window placed at its screen's bounds, so they match
	 * screen positions when those bounds start at the origin.
	 */
	public static Window drawRectangleOnTopScreen(final int x, final int y, final int width, final int height) {
		System.out.println(x);
		System.out.println(y);
		System.out.println(width);
		System.out.println(height);

		Window w = new Window(null) {

			/**
				 * Renders this window.
				 *
				 * @param g the <code>Graphics</code> object to draw with
				 */
				@Override
				public void paint(Graphics g) {
					Stroke stroke1 = new BasicStroke(3.0f);
		            g.setColor(Color.RED);
		            ((Graphics2D) g).setStroke(stroke1);
		            g.drawRect(x, y, width, height);
				}

			/**
				 * Updates this window.
				 *
				 * @param g the <code>Graphics</code> object to draw with
				 *
				 * @see #paint
				 */
				@Override
				public void update(Graphics g) {
					// Goes straight to paint, so an update redraws the same rectangle.
					paint(g);
				}
		};
		w.setAlwaysOnTop(true);
		w.setBounds(w.getGraphicsConfiguration().getBounds());
		// A fully transparent ARGB background leaves only the red outline visible over the screen.
		w.setBackground(new Color(0, true));
		w.setVisible(true);
		return w;
	}
	/**
	 * @return the screen
	 */
	public Screen getScreen() {
		return screen;
	}
	
	/**
	 * @param screen the screen to set
	 */
	public void setScreen(Screen screen) {
		this.screen = screen;
	}

	/**
	 * @return the highlightedRegion
	 */
	public Window getHighlightedRegion() {
		return highlightedRegion;
	}

	/**
	 * @param highlightedRegion the highlightedRegion to set
	 */
	public void setHighlightedRegion(Window highlightedRegion) {
		this.highlightedRegion = highlightedRegion;
	}
}
