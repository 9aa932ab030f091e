import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;

/**
 * Panel drawn through an off-screen copy (kopia) of its own size: tlo is the still background,
 * grap draws into the copy, and the copy is put on the screen whole or in parts.
 */
class Panel_moj extends Panel
	{
	Image tlo;
	Image kopia;
	Graphics grap;
	/**
	 * Part of the copy waiting for the screen, or null.
	 */
	Rectangle brudny;
	Thread kopiowanie;

	public void addNotify()
		{
		super.addNotify();
		kopia=createImage(getWidth(),getHeight());
		grap=kopia.getGraphics();
		kopiowanie=new Thread(this::kopiuj);
		kopiowanie.setDaemon(true);
		kopiowanie.start();
		// Filled at once, since the system's first paint may swallow a pending repaint.
		update(grap);
		}
	/**
	 * Restores the rectangle of the copy from tlo and leaves grap clipped to it.
	 */
	void update_tlo(int x,int y,int w,int h)
		{
		synchronized(grap)
			{
			grap.setClip(x,y,w,h);
			grap.drawImage(tlo,0,0,this);
			}
		}
	public void removeNotify()
		{
		kopiowanie.interrupt();
		super.removeNotify();
		}
	/**
	 * Marks the rectangle of the copy for kopiowanie to put on the screen, so the animation threads
	 * touch no AWT lock: one stopped while holding it would leave it held for good.
	 */
	void grap_2_g(int x,int y,int w,int h)
		{
		Rectangle r=new Rectangle(x,y,w,h);
		synchronized(kopia)
			{
			brudny=brudny==null ? r : brudny.union(r);
			kopia.notify();
			}
		}
	void kopiuj()
		{
		try
			{
			while(true)
				{
				Rectangle r;
				synchronized(kopia)
					{
					while(brudny==null)
						kopia.wait();
					r=brudny;
					brudny=null;
					}
				Graphics g=getGraphics();
				if(g==null)
					continue;
				g.drawImage(kopia,r.x,r.y,r.x+r.width,r.y+r.height,r.x,r.y,r.x+r.width,r.y+r.height,this);
				g.dispose();
				}
			}
		catch (InterruptedException ex)	{}
		}
	void flush()
		{
		grap_2_g(0,0,getWidth(),getHeight());
		}
	public void update(Graphics g)
		{
		synchronized(grap)
			{
			update_tlo(0,0,getWidth(),getHeight());
			paint(grap);
			}
		}
	public void paint(Graphics g)
		{
		flush();
		}
	}
