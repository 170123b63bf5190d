/*
 * Draws a date string centred over a half-transparent black background. Each drawRect pass paints
 * two offscreen images: first a black fill dissolved onto the view at 0.5 opacity, then the text
 * in white at 12 points composited on top. setDateString and setDispDate store their value and
 * call display() at once; while disp is false, drawRect returns without painting anything.
 */
import com.apple.cocoa.application.NSColor;
import com.apple.cocoa.application.NSFont;
import com.apple.cocoa.application.NSGraphics;
import com.apple.cocoa.application.NSImage;
import com.apple.cocoa.application.NSView;
import com.apple.cocoa.foundation.NSAttributedString;
import com.apple.cocoa.foundation.NSMutableDictionary;
import com.apple.cocoa.foundation.NSPoint;
import com.apple.cocoa.foundation.NSRect;
import com.apple.cocoa.foundation.NSSize;

public class DateView extends NSView {
    
    NSImage image;
    /**
     * One-element arrays passed to fillRectListWithColors, covering the whole view size taken from
     * the constructor rectangle; size is not updated afterwards.
     */
    NSRect[] rects;
    NSColor[] colors;
    NSSize size;
    String date;
    /**
     * Text attributes, keyed by the attribute names "NSFont" and "NSColor", that give the date
     * white text in the chosen font.
     */
    NSMutableDictionary dic;
    boolean disp = true;
    
    public DateView(NSRect rect) {
        super(rect);
        
        image = null;
        size = rect.size();
        
        rects = new NSRect[1];
        rects[0] = new NSRect(new NSPoint(0,0), size);
        
        colors = new NSColor[1];
        colors[0] = NSColor.blackColor();
        
        date = "";
        
        dic = new NSMutableDictionary();
        NSFont font = NSFont.fontWithNameAndSize("Osaka", 12);
        dic.setObjectForKey(font, "NSFont");
        dic.setObjectForKey(NSColor.whiteColor(), "NSColor");
    }
    
    public void drawRect(NSRect rect) {
        if (!disp)
            return;
        
        // A new image is made on every pass, so nothing from an earlier draw is reused.
        image = new NSImage(size);
        
        image.lockFocus();
        NSGraphics.fillRectListWithColors(rects, colors);
        image.unlockFocus();
        
        lockFocus();
        image.dissolveToPoint(new NSPoint(0,0), 0.5f);
        unlockFocus();
        
        image = new NSImage(size);
        
        image.lockFocus();
        
        NSAttributedString ns = new NSAttributedString(date, dic);
        NSSize nss = NSGraphics.sizeOfAttributedString(ns);
        // Centres the text: for a view 200 wide and text 80 wide, x = 0.5*(200-80) = 60.
        float x = 0.5f*(size.width()-nss.width());
        float y = 0.5f*(size.height()-nss.height());
        NSGraphics.drawAttributedString(ns, new NSPoint(x, y));
        
        image.unlockFocus();
        
        lockFocus();
        // 5 = source-atop compositing
        image.compositeToPoint(new NSPoint(0,0), 5);
        unlockFocus();
    }
    
    public void setDateString(String s) {
        date = s;
        
        display();
    }
    
    /**
     * Turning display off leaves the date string in place, so turning it back on redraws the same
     * text.
     */
    public void setDispDate(boolean b) {
        disp = b;
        display();
    }
}
