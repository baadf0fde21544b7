/*
 * Mutable data holder with no logic; ConversationRepositoryTest reads id and level from the units
 * that getUnits returns.
 */
package com.norrinia.conversation.data.model;

/**
 * One course unit: its row id and its level (the unit's number).
 */
public class Unit {
	private int id;
	private int level;

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
