/*
 * Declares an empty class with no fields or methods. EntryAll uses it as the element type of its
 * nices collection.
 */
package jp.dallevan.api.response;

public class Nice {
}
