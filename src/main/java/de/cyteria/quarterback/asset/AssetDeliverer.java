package de.cyteria.quarterback.asset;

import java.util.Optional;

public interface AssetDeliverer extends AssetHandler {

	/**
	 * Width and height may be null; a null result is delivered as empty content.
	 */
	public byte[] getContent(Integer width, Integer height);

	public String getContentType();

	default Optional<String> getFileName() {
		return Optional.empty();
	}

	/*
	Für den Fall, dass das zurückgelieferte Objekt nicht der aktuelle Status im Repository ist
	 */
	public boolean isUpToDate();
}
