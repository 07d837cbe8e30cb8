/*
 * Helpers for walking and building W3C DOM trees. NodeList wrappers make child lists usable in
 * for-each loops and streams, and findLeaf follows node names down a path of children. Two methods
 * map java.util.Properties to and from an element of Value children that carry a Key attribute.
 * createXDate parses timestamp text into an XDate.
 */
package biz.wellenex.quarterback.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class DOMHelp {

  /**
   * It is both the iterator and its own Iterable, so it can be used only once. A null list behaves
   * as empty.
   */
  public static final class NodeListIterator implements Iterator<Node>, Iterable<Node> {
    
    private final NodeList nl;
    private int pos;
    
    public NodeListIterator(final NodeList nl) {
      this.nl = nl;
      pos=0;
    }
    
    @Override
    public boolean hasNext() {
      return nl!=null && pos<nl.getLength();
    }
    
    @Override
    public Node next() {
      // pos advances after each read. Past the end, nl.item returns null per the DOM contract.
      return nl==null?null:nl.item(pos++);
    }
    
    @Override
    public Iterator<Node> iterator() {
      return this;
    }
    
  }
  
  /**
   * Builds a fresh NodeListIterator for every iterator call, so unlike NodeListIterator it can be
   * looped over repeatedly.
   */
  public static final class IterableNodeList implements Iterable<Node> {
    
    private final NodeList nl;
    
    public IterableNodeList(final NodeList nl) {
      this.nl=nl;
    }
    
    @Override
    public Iterator<Node> iterator() {
      return new NodeListIterator(nl);
    }
    
  }
  
  private DOMHelp() { }
  
  public static Stream<Node> nodeStream(final NodeList nl) {
    return StreamSupport.stream((new NodeListIterator(nl)).spliterator(), false);
  }
      
  public static NodeListIterator getNodeListIterator(final NodeList nl) {
    return new NodeListIterator(nl);
  }
  
  public static IterableNodeList getIterableNodeList(final NodeList nl) {
    return new IterableNodeList(nl);
  }
  
  /**
   * Searches direct children only, returning the first one whose node name equals leaf, or null.
   */
  public static Node findLeaf(final Node n, final String leaf) {
    Node cnd;
    for (Iterator<Node> it = getNodeListIterator(n.getChildNodes());it.hasNext();) {
      cnd = it.next();
      if (cnd==null) { continue; }
      if (cnd.getNodeName().equals(leaf)) { return cnd; }
    }
    return null;
  }
  
  public static Node findLeaf(Node n, final String[] leaf) {
    // Descends one path element per step and stops as soon as a step finds nothing. An empty path
    // returns n itself.
    for (int i = 0;i<leaf.length && n!=null;i++) {
      n=findLeaf(n, leaf[i]);
    }
    return n;
  }
  
  public static boolean isNode(final String name, final Node node) {
    return name.equals(node.getNodeName());
  }
  
  public static Element createSingleTextElement(final Document d, final String key, final String value) {
    final Element rv = d.createElement(key);
    if (value != null) {
      rv.appendChild(d.createTextNode(value));
    }
    return rv;
  }
  
  public static XDate createXDate(final String sval) {
    // Format: yyyy-MM-ddTHH:mm:ss
    final StringTokenizer st = new StringTokenizer(sval, "-T:.");
    final int y = Integer.parseInt(st.nextToken());
    final int m = Integer.parseInt(st.nextToken());
    final int ad = Integer.parseInt(st.nextToken());
    final int h = Integer.parseInt(st.nextToken());
    final int min = Integer.parseInt(st.nextToken());
    final int s = Integer.parseInt(st.nextToken());
    return XDate.create(y, m, ad, h, min, s);
  }
  
  @SuppressWarnings("unchecked")
  public static Element propertiesToXML(final Document d, final String name, final Properties p) {
    final Element elem_prop = d.createElement(name);
    // The raw cast assumes every key is a String. Sorting makes the Value children come out in a
    // stable key order.
    final List<String> keys = (List) new ArrayList<Object>(p.keySet());
    Collections.sort(keys);
    for (final String key : keys) {
      // A key with no value yields an empty Value element, which xmlToProperties reads back as "".
      final Element elem_val = createSingleTextElement(d, "Value", p.getProperty(key));
      elem_val.setAttribute("Key", key);
      elem_prop.appendChild(elem_val);
    }
    return elem_prop;
  }
  
  public static Properties xmlToProperties(final Element e, final Properties p) {
    Node cnd, cnd2;
    for (Iterator<Node> it = getNodeListIterator(e.getChildNodes());it.hasNext();) {
      cnd = it.next();
      if (cnd == null) { continue; }
      // Only direct Value children count, and only their first child's value is read. A later
      // duplicate Key overwrites an earlier one.
      if ("Value".equals(cnd.getNodeName())) {
        cnd2 = cnd.getFirstChild();
        final String value = (cnd2==null)?"":cnd2.getNodeValue();
        p.setProperty(((Element) cnd).getAttribute("Key"), value);
      }
    }
    return p;
  }
  
  public static Properties xmlToProperties(final Element e) {
    return xmlToProperties(e, new Properties());
  }
}
