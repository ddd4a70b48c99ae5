package calrizo.activities;

/**
 * Holds the owning settings activity.
 */
public final class SettingsRef
{
	public final Settings owner;

	/**
	 * The given activity is stored as is. Null is not rejected.
	 */
	public SettingsRef(Settings owner)
	{
		this.owner = owner;
	}
}
