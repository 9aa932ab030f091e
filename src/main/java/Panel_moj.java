import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/**
 * Panel drawn through an off-screen copy (kopia) of its own size: tlo is the still background,
 * grap draws into the copy, and the copy is put on the screen whole or in parts.
 */
class Panel_moj extends Panel
	{
	Image tlo;
	Image kopia;
	Graphics grap;

	public void addNotify()
		{
		super.addNotify();
		kopia=createImage(getWidth(),getHeight());
		grap=kopia.getGraphics();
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
	/**
	 * Copies the rectangle of the copy to the screen, on the event thread only: a thread stopped
	 * while it draws on the screen would leave the AWT lock held.
	 */
	void grap_2_g(int x,int y,int w,int h)
		{
		if(!EventQueue.isDispatchThread())
			{
			EventQueue.invokeLater(()->grap_2_g(x,y,w,h));
			return;
			}
		Graphics g=getGraphics();
		if(g==null)
			return;
		g.drawImage(kopia,x,y,x+w,y+h,x,y,x+w,y+h,this);
		g.dispose();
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
