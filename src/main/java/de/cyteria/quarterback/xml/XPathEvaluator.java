package de.cyteria.quarterback.xml;

import biz.wellenex.quarterback.util.DOMHelp;

import de.cyteria.quarterback.core.Catcher;

import java.io.StringReader;
import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Evaluates XPATH expressions on an XML string.
 */
public class XPathEvaluator {

   /**
    * The XML is kept as text, and every evaluation parses it again. No DOM is shared between
    * calls, so nodes from separate calls belong to separate documents.
    */
   private final String xml;
   private final XPath xpath;

   /**
    * Create with the XPATH-object to use. Note that XPATH is not thread-safe, so you should use the same instance of XPathEvaluator with the
    * same instance of XPATH only from one thread.
    *
    * @param xpath The XPATH-object
    * @param xml   The XML-document to examine
    */
   public XPathEvaluator(XPath xpath, String xml) {
      this.xpath = xpath;
      this.xml = xml;
   }

   /**
    * Evaluate the XPATH-expression and return a NodeList of the result.
    *
    * @param expression The XPATH-expression
    * @return a NodeList of the result of the XPATH-expression
    */
   public NodeList nodeListFor(String expression) {
      // A new StringReader is created per call because a reader can be consumed only once.
      return Catcher.wrap(() -> (NodeList) xpath.evaluate(expression, new InputSource(new StringReader(xml)), XPathConstants.NODESET));
   }

   /**
    * Evaluate the XPATH-expression and return a Stream&lt;Node&gt; of the result.
    *
    * @param expression The XPATH-expression
    * @return a Stream&lt;Node&gt; of the result of the XPATH-expression
    */
   public Stream<Node> nodeStreamFor(String expression) {
      return DOMHelp.nodeStream(nodeListFor(expression));
   }

   /**
    * Evaluate the XPATH-expression and return a Stream&lt;String&gt; of the text-values of the result.
    *
    * @param expression The XPATH-expression
    * @return a Stream&lt;String&gt; of the text-values of the result of the XPATH-expression
    */
   public Stream<String> nodeTextContentStreamFor(String expression) {
      // For element nodes, getTextContent concatenates the text of all descendants.
      return nodeStreamFor(expression).map(Node::getTextContent);
   }

   /**
    * Evaluate the XPATH-expression and, if the result is unique, return it as Optional&lt;Node&gt;.
    *
    * @param expression The XPATH-expression
    * @return the Node that is the result of the XPATH expression, if it is unique, else Optional.empty
    */
   public Optional<Node> uniqueNodeFor(String expression) {
      NodeList nl = nodeListFor(expression);

      // Zero matches and more than one match both give Optional.empty.
      return nl.getLength() == 1 ? Optional.ofNullable(nl.item(0)) : Optional.empty();
   }

}
