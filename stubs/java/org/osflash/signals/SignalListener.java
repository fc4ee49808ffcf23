// Stand-in for the signals library (org.osflash.signals): a listener of a Signal.
package org.osflash.signals;

public interface SignalListener {

	void callback(Object arg);
}
