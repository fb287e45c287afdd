package fr.belrebex.jimi.lib;

/** Ends the free version's tactile mode: back to visual mode and the upgrade dialog. */
class IdleRunnable implements Runnable {

	private final JimiTabsActivity activity;

	IdleRunnable(JimiTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setMode(InputMode.VISUAL);
		activity.showDialog(5);
	}
}
