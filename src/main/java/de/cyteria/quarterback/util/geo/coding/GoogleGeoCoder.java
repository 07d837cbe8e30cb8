/*
 * Geocodes addresses and reverse-geocodes coordinates through Google's web services, and builds
 * the static map URL that the inherited image methods fetch. An address lookup first rewrites the
 * address string, then requests the geocode endpoint in the format fixed at construction: XML when
 * a DocumentBuilderFactory was passed, JSON otherwise. Each result becomes a PlaceMark holding the
 * coordinate and an "ADDRESS" entry. Reverse geocoding always requests JSON and folds the address
 * components into a map of named fields. Each request builds its own HttpClient; the only state
 * kept between calls is the DocumentBuilder, created on the first XML parse and then reused.
 */
package de.cyteria.quarterback.util.geo.coding;

import biz.wellenex.quarterback.util.DOMHelp;
import biz.wellenex.quarterback.util.StringUtilities;

import de.cyteria.json.JSONArray;
import de.cyteria.json.JSONException;
import de.cyteria.json.JSONObject;
import de.cyteria.json.adapter.NativeTypesJSONAdapter;
import de.cyteria.quarterback.util.geo.GeoCoordinate;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.GetMethod;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 *
 * GoogleGeoCoder works only within an live internet connection.
 *
 * It uses the Google Maps geocoding and static map web services.
 */
public class GoogleGeoCoder extends AbstractGeoCoder{

    /**
     * Pattern to join the square notation of Mannheim addresses
     * (e.g. "J 1") into one token for Google Geocoding
     */
    private static final String MANNHEIMERSQUAREEXPR=
                "(.*Mannheim [ABCDEFGHJKLMNOPQRSTU]) ([1-9]|1[0-5].*)|.*([ABCDEFGHJKLMNOPQRSTU]) ([1-9]|1[0-5].*Mannheim.*)"
             ;

    /**
     * Fixed by the constructor, this format decides two things: the endpoint suffix in
     * getResponseForAddress and which parser findPlaceMarksForAddress uses.
     */
    final RESPONSEFORMAT responseformat;
   /**
    * Null in JSON mode; it is read only on the XML path, where the constructor has guaranteed it
    * is non-null.
    */
   private final DocumentBuilderFactory docbuilderfactory;
   /**
    * Created lazily by getPlaceMarksFromXMLResponse on the first XML response and kept for every
    * later parse on this instance.
    */
   private DocumentBuilder documentbuilder;

    private static final String url ="https://maps.google.com/maps/";
    /**
     * The format string is appended to the geocode path, so JSON requests ".../geocode/json" and
     * XML requests ".../geocode/xml".
     */
    private enum RESPONSEFORMAT {
        JSON("json"),
        XML("xml");
        private final String formatstr;
        private RESPONSEFORMAT(final String formatstr) {
            this.formatstr = formatstr;
        }
        public String getFormatstr() {
            return formatstr;
        }
    }

    /**
     * GoogleGeoCoder using the JSON response format.
     * <p>
     * GoogleGeoCoder works only within an live internet connection.
     *
     * @param key  API key value
     */
    public GoogleGeoCoder(final String key) {
        // A null factory makes the other constructor choose RESPONSEFORMAT.JSON.
        this(key, null);
    }

    /**
     * GoogleGeoCoder using the XML response format if a
     * document builder factory is given, JSON otherwise.
     * @param key
     * @param docbuilderfactory
     */
    public GoogleGeoCoder(final String key, final DocumentBuilderFactory docbuilderfactory) {
        super(key);
        this.docbuilderfactory = docbuilderfactory;

        // The presence of the factory alone selects the format, so passing any factory switches
        // every address lookup to the XML endpoint and parser.
        responseformat = this.docbuilderfactory!=null?RESPONSEFORMAT.XML:RESPONSEFORMAT.JSON;

    }

    /**
     * Getting the static map image link URL.
     * Width and height are limited to 50..2000.
     * @param lat
     * @param lng
     * @param zoom
     * @param width
     * @param height
     * @return urlString
     */
    @Override
    public String getStaticMapUriForCoordinates(final double lat, final double lng, final int zoom, final int width, final int height) {
        // Width and height are clamped to the range 50..2000 before they go into the size
        // parameter. For example, width 3000 and height 10 give "size=2000x50", and width 500 and
        // height 300 stay "500x300". The same point is used as the map center and as the marker,
        // and the key is appended unchanged.
        return "https://maps.google.com/maps/api/staticmap?center=" + lat + "," + lng + "&markers=size:mid|" + lat + "," + lng + "&size=" + Math.max(50, Math.min(2000, width)) + "x" + Math.max(50, Math.min(2000, height)) + "&sensor=true&zoom=" + zoom + "&key=" + key;
    }



