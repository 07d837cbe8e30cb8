package de.wellenex.ebus.util.fuelcharge.shell.eid.xml;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the de.wellenex.ebus.util.fuelcharge.shell.eid.xml
 * package. <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: de.wellenex.ebus.util.fuelcharge.shell.eid.xml
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Etd }
     *
     */
    public Etd createEtd() {
        // Each create method returns a bare instance with every field null and lists created only
        // on first access. Required elements must be filled in before marshalling, or they are
        // left out of the output.
        return new Etd();
    }

    /**
     * Create an instance of {@link Header }
     *
     */
    public Header createHeader() {
        // When a context is built from this package name, JAXB finds the bound classes through
        // this registry. A new bound type in the package therefore gets its own create method
        // here.
        return new Header();
    }

    /**
     * Create an instance of {@link AccountGroup }
     *
     */
    public AccountGroup createAccountGroup() {
        return new AccountGroup();
    }

    /**
     * Create an instance of {@link Footer }
     *
     */
    public Footer createFooter() {
        return new Footer();
    }

    /**
     * Create an instance of {@link Dt }
     *
     */
    public Dt createDt() {
        return new Dt();
    }

    /**
     * Create an instance of {@link Detaildc }
     *
     */
    public Detaildc createDetaildc() {
        return new Detaildc();
    }

    /**
     * Create an instance of {@link Dn }
     *
     */
    public Dn createDn() {
        return new Dn();
    }

    /**
     * Create an instance of {@link Invoice }
     *
     */
    public Invoice createInvoice() {
        return new Invoice();
    }

    /**
     * Create an instance of {@link Da }
     *
     */
    public Da createDa() {
        return new Da();
    }

    /**
     * Create an instance of {@link Account }
     *
     */
    public Account createAccount() {
        return new Account();
    }

    /**
     * Create an instance of {@link Detaildn }
     *
     */
    public Detaildn createDetaildn() {
        return new Detaildn();
    }

    /**
     * Create an instance of {@link Dc }
     *
     */
    public Dc createDc() {
        return new Dc();
    }

}
