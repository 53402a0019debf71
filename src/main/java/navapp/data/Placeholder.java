/*
 * Declares an empty public class with no fields or methods.
 */
package navapp.data;

public class Placeholder {
}
