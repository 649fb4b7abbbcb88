/*
 * Describes equally sized cells cut from one or more frame images and draws them at an anchor.
 * addImageCells, reached through splitImage, checks a region, stores its image as a new frame and
 * appends its cells in row-major order to cellX, cellY and cellFrame. addCells does the same
 * without storing an image. drawCell draws one cell clipped from its frame, and drawSubCells
 * builds a cell from clipped pieces of sheet using per-cell tables that callers assign directly.
 * setAnchor turns the anchor into the offsets the clipped draws use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSheet {
	/**
	 * Parallel to opaque; both double together when a frame is added past their length.
	 */
	public Image[] frames=new Image[2];
	
	public int frameCount;
	public Image sheet;
	public int cellWidth;
	public int cellHeight;
	public int[] cellX;
	public int[] cellY;
	/**
	 * Index into frames for each cell.
	 */
	public int[] cellFrame;
	public int cellCount=0;
	public boolean[] opaque=new boolean[2];
	public int anchor=Graphics.TOP | Graphics.LEFT;
	public int anchorX=0;
	public int anchorY=0;
	
	/**
	 * These tables are indexed by cell id and only drawSubCells reads them, together with sheet.
	 */
	public int[] frameHeight;
	public int[] subCount;
	public int[][] subOffX;
	public int[][] subOffY;
	public int[][] subWidth;
	public int[][] subHeight;
	public int[][] subX;
	public int[][] subY;
	
	public TileSheet(){
		
	}
	
	public TileSheet(Image image, int cols, int rows)
	{
		splitImage(image, cols, rows);
	}
	
	public TileSheet(int colCount, int rowCount, int cellW, int cellH)
	{
		// With 4, 4, 34 and 34 the region is 136 by 136 and holds 16 cells.
		addCells(0, 0, colCount*cellW, rowCount*cellH, cellW, cellH);
	}
	
	public final void splitImage(Image image, int cols, int rows)
	{
		int imgW=image.getWidth();
		int imgH=image.getHeight();
		// Cell size is found by integer division, so an image that does not split evenly throws:
		// 100 px over 3 columns gives 33, leaving 1.
		addImageCells(image, 0, 0,imgW,imgH, imgW/cols,imgH/rows);
	}
	
	private void addCells(int sx, int sy, int sw, int sh, int colWidth, int rowHeight)
	{
		if((sx < 0) || (sy < 0) || (sw <= 0) || (sh <= 0)
				|| (sx + sw > sw) || (sy + sh > sh))
		{
			throw new IllegalArgumentException();
		}
		if((colWidth <= 0) || (rowHeight <= 0) || (sw % colWidth != 0)
				|| (sh % rowHeight != 0))
		{
			throw new IllegalArgumentException();
		}
		// All cells share one size, fixed by the first call.
		if((cellWidth > 0) && (colWidth != cellWidth))
		{
			throw new IllegalArgumentException();
		}
		if((cellHeight > 0) && (rowHeight != cellHeight))
		{
			throw new IllegalArgumentException();
		}
		if(frameCount >= frames.length)
		{
			Image[] newImage=new Image[frames.length*2];
			boolean[] newBoolean=new boolean[newImage.length];
			System.arraycopy(frames, 0, newImage, 0, frames.length);
			System.arraycopy(opaque, 0, newBoolean, 0, opaque.length);
			frames=newImage;
			opaque=newBoolean;
		}
		// A region that is exactly one cell is marked opaque and drawn whole, without clipping.
		opaque[frameCount++]=sw == colWidth && sh == rowHeight;
		cellWidth=colWidth;
		cellHeight=rowHeight;
		int cols=sw/colWidth;
		int rows=sh/rowHeight;
		int needCells=cellCount+cols*rows;
		int cap;
		// Capacity doubles from the current length until it fits: 16 slots with 16 used and 4 more
		// needed becomes 32.
		for(cap=cellX != null ? cellX.length : needCells;cap<needCells;cap*=2);
		if (cellX == null || cap > cellX.length) {
			int[] newCellX = new int[cap];
			if (cellX != null) System.arraycopy(cellX, 0, newCellX, 0, cellCount);
			cellX=newCellX;
			int[] newCellY = new int[cap];
			if (cellY != null) System.arraycopy(cellY, 0, newCellY, 0, cellCount);
			cellY=newCellY;
			int[] newCellFrame = new int[cap];
			if (cellFrame != null) System.arraycopy(cellFrame, 0, newCellFrame, 0, cellCount);
			cellFrame = newCellFrame;
		}
		// Cells run row by row: with 34 px cells and 4 columns, cell 5 sits at 34, 34 within the
		// region.
		for (int r2 = 0; r2 < rows; ++r2)
			for (int c2 = 0; c2 < cols; ++c2) {
				cellX[cellCount] = sx + colWidth * c2;
				cellY[cellCount] = sy + rowHeight * r2;
				// Points at the frame just added.
				cellFrame[cellCount] = frameCount - 1;
				++cellCount;
			}
		// Recomputes the offsets for the new cell size.
		setAnchor(anchor);
	}

	private void addImageCells(Image image, int sx, int sy, int sw, int sh, int colWidth, int rowHeight) {
		int imgW = image.getWidth();
		int imgH = image.getHeight();
		if((sx < 0) || (sy < 0) || (sw <= 0) || (sh <= 0)
				|| (sx + sw > imgW) || (sy + sh > imgH))
		{
			throw new IllegalArgumentException();
		}
		if((colWidth <= 0) || (rowHeight <= 0) || (sw % colWidth != 0)
				|| (sh % rowHeight != 0))
		{
			throw new IllegalArgumentException();
		}
		if((cellWidth > 0) && (colWidth != cellWidth))
		{
			throw new IllegalArgumentException();
		}
		if((cellHeight > 0) && (rowHeight != cellHeight))
		{
			throw new IllegalArgumentException();
		}
		if(frameCount >= frames.length)
		{
			Image[] newImage=new Image[frames.length*2];
			boolean[] newBoolean=new boolean[newImage.length];
			System.arraycopy(frames, 0, newImage, 0, frames.length);
			System.arraycopy(opaque, 0, newBoolean, 0, opaque.length);
			frames=newImage;
			opaque=newBoolean;
		}
		frames[frameCount]=image;
		opaque[frameCount++]=sw == colWidth && sh == rowHeight;
		cellWidth=colWidth;
		cellHeight=rowHeight;
		int cols=sw/colWidth;
		int rows=sh/rowHeight;
		int needCells=cellCount+cols*rows;
		int cap;
		for(cap=cellX != null ? cellX.length : needCells;cap<needCells;cap*=2);
		if (cellX == null || cap > cellX.length) {
			int[] newCellX = new int[cap];
			if (cellX != null) System.arraycopy(cellX, 0, newCellX, 0, cellCount);
			cellX=newCellX;
			int[] newCellY = new int[cap];
			if (cellY != null) System.arraycopy(cellY, 0, newCellY, 0, cellCount);
			cellY=newCellY;
			int[] newCellFrame = new int[cap];
			if (cellFrame != null) System.arraycopy(cellFrame, 0, newCellFrame, 0, cellCount);
			cellFrame = newCellFrame;
		}
		for (int r2 = 0; r2 < rows; ++r2)
			for (int c2 = 0; c2 < cols; ++c2) {
				cellX[cellCount] = sx + colWidth * c2;
				cellY[cellCount] = sy + rowHeight * r2;
				cellFrame[cellCount] = frameCount - 1;
				++cellCount;
			}
		setAnchor(anchor);
	}

	public final void setAnchor(int anchor)
	{
		this.anchor=anchor;
		anchorX=0;
		anchorY=0;
		// The offsets shift the cell's top-left to the anchor point.
		if((anchor&Graphics.HCENTER)!=0)
			anchorX=-(cellWidth>>1);
		else
		if((anchor&Graphics.RIGHT)!=0)
			anchorX=-cellWidth;
		
		if((anchor&Graphics.VCENTER)!=0)
			anchorY=-(cellHeight>>1);
		else
		if((anchor&Graphics.BOTTOM)!=0)
			anchorY=-cellHeight;
	}
	
	public final void drawCell(Graphics g, int cellId, int x, int y)
	{
		int fr=cellFrame[cellId];
		// Opaque frames use the anchor through drawImage instead of the stored offsets.
		if(opaque[fr])
		{
			g.drawImage(frames[fr], x, y, anchor);
		}
		else
		{
			int clipX=g.getClipX();
			int clipY=g.getClipY();
			int clipWidth=g.getClipWidth();
			int clipHeight=g.getClipHeight();
			g.clipRect(x+anchorX, y+anchorY, cellWidth, cellHeight);
			// The frame is shifted left and up by the cell's position, so with cellX 34 the frame
			// starts 34 px left and the cell lands in the clip.
			g.drawImage(frames[fr], (x+anchorX)-cellX[cellId], (y+anchorY)-cellY[cellId] , Graphics.TOP | Graphics.LEFT);
			g.setClip(clipX, clipY, clipWidth ,clipHeight);
		}
	}
	
	public final void drawSubCells(Graphics g,int cellId, int x, int y) {
		// Each piece saves and restores the clip around its own draw.
		for(int i=0;i<subCount[cellId];i++)
		{
			int clipX=g.getClipX();
			int clipY=g.getClipY();
			int clipWidth=g.getClipWidth();
			int clipHeight=g.getClipHeight();
			// cellHeight minus frameHeight lifts taller art so its bottom meets the cell bottom: a
			// 34 px cell with a 107 px frame starts 73 px higher.
			g.clipRect(x+anchorX+subX[cellId][i]
					, y+anchorY+cellHeight-frameHeight[cellId]+subY[cellId][i]
					, subWidth[cellId][i], subHeight[cellId][i]);
			// The sheet is placed so its point subOffX, subOffY lands at the clip's top-left
			// corner.
			g.drawImage(sheet, (x+anchorX-subOffX[cellId][i]+subX[cellId][i]),
					(y+anchorY+(cellHeight-frameHeight[cellId])-subOffY[cellId][i]+
					subY[cellId][i]), Graphics.TOP | Graphics.LEFT);
			g.setClip(clipX, clipY, clipWidth ,clipHeight);
		}
	}
}
