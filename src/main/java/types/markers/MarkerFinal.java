/*
 * Marker interface at the bottom of the chain: MarkerBase, MarkerMiddle, MarkerLeaf.
 */
package types.markers;

public interface MarkerFinal extends MarkerLeaf {
}
