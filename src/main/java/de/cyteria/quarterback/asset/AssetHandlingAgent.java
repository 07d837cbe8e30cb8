/*
 * Keeps a concurrent registry of handlers by key and purges invalid ones once a minute on a daemon
 * thread. Lookups also filter out invalid handlers before the purge runs.
 */
package de.cyteria.quarterback.asset;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

public class AssetHandlingAgent<T extends AssetHandler> {
	protected final ScheduledExecutorService cleaner = Executors.newScheduledThreadPool(1, runnable -> {
		final Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		return thread;
	});
	private final Map<String, T> deliverers = new ConcurrentHashMap<>();

	public AssetHandlingAgent() {
		// The task holds only a weak reference so the agent can be garbage collected, after which
		// the next run shuts the executor down.
		final WeakReference<AssetHandlingAgent<T>> self = new WeakReference<>(this);
		final ScheduledExecutorService executor = this.cleaner;
		this.cleaner.scheduleAtFixedRate(() -> {
			final AssetHandlingAgent<T> agent = self.get();
			if (agent == null) {
				executor.shutdown();
			} else {
				agent.cleanUp();
			}
		}, 1, 1, TimeUnit.MINUTES);
	}


	//Ungültige Handler entfernen
	private void cleanUp() {
		this.deliverers.values().removeIf(Predicate.not(T::isValid));
	}


	public void registerAssetHandler(final T assetdeliverer) {
		// Registering a handler under an existing key replaces the previous one.
		this.deliverers.put(assetdeliverer.getKey(), assetdeliverer);
	}


	public Optional<T> getAssetHandler(final String id) {
		return Optional.ofNullable(this.deliverers.get(id)).filter(T::isValid);
	}


	public boolean containsAssetHandler(final String id) {
		// Unlike getAssetHandler, this ignores validity, so an invalid handler that has not been
		// purged yet still counts as present.
		return this.deliverers.containsKey(id);
	}
}
