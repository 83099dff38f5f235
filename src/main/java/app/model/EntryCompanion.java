/*
 * Kotlin serialization companion that hands out the shared Entry serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class EntryCompanion
{
	public final KSerializer serializer() {
		return EntrySerializers.INSTANCE;
	}
}
