/*
 * Caches delivered asset bytes per key and requested size, on top of the inherited handler
 * registry. getAsset looks up a valid deliverer and drops its cached entry for that exact size if
 * the deliverer reports being out of date. It then returns a view whose stream is filled lazily
 * from the cache.
 */
package de.cyteria.quarterback.asset;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class AssetDeliveryAgent extends AssetHandlingAgent<AssetDeliverer> {
	/**
	 * Width and height are part of the key, so each size is cached separately, and null sizes are
	 * allowed.
	 */
	private static record AssetKey(String key, Integer width, Integer height) {}

	private final Map<AssetKey, byte[]> contentcache = new ConcurrentHashMap<>();

	public boolean containsAssetDeliverer(final String key) {
		return super.containsAssetHandler(key);
	}


	//Interface holen und Stream ggf. aus Cache holen
	public Optional<DeliveredAsset> getAsset(final String key, final Integer width, final Integer height) {
		return this.getAssetHandler(key).map(deliverer -> {
			if (!deliverer.isUpToDate()) {
				//Nicht mehr aktuell -> aus Cache löschen
				this.contentcache.remove(new AssetKey(key, width, height));
			}
			return new DeliveredAsset() {

				@Override
				public String getContentType() {
					return deliverer.getContentType();
				}


				@Override
				public InputStream getContentStream() {
					// computeIfAbsent loads content only on first read, and a null result is not
					// cached but yields an empty stream.
					return new ByteArrayInputStream(Optional.ofNullable(AssetDeliveryAgent.this.contentcache.computeIfAbsent(new AssetKey(key, width, height), _ -> deliverer.getContent(width, height))).orElse(new byte[0]));
				}


				@Override
				public Optional<String> getFileName() {
					return deliverer.getFileName();
				}
			};
		});
	}


	public interface DeliveredAsset {

		public String getContentType();

		public Optional<String> getFileName();

		public InputStream getContentStream();
	}
}