    /**
     *  Return the user view url for the coordinate
     * @param lat  latitude
     * @param lng  longitude
     * @param zoom zoom factor
     * @return  the interactive map url
     */
    @Override
    public String getMapUriForCoordinate(final double lat, final double lng, final int zoom){
        // Builds a link for a person to open in a browser; it carries no API key and uses plain
        // http.
        return "http://maps.google.com/maps?q=" + lat + "," + lng + "&z=" + zoom;
    }

    /**
     * Builds an address string from the parts and looks it up.
     * @param street streetname
     * @param housenumber housenumber
     * @param zip post code
     * @param city city name
     * @param country country name
     * @param resultlocale result locale
     * @return List of PlaceMarks from the service
     * @throws GeoCodingException
     */
    @Override
    public List<PlaceMark> findPlaceMarksForAddress( final String street,
                                                    final  String housenumber,
                                                    final  String zip,
                                                    final  String city,
                                                    final  String country,
                                                    final  Locale resultlocale)
                                                throws GeoCodingException{
            // Parts are joined as street+housenumber,zip+city,country. For example, "Main St",
            // "5", "68161", "Mannheim", "DE" give "Main St+5,68161+Mannheim,DE", and the delegate
            // then turns the remaining space into '+'. A null part is appended as the text "null".
            final StringBuilder addressbuffer = new StringBuilder(256);
            addressbuffer.append(street).append("+").append(housenumber).append(",").append(zip).append("+").append(city).append(",").append(country);
            return findPlaceMarksForAddress(addressbuffer.toString(), resultlocale);
    }

     /**
     * Looks up the given full address string.
     *
     * @param asaddressstring The full address string
     * @param resultlocale result locale
     * @return List of PlaceMarks from the service
     * @throws GeoCodingException
     */
    @Override
    public List<PlaceMark> findPlaceMarksForAddress(String asaddressstring, final Locale resultlocale) throws GeoCodingException {

         /* Move the peculiarity of the Mannheim square
         * under an expression without spaces
         * so the user are not required to do so
         */
        if(asaddressstring !=null) asaddressstring=asaddressstring.replaceAll(MANNHEIMERSQUAREEXPR, "$1$2$3$4").replace(' ', '+');

         // The address has already been rewritten by the square expression, which joins a single
         // capital letter and the number after it. For example, "J 1 Mannheim" becomes "J1
         // Mannheim" and then "J1+Mannheim", and "Mannheim J 1" becomes "Mannheim+J1". Groups of
         // the branch that did not match are replaced by nothing. In JSON mode the response is
         // fetched here; in XML mode it is fetched inside the switch instead.
         final String jsonresponsestring = this.responseformat==RESPONSEFORMAT.JSON?
                                          getResponseForAddress(asaddressstring, resultlocale)
                                        : null;
        // The switch covers both RESPONSEFORMAT constants, so every lookup goes through exactly
        // one parser.
        return
            switch(responseformat){
                case JSON -> getPlaceMarksFromJSONResponse(jsonresponsestring);
                case XML -> getPlaceMarksFromXMLResponse(this.getResponseForAddress(asaddressstring, resultlocale));
            };

    }

