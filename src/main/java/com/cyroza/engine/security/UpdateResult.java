/*
 * A new result reads as both parts current: isNew 1, size 0 and info codes null until the check
 * fills them.
 */
package com.cyroza.engine.security;

/**
 * What an update check found: primary is the engine, secondary the signature library. isNew 1
 * means that part is current (an "is_new=1" reply is passed on unparsed), 0 that the server
 * offers infoCode, the new version, of size bytes.
 */
public class UpdateResult {
	public int primaryIsNew = 1;
	public long primarySize;
	public String primaryInfoCode;
	public int secondaryIsNew = 1;
	public long secondarySize;
	public String secondaryInfoCode;
}
