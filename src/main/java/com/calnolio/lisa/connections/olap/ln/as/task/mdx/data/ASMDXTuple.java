/*
 * Ordered list of the members that make up one axis tuple, read back by position.
 */
package com.calnolio.lisa.connections.olap.ln.as.task.mdx.data;

import java.util.ArrayList;
import java.util.List;

public final class ASMDXTuple {
	private final List<ASMDXMember> members = new ArrayList<>();

	public void addMember(ASMDXMember member) {
		members.add(member);
	}

	public ASMDXMember getMember(int index) {
		return members.get(index);
	}
}
