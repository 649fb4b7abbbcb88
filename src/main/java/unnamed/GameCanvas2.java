/*
 * Runs a tick loop and a depth-ordered paint list on a full-screen canvas. addLayer puts
 * components on the paint list. showTimed, showPersistent and hideLayer arm or clear rows in a
 * component's rows table. run is re-queued through callSerially while not paused and calls onTimer
 * for each row whose interval has elapsed. The default layer forwards paint and timer calls to
 * paintOverlay and onLayerTick for a subclass. Key presses and releases set and clear bits in
 * keyState. Ticks start only when resume is reached through showNotify.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameCanvas2 extends Canvas implements Runnable
{
	/**
	 * Components with at least one armed row; freed slots go on the freeSlots stack and are reused
	 * before activeCount grows, so loops up to activeCount skip nulls.
	 */
	public Component[]	activeLayers	= new Component[64];
	private int			activeCount		= 0;
	private int[]		freeSlots		= new int[64];
	private int			freeTop			= -1;

	/**
	 * 16 depths of up to 16 components each; a depth's array is created on its first addLayer.
	 */
	public Component[][]	layersByDepth	= new Component[16][];
	public int[]			layerCounts		= new int[16];
	public int				maxDepth		= -1;

	/**
	 * Milliseconds since timeBase at the end of the last tick, excluding paused time; new rows are
	 * stamped with it.
	 */
	public int			now				= 0;
	private long		timeBase		= 0;
	private long		pausedAt		= 0;
	public Component	defaultLayer	= null;
	public boolean		paused			= true;
	public int			keyState		= 0;
	public MIDlet		midlet			= null;

	public GameCanvas2(MIDlet mid)
	{
		midlet = mid;
		setFullScreenMode(true);
		defaultLayer = new Component(8)
		{
			public void paint(Graphics g, int depth)
			{
				paintOverlay(g, depth);
			}

			public void onTimer(int slot, int ticks)
			{
				onLayerTick(slot, ticks);
			}
		};
	}

	public void paint(Graphics g)
	{
		// Depths are drawn in rising order, so higher depths cover lower ones; within a depth the
		// last-added component is drawn first. Null and invisible entries are skipped.
		for (int d = 0; d <= maxDepth; d++)
		{
			if (layerCounts[d] > 0)
				for (int j = layerCounts[d]; --j >= 0;)
					if (layersByDepth[d][j] != null && layersByDepth[d][j].visible)
						layersByDepth[d][j].paint(g, d);
		}
	}

	public void hideNotify()
	{
		keyState = 0;
		pause();
	}

	public void showNotify()
	{
		keyState = 0;
		resume();
	}

	public void run()
	{
		if (paused)
			return;
		// timeBase is pushed forward by each pause, so this clock does not count paused time.
		int time = (int) (System.currentTimeMillis() - timeBase);
		for (int i = activeCount; --i >= 0;)
		{
			if (activeLayers[i] == null)
				continue;
			Component comp = activeLayers[i];
			// each row holds flags, last fire time and interval
			for (int j = comp.rows.length; --j >= 0;)
			{
				// Empty rows and rows with bit 0x40000000 set are skipped.
				if (comp.rows[j][0] == 0 || (comp.rows[j][0] & 0x40000000) != 0)
					continue;
				// A row fires once at least its interval has passed since its last firing: last
				// 1000, interval 50 fires at time 1050 or later.
				if (time - comp.rows[j][1] < comp.rows[j][2])
					continue;
				// Rows armed by showPersistent carry bit 0x20000000 and fire only once; the row is
				// cleared, and the component leaves the active list when it has no armed rows
				// left.
				if ((comp.rows[j][0] & 0x20000000) != 0)
				{
					comp.rows[j][0] = 0;
					comp.state--;
					if (comp.state <= 0)
					{
						for (int k = activeCount; --k >= 0;)
						{
							if (activeLayers[k] == comp)
							{
								activeLayers[k] = null;
								freeSlots[++freeTop] = k;
								break;
							}
						}
					}
				}
				else
				{
					// Repeating rows from showTimed are restamped, so the next firing is one
					// interval after this tick.
					comp.rows[j][1] = time;
				}
				comp.onTimer(j, time);
			}
		}
		// Each tick collects garbage and yields, then queues itself again; a pause breaks the
		// chain until resume.
		System.gc();
		now = (int) (System.currentTimeMillis() - timeBase);
		Thread.yield();
		if (!paused)
			Display.getDisplay(midlet).callSerially(this);
	}

	public void keyPressed(int key)
	{
		int ga;
		if (key >= '0' && key <= '9')
		{
			// Digits use bits 18 to 27 ('0' is bit 18, '7' is bit 25), '#' bit 16, '*' bit 17, key
			// -6 bit 13, key -7 bit 14, and game actions 1 to 12 bits 1 to 12.
			keyState |= 1 << (key - '0') + 18;
			return;
		}
		if (key == '#')
		{
			keyState |= 0x10000;
			return;
		}
		if (key == '*')
		{
			keyState |= 0x20000;
			return;
		}
		// soft keys
		if (key == -6)
		{
			keyState |= 0x2000;
			return;
		}
		if (key == -7)
		{
			keyState |= 0x4000;
			return;
		}
		ga = getGameAction(key);
		if (ga >= 1 && ga <= 12)
			keyState |= 1 << ga;
	}

	public void keyReleased(int key)
	{
		int ga;
		if (key >= '0' && key <= '9')
		{
			// Clears the same bit that keyPressed set for this key.
			keyState &= ~(1 << (key - '0') + 18);
			return;
		}
		if (key == '#')
		{
			keyState &= ~0x10000;
			return;
		}
		if (key == '*')
		{
			keyState &= ~0x20000;
			return;
		}
		// soft keys
		if (key == -6)
		{
			keyState &= ~0x2000;
			return;
		}
		if (key == -7)
		{
			keyState &= ~0x4000;
			return;
		}
		ga = getGameAction(key);
		if (ga >= 1 && ga <= 12)
			keyState &= ~(1 << ga);
	}

	public final void pause()
	{
		paused = true;
		pausedAt = System.currentTimeMillis();
	}

	public final void resume()
	{
		Display.getDisplay(midlet).callSerially(this);
		paused = false;
		// Paused at 5000 and resumed at 8000, timeBase grows by 3000, so the tick clock goes on
		// where it stopped.
		timeBase += System.currentTimeMillis() - pausedAt;
	}

	public final void showTimed(Component a, int idx, int dur)
	{
		Component layer = a;
		if (layer == null)
			layer = defaultLayer;
		// A component joins the active list only when it has no armed rows yet.
		if (layer.state == 0)
		{
			if (freeTop >= 0)
				activeLayers[freeSlots[freeTop--]] = layer;
			else
				activeLayers[activeCount++] = layer;
		}
		while (idx >= layer.rows.length)
			layer.growRows();
		// state counts armed rows; re-arming a row that is already armed does not count it twice.
		if (layer.rows[idx][0] == 0)
			layer.state++;
		// 0x80000000 marks a repeating row; stamping it with now makes its first firing one
		// interval later.
		layer.rows[idx][0] = 0x80000000;
		layer.rows[idx][1] = now;
		layer.rows[idx][2] = dur;
	}

	public final void showPersistent(Component a, int idx, int dur)
	{
		Component layer = a;
		if (layer == null)
			layer = defaultLayer;
		if (layer.state == 0)
		{
			if (freeTop >= 0)
				activeLayers[freeSlots[freeTop--]] = layer;
			else
				activeLayers[activeCount++] = layer;
		}
		while (idx >= layer.rows.length)
			layer.growRows();
		if (layer.rows[idx][0] == 0)
			layer.state++;
		// Adds bit 0x20000000 to the armed flag, which makes run clear the row after its first
		// firing.
		layer.rows[idx][0] = 0xa0000000;
		layer.rows[idx][1] = now;
		layer.rows[idx][2] = dur;
	}

	public final void hideLayer(Component a, int idx)
	{
		Component layer = a;
		if (layer == null)
			layer = defaultLayer;
		// Rows out of range or already cleared are ignored, so state cannot be decremented twice.
		if (layer.rows.length<= idx || layer.rows[idx][0] == 0)
			return;
		layer.rows[idx][0] = 0;
		layer.state--;
		if (layer.state <= 0)
		{
			for (int k = activeCount; --k >= 0;)
			{
				if (activeLayers[k] == layer)
				{
					activeLayers[k] = null;
					freeSlots[++freeTop] = k;
					break;
				}
			}
		}
	}

	public final void addLayer(Component a, int depth)
	{
		Component layer = a;
		// depth must be 0 to 15, the size of layersByDepth. A null component stands for the
		// default layer, and a component already at that depth is not added again.
		if (depth > maxDepth)
			maxDepth = depth;
		if (layerCounts[depth] == 0 && layersByDepth[depth] == null)
		{
			layersByDepth[depth] = new Component[16];
			layersByDepth[depth][layerCounts[depth]++] = layer == null ? defaultLayer : layer;
			return;
		}
		layer = a == null ? defaultLayer : a;
		for (int j = layerCounts[depth]; --j >= 0;)
			if (layer == layersByDepth[depth][j])
				return;
		layersByDepth[depth][layerCounts[depth]++] = layer == null ? defaultLayer : layer;
	}

	public void paintOverlay(Graphics g, int depth)
	{
	}

	public void onLayerTick(int slot, int ticks)
	{
	}
}
