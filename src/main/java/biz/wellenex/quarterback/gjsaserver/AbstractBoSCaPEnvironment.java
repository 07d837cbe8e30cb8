package biz.wellenex.quarterback.gjsaserver;

/** Base of environments that sit on top of another environment.
 *
 * <p>The state is the given level; the connection is the one of the parent.
 */
public abstract class AbstractBoSCaPEnvironment<P extends BoSCaPEnvironment<?>> implements BoSCaPEnvironment<P> {

	private final int environmentlevel;
	private final BoSCaPEnvironment<?> parent;

	public AbstractBoSCaPEnvironment(final int environmentlevel, final BoSCaPEnvironment<?> parent) {
		this.environmentlevel=environmentlevel;
		this.parent=parent;
	}

	@Override
	public ServerThreadBase stb() {
		return parent.stb();
	}

	@Override
	public int getState() {
		return environmentlevel;
	}

	@SuppressWarnings("unchecked")
	@Override
	public P p() {
		return (P)parent;
	}
}