   /**
     * getReverseGeocoding as much as possible for a Map
     * with a description of the address data
     *
     * @param lat
     * @param lng
     * @param resultlocale
     * @return Key "label" for one line street, Key "streetnr" for streetnumber,
     *                             Key "street" for street ,  Key "postalcode" for the postal code,
     *                             Key "city" for the city , Key "district" for list values for district,
     *                             KEY "country" for the country symbol
     * @throws GeoCodingException
    */
    @Override
    public Map<String, Object> getReverseGeocoding(final double lat, final double lng, final Locale resultlocale) throws GeoCodingException {

        // The map stays empty if the response has no results, or if the loop hits a null result or
        // a result without components.
        final Map<String, Object> reversegeocodingresult = new HashMap<>();

        String jsonresponsestring;
        try {

            // Each call uses its own client, with a 10 second connection timeout and a 20 second
            // socket timeout.
            final HttpClient httpclient = new HttpClient();
            httpclient.setConnectionTimeout(10_000);
            httpclient.setTimeout(20_000);
            // The false flag tells commons-httpclient that the string is not escaped yet;
            // getEscapedURI below produces the escaped form.
            final  URI uri = new URI("https://maps.google.com/maps/api/geocode/json",false);
            // A key without content throws "error|missingapikey" before any request is sent. The
            // language parameter is added only when a locale is given; Locale.GERMANY, for
            // example, adds "&language=de".
            uri.setQuery("latlng=" + lat + "," + lng + "&sensor=false" + (resultlocale != null ? "&language=" + resultlocale.getLanguage() : "") +  "&key="+StringUtilities.ifHasContent(key)
                    .orElseThrow(() ->  new GeoCodingException("error|missingapikey")));

            final GetMethod getmethod = new GetMethod(uri.getEscapedURI());
            try {

            httpclient.executeMethod(getmethod);

            // Any status other than 200 becomes a GeoCodingException whose message holds the code
            // and text, for example "error|badresponestatus|403|Forbidden".
            if (getmethod.getStatusCode() != 200) {
                throw new GeoCodingException("error|badresponestatus|" + getmethod.getStatusCode() + "|" + getmethod.getStatusText());
            }

            final StringBuilder jsonbuffer = new StringBuilder();
            // The body is decoded with the charset the response declares and read line by line.
            // Each line gets '\n' appended, so the JSON text keeps its line breaks.
            try (final BufferedReader rd = new BufferedReader(new InputStreamReader(getmethod.getResponseBodyAsStream(), getmethod.getResponseCharSet()))) {
            String line;
            while ((line = rd.readLine()) != null) {
                jsonbuffer.append(line).append('\n');

            }
            }

            jsonresponsestring = jsonbuffer.toString();
            } finally {
                // Releasing in finally returns the connection even when the status check or the
                // reading throws.
                getmethod.releaseConnection();
            }

        } catch (GeoCodingException geoex) {
            // GeoCodingExceptions, such as the missing-key and bad-status ones, pass through
            // unchanged so their message keys survive. Any other exception is wrapped below with
            // its own message.
            throw geoex;
        } catch (Exception ex) {
            throw new GeoCodingException(ex.getMessage(), ex);
        }

        // An empty body throws "error|emptyresonse" before any JSON parsing.
        if (StringUtilities.isEmpty(jsonresponsestring)) {
            throw new GeoCodingException("error|"+"emptyresonse");

        }

        // The fields collect values across the results until one result supplies a street number.
        // Later results overwrite street, postal code and country; the locality keeps the first
        // value found, and the districts accumulate.
        try {
            String city = null;
            String locality = null;
            String streetnr = null;
            String street = null;
            String postalcode = null;
            String country = null;
            final List<String> district = new ArrayList<>();

            final JSONObject loctree = new JSONObject(jsonresponsestring);

            final JSONArray results = loctree.getJSONArray("results");

            // No results yields an empty map, not a map of null fields.
            if (results == null || results.length() < 1) {
                return reversegeocodingresult;
            }
            for (int r = 0; r < results.length(); r++) {
                final JSONObject aresult = results.getJSONObject(r);
                // These early returns give back the map while it is still empty, because it is
                // filled only after the loop.
                if (aresult == null) {
                    return reversegeocodingresult;
                }
                final JSONArray address_components = aresult.getJSONArray("address_components");

                if (address_components == null) {
                    return reversegeocodingresult;
                }

                for (int i = 0; i < address_components.length(); i++) {
                    final JSONObject addrobj = address_components.getJSONObject(i);

                    // The casts require long_name and short_name to be JSON strings.
                    final String long_name = (String) addrobj.get("long_name");
                    final String short_name = (String) addrobj.get("short_name");

                    // One component can carry several types, so each check below is independent
                    // and a component may set more than one field.
                    final JSONArray addrtype = addrobj.getJSONArray("types");

                    if (contains(addrtype, "street_number")) {
                        streetnr = long_name;

                    }
                    if (contains(addrtype, "route")) {
                        street = long_name;
                    }
                    // Only the first locality seen in any result is kept.
                    if (contains(addrtype, "locality") && locality == null) {
                        locality = long_name;
                    }
                    // Every sublocality is added, from each result the loop visits.
                    if (contains(addrtype, "sublocality")) {
                        district.add(long_name);
                    }
                    if (contains(addrtype, "postal_code")) {
                        postalcode = long_name;
                    }

                    // The short name is the country symbol, for example "DE" rather than the full
                    // country name.
                    if (contains(addrtype, "country")) {
                        country = short_name;
                    }


                    // Until a locality is found, every component that is neither a route nor a
                    // street number overwrites city. The city therefore ends as the last such
                    // component before the first locality. For example, with the components
                    // street_number, route, locality and postal_code, city stays null, because the
                    // locality sets locality before the postal code is reached.
                    if (locality == null && !contains(addrtype, "route") && !contains(addrtype, "street_number")) {
                        city = long_name;

                    }
                }
                // stop at the first result that carries a street number
                if (streetnr != null) {
                    break;
                }
            }

            // The "city" key takes the locality. The fallback city value goes only into the
            // district list below.
            reversegeocodingresult.put("city", locality);
            // For example, street "Main St" and number "5" give the label "Main St 5". A number
            // without a street gives no label at all.
            if (street != null && streetnr != null) {
                reversegeocodingresult.put("label", street + " " + streetnr);
            } else if(street != null){
                reversegeocodingresult.put("label", street);
            }

            if (city != null) {
                district.add(city);
            }

            // Every key below is always put, even when its value is null. "district" holds the
            // list itself, which may be empty.
            reversegeocodingresult.put("district", district);
            reversegeocodingresult.put("street", street);
            reversegeocodingresult.put("streetnr", streetnr);
            reversegeocodingresult.put("postalcode", postalcode);
            reversegeocodingresult.put("country", country);

        } catch (JSONException jex) {
            // Errors from the JSON library while reading the response are wrapped with their
            // message.
            throw new GeoCodingException(jex.getMessage(), jex);
        }

        return reversegeocodingresult;

    }

