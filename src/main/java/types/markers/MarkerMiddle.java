/*
 * Marker interface linking MarkerBase to MarkerLeaf and MarkerFinal; declares no members.
 */
package types.markers;

public interface MarkerMiddle extends MarkerBase {
}
