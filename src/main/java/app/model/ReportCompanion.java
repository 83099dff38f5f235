/*
 * Kotlin serialization companion that hands out the shared Report serializer.
 */
package app.model;

import kotlinx.serialization.KSerializer;

public final class ReportCompanion
{
	public final KSerializer serializer() {
		return ReportSerializers.INSTANCE;
	}
}
