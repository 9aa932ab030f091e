import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

/**
 * Number field (war) with a scroll that steps it by co_ile within min..max. The scroll's up
 * arrow raises the value.
 */
class Value_moj extends Panel implements AdjustmentListener
	{
	TextField war;
	Scrollbar scroll;
	double co_ile,min,max;

	Value_moj(double wartosc,double co_ile,double min,double max)
		{
		this.co_ile=co_ile;
		this.min=min;
		this.max=max;
		setLayout(new BorderLayout());
		war=new TextField();
		scroll=new Scrollbar(Scrollbar.VERTICAL,0,1,0,(int)Math.round((max-min)/co_ile)+1);
		// Added first, so the field shows the step before other listeners read it.
		scroll.addAdjustmentListener(this);
		add(war,BorderLayout.CENTER);
		add(scroll,BorderLayout.EAST);
		set_wartosc(wartosc);
		}
	void set_wartosc(double w)
		{
		war.setText(w==(int)w ? Integer.toString((int)w) : Double.toString(w));
		scroll.setValue((int)Math.round((max-w)/co_ile));
		}
	public void adjustmentValueChanged(AdjustmentEvent event)
		{
		set_wartosc(max-scroll.getValue()*co_ile);
		}
	public void addKeyListener(KeyListener l)
		{
		war.addKeyListener(l);
		}
	public void addFocusListener(FocusListener l)
		{
		war.addFocusListener(l);
		}
	void addAdjustmentListener(AdjustmentListener l)
		{
		scroll.addAdjustmentListener(l);
		}
	/**
	 * True when the text is not a number or lies outside min..max.
	 */
	boolean is_error()
		{
		try
			{
			double w=Double.parseDouble(war.getText().trim());
			return !(w>=min && w<=max);
			}
		catch (NumberFormatException ex)
			{
			return true;
			}
		}
	/**
	 * The value in war; the scroll moves to it.
	 */
	double get_wartosc()
		{
		double w=Double.parseDouble(war.getText().trim());
		set_wartosc(w);
		return w;
		}
	}
