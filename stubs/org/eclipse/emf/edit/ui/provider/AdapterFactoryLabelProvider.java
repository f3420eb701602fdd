/*
 * Stand-in for EMF's edit UI label provider (org.eclipse.emf.edit.ui), which no package registry serves.
 * Xtext's DefaultUiModule binds InjectableAdapterFactoryLabelProvider, a subclass of this one.
 */
package org.eclipse.emf.edit.ui.provider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class AdapterFactoryLabelProvider extends LabelProvider {
	protected AdapterFactory adapterFactory;

	public AdapterFactoryLabelProvider(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
	}

	private IItemLabelProvider itemLabelProvider(Object object) {
		return (IItemLabelProvider) adapterFactory.adapt(object, IItemLabelProvider.class);
	}

	@Override
	public String getText(Object object) {
		IItemLabelProvider provider = itemLabelProvider(object);
		return provider != null ? provider.getText(object) : super.getText(object);
	}

	@Override
	public Image getImage(Object object) {
		IItemLabelProvider provider = itemLabelProvider(object);
		Object image = provider != null ? provider.getImage(object) : null;
		// This stub keeps only SWT Image objects; EMF converts other image objects, such as URLs,
		// through its ExtendedImageRegistry.
		return image instanceof Image ? (Image) image : super.getImage(object);
	}
}
