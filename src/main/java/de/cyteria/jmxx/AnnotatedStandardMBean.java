package de.cyteria.jmxx;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * A StandardMBean that takes descriptions, parameter names and impacts from Jmx* annotations on
 * the implementation class and its MBean interface. Where no annotation gives a value, the info
 * supplied by StandardMBean is used.
 */
public class AnnotatedStandardMBean
	extends StandardMBean
{
	private final List<Class<?>> theClasses;
	
	public AnnotatedStandardMBean ( Class<?> mbeanInterface ) 
	throws NotCompliantMBeanException 
	{
		super(mbeanInterface);
		
		this.theClasses = loadTheClasses();
	}
	
	
	public<T> AnnotatedStandardMBean ( T implementation, Class<T> mbeanInterface ) 
	throws NotCompliantMBeanException 
	{
		super(implementation, mbeanInterface);

		this.theClasses = loadTheClasses();
	}
	
	
	
	public AnnotatedStandardMBean ( Class<?> mbeanInterface, boolean isMXBean ) 
	{
		super(mbeanInterface, isMXBean);

		this.theClasses = loadTheClasses();
	}
	
	
	
	public<T> AnnotatedStandardMBean ( T implementation, Class<T> mbeanInterface, boolean isMXBean ) 
	{
		super(implementation, mbeanInterface, isMXBean);

		this.theClasses = loadTheClasses();
	}
	
	
	
	/**
	 * Only directly declared interfaces are searched, and the first whose name ends in "MBean" is
	 * used. The implementation class comes first, so its annotations win. For example, Foo
	 * implements FooMBean gives [Foo, FooMBean]. With no such interface, only the class is
	 * searched.
	 */
	public static List<Class<?>> getRelevantClasses ( Class<?> impl_class )
	{
		// find MBean interface
		Class<?> iface = Stream.of(impl_class.getInterfaces())
			.filter(ifaceClass -> ifaceClass.getName().endsWith("MBean"))
			.findFirst()
			.orElse(null);
		// can massively simplify flow by falling back to implementation class
		return (iface == null) ? Collections.singletonList(impl_class)
			: Arrays.asList(impl_class, iface);
	}
	
	
	private List<Class<?>> loadTheClasses ()
	{
		return getRelevantClasses(getImplementationClass());
	}
	
	
	public static <A> Optional<String> evalJmxAnnotation (
		List<Class<?>> classes,
		Function<Stream<Class<?>>, Stream<A>> annotationStream,
		Function<A, String> descriptionFactory )
	{
		// Null annotations and null or empty values are skipped. The first remaining value in
		// class order wins. The result is empty when nothing matches.
		return annotationStream.apply(classes.stream())
			// convert to description
			.filter(jmxa -> jmxa != null)
			.map(descriptionFactory)
			.filter(s -> s != null && (s.length() > 0))
			.findFirst();
	}
	
	private<A> String evalJmxAnnotation (
		Function<Stream<Class<?>>, Stream<A>> annotationStream,
		Function<A, String> descriptionFactory,
		Supplier<String> defaultDescriptionFactory )
	{
		return evalJmxAnnotation(theClasses, annotationStream, descriptionFactory)
			.orElseGet(defaultDescriptionFactory);
	}
	
	
	/**
	 * Generate a simple description by a {@code JmxDescription} annotation.
	 * @param stream a function that will generate a stream of JmxDescription annotations
	 * to search over
	 * @param defaultDescriptionFactory a function that is called when no annotation
	 * was present or the description is empty.
	 * @return the first non-empty description value, or the default description
	 */
	private String evalDescription ( 
		Function<Stream<Class<?>>, Stream<JmxDescription>> stream, 
		Supplier<String> defaultDescriptionFactory )
	{
		return evalJmxAnnotation(
			stream, JmxDescription::value, defaultDescriptionFactory);
	}
	
	
	@SuppressWarnings({ "OverridableMethodCallInConstructor", "UseSpecificCatch", "BroadCatchBlock", "TooBroadCatch" })
	private <A extends Annotation> String getParamInfo(
		MBeanOperationInfo infos,
		int n,
		Class<A> annotationClass,
		Function<A, String> annotationValueExtractor,
		Supplier<String> defaultValueSupplier )
	{
		// Methods are matched by name only, so every overload with more than n parameters
		// contributes its parameter at position n. n is zero-based, and the first annotated match
		// wins.
		return evalJmxAnnotation(
			classes -> classes.flatMap(clazz -> Stream.of(clazz.getMethods()))
				.filter(method -> method.getName().equals(infos.getName()))
				// needs at least amount of parameters
				.filter(method -> method.getParameterCount() > n)
				// choose suitable method
				.map(method -> method.getParameters()[n])
				// take out annotations
				.map(parameter -> parameter.getAnnotation(
					annotationClass)),
			annotationValueExtractor,
			defaultValueSupplier
		);
	}
	

	public static ObjectName getObjectName ( Object impl )
	throws MalformedObjectNameException
	{
		// Throws a MalformedObjectNameException without a message when neither the class nor its
		// MBean interface has a non-empty @JmxName.
		String mbeanName = evalJmxAnnotation(
			getRelevantClasses(impl.getClass()),
			classes -> classes.map(cls -> 
				cls.getAnnotation(JmxName.class)), 
			JmxName::value
		)
		.orElseThrow(MalformedObjectNameException::new);
		return new ObjectName(mbeanName);
	}
	
	
	/**
	 * Take the description from the jmx annotation, falling back to the given info.
	 * @param info object with description field
	 * @return the value of the description, or {@code null} if unset
	 */
	@Override
	protected String getDescription(MBeanInfo info) 
	{
		return evalDescription(
			classes -> classes.map(clazz ->
				clazz.getAnnotation(JmxDescription.class)),
			info::getDescription
		);
	}
	
	
	/**
	 * Take the description from the jmx annotation, falling back to the given info.
	 * @param attrInfo object with description field
	 * @return the value of the description, or {@code null} if unset
	 */
	@Override
	protected String getDescription(MBeanAttributeInfo attrInfo) 
	{
		// Attribute "Foo" matches getFoo and setFoo. An isFoo getter is not searched.
		return evalDescription(
			classes -> classes.flatMap(clazz ->
				Stream.of(clazz.getMethods())
					// find relevant methods
					.filter(method -> method.getName()
						.equals("set" + attrInfo.getName())
						|| method.getName()
							.equals("get" + attrInfo.getName())))
				// take out annotation
				.map(method -> method.getAnnotation(
					JmxDescription.class)),
			attrInfo::getDescription
		);
	}
	
	
	/**
	 * Take the description from the jmx annotation, falling back to the given info.
	 * @param infos object with description field
	 * @return the value of the description, or {@code null} if unset
	 */
	@Override
	@SuppressWarnings({ "UseSpecificCatch", "BroadCatchBlock", "TooBroadCatch" })
	protected String getDescription(MBeanOperationInfo infos) 
	{
		return evalDescription(
			classes -> classes.flatMap(clazz ->
				Stream.of(clazz.getMethods())
					.filter(method -> method.getName()
						.equals(infos.getName())))
				// take out annotation
				.map(method -> method.getAnnotation(
					JmxDescription.class)),
			infos::getDescription
		);
	}
	
	
	@Override
	protected int getImpact (MBeanOperationInfo infos)
	{
		// The first @JmxImpact among same-named methods gives the impact. Without one, the impact
		// from the given info is kept.
		return theClasses.stream().flatMap(clazz ->
			Stream.of(clazz.getMethods())
				.filter(method -> method.getName()
					.equals(infos.getName()))
			)
			// take out annotation
			.map(method -> method.getAnnotation(JmxImpact.class))
			.filter(jmxi -> jmxi != null)
			.findFirst()
			.map(jmxi -> jmxi.value().VALUE)
			.orElseGet(infos::getImpact);
	}

	
		
    /**
     * sequence is the zero-based position of the parameter. paraminfos may be null, which yields a
     * null fallback.
     */
    @Override
	protected String getDescription(MBeanOperationInfo infos, MBeanParameterInfo paraminfos, int sequence)
	{
        return getParamInfo(
			infos, sequence,
			JmxDescription.class, 
			JmxDescription::value,
			() -> (paraminfos == null) ? null
				: paraminfos.getDescription()
		);
	}
	
	
	/**
	 * Take the parameter name from the jmx annotation, falling back to the given info.
	 * @param operationInfos the operation the parameter belongs to
	 * @param paramInfos the parameter info, may be {@code null}
	 * @param n the number of parameter
	 * @return the name of the parameter, or {@code null} if unset
	 */
	@Override
	@SuppressWarnings({ "UseSpecificCatch", "BroadCatchBlock", "TooBroadCatch" })
	protected String getParameterName(MBeanOperationInfo operationInfos, MBeanParameterInfo paramInfos, int n)
	{
		return getParamInfo(
			operationInfos, n, 
			JmxName.class, 
			JmxName::value,
			() -> (paramInfos == null) ? null
				: paramInfos.getName()
		);
	}
	
	
}