    /**
     * Test a JSON array for specific string values
     * and return true if one matches.
     * @param jsArray The Array to test.
     * @param string The string to look for.
     *
     * @return If one entry is equals to {@code string},
     * this method will return true, otherwise false.
     *
     * @throws JSONException
     */
    private boolean contains(final JSONArray jsArray, final String string) throws JSONException {
        // A linear scan compares each entry, read as a string, with equals, so a match must be
        // exact and case-sensitive.
        for(int i = 0; i < jsArray.length(); i++) {
            if(jsArray.getString(i).equals(string)) {
                return true;
            }
        }

        return false;
    }

   /**
     * Get the geocoding response for an address from the Google geocoding API
     *
     * @param address string to find response for
     * @return returns a geo-location response in XML or JSON
     * @throws GeoCodingException
     */
    @SuppressWarnings("deprecation")
    private String getResponseForAddress(final String address, final Locale resultlocale
) throws GeoCodingException {

        // This is the same request pattern as reverse geocoding, but it uses the endpoint for the
        // chosen format and puts the address into the query before escaping. For example, with a
        // null locale the query is "address=J1+Mannheim&sensor=false&key=...".
        try {

            final HttpClient httpclient = new HttpClient();
            httpclient.setConnectionTimeout(10_000);
            httpclient.setTimeout(20_000);
            final  URI uri = new URI("https://maps.google.com/maps/api/geocode/"+responseformat.getFormatstr(),false);
            uri.setQuery("address=" + address + "&sensor=false" + (resultlocale != null ? "&language=" + resultlocale.getLanguage() : "")+ "&key="+key);
            final GetMethod method = new GetMethod(uri.getEscapedURI());
            try {
            httpclient.executeMethod(method);

            // A non-200 status gives a message such as "error|badresponestatus|500|Internal Server
            // Error".
            if (method.getStatusCode() != 200) {
                throw new GeoCodingException("error|badresponestatus|" + method.getStatusCode() + "|" + method.getStatusText());
            }

            final StringBuilder sb = new StringBuilder();
            try (final BufferedReader reader = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream(), method.getResponseCharSet()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } catch (IOException ex) {
                // A failure while reading the body is turned into a GeoCodingException here, so
                // the outer handler rebuilds it from its message.
                throw new GeoCodingException(ex.getMessage(), ex);
            }
            return sb.toString();
            } finally {
                // The connection is released on every path out of the inner try, including the
                // throws above.
                method.releaseConnection();
            }

        } catch (GeoCodingException geocodingexex) {
            // A GeoCodingException raised inside is rebuilt from its message alone, keeping its
            // error key.
            throw new GeoCodingException(geocodingexex.getMessage());
        } catch (Exception ex) {
            throw new GeoCodingException(ex.getMessage(), ex);
        }
    }

