// Stand-in for Nordic ID NurApi (com.nordicid.nurapi, obfuscated names as in ReaderConnection): members ReaderConnection uses.
// NurTagStorage.
package com.nordicid.nurapi;

import java.util.ArrayList;
import java.util.List;

public class u_2 {
	private final List<t_2> tags = new ArrayList<t_2>();

	public t_2 c(int index) {
		return tags.get(index);
	}
}
