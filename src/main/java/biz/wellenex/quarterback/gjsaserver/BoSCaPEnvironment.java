package biz.wellenex.quarterback.gjsaserver;

/** The environment of one state of a {@link ServerThreadSession}'s stack.
 *
 * <p>It names the state (a number known to the server's state symbols), the connection
 * it lives in and the environment of the state below it.
 */
public interface BoSCaPEnvironment<P extends BoSCaPEnvironment<?>> {
	/** @return the connection handler this environment belongs to */
	public ServerThreadBase stb();
	/** @return the state number of this environment */
	public int getState();
	/** @return the environment of the enclosing state */
	public P p();
}
