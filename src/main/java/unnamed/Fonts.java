/*
 * Declares the fonts shared by every class that implements this interface: a large plain system
 * font built once, and the platform's default font.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The Font definitions used by a Game Canvas
 */
public interface Fonts
{
  static final Font LARGE_FONT = createLargeFont();
  public static final Font DEFAULT_FONT = Font.getDefaultFont();

  static Font createLargeFont()
  {
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
    Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    return Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE);
  }
}
