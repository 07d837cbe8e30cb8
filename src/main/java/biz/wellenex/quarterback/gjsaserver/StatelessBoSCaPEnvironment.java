package biz.wellenex.quarterback.gjsaserver;

/** An Environment meant for Commands which should not change
 * the Database or Session-state in the ServerThreadSession.
*/

public final class StatelessBoSCaPEnvironment extends AbstractBoSCaPEnvironment<BoSCaPEnvironment<?>> {

    /**
     * Passes the level and the enclosing environment to the superclass and adds nothing of its
     * own.
     */
    public StatelessBoSCaPEnvironment(int environment_level, BoSCaPEnvironment<?> ase) {
        super(environment_level, ase);
    }

}
