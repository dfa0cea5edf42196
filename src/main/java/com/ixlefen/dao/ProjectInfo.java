package com.ixlefen.dao;

/**
 * A playlist project: its id in the playlist table and its name.
 */
public class ProjectInfo {

	private final int id;
	private final String name;

	public ProjectInfo(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() { return id; }
	public String getName() { return name; }
}
