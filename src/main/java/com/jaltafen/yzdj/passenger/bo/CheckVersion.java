/*
 * Holds a single version string, which reads null until setCurrentVersion is called.
 */
package com.jaltafen.yzdj.passenger.bo;

public class CheckVersion {
	private String CurrentVersion;

	public String getCurrentVersion() {
		return CurrentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		CurrentVersion = currentVersion;
	}
	
}
