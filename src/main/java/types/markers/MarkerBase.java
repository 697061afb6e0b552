/*
 * Empty marker interface; implementing it only tags a type.
 */
package types.markers;

public interface MarkerBase {
}
