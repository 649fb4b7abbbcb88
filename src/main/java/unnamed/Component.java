package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of everything GameCanvas2 draws by depth and drives by timer rows: a screen rectangle
 * with an anchor, and rows of {flags, last fire time, interval} that the frame loop fires.
 */
public class Component
{
	public boolean	visible	= true;
	public int		posX;
	public int		posY;
	public int		width;
	public int		height;
	public int		anchor	= Graphics.TOP | Graphics.LEFT;
	public int		offsetX;
	public int		offsetY;
	public int[][]	rows;
	/** Number of armed rows; GameCanvas2 keeps the component in activeLayers while above 0. */
	public int		state;

	public Component()
	{
		// One timer row by default; growRows adds more.
		this(1);
	}

	public Component(int rowCount)
	{
		rows = new int[rowCount][3];
	}

	public final void growRows()
	{
		// Doubles the row count and keeps the old rows. New rows have zero flags, which the frame
		// loop skips.
		int[][] grown = new int[rows.length * 2][3];
		System.arraycopy(rows, 0, grown, 0, rows.length);
		rows = grown;
	}

	/**
	 * The offsets shift the top-left to the anchor point.
	 */
	public void setAnchor(int anchor)
	{
		this.anchor = anchor;
		// Uses the current width and height, so set the size before the anchor. For example,
		// HCENTER with width 30 gives offsetX -15.
		offsetX = (anchor & Graphics.HCENTER) != 0 ? -(width >> 1) : (anchor & Graphics.RIGHT) != 0 ? -width : 0;
		offsetY = (anchor & Graphics.VCENTER) != 0 ? -(height >> 1) : (anchor & Graphics.BOTTOM) != 0 ? -height : 0;
	}

	public void paint(Graphics g, int depth)
	{
	}

	public void onTimer(int row, int time)
	{
	}
}
