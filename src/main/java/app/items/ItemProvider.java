/*
 * Defines a single-method contract for supplying a list of Beacon objects.
 */
package app.items;

import java.util.List;

import beacons.Beacon;

public interface ItemProvider {
    List<Beacon> getItems();
}
