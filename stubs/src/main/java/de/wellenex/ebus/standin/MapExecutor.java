// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the requests for map images of places and positions.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;

import de.cyteria.quarterback.util.geo.coding.GeoCoder;
import de.cyteria.quarterback.util.geo.coding.GeoCoderFactory;
import de.wellenex.ebus.util.TableTypeHolder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Map images (PNG bytes) of a place (table PLACE, LATITUDE/LONGITUDE) or of a recorded position
 * (table POSITION). The real server fetches the image from a map service, at the address the
 * project's geo coder builds (OpenStreetMap coder, key from the settings' "mapQuestKey" if the
 * administrator set one). The stand-in does not reach out to a map service: it draws an image of
 * the size asked for, with a marker at the centre, the name and coordinates of the place or
 * position, and the address the real server would fetch.
 */
public class MapExecutor extends CommandExecutor<StandInEnvironment> {

	/** The zoom level of the map images. */
	private static final int ZOOM=15;

	private final StandInStore store;
	private final int org;

	public MapExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.store=myenv.server.store();
		this.org=myenv.org==null?-1:myenv.org;
	}

	/** The map of a place (by NRINORG, or its {@link StandInBookings#key}) in the size given. */
	@GJSACommand
	public byte[] getCookedPlaceMap(final int place, final int width, final int height) {
		return placeMap(place, width, height);
	}

	/** The map of a recorded position (by NRINORG in table POSITION), or of a place if ismap is set. */
	@GJSACommand
	public byte[] getPositionOrPlaceMap(final int nr, final boolean ismap, final int width, final int height) {
		if (ismap) return placeMap(nr, width, height);
		final int o=StandInBookings.orgOf(org, nr);
		final Map<String,Object> pos=store.find(o, TableTypeHolder.POSITION, nr%StandInBookings.KEY);
		if (pos==null || !(pos.get("LATITUDE") instanceof Number lat) || !(pos.get("LONGITUDE") instanceof Number lng)) throw new CommandException("error.unknownposition|"+nr);
		final Map<String,Object> place=pos.get("PLACE")==null?null:store.find(o, TableTypeHolder.PLACE, pos.get("PLACE"));
		final String title="Position "+nr%StandInBookings.KEY+(place!=null?" near "+place.get("NAME"):"")+(pos.get("POSTIMESTAMP")!=null?", "+pos.get("POSTIMESTAMP"):"");
		return image(title, lat.doubleValue(), lng.doubleValue(), width, height);
	}

	private byte[] placeMap(final int placenr, final int width, final int height) {
		final Map<String,Object> place=store.find(StandInBookings.orgOf(org, placenr), TableTypeHolder.PLACE, placenr%StandInBookings.KEY);
		if (place==null) throw new CommandException("error.unknownplace|"+placenr);
		if (!(place.get("LATITUDE") instanceof Number lat) || !(place.get("LONGITUDE") instanceof Number lng)) throw new CommandException("error.placewithoutposition|"+place.get("NAME"));
		return image(String.valueOf(place.get("NAME")), lat.doubleValue(), lng.doubleValue(), width, height);
	}

	private byte[] image(final String title, final double lat, final double lng, final int w, final int h) {
		if (w<50 || h<50 || w>2000 || h>2000) throw new CommandException("error.mapsize|"+w+"|"+h);
		final GeoCoder coder=GeoCoderFactory.getDefaultFactory().createGeoCoder(GeoCoderFactory.Coder.OPENSTREETMAP, myenv.server.settings().getString("mapQuestKey", null));
		final String url=coder.getStaticMapUriForCoordinates(lat, lng, ZOOM, w, h);
		final BufferedImage img=new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g=img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(236, 232, 222));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(205, 200, 190));
		for (int x=(w/2)%40;x<w;x+=40) g.drawLine(x, 0, x, h);
		for (int y=(h/2)%40;y<h;y+=40) g.drawLine(0, y, w, y);
		g.setColor(Color.RED);
		g.setStroke(new BasicStroke(3));
		g.drawOval(w/2-8, h/2-8, 16, 16);
		g.fillOval(w/2-3, h/2-3, 6, 6);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 13));
		g.drawString(title, 8, 18);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
		g.drawString(String.format("%.5f, %.5f (zoom %d)", lat, lng, ZOOM), 8, 34);
		// the address, broken into lines that fit the width
		final FontMetrics fm=g.getFontMetrics();
		final List<String> lines=new ArrayList<>();
		int from=0;
		for (int i=1;i<=url.length();i++) {
			if (i==url.length() || fm.stringWidth(url.substring(from, i+1))>w-16) {
				lines.add(url.substring(from, i));
				from=i;
			}
		}
		int y=h-4-13*(lines.size()-1);
		for (final String line:lines) {
			g.drawString(line, 8, y);
			y+=13;
		}
		g.dispose();
		try (ByteArrayOutputStream out=new ByteArrayOutputStream()) {
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (final IOException ioe) {
			throw new CommandException("error.mapimage");
		}
	}
}
