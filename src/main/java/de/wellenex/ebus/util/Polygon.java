/*
 * Holds a geographic polygon backed by GeoPolygon, either built empty and grown with addVertex or
 * parsed from the coordinates of a KML Polygon element. Callers check isValid before testing
 * points with isInside, and getSerialization writes the vertices back out as a KML document. The
 * public methods take longitude before latitude, while GeoCoordinate is constructed latitude
 * first, so each of them swaps the order.
 */
package de.wellenex.ebus.util;

import de.cyteria.quarterback.util.geo.GeoCoordinate;
import de.cyteria.quarterback.util.geo.GeoPolygon;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Polygon
{
	private final GeoPolygon polygon;

	public Polygon()
	{
		this.polygon=new GeoPolygon( new ArrayList<>() );
	}

	/**
	 * Input that does not match leaves an empty polygon rather than throwing. Because the patterns
	 * are greedy, the last coordinates block is captured when there are several.
	 */
	public Polygon( String kml )
	{
		Pattern p = Pattern.compile(
			".*\\<Polygon\\>.*\\<coordinates\\>(\\n)?(.*)\\</coordinates\\>.*\\</Polygon\\>.*",
			Pattern.DOTALL );
		Matcher m = p.matcher( kml );
		if( !m.matches() )
		{
			this.polygon=new GeoPolygon( new ArrayList<>() );
			return;
		}
		// Splits on runs of line breaks, tabs and spaces; a leading separator yields an empty
		// first token, which the filter below drops.
		List<String> pts = Arrays.asList( m.group(2).split( "(\\R|[\\t ])+" ) );
		this.polygon=new GeoPolygon( pts.stream().filter(
			(String pt) -> !pt.isEmpty() ).map(
				pt -> pt.split(",") ).map(
					(String[] coordinate_pair) -> new GeoCoordinate( Double.parseDouble(coordinate_pair[1]),
						Double.parseDouble(coordinate_pair[0])) ).toList() );
	}

	public boolean isValid()
	{
		// At least three vertices are needed to enclose an area.
		return polygon.points.size() > 2 ;
	}

	public void addVertex( double longitude, double latitude )
	{
		this.polygon.points.add( new GeoCoordinate( latitude, longitude ) );
	}

	public String getSerialization( String name )
	{
		String r = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\" xmlns:kml=\"http://www.opengis.net/kml/2.2\" xmlns:atom=\"http://www.w3.org/2005/Atom\"><Document><name>Document containing "+
		escapeXml( name )+
		"</name><Placemark><name>"+
		escapeXml( name )+
		"</name><Polygon><outerBoundaryIs><LinearRing><coordinates>";
		// Every vertex is written as "lon,lat,0 ", with altitude zero and a trailing space as the
		// separator.
		r += polygon.points.stream().map( (GeoCoordinate pt) -> pt.getLongitude()+","+pt.getLatitude()+",0 " ).collect( Collectors.joining() );
		r += "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></Document></kml>";
		return r;
	}

	private static String escapeXml( String s )
	{
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped again; a null name becomes the text "null".
		return String.valueOf( s ).replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
	}

	public boolean isInside( double longitude, double latitude )
	{
		return this.isInside( new GeoCoordinate( latitude, longitude ) );
	}

	public boolean isInside( GeoCoordinate lonlat )
	{
		return this.polygon.contains( lonlat );
	}

	public boolean isInside( double longitude_degrees, double longitude_minutes, double longitude_seconds,
		double latitude_degrees, double latitude_minutes, double latitude_seconds )
	{
		// Example: 13°24'36" gives 13 + 24/60 + 36/3600 = 13.41. Minutes and seconds are added
		// whatever the sign of the degrees.
		return isInside( longitude_degrees + longitude_minutes / 60 + longitude_seconds / 3600,
			latitude_degrees + latitude_minutes / 60 + latitude_seconds / 3600 );
	}

	public int getVertexCount()
	{
		return polygon.points.size();
	}
}
