package biz.wellenex.quarterback.util;

import java.util.Observer;

/**
 * Empfängt Nachrichten von einem Controllable.
 *
 */
public interface Controller extends Observer {
	
	/**
	 * Ordnet diesem Controller ein Controllable zu.
	 */
	void setControllable(Controllable controllable);
}
