/*
 * Tests Lodka by playing its applet host inside a Frame, then driving its fields, scrollbars,
 * choice and start button by hand-built AWT events and reading its fields and off-screen copies.
 * Each test gets a new frame and applet from otworz and loses them in zamknij. Animation results
 * are awaited by polling with czekaj, since the boat and the waves move on their own threads.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Plays the host: a Frame holding a Lodka whose code base is the folder with the images.
 */
public class LodkaTest
	{
	Frame ramka;
	Lodka lodka;
	Rysunek rys;

	@Before
	public void otworz() throws Exception
		{
		URL baza=new File("src/main/applet/").toURI().toURL();
		// One proxy serves as both stub and context: getAppletContext returns the proxy itself,
		// the code and document base are the images folder, getImage loads through the Toolkit,
		// and every other call answers null.
		Object host=Proxy.newProxyInstance(getClass().getClassLoader(),new Class<?>[]{AppletStub.class,AppletContext.class},(p,m,a)->
			{
			switch(m.getName())
				{
				case "getCodeBase": case "getDocumentBase": return baza;
				case "getAppletContext": return p;
				case "getImage": return Toolkit.getDefaultToolkit().getImage((URL)a[0]);
				}
			return null;
			});
		lodka=new Lodka();
		lodka.setStub((AppletStub)host);
		ramka=new Frame();
		ramka.add(lodka);
		ramka.setSize(Lodka.pan_dl,Lodka.przyc_wys+Lodka.woda_y);
		// The frame is sized and given its peers before init runs, since createImage answers null
		// for a component that is not displayable.
		ramka.addNotify();
		lodka.init();
		ramka.setVisible(true);
		lodka.start();
		rys=lodka.rys;
		}

	@After
	public void zamknij()
		{
		lodka.destroy();
		ramka.dispose();
		}

	static void czekaj(BooleanSupplier warunek) throws InterruptedException
		{
		// Polls every 20 ms for at most 1500 rounds, about 30 seconds; the final assert reports
		// the timeout as a test failure.
		for(int i=0;i<1500 && !warunek.getAsBoolean();i++)
			Thread.sleep(20);
		assertTrue(warunek.getAsBoolean());
		}

	void nacisnij_start()
		{
		// One click at (10,10) on rys, where tlo shows the start button's green.
		lodka.mousePressed(new MouseEvent(rys,MouseEvent.MOUSE_PRESSED,0,0,10,10,1,false));
		}

	void wpisz(Value_moj pole,String tekst,boolean enter)
		{
		pole.war.setText(tekst);
		// Value_moj hands its key and focus listeners to war, so these loops reach the same
		// listeners Lodka registered.
		if(enter)
			for(KeyListener l : pole.war.getKeyListeners())
				l.keyPressed(new KeyEvent(pole.war,KeyEvent.KEY_PRESSED,0,0,KeyEvent.VK_ENTER,'\n'));
		else
			for(FocusListener l : pole.war.getFocusListeners())
				l.focusLost(new FocusEvent(pole.war,FocusEvent.FOCUS_LOST));
		}

	void krok_w_gore(Value_moj pole)
		{
		// A lower scroll value means a higher number, since Value_moj shows max minus value times
		// co_ile; here 55 becomes 56.
		pole.scroll.setValue(pole.scroll.getValue()-1);
		pole.scroll.dispatchEvent(new AdjustmentEvent(pole.scroll,AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,AdjustmentEvent.UNIT_DECREMENT,pole.scroll.getValue()));
		}

	static int kolor(java.awt.Image obraz,int x,int y)
		{
		// The alpha byte is dropped so colours compare as plain RGB.
		return ((BufferedImage)obraz).getRGB(x,y)&0xffffff;
		}

	@Test
	public void otwarcie_pokazuje_panel_i_rzeke() throws Exception
		{
		assertEquals(3,lodka.rozklad.getItemCount());
		assertEquals("20",lodka.pred_wod.war.getText());
		assertEquals("30",lodka.pred_lod.war.getText());
		czekaj(()->kolor(lodka.przyc.kopia,5,5)==0xc8a060);
		// Start button, beach, and the boat at its start on the beach line.
		assertEquals(0x40c040,kolor(rys.tlo,10,10));
		assertEquals(0xe8d890,kolor(rys.tlo,300,250));
		czekaj(()->kolor(rys.kopia,55,211)==0xf0f0f0);
		assertEquals(Lodka.plaza_py,rys.lod_py);
		String rzad="";
		for(int l : rys.lodki_los)
			rzad+=l<0 ? "_" : "L";
		// The row must be boats, exactly two gaps, then at least two boats.
		assertTrue(rzad,rzad.matches("L+__LL+"));
		}

	@Test
	public void fale_plyna_z_pradem_i_wracaja() throws Exception
		{
		czekaj(()->rys.fale_px[19]>Lodka.fale_px+10);
		// Wave 0 is put past the right edge, and must come back into the left half.
		rys.fale_px[0]=Lodka.pan_dl+1;
		czekaj(()->rys.fale_px[0]<Lodka.pan_dl/2);
		assertTrue(rys.fale_py[0]>Lodka.wod_py && rys.fale_py[0]<Lodka.wod_py+Lodka.wod_h);
		// Wave 19 is centred on its place with its own image's size.
		rys.koniec_fal();
		rys.fale_id[19]=1;
		rys.fale_px[19]=300;
		rys.fale_py[19]=100;
		rys.update_fale(19);
		assertEquals(0x90b0f0,kolor(rys.kopia,300,100));
		}

	@Test
	public void przeprawa_najwolniej_przez_szpare_dochodzi_do_gory() throws Exception
		{
		wpisz(lodka.pred_lod,"10",true);
		wpisz(lodka.pred_wod,"5",true);
		// The landing spans the whole width, so the slowest boat cannot miss it.
		rys.przys_px=0;
		rys.przys_w=Lodka.pan_dl;
		nacisnij_start();
		assertTrue(rys.plyniemy);
		czekaj(()->!rys.plyniemy);
		int n=0;
		// n counts the filled points of row 1, which ends at the first zero.
		while(n<Lodka.dl_tor && rys.tor_y[1][n]!=0)
			n++;
		assertTrue(rys.tor_y[1][n-1]<=rys.lod_h/2);
		assertEquals(0,rys.tor_y[0][0]);
		assertTrue(rys.przys_w<Lodka.pan_dl);
		assertEquals(0x40c040,kolor(rys.tlo,10,10));
		}

	@Test
	public void drugie_nacisniecie_zatrzymuje_lodke() throws Exception
		{
		nacisnij_start();
		czekaj(()->rys.tor_y[0][5]!=0);
		rys.przys_w=-1;
		nacisnij_start();
		assertFalse(rys.plyniemy);
		assertNull(rys.anim);
		assertNotEquals(0,rys.tor_y[1][5]);
		assertEquals(0,rys.tor_y[0][0]);
		assertTrue(rys.przys_w>0);
		}

	@Test
	public void predkosc_lodki_z_pola_i_suwaka() throws Exception
		{
		wpisz(lodka.pred_lod,"55",true);
		assertEquals(55,rys.v_lod_y,0);
		krok_w_gore(lodka.pred_lod);
		assertEquals("56",lodka.pred_lod.war.getText());
		assertEquals(56,rys.v_lod_y,0);
		// Each is rejected by is_error: "" and "abc" fail to parse, "NaN" parses but fails both
		// bounds, and 101 and 9 lie outside the field's range.
		for(String zle : new String[]{"","abc","NaN","101","9"})
			{
			wpisz(lodka.pred_lod,zle,true);
			assertEquals(zle,56,rys.v_lod_y,0);
			}
		// The field commits its unchanged speed when the start button takes the focus.
		nacisnij_start();
		wpisz(lodka.pred_lod,"56",false);
		assertTrue(rys.plyniemy);
		wpisz(lodka.pred_lod,"100",true);
		assertEquals(100,rys.v_lod_y,0);
		assertFalse(rys.plyniemy);
		}

	@Test
	public void predkosc_pradu_po_opuszczeniu_pola() throws Exception
		{
		wpisz(lodka.pred_wod,"70",false);
		assertEquals(70,rys.get_v_wod_x(100),0);
		wpisz(lodka.pred_wod,"4",false);
		assertEquals(70,rys.v_wod_x,0);
		krok_w_gore(lodka.pred_wod);
		assertEquals(71,rys.v_wod_x,0);
		}

	@Test
	public void rozklad_pradu_zmienia_strzalki_i_przerywa_przeprawe() throws Exception
		{
		nacisnij_start();
		// select changes no listener, so the ItemEvent is dispatched by hand.
		lodka.rozklad.select(1);
		lodka.rozklad.dispatchEvent(new ItemEvent(lodka.rozklad,ItemEvent.ITEM_STATE_CHANGED,Lodka.rozkl_str[1],ItemEvent.SELECTED));
		assertFalse(rys.plyniemy);
		int srodek=Lodka.wod_py+Lodka.wod_h/2;
		assertEquals(20,rys.get_v_wod_x(srodek),1e-9);
		assertEquals(0,rys.get_v_wod_x(Lodka.wod_py),1e-9);
		lodka.rozklad.select(2);
		lodka.rozklad.dispatchEvent(new ItemEvent(lodka.rozklad,ItemEvent.ITEM_STATE_CHANGED,Lodka.rozkl_str[2],ItemEvent.SELECTED));
		// Distribution 2 gives 8 at 30 px inside either bank, and nothing above the water.
		assertEquals(8,rys.get_v_wod_x(Lodka.wod_py+30),1e-9);
		assertEquals(8,rys.get_v_wod_x(Lodka.wod_py+Lodka.wod_h-30),1e-9);
		assertEquals(0,rys.get_v_wod_x(Lodka.wod_py-1),0);
		}

	@Test
	public void zamkniecie_zatrzymuje_oba_watki() throws Exception
		{
		nacisnij_start();
		Thread lodz=rys.anim,fale=rys.anim2;
		lodka.destroy();
		// Each join waits at most one second, so a thread left running fails the asserts instead
		// of hanging the run.
		lodz.join(1000);
		fale.join(1000);
		assertFalse(lodz.isAlive());
		assertFalse(fale.isAlive());
		assertFalse(rys.plyniemy);
		}
	}