    /**
     * The body is turned into nested maps by NativeTypesJSONAdapter. Every status other than OK
     * throws, including ZERO_RESULTS, which gives "error|ZERO_RESULTS". A missing status maps to
     * -1 and gives "error|null".
     */
    private List<PlaceMark> getPlaceMarksFromJSONResponse(final String respdata) throws GeoCodingException {

        final List<PlaceMark> placemarks = new ArrayList<>();

        final Map<String, Object> googlemsgholder = new NativeTypesJSONAdapter().jsonToMap(respdata);

        if (GoogleGeoStates.instance.symbolToNumeric((String)googlemsgholder.get("status")) != GoogleGeoStates.OK) {
                throw new GeoCodingException("error|"+ googlemsgholder.get("status"));
        }

        // The casts require the adapter to return JSON arrays as Lists and JSON objects as Maps. A
        // missing or empty "results" entry yields an empty list.
        final List<Map<String, Object>> msgsequence = (List<Map<String, Object>>) googlemsgholder.get("results");
        if(msgsequence ==null || msgsequence.isEmpty()) return placemarks;

        for (final Map<String, Object> rootresultpart : msgsequence) {

                // Each result yields one PlaceMark. The coordinate is null when "geometry" or its
                // "location" is missing. Reading lat and lng as Number accepts integral values as
                // well as decimals.
                final Map<String, Object> informationparts = new HashMap<>();
                informationparts.put("ADDRESS", rootresultpart.get("formatted_address"));
                Map<String, Object> aspecificlocation = (Map<String, Object>) rootresultpart.get("geometry");
                aspecificlocation = aspecificlocation != null ? (Map<String, Object>) aspecificlocation.get("location") : null ;

                final GeoCoordinate coordinateparts = aspecificlocation != null ?
                        new GeoCoordinate( ((Number) aspecificlocation.get("lat")).doubleValue(),
                                           ((Number) aspecificlocation.get("lng")).doubleValue())
                        : null;

                placemarks.add(new PlaceMark(coordinateparts, informationparts));


            }
        return  placemarks;
    }

    /**
     * The response string is parsed as UTF-8 bytes. Each <result> element becomes a PlaceMark,
     * built the same way as in the JSON path.
     */
    private List<PlaceMark> getPlaceMarksFromXMLResponse(final String xml) throws GeoCodingException {
        final List<PlaceMark> placemarks = new ArrayList<>();
        try {
            final InputSource source = new InputSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

            // Only the XML path reaches this, and the constructor picks XML only for a non-null
            // factory, so docbuilderfactory is set here.
            if(documentbuilder==null) {
                documentbuilder =docbuilderfactory.newDocumentBuilder();
                // never resolve external entities of the response
                documentbuilder.setEntityResolver((publicid, systemid) -> new InputSource(new StringReader("")));
            }
            final GoogleXMLResponse gresult = new GoogleXMLResponse(documentbuilder.parse(source));

            // A non-OK status throws with its symbol, for example 400 gives "error|ZERO_RESULTS".
            // An unknown status string maps to -1, which has no symbol and gives "error|null".
            if (gresult.getResponseStatus() != GoogleGeoStates.OK) {
                throw new GeoCodingException("error|"+ GoogleGeoStates.instance.numericToSymbol(gresult.getResponseStatus()));
            }

            for (final Result resultpart : gresult.getResult()) {
                final Map<String, Object> informationparts = new HashMap<>();
                informationparts.put("ADDRESS", resultpart.getFormatedAddress());
                final GeoCoordinate coordinateparts = resultpart.getGeometry()!=null && resultpart.getGeometry().getLocation()!=null ?
                                                             new GeoCoordinate( resultpart.getGeometry().getLocation().getLat(),
                                                                                resultpart.getGeometry().getLocation().getLng())
                                                                : null;
                placemarks.add(new PlaceMark(coordinateparts, informationparts));
            }
        } catch (GeoCodingException googleex) {
            // A GeoCodingException is rebuilt from its message; parser, DOM and number-format
            // errors are wrapped with their cause.
            throw new GeoCodingException(googleex.getMessage());
        } catch (Exception otherex) {
            throw new GeoCodingException(otherex.getMessage(), otherex);
        }
        return placemarks;
    }

    /**
     * Throws IllegalStateException when the node does not have the expected name, for example
     * "error.expectednodebutgotother|GeocodeResponse|html".
     */
    private void ensureNode(final String namevalue, final Node node) {
        if (!namevalue.equals(node.getNodeName())) {
            throw new IllegalStateException("error.expectednodebutgotother|" + namevalue + "|" + node.getNodeName());

        }
    }

