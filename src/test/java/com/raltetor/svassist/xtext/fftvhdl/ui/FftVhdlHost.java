/*
 * Stands in for the Eclipse workbench with JDT: starts an Equinox framework, the extension registry and the
 * platform plug-ins on a flat class path, then the FftVhdl plug-in and the registrations Eclipse makes from its plugin.xml.
 */
package com.raltetor.svassist.xtext.fftvhdl.ui;

import com.google.inject.Injector;
import com.raltetor.svassist.xtext.fftvhdl.ui.internal.FftVhdlActivator;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.internal.content.ContentTypeManager;
import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.content.IContentTypeManager;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.Region;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.tasks.ITaskFinder;
import org.eclipse.xtext.tasks.Task;
import org.eclipse.xtext.ui.editor.contentassist.ContentAssistContext;
import org.eclipse.xtext.ui.editor.contentassist.IProposalConflictHelper;
import org.eclipse.xtext.ui.editor.model.DocumentTokenSource;
import org.eclipse.xtext.ui.editor.model.ILexerTokenRegion;
import org.eclipse.xtext.ui.editor.syntaxcoloring.AbstractAntlrTokenToAttributeIdMapper;
import org.eclipse.xtext.ui.tasks.TaskMarkerTypeProvider;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;

public class FftVhdlHost {
	/**
	 * Each name is matched against plugin.xml URLs as "/name-", so the jar name must continue with
	 * a dash. For example, "org.eclipse.xtext" matches
	 * ".../org.eclipse.xtext-<version>.jar!/plugin.xml" but not
	 * ".../org.eclipse.xtext.ui-<version>.jar".
	 */
	private static final String[] PLATFORM_BUNDLES = { "org.eclipse.core.runtime", "org.eclipse.core.resources",
			"org.eclipse.emf.ecore", "org.eclipse.xtext", "org.eclipse.xtext.ui", "org.eclipse.xtext.ui.shared" };

	/**
	 * Null until start runs; the test class later passes it to the activator's stop.
	 */
	static BundleContext context;

	/** Answers the system bundle for classes on the flat class path, as their bundle would in Eclipse. */
	public static class SystemBundleHelper implements FrameworkUtilHelper {
		@Override
		public Optional<Bundle> getBundle(Class<?> classFromBundle) {
			// Before start this gives an empty Optional; afterwards every class is mapped to the
			// system bundle, whichever class is asked about.
			return Optional.ofNullable(context == null ? null : context.getBundle());
		}
	}

	public static FftVhdlActivator start() throws Exception {
		// A new temporary directory on each call, so framework storage and workspace never carry
		// over between runs; nothing here deletes it.
		Path dir = Files.createTempDirectory("fftvhdl");
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, dir.resolve("osgi").toString());
		config.put("osgi.instance.area", dir.resolve("workspace").toString());
		// Makes the framework's active thread a daemon, so it does not by itself keep the JVM
		// alive.
		config.put("osgi.framework.activeThreadType", "daemon");
		Framework framework = new EquinoxFactory().newFramework(config);
		framework.start();
		context = framework.getBundleContext();

		IExtensionRegistry registry = RegistryFactory.createRegistry(null, null, null);
		// Making it the default provider lets RegistryFactory.getRegistry() return this registry
		// to platform code. RegistryFactory accepts only one default provider per JVM, so start
		// cannot run twice in one process.
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		context.registerService(IExtensionRegistry.class, registry, null);
		String jdtUi = null;
		// Every plugin.xml the class loader can see is inspected; jar entries appear as "jar:<jar
		// URL>!/plugin.xml".
		for (URL url : Collections.list(FftVhdlHost.class.getClassLoader().getResources("plugin.xml"))) {
			for (String name : PLATFORM_BUNDLES)
				if (url.toString().contains("/" + name + "-"))
					contribute(registry, url, name);
			if (url.toString().contains("/org.eclipse.jdt.ui-"))
				jdtUi = url.toString().replaceFirst("^jar:(.*)!/plugin.xml$", "$1");
		}
		// Resolved next to the location the activator class was loaded from; for example, a
		// classes folder ".../target/classes/" gives ".../target/classes/plugin.xml".
		URL own = new URL(FftVhdlActivator.class.getProtectionDomain().getCodeSource().getLocation(), "plugin.xml");
		contribute(registry, own, "com.raltetor.svassist.xtext.fftvhdl.ui");

		// The platform classes sit on the class path, not in installed bundles, so their
		// activators are started directly with the system bundle's context. Later activators use
		// services and singletons set up by earlier ones, so the order matters.
		new org.eclipse.core.internal.runtime.Activator().start(context);
		new org.eclipse.core.internal.preferences.Activator().start(context);
		context.registerService(IContentTypeManager.class, ContentTypeManager.getInstance(), null);
		InternalPlatform.getDefault().start(context);
		new ResourcesPlugin().start(context);
		new JavaCore().start(context);
		new org.eclipse.xtext.builder.internal.Activator().start(context);
		// An in-memory store with an empty savePreferences, so UI preferences last only as long as
		// the process.
		IPreferenceStore store = new PreferenceStore();
		PrefUtil.setUICallback(new PrefUtil.ICallback() {
			@Override
			public IPreferenceStore getPreferenceStore() {
				return store;
			}

			@Override
			public void savePreferences() {
			}
		});
		// Installed as a real bundle from its jar location but not started.
		context.installBundle(jdtUi);
		new org.eclipse.xtext.ui.shared.internal.Activator().start(context);

