// Stand-in for beacons.Beacon (a beacon SDK's beacon item, not available): app.items.ItemProvider only names the
// type, so it has no members.
package beacons;

public class Beacon {
}
