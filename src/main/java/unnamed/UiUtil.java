/*
 * Screen helpers. Images are cached by resource name, random integers are drawn from an inclusive
 * range, and text is drawn onto a cleared 240x320 area. The text is broken into lines of at most
 * 210 pixels and scrolled up by scrollOffset.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiUtil
{
  /** Image caching Hashtable. */
  private static Hashtable cache=new Hashtable();
  private static Random random=new Random();

public static int scrollOffset = 20;
public static int lineY = 999;

public static final Image loadImage(String pic)
  {
    try
    {
      // If loading fails, null is returned and nothing is cached, so a later call tries again.
      if (!cache.containsKey(pic))
        cache.put(pic,Image.createImage(pic));
      return (Image) cache.get(pic);
    }
    catch (Exception ex)
    {
      return null;
    }
  }

public static final int randomSlot(int min, int max)
  {
   // For example, min 2 and max 5 gives 2 plus a remainder from 0 to 3, so a result from 2 to 5.
   return min + Math.abs(random.nextInt()) % (max - min + 1);
  }
  
public static final void evictImage(String pic)
  {
    cache.remove(pic);
  }

public static void drawWrappedText( Graphics g, Font f, String[] text,int x, int y )
  { String displayText = "";
      int  yindex      = 0;
    g.setFont(f);
	g.setClip(0,0,240,320);
	g.setColor(0x00000000);	  
	g.fillRect(0,0,240,320);	
	g.setColor(0x00FFFFFF);	  
	// Narrowing the clip to height 302 keeps text out of the bottom 18 rows.
	g.setClip(0,0,240,302);
	for(byte i=0; i<text.length;i++)
	{
		short start=0;
		{
	do
            { int characterCount     = 0;
                  int pixLength        = 0;
	                  displayText = "";
			// This loop grows the substring one character at a time. Once it is wider than 210
			// pixels, it drops the last character and the next line starts there. When the
			// remaining text runs out, the rest of the string becomes the line.
			do
              		{
				if(text[i].length()>(start+characterCount-1))
                                 displayText=text[i].substring(start,start+characterCount);
				else
				{
				int end=text[i].length();
				start=(short)end;
				break;
				}
	                        pixLength=f.stringWidth(displayText);
				    if(pixLength>210)
				   	{
				    	displayText=text[i].substring(start,start+characterCount-1);
				    	start+=characterCount-1;
				      break;
				   	}
                	    characterCount++;
              		}while (true);
					if(displayText!="")
					{
                    yindex+=(f.getHeight()+1);
                   	// Each line's bottom is its running total of font height plus one, minus
                   	// scrollOffset. Only lines with lineY between -20 and 320 are drawn, 5 pixels
                   	// lower.
                   	lineY=yindex-scrollOffset;
					if(lineY<320 && lineY>-20)
					g.drawString(displayText,0,
						lineY+(5),Graphics.LEFT|Graphics.TOP);
					}
            }while(start<text[i].length());
		}
		}
      }
}
