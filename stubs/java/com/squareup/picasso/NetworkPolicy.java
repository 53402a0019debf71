// Stand-in for Picasso's NetworkPolicy (part of the Picasso AAR): the HTTP cache directives of a request.
package com.squareup.picasso;

public enum NetworkPolicy {
	/** Skip the HTTP cache, go to the network. */
	NO_CACHE,
	/** Don't store the response in the HTTP cache. */
	NO_STORE,
	/** Answer from the HTTP cache only. */
	OFFLINE
}