    /**
     * This is an inner class, not a static one, because its constructor calls the outer
     * ensureNode. It requires the document's first child to be the GeocodeResponse element, and it
     * reads only the status and result children of that element.
     */
    private class GoogleXMLResponse {

        private int status;
        private List<Result> results;

        public GoogleXMLResponse(Document document) {
            Node hasnode;

            // The first child is checked and also kept in hasnode, whose children the loop below
            // walks.
            ensureNode("GeocodeResponse", ((hasnode = document.getFirstChild())));

            Node child;

            for (final Iterator<Node> it = DOMHelp.getNodeListIterator(hasnode.getChildNodes()); it.hasNext();) {
                child = it.next();

                // Only element children count; text nodes such as whitespace between tags are
                // skipped.
                if (child != null && child.getNodeType() == Node.ELEMENT_NODE) {
                    if ("status".equals(child.getNodeName())) {
                        // The text of <status> is mapped to a GoogleGeoStates code; an unknown
                        // text gives -1.
                        status =  GoogleGeoStates.instance.symbolToNumeric(child.getFirstChild().getNodeValue());
                    }  else if ("result".equals(child.getNodeName())) {
                        // The list is created on the first <result>, so it stays null when the
                        // response holds no results.
                        if (results == null) {
                            results = new ArrayList<>();
                        }
                        results.add(new Result(child));
                    }
                }
            }
        }

        public int getResponseStatus() {
            return status;
        }

        public List<Result> getResult() {
            return results;
        }
    }

    /**
     * The constructor checks the node name, then hands each element child of the node to
     * parameterFromNode. Because that call runs inside the superclass constructor, a subclass must
     * not give its fields initializers: they run afterwards and would overwrite the parsed values.
     */
    private static abstract class AbstractBlock {

        protected abstract void parameterFromNode(Node node);

        public AbstractBlock(final String locname, Node node) {
            if (!node.getNodeName().equals(locname)) {
                throw new IllegalStateException("error.wrongnodemeouter|" + locname + "|" + node.getNodeName());
            }

            // Non-element children are filtered out, so parameterFromNode sees only elements.
            for (final Iterator<Node> it = DOMHelp.getNodeListIterator(node.getChildNodes()); it.hasNext();) {
                final Node child = it.next();
                if (child != null && child.getNodeType() == Node.ELEMENT_NODE) {

                    parameterFromNode(child);
                }
            }
        }
    }

     /**
      * Keeps the formatted address and the geometry of one <result>; any other child element is
      * ignored.
      */
     private static class Result extends AbstractBlock {

        private String formatedaddress;
        private Geometry geometry;

        public Result(Node node) {
            super("result", node);
        }

        @Override
        protected void parameterFromNode(Node node) {
            if ("formatted_address".equals(node.getNodeName())) {
                // The address is the text of the element's first child node.
                formatedaddress = node.getFirstChild().getNodeValue();
            } else if ("geometry".equals(node.getNodeName())) {
                geometry = new Geometry(node);
            }
        }

        public String getFormatedAddress() {
            return formatedaddress;
        }

        public Geometry getGeometry() {
            return geometry;
        }
    }

     /**
      * Keeps only the <location> child of <geometry>.
      */
     private static class Geometry extends AbstractBlock {

        private Location location;

        public Geometry(Node node) {
            super("geometry", node);
        }

        @Override
        protected void parameterFromNode(Node node) {
            if ("location".equals(node.getNodeName())) {
                location = new Location(node);
            }
        }

        public Location getLocation() {
            return location;
        }

    }

    /**
     * Keeps the coordinates of one <location>. An absent <lat> or <lng> leaves the value at 0.0,
     * and text that is not a number throws NumberFormatException.
     */
    private static class Location extends AbstractBlock {

        private double lat;
        private double lng;

        public Location(Node node) {
            super("location", node);
        }

        @Override
        public void parameterFromNode(Node node) {
            if ("lng".equals(node.getNodeName())) {
                this.lng = Double.parseDouble(node.getFirstChild().getNodeValue());
            } else if ("lat".equals(node.getNodeName())) {
                this.lat = Double.parseDouble(node.getFirstChild().getNodeValue());
            }
        }

        public double getLng() {
            return lng;
        }

        public double getLat() {
            return lat;
        }
    }
}
