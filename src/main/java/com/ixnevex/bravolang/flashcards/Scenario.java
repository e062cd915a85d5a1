package com.ixnevex.bravolang.flashcards;

/**
 * A lesson. "upgrade" and "mission" are the paid types, which the pro purchase unlocks.
 */
public class Scenario {

	private String type;
	private boolean unlock, pending;
	
	public Scenario(String type, boolean unlock) {
		this.type = type;
		this.unlock = unlock;
	}
	
	public String getType() {
		return type;
	}
	public boolean getUnlock() {
		return unlock;
	}
	public void setUnlock(boolean unlock) {
		this.unlock = unlock;
	}
	public void setPending(boolean pending) {
		this.pending = pending;
	}
}
