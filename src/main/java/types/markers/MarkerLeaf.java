/*
 * Marker interface adding nothing to MarkerMiddle; MarkerFinal extends it further.
 */
package types.markers;

public interface MarkerLeaf extends MarkerMiddle {
}
