/*
 * Marker type extending MarkerBase, with a nested marker that also extends MarkerBase.
 */
package types.markers;

public interface MarkerHolder extends MarkerBase {
    interface MarkerNested extends MarkerBase {
    }
}
