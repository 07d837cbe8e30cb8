package biz.wellenex.quarterback.gjsaserver;

import biz.wellenex.quarterback.gjsa.core.BasicStateSymbols;
import biz.wellenex.quarterback.gjsa.core.CommandException;

/** The basic commands of the root state of a connection: entering the server
 * administration with the server's admin password.
 */
public class BasicExecutor<E extends BoSCaPEnvironment<?>> extends CommandExecutor<E> {

	public BasicExecutor(final E myenv) {
		super(myenv);
	}

	/** Enters the server administration state if the password is the configured admin password. */
	@GJSACommand
	public void serverAdminLogin(final String password) {
		final GJSAServer srv=mythreadbase.getGJSAServer();
		final String adminpw=srv.srvConf().adminPassword();
		if (adminpw==null || !adminpw.equals(password)) throw new CommandException("error.wrongpassword");
		final StatelessBoSCaPEnvironment adminenv=new StatelessBoSCaPEnvironment(BasicStateSymbols.SERVERADMIN, myenv);
		sts().newState(adminenv, srv.getAdminExecutor(adminenv));
	}
}
