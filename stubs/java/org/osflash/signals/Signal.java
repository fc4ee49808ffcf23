// Stand-in for the signals library (org.osflash.signals): calls its listeners synchronously, in the
// order added, each once. A dispatch walks a snapshot, so a listener may add or remove listeners.
package org.osflash.signals;

import java.util.concurrent.CopyOnWriteArrayList;

public class Signal {

	private final CopyOnWriteArrayList<SignalListener> listeners = new CopyOnWriteArrayList<SignalListener>();

	public void add(SignalListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void remove(SignalListener listener) {
		listeners.remove(listener);
	}

	public void dispatch() {
		dispatch(null);
	}

	public void dispatch(Object arg) {
		for (SignalListener listener : listeners) {
			listener.callback(arg);
		}
	}
}
