package biz.wellenex.quarterback.gjsaserver;

/** Executor of the server administration state, entered from the root state with the
 * server's admin password. The commands of every state stay available there.
 */
public class BasicAdminExecutor extends CommandExecutor<StatelessBoSCaPEnvironment> {

	public BasicAdminExecutor(final StatelessBoSCaPEnvironment myenv) {
		super(myenv);
	}
}
