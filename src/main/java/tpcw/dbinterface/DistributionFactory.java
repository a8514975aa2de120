package tpcw.dbinterface;

import java.util.Vector;

public abstract class DistributionFactory {

/** lower_bound   (Intervall, Anfang)
 *  upper_bound   (Intervall, Ende)
 */
	protected String tableName, attName, tempDistTable, tempDomainTable;
	protected int lower_bound, upper_bound, scale;

/**
 * Konstruktor.
 */	
	public DistributionFactory (String tbn, String attn, int lb, int ub) {
		// Bounds are clamped to at least 1, and an inverted interval becomes one step wide; e.g.
		// lb=5, ub=3 gives ub=6.
		if (ub < 1) ub = 1;
		if (lb < 1) lb = 1;
		if (ub < lb) ub = lb+1;
		
		tableName = tbn;
		attName = attn;
		lower_bound = lb;
		upper_bound = ub;
		// Temp table names are built from the attribute name alone, so two instances on the same
		// attribute and connection share these tables.
		tempDistTable = attn + "_dist";
		tempDomainTable = attn + "_dom";
		// The initial scale is the number of values in the interval, so getDistribution() without
		// a scale gives one pair per value.
		scale = ub-lb+1;
	}

/**
 * Diese Methode erzeugt die Statistik in der angebenen Genauigkeit, dh. in 
  * Abhaengigkeit von der Skalierung. Sie stellt eine schmale Sicht, auf die 
  * gespeicherte Statistik dar.
  *
  * @param newScale Die zu setzende Skalierung.
  * @return Eine Struktur vom Typ Vector, die die
 * Statistik enthaelt. Enthaelt Tupel vom Typ ValueFreqPair,
 * wobei value einen Attributwert und frequency dessen
 * Haeufigkeit enthaelt.
 */
	public Vector getDistribution (int newScale) {
		// The scale set here stays in effect for later calls to getDistribution().
		this.setScale(newScale);	
		
		return getDistribution();
	}

/**
 * Diese Methode erzeugt die Statistik und liefert sie zurueck. Sie stellt 
  * eine schmale Sicht, auf die gespeicherte Statistik dar.
  *
  * @return Die Statistik im Intervall, das von den im Konstruktor gegebenen Parametern aufgespannt wird.
  * Und mit der Skalierung die dem Konstruktor uebergeben wurde, bzw. die
  * soeben mit setScale() gesetzt wurde.
 */
	public abstract Vector getDistribution ();


/**
 * Diese Methode traegt die als newScale uebergebene Skalierung ein. 
  *
  * Wird newScale < 1 uebergeben, wird es auf 1 gesetzt.
  *
  * @param newScale Der neue Skalierungswert.
 */
	public void setScale (int newScale) {
		// Scale is never below 1, which keeps the later division count/scale from being a division
		// by zero.
		if (newScale < 1) this.scale = 1; else
		this.scale = newScale;    
	}

/**
 * Diese Methode gibt den Mittelwert der Statistik zurueck.
  *
  * @return Der Mittelwert der Statistik. Oder 0, falls keine Statistik vorliegt.
 */
	public abstract double getAvgOfDistribution();

/**
 * Gibt die Skalierung zurueck, die momentan eingestellt ist.
  *
  * @return scale
 */
	public int getScale() {
		return this.scale;
	}
}
