/*
 * Handler that is given content bytes along with the content type, width and height.
 */
package de.cyteria.quarterback.asset;

public interface AssetReceiver extends AssetHandler {
	public void setContent(byte[] content, String contentType, Integer width, Integer height);
}
