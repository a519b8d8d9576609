package com.mivorio.dev604137.app616435;

public final class ParentIndexProvider {
	private ParentIndexProvider() {
	}

	/** The position of the activity's class among its parent class names, or -1. */
	public static int getParentIndex(MivorioActivity activity) {
		String[] classNames = activity.getParentClassNamesArray();
		for (int i = 0; i < classNames.length; i++) {
			if (classNames[i].equals(activity.getClass().getName())) {
				return i;
			}
		}
		return -1;
	}
}
