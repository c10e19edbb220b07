/*
 * Defines a fixed set of software identifiers that convert to and from a stored name string.
 * fromPersistent turns a stored name back into one of the four constants and maps two extra names
 * onto SARAH. Equality and hashing compare only the name, so any two instances with the same name
 * are equal, including copies made by deserialization.
 */
package com.calnolio.lisa.util;

import java.io.Serializable;

	public class SoftwareID implements Serializable { 
		public static final SoftwareID SARAH = new SoftwareID("sarah"); 
		public static final SoftwareID MINI_CONTROL = new SoftwareID("minicontrol");
		public static final SoftwareID XBRL_TAXONOMY_EDITOR = new SoftwareID("xbrltaxonomyeditor");
		public static final SoftwareID SCRIPT_DESIGNER = new SoftwareID("scriptdesigner");

		/**
		 * A name that matches no branch throws IllegalArgumentException. A null name throws
		 * NullPointerException from the first equals call.
		 */
		public static SoftwareID fromPersistent(String persistentName) {
			if (persistentName.equals(SARAH.persistentName)) return SARAH;
			else if (persistentName.equals("sam")) return SARAH;
			else if (persistentName.equals("clark")) return SARAH;
			else if (persistentName.equals(MINI_CONTROL.persistentName)) return MINI_CONTROL;
			else if (persistentName.equals(XBRL_TAXONOMY_EDITOR.persistentName)) return XBRL_TAXONOMY_EDITOR;
			else if (persistentName.equals(SCRIPT_DESIGNER.persistentName)) return SCRIPT_DESIGNER;
			else throw new IllegalArgumentException("unknown softwareID: "+persistentName);
		}   

		private String persistentName;
		private SoftwareID(String persistentName) { 
			this.persistentName = persistentName; 
		}

		public String toPersistent() {	return persistentName; }
		@Override
		public String toString() { return toPersistent(); }

		/**
		 * Of the four constants here, none has an empty name, and the constructor is private.
		 */
		public boolean isEmpty() { return persistentName.length() == 0; }

		public boolean equals(Object object) {
			if (this == object) return true;
			if (!(object instanceof SoftwareID)) return false;
			final SoftwareID other = (SoftwareID) object;
			return persistentName.equals(other.persistentName);
		}
		public int hashCode() {   return persistentName.hashCode();  }
	}
