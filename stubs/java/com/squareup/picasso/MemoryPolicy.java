// Stand-in for Picasso's MemoryPolicy (part of the Picasso AAR): whether a request reads from / writes to
// the Picasso memory cache.
package com.squareup.picasso;

public enum MemoryPolicy {
	/** Skip the memory cache lookup. */
	NO_CACHE,
	/** Don't store the decoded image in the memory cache. */
	NO_STORE
}
