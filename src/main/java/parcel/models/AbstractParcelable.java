package parcel.models;

import parcels.ParcelableBase;

/**
 * Shared abstract base in this package that adds nothing to ParcelableBase.
 */
public abstract class AbstractParcelable extends ParcelableBase {
}
