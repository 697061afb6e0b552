package parcel.models;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Shared abstract base in this package that adds nothing to AbstractSafeParcelable.
 */
public abstract class AbstractParcelable extends AbstractSafeParcelable {
}
