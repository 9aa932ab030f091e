/*
 * Builds the applet: a control strip on top and, under it, a Rysunek drawing area in which a
 * sprite climbs through a horizontal current toward a row of images that has a gap. init loads
 * every image through a MediaTracker and waits for each one. It then fills the drawing area's row
 * and wave sizes and adds a profile Choice and two Value_moj speed inputs. Key, focus and
 * scrollbar events on the inputs go through validate_lod and validate_wod, and a press on the
 * start corner calls akcja. start launches the wave thread, and destroy stops the run and then the
 * waves. Static fields hold the layout and motion constants that Rysunek also reads.
 */
import java.applet.Applet;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class Lodka extends Applet implements KeyListener, ActionListener, MouseListener, AdjustmentListener, FocusListener, ItemListener
	{
	Panel_moj przyc;
	Rysunek rys;
	Choice rozklad;
	Value_moj pred_lod, pred_wod;
	Font font;
	static int przyc_wys=143;
	static int pan_dl=602;
	static int start_x=72;
	static int start_y=60;
	static int woda_y=259;
	static int plaza_y=59;
	/**
	 * 259 - 59 = 200, the y at which the beach image is drawn and the sprite starts (lodka_py).
	 */
	static int plaza_py=woda_y-plaza_y;
	static int plaza_px;
	static int wod_py=start_y; 
	/**
	 * The current band starts at y=60 and is 200 - 60 + 10 = 150 px tall, so get_v_wod_x is
	 * nonzero only for 60 <= y <= 210, and the start row y=200 lies inside it.
	 */
	static int wod_h=plaza_py-wod_py+10;
	static int lodka_px=60;
	static int lodka_py=plaza_py;
	static int strzalka_px=10;
	public static MediaTracker track;
	static int max_tor=2;
	static int lodka_odstep=28;
	/**
	 * (602 - 72) / 28 = 18 slots in the top row; losuj_lodki fills all of them except a gap of
	 * ile_lodka_na_szpara slots.
	 */
	static int max_lodki=(pan_dl-start_x)/lodka_odstep;
	static int ile_lodka_na_szpara=2;
	static String przyc_img="pomost.gif";
	static String pan_img="woda.gif";
	static String plaza_img="plaza.gif";
	static String lodka_img="lodka.gif";
	static String[] start_img={"start_iactive.gif","start_inactiv.gif"};
	static String[] fale_img={
		"falka1.gif","falka11.gif",
		"falka2.gif","falka22.gif",
		"falka3.gif","falka33.gif",
		"falka4.gif","falka44.gif",
		"falka5.gif","falka55.gif",
		"falka6.gif","falka66.gif",
		"falka7.gif","falka77.gif",
		"falka8.gif","falka88.gif",
		"falka9.gif","falka99.gif"};
	static String[] lodki_img={
		"lod1.gif",
		"lod2.gif",
		"lod3.gif",
		"lod4.gif",
		"lod5.gif",
		"lod6.gif"};
	static int max_fale=20;
	static int fale_px=50;
	public static double v_lod_y_pocz=30;
	public static double v_lod_y_min=10;
	public static double v_lod_y_max=100;
	public static double co_ile_v_lod_y=1;
	public static double v_wod_x_max=100;
	public static double v_wod_x_min=5;
	public static double v_wod_x_pocz=20;
	public static double co_ile_v_wod_x=1;
	/**
	 * Each tick moves a position by speed * interval * factor, so a speed of 30 gives 30 * 0.02 *
	 * 2 = 1.2 px per 20 ms tick.
	 */
	public static double factor=2;
	public static int strzal_prom=5;
	public static double strzal_kat=Math.PI/6.0;
	public static int co_ile_lin=10;
	public static String[] rozkl_str={"Stały","Sinusoidalny","Trójkątny"};
	public static double interval=0.02;	
	public static Color col_pred=Color.white;
	public static Color col_wyp=new Color(255,128,128);
	/**
	 * Index 0 colours the newest path and index 1 the previous one, so this needs max_tor entries.
	 */
	public static Color[] col_tor={new Color(128,255,128),new Color(128,128,255)};
	/**
	 * Path buffer sized for the longest climb: a run ends at the latest at the top, 200 px above
	 * the beach line. Each tick moves at least 10*0.02*2 = 0.4 px, so 201 / 0.4 gives 502 points.
	 */
	static int dl_tor=(int)((plaza_py+1)/(interval*v_lod_y_min*factor));

	public void init()
		{
		font=new Font("TimesRoman",Font.PLAIN,14);
		track=new MediaTracker(this);
		setLayout(null);
		przyc=new Panel_moj();
		przyc.setLayout(null);
		przyc.setFont(font);
		przyc.setBounds(0,0,pan_dl,przyc_wys);
		przyc.tlo=getImage(getCodeBase(),przyc_img);
		rys=new Rysunek();
		rys.addMouseListener(this);
		rys.setBounds(0,przyc_wys,pan_dl,woda_y);
		// Off-screen buffer into which losuj_lodki paints the water, the moored row, the start
		// image and the beach.
		rys.tlo=createImage(pan_dl,woda_y);
		rys.woda=getImage(getCodeBase(),pan_img);
		rys.lodka=getImage(getCodeBase(),lodka_img);
		rys.plaza=getImage(getCodeBase(),plaza_img);
		rys.start_act=getImage(getCodeBase(),start_img[0]);
		rys.start_no_act=getImage(getCodeBase(),start_img[1]);
		for(int i=0;i<fale_img.length;i++)
			{
			rys.fale[i]=getImage(getCodeBase(),fale_img[i]);
			// Each image gets its own tracker ID, 0 to 29 in order: 18 waves, then 6 row images,
			// then the six single images below.
			track.addImage(rys.fale[i],i);
			}
		for(int i=0;i<lodki_img.length;i++)
			{
			rys.lodki[i]=getImage(getCodeBase(),lodki_img[i]);
			track.addImage(rys.lodki[i],i+fale_img.length);
			}
		track.addImage(przyc.tlo,fale_img.length+lodki_img.length);
		track.addImage(rys.woda,fale_img.length+1+lodki_img.length);
		track.addImage(rys.lodka,fale_img.length+2+lodki_img.length);
		track.addImage(rys.plaza,fale_img.length+3+lodki_img.length);
		track.addImage(rys.start_act,fale_img.length+4+lodki_img.length);
		track.addImage(rys.start_no_act,fale_img.length+5+lodki_img.length);
		// Every ID must be loaded before losuj_lodki and oblicz_fale run, because both read image
		// widths, which stay -1 until an image is loaded.
		for(int i=0;i<fale_img.length+lodki_img.length+6;i++)
			{
			try {track.waitForID(i);}
			catch (InterruptedException ex)	{}
			}
		rys.losuj_lodki();
		rozklad=new Choice();
		for(int i=0;i<rozkl_str.length;i++)
			rozklad.add(rozkl_str[i]);
		rozklad.setBounds(70,10,90,30);
		rozklad.addItemListener(this);
		przyc.add(rozklad);
		pred_lod=new Value_moj(v_lod_y_pocz,co_ile_v_lod_y,v_lod_y_min,v_lod_y_max);
		pred_lod.setBounds(290,50,70,30);
		pred_lod.addKeyListener(this);
		pred_lod.addFocusListener(this);
		pred_lod.addAdjustmentListener(this);
		przyc.add(pred_lod);
		pred_wod=new Value_moj(v_wod_x_pocz,co_ile_v_wod_x,v_wod_x_min,v_wod_x_max);
		pred_wod.setBounds(290,10,70,30);
		pred_wod.addKeyListener(this);
		pred_wod.addFocusListener(this);
		pred_wod.addAdjustmentListener(this);
		przyc.add(pred_wod);
		rys.oblicz_fale();
		add(przyc);
		add(rys);
		}

	public void start()
		{
		// Only the wave thread starts here; a crossing starts on a press on the start corner.
		rys.faluj();
		}

	public void destroy()
		{
		// A running crossing is stopped first, then the endless wave thread.
		rys.zatrzymuj();
		rys.koniec_fal();
		}

	public void paint(Graphics grap)
		{
		przyc.repaint();
		rys.repaint();
		}

	public void keyTyped(KeyEvent event)
		{}

	public void keyPressed(KeyEvent event)
		{
		// Enter or Tab in either text field commits it; focusLost and scrollbar changes reach the
		// same validate calls.
		if(event.getKeyCode()==KeyEvent.VK_ENTER || event.getKeyCode()==KeyEvent.VK_TAB)
			{
			if(event.getSource()==pred_lod.war)
				validate_lod();
			if(event.getSource()==pred_wod.war)
			validate_wod();
			}
		}

	public void keyReleased(KeyEvent event)
		{}
	
	public void itemStateChanged(ItemEvent event)
		{
		if(event.getSource()==rozklad)
			{
			// The index follows rozkl_str: 0 constant, 1 sinusoidal, 2 triangular, matching the
			// cases in get_v_wod_x. set_rozklad already stops a run, and the repaint shows the new
			// current arrows.
			rys.set_rozklad(rozklad.getSelectedIndex());
			rys.repaint();
			}
		}
	
	public void actionPerformed(ActionEvent event)
		{
		}

	public void mouseClicked(MouseEvent event)
		{
		}
	
	public void mouseReleased(MouseEvent event)
		{
		}

	public void mousePressed(MouseEvent event)
		{
		if(event.getSource()==rys)
			{
			int x=event.getX();
			int y=event.getY();
			// The hit area is the 72 x 60 top-left corner, where rys_start draws the start image
			// at 0,0. A press there either starts a crossing or aborts the one in progress.
			if(x<start_x && y<start_y)
				{
				rys.akcja();
				}
			}
		}

	public void mouseEntered(MouseEvent event)
		{
		}

	public void mouseExited(MouseEvent event)
		{
		}
	
	public void focusLost(FocusEvent event)
		{
		if(event.getSource()==pred_lod.war)
			validate_lod();
		if(event.getSource()==pred_wod.war)
			validate_wod();
		}
	
	public void focusGained(FocusEvent event)
		{
		}

	public void adjustmentValueChanged(AdjustmentEvent event)
		{
		if(event.getSource()==pred_lod.scroll)
			validate_lod();
		if(event.getSource()==pred_wod.scroll)
			validate_wod();
		}
	/**
	 * Values flagged by is_error are dropped, so the drawing keeps its last speed; set_v_lod_y
	 * also ignores an unchanged value.
	 */
	void validate_lod()
		{
		if(pred_lod.is_error())
			return;
		rys.set_v_lod_y(pred_lod.get_wartosc());
		}
	void validate_wod()
		{
		if(pred_wod.is_error())
			return;
		rys.set_v_wod_x(pred_wod.get_wartosc());
		}	
	}
