import java.util.Vector;

import tpcw.dbinterface.ValueFreqPair;
import tpcw.dbinterface.informix.IfxDistribution;

/**
 * Beispiel: gibt die Verteilung eines Attributs im Intervall [lower, upper] aus,
 * dann ihren Mittelwert.
 *
 * Aufruf: PrintDistribution table attribute lower upper [scale]
 */
public class PrintDistribution {

	public static void main(String[] args) {
		// args[0] names the table and args[1] the attribute; too few arguments throw
		// ArrayIndexOutOfBoundsException, and a non-numeric bound throws NumberFormatException.
		IfxDistribution dist = new IfxDistribution(args[0], args[1],
				Integer.parseInt(args[2]), Integer.parseInt(args[3]));

		Vector distribution = (args.length > 4)
				? dist.getDistribution(Integer.parseInt(args[4]))
				: dist.getDistribution();

		for (Object o : distribution) {
			ValueFreqPair pair = (ValueFreqPair) o;
			System.out.println(pair.getValue() + "\t" + pair.getFrequency());
		}
		System.out.println("average\t" + dist.getAvgOfDistribution());
	}
}
