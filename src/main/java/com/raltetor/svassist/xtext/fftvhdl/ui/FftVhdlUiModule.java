/*
 * Registers the editor's Guice bindings, adding a task-marker provider before the inherited ones
 * and using sharedStrings, read before super.configure, to decide whether the parent's init count
 * is updated.
 */
package com.raltetor.svassist.xtext.fftvhdl.ui;

import com.google.inject.Binder;
import com.raltetor.svassist.xtext.fftvhdl.ui.TaskMarker.FFTVHDLTaskMarkerProvider;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.xtext.ui.tasks.TaskMarkerTypeProvider;

/**
 * Use this class to register components to be used within the IDE.
 */
@SuppressWarnings("all")
public class FftVhdlUiModule extends AbstractFftVhdlUiModule {
	public FftVhdlUiModule(AbstractUIPlugin plugin) {
		super(plugin);
	}
	static{
		if (getSharedStrings() != null)
			setSharedStrings(new String[5]);
	}
	@Override
	public void configure(Binder binder) {
		// Captured first because the inherited configure step can replace sharedStrings, so the
		// check below sees the earlier value.
		String[] copy = getSharedStrings();
		binder.bind(TaskMarkerTypeProvider.class).to(FFTVHDLTaskMarkerProvider.class);
		super.configure(binder);
		if (copy != null)
			AbstractFftVhdlUiModule.setInitCount(AbstractFftVhdlUiModule.getInitStatus()+1);
	}
	private static String[] sharedStrings;

	public static void setSharedStrings(String[] val) {
		sharedStrings = val;
	}

	public static String[] getSharedStrings() {
		return sharedStrings;
	}
}
