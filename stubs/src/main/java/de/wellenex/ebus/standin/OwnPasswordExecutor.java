// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the logged-in admin's changes of his own passwords, voice PIN and mail addresses, which it keeps
// in the admin's entry of the settings (in memory): the next login takes the new password.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;

import java.util.HashMap;
import java.util.Map;

/**
 * Own passwords: every change needs the current password. The telephone password and the voice
 * PIN are offered when one of the admin's providers has the option WITHTELPASSWD or WITHVOICEPIN;
 * a voice PIN consists of 4 to 8 digits. The mail addresses are kept as "mail" and "autoMail".
 */
public class OwnPasswordExecutor extends CommandExecutor<StandInEnvironment> {

	public OwnPasswordExecutor(final StandInEnvironment myenv) {
		super(myenv);
	}

	private Map<String,Object> admin() {
		if (myenv.admin==null) throw new CommandException("error.notallowed");
		return myenv.admin;
	}

	private void checkPassword(final String oldpassword) {
		if (oldpassword==null || !oldpassword.equals(admin().get("password"))) throw new CommandException("error.wrongpassword");
	}

	private static void checkNew(final String newvalue) {
		if (newvalue==null || newvalue.isEmpty()) throw new CommandException("error.newpasswordempty");
	}

	@GJSACommand
	public void setOwnCompPassword(final String oldpassword, final String newpassword) {
		checkPassword(oldpassword);
		checkNew(newpassword);
		synchronized(admin()) {
			admin().put("password", newpassword);
		}
	}

	@GJSACommand
	public void setOwnTelPassword(final String oldpassword, final String telpassword) {
		checkPassword(oldpassword);
		checkNew(telpassword);
		if (!telPasswdAllowed()) throw new CommandException("error.notallowed");
		synchronized(admin()) {
			admin().put("telPassword", telpassword);
		}
	}

	@GJSACommand
	public void setOwnVoicePin(final String oldpassword, final String voicepin) {
		checkPassword(oldpassword);
		checkNew(voicepin);
		if (!voicePinAllowed()) throw new CommandException("error.notallowed");
		if (!voicepin.matches("\\d{4,8}")) throw new CommandException("error.voicepinnotdigits");
		synchronized(admin()) {
			admin().put("voicePin", voicepin);
		}
	}

	/** Sets the mail address and the address for automatic mails; null leaves one unchanged. */
	@GJSACommand
	public void setOwnMailAddresses(final String mail, final String automail) {
		for (final String m:new String[] {mail, automail}) {
			if (m!=null && !m.isEmpty() && !m.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new CommandException("error.invalidmailaddress|"+m);
		}
		synchronized(admin()) {
			if (mail!=null) admin().put("mail", mail);
			if (automail!=null) admin().put("autoMail", automail);
		}
	}

	@GJSACommand
	public Map<String,String> getOwnMailAddresses() {
		final Map<String,String> ret=new HashMap<>();
		synchronized(admin()) {
			if (admin().get("mail")!=null) ret.put("MAIL", admin().get("mail").toString());
			if (admin().get("autoMail")!=null) ret.put("AUTOMAIL", admin().get("autoMail").toString());
		}
		return ret;
	}

	private boolean anyProviderFlag(final String flag) {
		return myenv.server.settings().getProviders().stream()
				.filter(p -> myenv.server.mayAdministrate(admin(), StandInSettings.intOf(p.get("nr"), -1)))
				.anyMatch(p -> ProviderExecutor.flag(p, flag, false));
	}

	@GJSACommand(yesNoReply=true)
	public boolean voicePinAllowed() {
		return anyProviderFlag("WITHVOICEPIN");
	}

	@GJSACommand(yesNoReply=true)
	public boolean telPasswdAllowed() {
		return anyProviderFlag("WITHTELPASSWD");
	}
}
