package de.cyteria.quarterback.xml;

import de.cyteria.quarterback.core.Catcher;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.ValidationEvent;
import jakarta.xml.bind.ValidationEventHandler;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.invoke.MethodHandles;
import java.net.URI;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.catalog.CatalogFeatures;
import javax.xml.catalog.CatalogManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * A generic and reusable class to handle converting objects to XML, Objects to
 * XML Documents and the corresponding unmarshalling operations. The object
 * types handled by an instance of GenericXMLEngine are generic, the Class must
 * be given at creation time. The generated XML can be marshalled using a
 * predefined XML Schema file that must be available in the classpath.
 */
public abstract class GenericXMLEngine<T> {

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    /**
     * Shared by all engines and read only in the constructor, so catalogs added later affect only
     * engines built afterwards.
     */
    private static final List<String> catalogs = new LinkedList<>();
    private static final DocumentBuilderFactory documentBuilderFactory;
    private final Schema schema;
    private final Class<T> classOfT;
    private JAXBContext jaxbcontext;

    /**
     * The name is resolved through the context class loader when an engine is built. Names that
     * are not found are skipped.
     */
    public static void addCatalog(String catalogResource) {
        catalogs.add(catalogResource);
    }

    public static class ConvertException extends RuntimeException {

        public ConvertException(String message) {
            super(message);
        }

        public ConvertException(String message, Exception cause) {
            super(message, cause);
        }
    }

    public enum DebugFormatting {
        RAW,
        ONE_LINE,
        FORMATTED
    };

    /**
     * Marshaller and Unmarshaller are not thread-safe, so each thread gets its own per engine.
     * Formatted and unformatted marshallers are kept apart because the formatting property is
     * fixed on creation.
     */
    private final ThreadLocal<Marshaller> unformattedmarshallershell = new ThreadLocal<>();
    private final ThreadLocal<Marshaller> formattedmarshallershell = new ThreadLocal<>();
    private final ThreadLocal<Unmarshaller> unmarshallershell = new ThreadLocal<>();
    private final ThreadLocal<DocumentBuilder> documentbuildershell = ThreadLocal.withInitial(() -> Catcher.wrap(documentBuilderFactory::newDocumentBuilder));
    private final boolean ignoreUnknownElements;

    static {

        /*
          QJCC has its own set of catalog resolvers that can and should be found
          in all modules using this.
         */
        catalogs.add("catalog-qjcc.xml");
        // One factory serves everyone; document builders are created per thread.
        documentBuilderFactory = DocumentBuilderFactory.newInstance();

    }

    private Marshaller getMarshaller(boolean formatted) throws JAXBException {

        Marshaller rv;
        final ThreadLocal<Marshaller> msh = formatted ? formattedmarshallershell : unformattedmarshallershell;

        if ((rv = msh.get()) == null) {

            if (jaxbcontext == null) {
                throw new JAXBException("JAXB context not available for " + classOfT);
            }
            rv = jaxbcontext.createMarshaller();

            // UTF-8 is set explicitly so the encoding does not depend on JAXB defaults.
            rv.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            rv.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, formatted);

            msh.set(rv);
        }

