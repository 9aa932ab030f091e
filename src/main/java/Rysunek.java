/*
 * Draws and animates the scene over a buffer that holds the water, the row of images with a
 * two-slot gap, and the beach. A sprite climbs from (60,200) at a constant upward speed, while the
 * current pushes it right by an amount that depends on y. plynie runs one crossing and records its
 * path in tor_x[0] and tor_y[0]. Fale moves the wave images forever, and both threads lock the
 * inherited grap for each drawing step. akcja starts or aborts a crossing, and zatrzymuj, the set_
 * methods and set_rozklad abort one. paint redraws the paths, the arrows and the sprite at its
 * start.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;

class Rysunek extends Panel_moj
	{
	Image lodka;
	Image plaza;
	Image start_act,start_no_act;
	Image[] fale,lodki;
	Image woda;
	double[] fale_px;
	int[] fale_py,fale_w,fale_h,fale_id;
	int lod_px,lod_py,lod_w,lod_h,przys_px,przys_w;
	int[] lodki_los=new int[Lodka.max_lodki];
	int rozklad;
	Thread anim;
	plynie ruch;
	Thread anim2;
	Fale ruch_fal;
	
	/**
	 * One crossing reads lod_px, lod_py, lod_w and lod_h, which only oblicz sets and only paint
	 * calls, so the panel must have painted once before a run.
	 */
	class plynie implements Runnable
		{
		public void run()
			{
			int poz=0;
			double p_x=lod_px;
			double p_y=lod_py;
			Dimension dim=getSize();
			int stary_x=lod_px,stary_y=lod_py;
			// The previous tick's speeds also widen the clip, so the area of the last drawn arrows
			// is included.
			double stara_v_wyp_x=get_v_wyp_x(lod_py);
			double stara_v_wyp_y=get_v_wyp_y();
			update_tlo(lod_px-lod_w/2,lod_py-lod_h/2,lod_w,lod_h);
			do
				{
				double v_wyp_x=get_v_wyp_x((int) p_y);
				double v_wyp_y=get_v_wyp_y(); 
				// With the constant profile at 20 and an upward speed of 30, each tick moves +0.8
				// px in x and -1.2 px in y, since screen y grows downward.
				p_x+=v_wyp_x*Lodka.interval*Lodka.factor;
				p_y-=v_wyp_y*Lodka.interval*Lodka.factor;
				tor_x[0][poz]=(int)p_x;
				tor_y[0][poz++]=(int)p_y;
				// The clip spans the old and new sprite plus the arrow reach. Its left edge is the
				// old x minus half the width, and its top sits above the new top by the vertical
				// speed. Its right edge is new x + half width + 1 + the larger x speed, and its
				// bottom is the old bottom.
				int clip_x=stary_x-lod_w/2; 
				int clip_y=(int)(p_y-lod_h/2-v_wyp_y);
				int clip_w=(int)(1+p_x-stary_x+lod_w+Math.max(v_wyp_x,stara_v_wyp_x));
				int clip_h=(int)(1+stary_y-p_y+lod_h+Math.max(v_wyp_y,stara_v_wyp_y));
				// grap is shared with the wave thread and the repaint, so each drawing step holds it.
				synchronized(grap)
					{
					grap.setClip(0,0,dim.width,dim.height);
					rys_lodka(grap,(int)p_x,(int)p_y);
					rys_pred_lod(grap,(int)p_x,(int)p_y);
					}
				grap_2_g(clip_x,clip_y,clip_w,clip_h);
				stary_x=(int)p_x;
				stary_y=(int)p_y;
				stara_v_wyp_x=v_wyp_x;
				stara_v_wyp_y=v_wyp_y;
				try
					{
					Thread.currentThread().sleep((long) (1000*Lodka.interval));
					}
				catch (InterruptedException ex)	{}
				// After the pause, the same rectangle goes to update_tlo, then the paths and
				// current arrows are redrawn clipped to it.
				synchronized(grap)
					{
					update_tlo(clip_x,clip_y,clip_w,clip_h);
					grap.setClip(clip_x,clip_y,clip_w,clip_h);
					rys_tory(grap);
					rys_pred_wod(grap);
					}
				}
			while(((p_y-lod_h/2>0 && p_x-lod_w/2>przys_px && p_x+lod_w/2<przys_px+przys_w) || (p_y-lod_h/2>=Lodka.start_y && p_x<=Lodka.pan_dl)));
			// These are the same end steps as an abort in akcja: clear the flag, keep this path as
			// the previous one, and draw a new row.
			plyniemy=false;
			zmien_tory();
			losuj_lodki();
			repaint();
			}
		}
	
	/**
	 * fale_px, fale_py and fale_id are per wave (max_fale=20), while fale_w and fale_h are indexed
	 * by image id, as oblicz_fale fills them.
	 */
	class Fale implements Runnable
		{
		int losuj_fale()
			{
			// 1 + 60 + (0 to 147) gives a y of 61 to 208, strictly inside the current band, so
			// every profile gives each wave a positive speed.
			return 1+Lodka.wod_py+(int)(Math.random()*(Lodka.wod_h-2));
			}
		
		public void run()
			{
			for(int i=0;i<Lodka.max_fale;i++)
				{
				fale_px[i]=Lodka.fale_px;
				fale_py[i]=losuj_fale();
				fale_id[i]=(int)(Math.random()*Lodka.fale_img.length);
				}
			while(true)
				{
				for(int i=0;i<Lodka.max_fale;i++)
					{
					fale_px[i]+=get_v_wod_x(fale_py[i])*Lodka.interval*Lodka.factor;
					update_fale(i);
					// A wave past the right edge restarts at x=50 with a new row and a new image.
					if(fale_px[i]>Lodka.pan_dl)
						{
						fale_py[i]=losuj_fale();
						fale_px[i]=Lodka.fale_px;
						fale_id[i]=(int)(Math.random()*Lodka.fale_img.length);
						}
					}
				try
					{
					Thread.currentThread().sleep((long) (1000*Lodka.interval));
					}
				catch (InterruptedException ex)	{}
				}
			}
		}

	/**
	 * Starts with the constant profile and the initial speeds; v_lod_x stays 0 here, so sideways
	 * drift comes from the current alone.
	 */
	Rysunek()
		{
		v_lod_y=Lodka.v_lod_y_pocz;
		v_lod_x=0;
		v_wod_x=Lodka.v_wod_x_pocz;
		v_wod_y=0.0;	
		rozklad=0;
		plyniemy=false;
		tor_x=new int[Lodka.max_tor][Lodka.dl_tor];
		tor_y=new int[Lodka.max_tor][Lodka.dl_tor];
		fale=new Image[Lodka.fale_img.length];
		lodki=new Image[Lodka.lodki_img.length];
		fale_px=new double[Lodka.max_fale];
		fale_py=new int[Lodka.max_fale];
		fale_w=new int[Lodka.max_fale];
		fale_h=new int[Lodka.max_fale];
		fale_id=new int[Lodka.max_fale];
		}

	/**
	 * tor_x[0] and tor_y[0] hold the current path and index 1 the previous one; a (0,0) point ends
	 * a path.
	 */
	int[][] tor_x;
	int[][] tor_y;
	double v_lod_x,v_lod_y,v_wod_x,v_wod_y,v_wyp_x,v_wyp_y;
	/**
	 * True while a crossing is in progress; akcja uses it to choose between starting and aborting.
	 */
	boolean plyniemy;
	boolean poczatek=true;
	
	void oblicz()
		{
		lod_px=Lodka.lodka_px;
		lod_py=Lodka.lodka_py;
		lod_w=lodka.getWidth(this);
		lod_h=lodka.getHeight(this);
		}
	void akcja()
		{		
		if(plyniemy)
			{
			if(anim!=null)
				{
				anim.stop();
				anim=null;
				plyniemy=false;
				zmien_tory();
				losuj_lodki();
				repaint();
				}
			}
		else
			{
			// A crossing that ended on its own leaves anim set while plyniemy is false, so the old
			// reference is stopped and replaced here.
			if(anim!=null)
				{
				anim.stop();
				anim=null;
				}
			plyniemy=true;
			repaint();
			try
				{
				Thread.currentThread().sleep((long) (1000*Lodka.interval));
				}
			catch (InterruptedException ex)
				{}
			ruch=new plynie();
			anim=new Thread(ruch);
			anim.start();
			}
		}
	void faluj()
		{
		ruch_fal=new Fale();
		anim2=new Thread(ruch_fal);
		anim2.start();
		}
	void koniec_fal()
		{
		if(anim2!=null)
			{
			anim2.stop();
			anim2=null;
			}
		}
	void zatrzymuj()
		{
		if(plyniemy && anim!=null)
			{
			anim.stop();
			anim=null;
			plyniemy=false;
			zmien_tory();
			repaint();
			}
		}
	void losuj_lodki()
		{
		// los is 1 to 14, from (int)(random*(18-2-2))+1. Slots 0 to los-1 get random images, the
		// next two stay -1 as the gap, and the rest are random. Example los=5: the gap is slots 5
		// and 6, przys_px is 72+112 plus the width of slot 4's image, and przys_px+przys_w =
		// 72+28*7 = 268, the left edge of slot 7.
		int los=(int)(Math.random()*(lodki_los.length-Lodka.ile_lodka_na_szpara-2))+1;//losuj ile lodek sa na poczatku
		for(int i=0;i<los;i++)																		//czyli gdzie jest szpara
			lodki_los[i]=(int)(Math.random()*lodki.length);
		przys_px=Lodka.start_x+Lodka.lodka_odstep*(los-1)+lodki[lodki_los[los-1]].getWidth(this);
		przys_w=Lodka.lodka_odstep*(Lodka.ile_lodka_na_szpara+1)-lodki[lodki_los[los-1]].getWidth(this);
		for(int i=los;i<los+Lodka.ile_lodka_na_szpara;i++)
			lodki_los[i]=-1;
		for(int i=los+Lodka.ile_lodka_na_szpara;i<lodki_los.length;i++)
			lodki_los[i]=(int)(Math.random()*lodki.length);
		// Rebuilds tlo from scratch, so the new row and the start image replace the old ones.
		Graphics gg=tlo.getGraphics();
		gg.drawImage(woda,0,0,this);
		rys_lodki(gg);
		rys_start(gg);
		rys_plaza(gg);
		gg.dispose();
		}
	void zmien_tory()
		{
		// Moves each path one slot down and gives the next run a fresh zeroed buffer; the oldest
		// path is dropped.
		for(int i=1;i<Lodka.max_tor;i++)
			{
			tor_x[i]=tor_x[i-1];
			tor_y[i]=tor_y[i-1];
			}
		tor_x[0]=new int[Lodka.dl_tor];
		tor_y[0]=new int[Lodka.dl_tor];
		}
	double get_v_wyp_x(int y)
		{
		return get_v_wod_x(y)+v_lod_x;
		}
	double get_v_wyp_y()
		{
		return v_lod_y;
		}
	void set_v_lod_y(double v)
		{
		// Changing a speed cancels the current run. The same speed again, as a field commits when
		// it loses focus to the start button, changes nothing.
		if(v==v_lod_y)
			return;
		v_lod_y=v;
		zatrzymuj();
		repaint();
		}
	void set_v_wod_x(double v)
		{
		if(v==v_wod_x)
			return;
		v_wod_x=v;
		zatrzymuj();
		repaint();
		}
	/**
	 * Only y from 60 to 210 gets current, and the relative r=y-60 runs from 0 to 150. Profile 1 is
	 * v*sin(r*pi/150), 0 at both edges and v at r=75. Profile 2 rises linearly to v at r=75 and
	 * falls back. Example v=20, r=30: sinusoidal about 11.8, triangular 2*30*20/150 = 8.
	 */
	double get_v_wod_x(int y)
		{
		if(y>=Lodka.wod_py && y<=Lodka.wod_py+Lodka.wod_h)
			{
			y-=Lodka.wod_py;
			switch(rozklad)
				{
				case 0 : return v_wod_x;
				case 1 : return Math.sin(y*Math.PI/Lodka.wod_h)*v_wod_x;
				case 2 : if(y>Lodka.wod_h/2) y=Lodka.wod_h-y; return 2*y*v_wod_x/Lodka.wod_h;
				}
			return 0;
			}
		return 0;
		}
	void set_rozklad(int r)
		{
		rozklad=r;
		zatrzymuj();
		}
	/**
	 * The head is two strokes of length min(5, len), going back from the tip at strzal_kat either
	 * side of kat, taken from asin of the vertical share. A horizontal arrow gives kat=0 and
	 * strokes to (x2-4, y2-2) and (x2-4, y2+2).
	 */
	void rys_strzalka(Graphics g, int x1, int y1, int x2, int y2)
		{
		double len=Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
		double kat=Math.asin((y2-y1)/len);
		int prom=(int)Math.min(Lodka.strzal_prom,len);
		int o1_x=(int)(prom*Math.cos(kat+Lodka.strzal_kat));
		int o2_x=(int)(prom*Math.cos(kat-Lodka.strzal_kat));
		int o1_y=(int)(prom*Math.sin(kat+Lodka.strzal_kat));
		int o2_y=(int)(prom*Math.sin(kat-Lodka.strzal_kat));
		g.drawLine(x1,y1,x2,y2);
		g.drawLine(x2,y2,x2-o1_x,y2-o1_y);
		g.drawLine(x2,y2,x2-o2_x,y2-o2_y);
		}
	void rys_lodki(Graphics g)
		{
		for(int i=0;i<lodki_los.length;i++)
			{
			if(lodki_los[i]>=0)
				g.drawImage(lodki[lodki_los[i]],Lodka.start_x+Lodka.lodka_odstep*i,0,this);
			}
		}
	void rys_tory(Graphics g)
		{
		for(int i=0;i<tor_x.length;i++)
			{
			g.setColor(Lodka.col_tor[i]);
			// The loop starts at j=1, so each segment joins point j-1 to j. The first (0,0) point
			// stops it, which marks the unused tail of a zeroed buffer.
			for(int j=1;j<tor_x[i].length;j++)
				if(tor_x[i][j]!=0 || tor_y[i][j]!=0)
					g.drawLine(tor_x[i][j-1],tor_y[i][j-1],tor_x[i][j],tor_y[i][j]);
				else
					break;
			}
		}
	void rys_pred_wod(Graphics g)
		{
		g.setColor(Lodka.col_pred);
		// One arrow every 10 px down the band at x=10, each as many pixels long as the current
		// speed in that row.
		for(int i=Lodka.wod_py;i<Lodka.wod_h+Lodka.wod_py;i+=Lodka.co_ile_lin)
			{
			rys_strzalka(g,Lodka.strzalka_px,i,Lodka.strzalka_px+(int)get_v_wod_x(i),i);
			}
		}
	void rys_pred_lod(Graphics g,int x,int y)
		{
		g.setColor(Lodka.col_pred);
		// Three arrows leave the sprite centre: its own velocity, the current drift and, in
		// col_wyp, their sum. y is subtracted because screen y grows downward.
		rys_strzalka(g,x,y,(int)(x+v_lod_x),(int)(y-v_lod_y));
		rys_strzalka(g,x,y,(int)(x+get_v_wod_x(y)),y);
		g.setColor(Lodka.col_wyp);
		rys_strzalka(g,x,y,(int)(x+get_v_wyp_x(y)),(int)(y-get_v_wyp_y()));
		}
	void rys_lodka(Graphics g,int x,int y)
		{
		// Draws the image centred on (x, y).
		g.drawImage(lodka,x-lod_w/2,y-lod_h/2,lod_w,lod_h,this);
		}
	void rys_plaza(Graphics g)
		{
		g.drawImage(plaza,Lodka.plaza_px,Lodka.plaza_py,this);
		}
	void rys_start(Graphics g)
		{
		if(plyniemy)
			g.drawImage(start_no_act,0,0,this);
		else
			g.drawImage(start_act,0,0,this);
		}
	void rys_fale(Graphics g,int i)
		{
		// Size is looked up by image id, which centres the wave on its position.
		g.drawImage(fale[fale_id[i]],(int)fale_px[i]-fale_w[fale_id[i]]/2,fale_py[i]-fale_h[fale_id[i]]/2,this);
		}
	void update_fale(int i)
		{
		// Draws unclipped and restores the caller's clip afterwards, holding grap, because the boat
		// thread sets its own clip on the same graphics.
		synchronized(grap)
			{
			Shape s=grap.getClip();
			grap.setClip(null);
			rys_fale(grap,i);
			grap_2_g((int)fale_px[i]-fale_w[fale_id[i]]/2,fale_py[i]-fale_h[fale_id[i]]/2,fale_w[fale_id[i]],fale_h[fale_id[i]]);
			grap.setClip(s);
			}
		}
	void update_fale()
		{
		for(int i=0;i<fale.length;i++)
			update_fale(i);
		}
	void oblicz_fale()
		{
		for(int i=0;i<fale.length;i++)
			{
			fale_w[i]=fale[i].getWidth(this);
			fale_h[i]=fale[i].getHeight(this);
			}
		}
	public void paint(Graphics g)
		{
		// Resets the sprite to its start on every paint, so a repaint shows it at (60,200) while
		// the run thread draws its moving position through grap.
		oblicz();
		rys_tory(g);
		rys_pred_wod(g);
		rys_lodka(g,lod_px,lod_py);
		rys_pred_lod(g,lod_px,lod_py);
		flush();
		}
	}
