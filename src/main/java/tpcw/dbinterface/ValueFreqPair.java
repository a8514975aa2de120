/*
 * Holds one mutable pair of a long attribute value and its double frequency, the element type of
 * the Vector that getDistribution() returns.
 */
package tpcw.dbinterface;

public class ValueFreqPair {
	private long value;
	private double frequency;

	public ValueFreqPair (long value, double frequency) {
		this.value = value;
		this.frequency = frequency;
	}
	
	public double getFrequency() {
		return this.frequency;
	}

	public long getValue() {
		return this.value;
	}

	public void setFrequency (double frequency) {
		this.frequency = frequency;
	}
	
	public void setValue (long value) {
		this.value = value;
	}
}