        return rv;
    }

    private Unmarshaller getUnmarshaller() throws JAXBException {

        Unmarshaller rv;

        if ((rv = unmarshallershell.get()) == null) {

            if (jaxbcontext == null) {
                throw new JAXBException("JAXB context not available for " + classOfT);
            }
            rv = jaxbcontext.createUnmarshaller();

            // A null schema switches validation off, so an engine without a schema still
            // unmarshals.
            rv.setSchema(schema);

            if (ignoreUnknownElements) {
                // Without this handler, any validation event stops unmarshalling.
                rv.setEventHandler(new IgnoreUnknownElementValidationEventHandler());
            }

            unmarshallershell.set(rv);
        }

        return rv;
    }

    private static class IgnoreUnknownElementValidationEventHandler implements ValidationEventHandler {

        @Override
        public boolean handleEvent(ValidationEvent vevent) {
            // Returning true lets unmarshalling continue past unknown or unexpected elements; any
            // other event aborts it. Matching is done on message text, including the German form,
            // so it depends on the parser's message wording.
            return vevent.getMessage().contains("cvc-complex-type.2.4.a")
                    || vevent.getMessage().contains("cvc-complex-type.2.4.d")
                    || vevent.getMessage().contains("cvc-complex-type.2.1")
                    || vevent.getMessage().contains("cvc-complex-type.3.2.2")
                    || vevent.getMessage().contains("unexpected element")
                    || vevent.getMessage().contains("unerwartetes Element");
        }
    }

    /**
     * Initializes the GenericXMLEngine for handling given Class. The QJCC
     * catalog is attempted to be loaded for the given schemaresource, but
     * apparently not all participating parties define their catalogs.
     *
     */
    protected GenericXMLEngine(Class<T> classOfT, String schemaresource, boolean ignoreUnknownElements) {

        this.ignoreUnknownElements = ignoreUnknownElements;
        this.classOfT = classOfT;

        Schema schema = null;

        try {

            SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

            // The same class loader resolves both the schema and the catalogs.
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            URL schemaresourceurl = cl.getResource(schemaresource);

            // Catalog resources that cannot be found are left out instead of failing.
            List<URI> cataloguris = catalogs.stream()
                    .map(c -> Optional.ofNullable(cl.getResource(c)).map(Catcher.wrapF(URL::toURI)))
                    .flatMap(Optional::stream).toList();

            if (cataloguris.size() > 0) {

                logger.info("Generic XML engine added catalogs: " + cataloguris.stream().map(URI::toString).collect(Collectors.joining(", ")));
                // RESOLVE "continue" lets references not listed in any catalog fall back to
                // default resolution instead of raising an error.
                sf.setResourceResolver(CatalogManager.catalogResolver(CatalogFeatures
                        .builder().with(CatalogFeatures.Feature.RESOLVE, "continue").build(),
                        cataloguris.toArray(URI[]::new)));

            } else {
                logger.warn("Generic XML engine did not add any catalogs. This could lead to problems!");
            }

            // A missing schema resource leaves the schema null, and the engine runs without
            // validation.
            if (schemaresourceurl != null) {

                long before = System.currentTimeMillis();
                schema = sf.newSchema(schemaresourceurl);
                // The time check only logs; the slowly loaded schema is still used.
                if (System.currentTimeMillis() - before > 5000) {
                    logger.error("""
                                         GenericXMLEngine: Schema loading needed more then 5 seconds. \
                                         In the past, we added "213.239.218.207 www.w3.org" to the \
                                         local /etc/hosts file but that's really a bad hack which \
                                         should not be necessary any more as modern Java supports XML catalogues. \
                                         Please check your configuration.""");
                }
            }

        } catch (Exception e) {
            // Any failure leaves the schema null rather than aborting construction.
            logger.error("Could not load schema for " + classOfT + ", tried resource " + schemaresource, e);
        }

        this.schema = schema;

        if (this.schema == null) {
            logger.warn("Schema is null for " + classOfT + ", tried resource " + schemaresource);
        }

        try {
            // A failure is only logged, and construction still completes.
            this.jaxbcontext = JAXBContext.newInstance(classOfT);
        } catch (JAXBException e) {
            logger.error("Could not generate JAXB context", e);
        }
    }

    /**
     * Initializes the GenericXMLEngine for handling given Class. The QJCC
     * catalog is attempted to be loaded for the given schemaresource, but
     * apparently not all participating parties define their catalogs.
     *
     */
    protected GenericXMLEngine(Class<T> classOfT, String schemaresource) {
        this(classOfT, schemaresource, false);
    }

    public boolean isSchemaLoaded() {
        return schema != null;
    }

    /**
     * Marshals the given object as XML into a new StringWriter and returns it.
     * The given Writer is not written to.
     *
     * @param o Object that will be represented as XML
     * @param w Writer, not used
     * @param pretty If true, "pretty print" will be used.
     * @return StringWriter containing the generated XML.
     */
    public Writer objectToWriter(T o, Writer w, boolean pretty) {
        try {
            w = new StringWriter();
            Marshaller jaxbm = getMarshaller(pretty);
            jaxbm.marshal(o, w);
            return w;
        } catch (JAXBException e) {
            logger.error("Could not convert objects into XML string", e);
            throw new ConvertException("error.doctoxml", e);
        }
    }

    /**
     * Converts given Object into an XML Document.
     *
     * @param o object to convert
     * @return An XML document tree containing the given object as XML
     * serialization.
     */
    public Document objectToDocument(T o) {
        try {
            // Each call marshals unformatted into a fresh DOM document from this thread's builder.
            Document doc = documentbuildershell.get().newDocument();
            Marshaller jaxbm = getMarshaller(false);
            jaxbm.marshal(o, doc);
            return doc;
        } catch (JAXBException e) {
            logger.error("Could not convert objects into JAXB Document tree", e);
            throw new ConvertException("error.doctojaxb", e);
        }
    }

    /**
     * Converts given Object into an XML representation.
     *
     * @param o object to convert
     * @return String containing the XML representation of the given object
     */
    public String objectToXml(T o) {
        return objectToWriter(o, new StringWriter(), false).toString();
    }

    /**
     * Generate a debug string from given object.
     *
     * @param o object to represent in debug
     * @return Debugging String containing the given object in XML
     * representation
     */
    public String objectToDebug(T o, DebugFormatting format) {
        try {
            // Pretty printing is used only for FORMATTED. ONE_LINE turns every run of line breaks
            // into one space, so "a\r\n\nb" becomes "a b".
            String rv = objectToWriter(o, new StringWriter(), format == DebugFormatting.FORMATTED).toString();
            return format == DebugFormatting.ONE_LINE ? rv.replaceAll("\\R+", " ") : rv;

        } catch (Exception e) {
            // Never throws: failures come back as text that includes the cause message.
            return "objectToDebug: Could not convert object: " + e.getMessage()
                    + (e.getCause() != null ? ", " + e.getCause().getMessage() : "");
        }
    }

    /**
     * Generate a debug string from given object.
     *
     * @param o object to represent in debug
     * @return Debugging String containing the given object in XML
     */
    public String objectToDebug(T o) {
        return objectToDebug(o, GenericXMLEngine.DebugFormatting.FORMATTED);
    }

    /**
     * Converts the given XML into an object and returns its debug representation.
     *
     * @param xmlcode String containing an XML document
     * @return debugging String from given xml
     */
    public String xmlToDebug(String xmlcode) {
        // Parsing happens outside objectToDebug's catch, so malformed input still throws
        // ConvertException.
        return objectToDebug(xmlToObject(xmlcode));
    }

    /**
     * Converts the given String containing an XML description into an object of
     * the given class.
     *
     * @param xml String with XML Text
     * @return Object generated from XML representation
     * @throws ConvertException If the given String did not contain a correct
     * representation of the given class.
     */
    public T xmlToObject(String xml) {

        T o;

        try {
            Unmarshaller js = getUnmarshaller();
            // The cast is unchecked, so a root element of another type is not detected here.
            o = (T) js.unmarshal(new StringReader(xml));
        } catch (Exception e) {
            throw new ConvertException("error.xmltoobject", e);
        }

        return o;
    }

    /**
     * Converts the given document containing an XML representation into an
     * object of the given class.
     *
     * @param doc Document containing an XML representation of an object of the
     * given class.
     * @return object of given class filled from XML content
     * @throws ConvertException if the given document did not contain a correct
     * representation of the given class.
     */
    public T xmlToObject(Document doc) {
        try {
            Unmarshaller js = getUnmarshaller();
            // Unlike the String variant, only these exception types are wrapped; other runtime
            // exceptions pass through.
            return (T) js.unmarshal(doc);
        } catch (JAXBException | ClassCastException | IllegalStateException e) {
            throw new ConvertException("error.xmltoobject", e);
        }
    }
}
