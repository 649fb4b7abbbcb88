/*
 * Wraps a string into lines that fit a pixel width and paints the visible part with vertical
 * scrolling. The setters only record values and set dirty. layout runs in the constructor and in
 * paint when dirty: it splits the text at newlines, wraps each piece with wrapSegment into
 * lineInfo, then reapplies the alignment and the height. Each lineInfo row holds start index,
 * character count, pixel width and x offset.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextBlock extends Component {
   
   /**
    * Static, so it is shared by all instances and reset by each layout.
    */
   private static int	maxLineChars	= 32;
   public Font			font;
   public int			color			= 0;
   public String		text;
   public int			totalHeight		= 0;
   public int			scrollY			= 0;
   public int			lineHeight;
   /**
    * One row per wrapped line; it doubles when full.
    */
   public short[][]		lineInfo		= new short[4 + 1][4];
   public int			lineCount		= 0;
   public int			align			= 0;
   public boolean		dirty			= true;
   // The height asked for; 0 or less keeps growing to fit the text at each layout.
   public int			requestedHeight	= 0;

   public TextBlock(String text, Font font, int width, int height) {
      setText(text);
      setFont(font);
      setWidth(width);
      setHeight(height);
      layout();
   }

   // align: 1 centres each line, 2 aligns it right, anything else left
   public final void setAlign(int align) {
      this.align = align;
      // For a width of 100 and a line of 40 px, centring gives offset 30 and right alignment 60.
      for (int i = lineCount; --i >= 0;)
         lineInfo[i][3] = (short) (align == Graphics.HCENTER ? (width - lineInfo[i][2]) / 2 : align == 2 ? width - lineInfo[i][2] : 0);
   }

   public final void setText(String text) {
      this.text = text;
      dirty = true;
   }

   public final void setFont(Font font) {
      this.font = font == null ? Font.getDefaultFont() : font;
      lineHeight = this.font.getHeight();
      dirty = true;
   }

   public final void setWidth(int width) {
      this.width = width;
      dirty = true;
      setAnchor(this.anchor);
   }

   public final void setHeight(int height) {
      requestedHeight = height;
      // layout calls this again, so an automatic height follows the new totalHeight.
      this.height = height > 0 ? height : totalHeight;
      setAnchor(this.anchor);
   }

   public final void scroll(int deltaY) {
      scrollY += deltaY;
      // Scroll is kept between zero and totalHeight.
      if (scrollY > totalHeight) scrollY = totalHeight;
      if (scrollY < 0) scrollY = 0;
   }

   public final void setPosition(int posX, int posY) {
      this.posX = posX;
      this.posY = posY;
   }

   public final void layout() {
      // A width of 120 with a 6 px 'A' allows at most 21 characters per line.
      maxLineChars = this.width / this.font.charWidth('A') + 1;
      lineCount = 0;
      int frames = 0;
      int limit = text.indexOf('\n');
      char[] charText = text.toCharArray();
      int charLen = charText.length;
      while (limit != -1) {
         wrapSegment(charText, frames, limit);
         frames = limit + 1;
         limit = text.indexOf('\n', frames);
      }
      // Picks up text after the last newline. Text ending in a newline adds no empty last line,
      // empty text yields zero lines, and two newlines in a row give no blank line.
      if (frames < charLen) wrapSegment(charText, frames, charLen);
      totalHeight = lineCount * lineHeight;
      setAlign(align);
      setHeight(requestedHeight);
      dirty = false;
   }

   private void wrapSegment(char[] chars, int start, int end) {
      int wLimit = this.width;
      int limit = end;
      int i = start;
      while (i < limit) {
         int lo = i;
         // Candidate end is capped at half the width in characters from i, then at maxLineChars.
         int hi = end <= i + (wLimit >> 1) ? end : i + (wLimit >> 1);
         int hi2 = hi - i > maxLineChars ? i + maxLineChars : hi;
         // binary search for the longest run that fits the width
         int mid = hi2;
         // With width 60, 6 px characters, i 0 and hi2 11: 66 px is too wide, so mid 5; 30 fits,
         // so mid 8; 48 fits, so mid 9; 54 fits, so mid 10; 60 equals the width and stops, giving
         // 10 characters.
         while (lo < mid && mid <= hi2) {
            int w = this.font.charsWidth(chars, i, mid - i);
            if (w < wLimit) {
               lo = mid;
               mid = mid + hi2 >> 1;
            }
            else {
               if (w <= wLimit) break;
               hi2 = mid;
               mid = lo + hi2 >> 1;
            }
         }
         int lineEnd = mid;
         boolean trimmed = false;
         // Only lines that end before the segment end look for a break.
         if (lineEnd < limit) {
            if (chars[lineEnd] != ' ') {
               // break at a space within the last third of the line
               int lp = lineEnd - (lineEnd - i) / 3;
               int sp = lineEnd;
               while (--sp > lp) if (chars[sp] == ' ') {
                  lineEnd = sp + 1;
                  trimmed = true ;
                  break;
               }
            }
            else {
               lineEnd++;
               trimmed = true ;
            }
         }
         if (lineCount == lineInfo.length) {
            short[][] ni = new short[lineCount * 2][4];
            System.arraycopy(lineInfo, 0, ni, 0, lineCount);
            lineInfo = ni;
         }
         lineInfo[lineCount][0] = (short) i;
         // trimmed leaves the breaking space out of the drawn count while the next line still
         // starts after it.
         lineInfo[lineCount][1] = (short) (lineEnd - i + (trimmed ? -1 : 0));
         lineInfo[lineCount][2] = (short) this.font.charsWidth(chars, i, lineInfo[lineCount][1]);
         lineCount++;
         i = lineEnd;
      }
   }

   public void paint(Graphics g, int depth) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      Font savedFont = g.getFont();
      if (dirty) layout();
      // Draws inside the box intersected with the caller's clip; the clip and font are restored at
      // the end.
      g.clipRect(posX + offsetX, posY + offsetY, width, height);
      int firstLine = scrollY / lineHeight;
      int lastLine = (scrollY + height + lineHeight - 1) / lineHeight;
      if (lastLine > lineCount) lastLine = lineCount;
      g.setColor(color);
      g.setFont(this.font);
      int y = offsetY + posY - scrollY + firstLine * lineHeight;
      char[] chars = text.toCharArray();
      for (int ln = firstLine; ln < lastLine; ln++) {
         short[] li = lineInfo[ln];
         g.drawChars(chars, li[0], li[1], posX + offsetX + li[3], y, Graphics.TOP | Graphics.LEFT);
         y += lineHeight;
      }
      g.setFont(savedFont);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }
}
