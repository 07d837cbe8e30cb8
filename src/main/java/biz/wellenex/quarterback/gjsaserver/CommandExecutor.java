package biz.wellenex.quarterback.gjsaserver;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.BurstMaker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Answers the requests of one server state.
 *
 * <p>Every public method annotated with {@link GJSACommand} handles the request whose
 * symbol name equals the method name (case-insensitive), e.g. {@code filePart} handles
 * {@code FILEPART}. The request parameters are converted to the method's parameter types,
 * missing trailing parameters become null (or 0/false for primitives). The result becomes
 * the reply: a {@link ServerReply} is sent as is, a {@link BurstMaker} is burst through the
 * session, a boolean of a {@code yesNoReply} command gives 50 or 60, anything else is the
 * result of a reply of type {@code successReply}.
 */
public abstract class CommandExecutor<E extends BoSCaPEnvironment<?>> {

	private static final Map<Class<?>,Map<String,Method>> commandcache=new HashMap<>();

	protected final E myenv;
	protected ServerThreadBase mythreadbase;
	private final Map<String,Method> commands;

	public CommandExecutor(final E myenv) {
		this.myenv=myenv;
		this.mythreadbase=myenv.stb();
		synchronized(commandcache) {
			commands=commandcache.computeIfAbsent(getClass(), CommandExecutor::collectCommands);
		}
	}

	private static Map<String,Method> collectCommands(final Class<?> cls) {
		final Map<String,Method> ret=new HashMap<>();
		for (final Method m:cls.getMethods()) {
			if (m.isAnnotationPresent(GJSACommand.class)) {
				// Executors may be declared in classes that are not public.
				m.setAccessible(true);
				ret.putIfAbsent(m.getName().toUpperCase(), m);
			}
		}
		return Collections.unmodifiableMap(ret);
	}

	/** @return the session the request currently handled was sent to */
	protected ServerThreadSession sts() {
		return mythreadbase.getCurrentSession();
	}

	/** Answers the request, or returns null if this executor does not handle it. */
	public ServerReply query(final ServerRequest request) {
		final Method m=commands.get(request.getCommandName());
		if (m==null) return null;
		final Parameter[] mparams=m.getParameters();
		final Object[] args=new Object[mparams.length];
		for (int i=0;i<mparams.length;i++) {
			args[i]=convertArgument(mparams[i], request.getParam(i));
		}
		final Object result;
		try {
			result=m.invoke(this, args);
		} catch (final InvocationTargetException ite) {
			final Throwable cause=ite.getCause();
			if (cause instanceof RuntimeException rex) throw rex;
			if (cause instanceof Error err) throw err;
			throw new CommandException(cause);
		} catch (final IllegalAccessException iae) {
			throw new CommandException(iae);
		}
		final GJSACommand gc=m.getAnnotation(GJSACommand.class);
		if (result instanceof ServerReply sr) return sr;
		if (result instanceof BurstMaker<?> bm) return sts().initBurstableReply(bm);
		if (gc.yesNoReply() && result instanceof Boolean b) return new ServerReply(b?50:60);
		return new ServerReply(gc.successReply(), result);
	}

	private static Object convertArgument(final Parameter p, final Object o) {
		final Class<?> t=p.getType();
		if (t==int.class) return o==null?0:GJSACore.convertIntegerArgument(o);
		if (t==boolean.class) return GJSACore.convertBooleanArgument(o, false);
		if (o==null) return null;
		if (t==Integer.class) return GJSACore.convertIntegerArgument(o);
		if (t==Boolean.class) return GJSACore.convertBooleanArgument(o, false);
		if (t==XDate.class) return GJSACore.convertXDateArgument(o);
		if (t==String.class) return o.toString();
		if (t==QuickIntArray.class) return QuickIntArray.createQuickIntArray(o);
		if (List.class.isAssignableFrom(t) && !(o instanceof List)) {
			final WrapSingleton ws=p.getAnnotation(WrapSingleton.class);
			if (ws!=null) {
				for (final Class<?> allowed:ws.allowed()) {
					if (allowed.isInstance(o)) return List.of(o);
				}
			}
		}
		return t.cast(o);
	}

	/** Called when the state of this executor is left. */
	public void leavingActions() {
	}
}
