/*
 * Parses an XML template string, expands its template elements against a key-to-value map, and
 * serializes the result to bytes together with their encoding and a content-type string. Each
 * handleXmlContent call creates a fresh DOMContentHandler, which parses with the processor's
 * single shared LSParser. The handler walks the tree in checkForReplacements and passes condition,
 * varholder and anyelement elements to their handlers. These rewrite the tree in place by
 * unwrapping, removing or replacing nodes, and some of them re-enter checkForReplacements on moved
 * children. setErrorHandler and setValidating change the shared parser, so they affect every later
 * call.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ParserException;

import de.cyteria.quarterback.core.Catcher;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.DOMErrorHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSParser;
import org.w3c.dom.ls.LSSerializer;

public class XmlMessageProcessor {

    static {
        // Runs before any constructor, so the first DOMImplementationRegistry lookup takes its
        // implementation from the Xerces source; the property applies to the whole process.
        System.setProperty("org.w3c.dom.DOMImplementationSourceList", "org.apache.xerces.dom.DOMXSImplementationSourceImpl");
    }

    private DOMImplementationLS domImplLS;
    private LSParser parser;

    public XmlMessageProcessor() {
        Catcher.wrapE(() -> {
            domImplLS = (DOMImplementationLS) DOMImplementationRegistry.newInstance().getDOMImplementation("LS");
            parser = domImplLS.createLSParser(DOMImplementationLS.MODE_SYNCHRONOUS, null);
            // Do not resolve external entities
            parser.getDomConfig().setParameter("http://xml.org/sax/features/external-general-entities", Boolean.FALSE);
            parser.getDomConfig().setParameter("http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE);
        }, e -> new ParserException("error.initializing.parser.failed", e));
    }

    /**
     * A new DOMContentHandler per call keeps the doc field separate between calls, while the
     * parser and its settings are shared.
     */
    public Map<String, Object> handleXmlContent(String xml, Map<String, Object> replacement_data) {
        return Catcher.wrapE(() -> {
            return new DOMContentHandler().handleDocument(xml, replacement_data);
        }, e -> new CommandException("error.processing.msg.failed", e));
    }

    public void setErrorHandler(DOMErrorHandler error_handler) {
        parser.getDomConfig().setParameter("error-handler", error_handler);
    }

    public void setValidating(boolean validating) {
        parser.getDomConfig().setParameter("validate", validating);
    }

    private class DOMContentHandler {

        /**
         * Assigned by handleDocument and read by handleCondAttr to create elements, so it must be
         * set before any replacement runs.
         */
        private Document doc;

        /**
         * Returns CONTENT as serialized bytes, together with ENCODING and CONTENTTYPE; parsing,
         * replacement and serialization run in that order on one Document.
         */
        public Map<String, Object> handleDocument(String xml, Map<String, Object> replacement_data) throws Exception {
            LSInput input = domImplLS.createLSInput();
            input.setStringData(xml);
            doc = parser.parse(input);

            checkForReplacements(doc, replacement_data);

            final LSSerializer serializer = domImplLS.createLSSerializer();
            final Map<String, Object> out = new HashMap<>();

            // The encoding comes from the XML declaration, or is UTF-8 when the declaration names
            // none. The CONTENT bytes, ENCODING and CONTENTTYPE all use that value.
            final String declared_enc = doc.getXmlEncoding();
            final String enc = (declared_enc != null) ? declared_enc : "UTF-8";
            try (final StringWriter sw = new StringWriter()) {

                final LSOutput lso = domImplLS.createLSOutput();
                lso.setEncoding(enc);
                lso.setCharacterStream(sw);
                serializer.write(doc, lso);

                out.put("CONTENT", sw.toString().getBytes(enc));
            }
            out.put("ENCODING", enc);
            out.put("CONTENTTYPE", "text/html; charset=\"" + enc + "\"");
            return out;
        }

        /**
         * Dispatches on element name. Only non-element nodes and elements with other names are
         * descended into here; each handler decides for itself whether to process its children.
         */
        private void checkForReplacements(Node node, Map<String, Object> data) {
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("condition")) {
                handleCondition((Element) node, data);
            } else if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("varholder")) {
                handleVarholder((Element) node, data);
            } else if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("anyelement")) {
                handleCondAttr((Element) node, data);
            } else {
                Node[] children = getChildren(node);
                for (Node child : children) {
                    checkForReplacements(child, data);
                }
            }
        }

        /**
         * Keeps the content of at most one case or default child and unwraps it into the
         * condition's parent. Example: with relation EQ, key lang and data lang=de, the first case
         * whose value is "de" wins.
         */
        private void handleCondition(Element element, Map<String, Object> data) {
            String key = element.getAttribute("key");
            int relation = LogicalRelationSymbols.instance.symbolToNumeric(element.getAttribute("relation"));
            boolean found_match = false;
            Node default_child = null;

            for (Node child : getChildren(element)) {
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }

                String childnodename = child.getNodeName();

                if (childnodename.equals("case")) {
                    String keyvalue = ((Element) child).getAttribute("value");

                    Object rawactual = data.get(key);
                    // A missing or null value counts as the empty string, so under EQ a case with
                    // value "" matches an absent key.
                    String actual = (rawactual == null) ? "" : rawactual.toString();

                    switch (relation) {
                        // values must be equal
                        case LogicalRelationSymbols.EQ: {
                            if (!keyvalue.equals(actual)) {
                                // This continue moves on to the next child in the for loop, not
                                // merely out of the switch.
                                continue;
                            }
                            // Drops every other child, including later cases, the default and text
                            // nodes, then unwraps the chosen case in place and expands its content
                            // recursively.
                            removeChildrenWithException(element, child);
                            replaceNodeWithChildren(child, data, true);
                            found_match = true;
                            break;
                        }
                        // values must differ
                        case LogicalRelationSymbols.NE: {
                            if (keyvalue.equals(actual)) {
                                continue;
                            }
                            removeChildrenWithException(element, child);
                            replaceNodeWithChildren(child, data, true);
                            found_match = true;
                            break;
                        }
                    }

                    if (found_match) {
                        break;
                    }
                } else if (childnodename.equals("default") && default_child == null) {
                    default_child = child;
                }
            }

            // A default applies only when no case matched.
            if (!found_match && default_child != null) {
                removeChildrenWithException(element, default_child);
                replaceNodeWithChildren(default_child, data, true);
                found_match = true;
            }

            if (found_match) {
                // Non-recursive because the content now inside the condition was already expanded
                // when the case was unwrapped.
                replaceNodeWithChildren(element, data, false);
            } else {
                Node parent = element.getParentNode();
                if (parent != null) {
                    parent.removeChild(element);
                }
            }
        }

        /**
         * Uses the data value, or the default attribute when the key is absent or maps to null.
         * getAttribute gives "" for a missing default, and setting empty text leaves no child, so
         * the varholder then vanishes without a trace.
         */
        private void handleVarholder(Element element, Map<String, Object> data) {
            final String key = element.getAttribute("key");
            final String def = element.getAttribute("default");
            final Object value = data.get(key);

            if (value != null) {
                element.setTextContent(value.toString());
            } else {
                element.setTextContent(def);
            }
            replaceNodeWithChildren(element, data, false);
        }

        /**
         * Builds a new element named by the name attribute. Each anyattr child becomes an
         * attribute whose value is its text, with a repeated name keeping the last value. The
         * children of the last anycontent child become the new element's content, and all other
         * children are dropped. Example: name a, anyattr href holding x and anycontent holding
         * Link give an a element with href x and text Link.
         */
        private void handleCondAttr(Element element, Map<String, Object> data) {
            List<Element> all_anyattr = new LinkedList<>();
            Node anycontent = null;
            for (Node child : getChildren(element)) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    String childnodename = child.getNodeName();
                    if (childnodename.equals("anyattr")) {
                        all_anyattr.add((Element) child);
                    }
                    if (childnodename.equals("anycontent")) {
                        anycontent = child;
                    }

                    // Children are expanded first, so varholders inside an anyattr already hold
                    // their final text when getTextContent reads it.
                    checkForReplacements(child, data);
                }
            }

            Element anchor = doc.createElement(element.getAttribute("name"));

            for (Element aa : all_anyattr) {
                anchor.setAttribute(aa.getAttribute("name"), aa.getTextContent());
            }

            if (anycontent != null) {
                element.removeChild(anycontent);
                for (Node cn : getChildren(anycontent)) {
                    anchor.appendChild(cn);
                }
            }

            element.getParentNode().replaceChild(anchor, element);
        }

        /**
         * Moves the node's children, in order, to the node's old position in its parent and
         * discards the node; a detached node is left untouched. With recursive set, each moved
         * child is expanded after it is inserted.
         */
        private void replaceNodeWithChildren(Node node,
                Map<String, Object> data, boolean recursive) {
            Node parent = node.getParentNode();
            if (parent == null) {
                return;
            }
            // Saved before removal, because afterwards the node has no siblings; a null sibling
            // makes insertBefore append at the end.
            Node next_sibling = node.getNextSibling();

            parent.removeChild(node);

            for (Node child : getChildren(node)) {
                parent.insertBefore(child, next_sibling);
                if (recursive) {
                    checkForReplacements(child, data);
                }
            }
        }

        private void removeChildrenWithException(Node parent, Node exception) {
            for (Node child : getChildren(parent)) {
                if (!child.isSameNode(exception)) {
                    parent.removeChild(child);
                }
            }
        }

        /**
         * Copies the live NodeList into an array, so nodes added or removed under parent during
         * the caller's loop do not shift what it iterates.
         */
        private Node[] getChildren(Node parent) {
            NodeList list = parent.getChildNodes();
            Node[] children = new Node[list.getLength()];
            for (int i = 0; i < children.length; i++) {
                children[i] = list.item(i);
            }
            return children;
        }
    }
}