		FftVhdlActivator activator = new FftVhdlActivator();
		activator.start(context);
		// This and the next two loops make the registrations Eclipse makes from plugin.xml.
		// Generated packages are keyed by namespace URI, with the package object read reflectively
		// from its static eINSTANCE field.
		for (IConfigurationElement e : registry.getConfigurationElementsFor("org.eclipse.emf.ecore.generated_package"))
			EPackage.Registry.INSTANCE.put(e.getAttribute("uri"), Class.forName(e.getAttribute("class")).getField("eINSTANCE").get(null));
		// Maps each file extension to a resource factory built through the contributing plug-in's
		// executable extension.
		for (IConfigurationElement e : registry.getConfigurationElementsFor("org.eclipse.emf.ecore.extension_parser"))
			Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(e.getAttribute("type"), e.createExecutableExtension("class"));
		// After this, a URI such as "test.fftvhdl" resolves to the language's resource service
		// provider by its extension alone.
		for (IConfigurationElement e : registry.getConfigurationElementsFor("org.eclipse.xtext.extension_resourceServiceProvider"))
			IResourceServiceProvider.Registry.INSTANCE.getExtensionToFactoryMap().put(e.getAttribute("uriExtension"), e.createExecutableExtension("class"));
		return activator;
	}

	/**
	 * Adds the plugin.xml as a non-persisted contribution named after the bundle, with no
	 * translation bundle. The null token matches the null tokens the registry was created with.
	 */
	private static void contribute(IExtensionRegistry registry, URL pluginXml, String bundleName) throws Exception {
		try (InputStream in = pluginXml.openStream()) {
			registry.addContribution(in, ContributorFactorySimple.createContributor(bundleName), false, bundleName, null, null);
		}
	}

	/** The highlighting tokens of a text, as the editor's document splits them. */
	static Iterable<ILexerTokenRegion> tokens(Injector injector, String text) {
		DocumentTokenSource source = injector.getInstance(DocumentTokenSource.class);
		// An event that replaces the empty range at offset 0 with the whole text makes the token
		// source lex everything from scratch.
		source.updateStructure(new DocumentEvent(new Document(text), 0, 0, text));
		// The regions cover the whole text, whitespace included; main trims each one and skips the
		// empty results.
		return source.getTokenInfos();
	}

	/** A content assist context right after the text's last token, with nothing typed yet. */
	static ContentAssistContext contextAfterLastToken(Injector injector, XtextResource resource) {
		ILeafNode last = null;
		// Whitespace and comments are hidden leaves, so for "entity a is end; entity x" the last
		// visible leaf is "x". Text with no visible leaf leaves last null, and the next use throws
		// NullPointerException.
		for (ILeafNode leaf : resource.getParseResult().getRootNode().getLeafNodes())
			if (!leaf.isHidden())
				last = leaf;
		ContentAssistContext.Builder builder = injector.getInstance(ContentAssistContext.Builder.class);
		builder.setLastCompleteNode(last);
		// A zero-length region at the leaf's end inserts the proposal right after it; for the text
		// above that is offset 25, directly after "x".
		builder.setReplaceRegion(new Region(last.getEndOffset(), 0));
		builder.setPrefix("");
		return builder.toContext();
	}

	public static void main(String[] args) throws Exception {
		FftVhdlActivator activator = start();
		Injector injector = activator.getInjector(FftVhdlActivator.COM_MENTOR_SVASSIST_XTEXT_FFTVHDL_FFTVHDL);
		// args[0] is the file to analyse, read as UTF-8; any further arguments are proposals to
		// test.
		String text = new String(Files.readAllBytes(new java.io.File(args[0]).toPath()), "UTF-8");
		AbstractAntlrTokenToAttributeIdMapper styles = injector.getInstance(AbstractAntlrTokenToAttributeIdMapper.class);
		for (ILexerTokenRegion token : tokens(injector, text)) {
			// Whitespace-only tokens trim to empty and are not printed.
			String tokenText = text.substring(token.getOffset(), token.getOffset() + token.getLength()).trim();
			if (!tokenText.isEmpty())
				System.out.println("token '" + tokenText + "' " + styles.getId(token.getLexerTokenType()));
		}

		URI uri = URI.createFileURI(new java.io.File(args[0]).getAbsolutePath());
		// Loads through the resource factory registered for the file's extension during start.
		XtextResource resource = (XtextResource) new ResourceSetImpl().getResource(uri, true);
		IResourceServiceProvider provider = IResourceServiceProvider.Registry.INSTANCE.getResourceServiceProvider(uri);
		TaskMarkerTypeProvider markerTypes = provider.get(TaskMarkerTypeProvider.class);
		for (Task task : provider.get(ITaskFinder.class).findTasks(resource))
			System.out.println("task " + task.getTag().getName() + " line " + task.getLineNumber() + ": " + markerTypes.getMarkerType(task));
		System.out.println("syntax errors: " + resource.getErrors().size());

		IProposalConflictHelper conflicts = injector.getInstance(IProposalConflictHelper.class);
		ContentAssistContext context = contextAfterLastToken(injector, resource);
		// Starts at index 1, since args[0] is the file; each remaining argument is checked against
		// the context after the last token.
		for (int i = 1; i < args.length; i++)
			System.out.println("proposal '" + args[i] + "' conflict: " + conflicts.existsConflict(args[i], context));
		activator.stop(FftVhdlHost.context);
		// Exits the JVM directly; the Equinox framework started in start is never stopped.
		System.exit(0);
	}
}
