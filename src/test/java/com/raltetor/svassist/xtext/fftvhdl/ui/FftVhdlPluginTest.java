/*
 * JUnit tests that start the plug-in once for the whole class through FftVhdlHost and share its
 * activator and language injector. They stop it after the last test. The tests cover injector
 * caching and failure, the executable extension factory, highlighting style ids, task tags and
 * proposal conflicts. Text is loaded from memory into a resource whose extension selects the
 * language registered at start.
 */
package com.raltetor.svassist.xtext.fftvhdl.ui;

import static org.junit.Assert.*;

import com.google.inject.Injector;
import com.raltetor.svassist.xtext.fftvhdl.ui.internal.FftVhdlActivator;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xtext.IGrammarAccess;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.tasks.ITaskFinder;
import org.eclipse.xtext.tasks.Task;
import org.eclipse.xtext.ui.editor.contentassist.ContentAssistContext;
import org.eclipse.xtext.ui.editor.contentassist.IProposalConflictHelper;
import org.eclipse.xtext.ui.editor.model.ILexerTokenRegion;
import org.eclipse.xtext.ui.editor.syntaxcoloring.AbstractAntlrTokenToAttributeIdMapper;
import org.eclipse.xtext.ui.tasks.TaskMarkerTypeProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FftVhdlPluginTest {
	private static final String LANGUAGE = FftVhdlActivator.COM_MENTOR_SVASSIST_XTEXT_FFTVHDL_FFTVHDL;
	/**
	 * A relative URI whose only role is its "fftvhdl" extension; content always comes from a
	 * stream, never from disk.
	 */
	private static final URI FILE = URI.createURI("test.fftvhdl");
	private static FftVhdlActivator activator;
	private static Injector injector;

	@BeforeClass
	public static void startPlugin() throws Exception {
		activator = FftVhdlHost.start();
		injector = activator.getInjector(LANGUAGE);
	}

	@AfterClass
	public static void stopPlugin() throws Exception {
		activator.stop(FftVhdlHost.context);
		// Checks that stopping the activator clears its static instance.
		assertNull(FftVhdlActivator.getInstance());
	}

	private static XtextResource load(String text) throws Exception {
		// A new resource set per call, so loaded texts never share state between tests.
		Resource resource = new ResourceSetImpl().createResource(FILE);
		resource.load(new ByteArrayInputStream(text.getBytes("UTF-8")), null);
		return (XtextResource) resource;
	}

	@Test
	public void injectorIsCachedAndUnknownLanguageFails() {
		assertSame(FftVhdlActivator.getInstance(), activator);
		// The second request must return the very same injector, so injectors are cached per
		// language name.
		assertSame(injector, activator.getInjector(LANGUAGE));
		try {
			activator.getInjector("com.example.Unknown");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Failed to create injector for com.example.Unknown", e.getMessage());
		}
	}

	@Test
	public void extensionFactoryCreatesThroughLanguageInjector() throws Exception {
		IResourceServiceProvider provider = IResourceServiceProvider.Registry.INSTANCE.getResourceServiceProvider(FILE);
		assertEquals(LANGUAGE, provider.get(IGrammarAccess.class).getGrammar().getName());
		FftVhdlExecutableExtensionFactory factory = new FftVhdlExecutableExtensionFactory();
		// The third argument names the class to create; a class that cannot be found must surface
		// as a CoreException that names it.
		factory.setInitializationData(null, null, "com.example.Missing");
		try {
			factory.create();
			fail();
		} catch (CoreException e) {
			assertTrue(e.getMessage().contains("com.example.Missing"));
		}
	}

	@Test
	public void highlightingStylesOfTokens() {
		AbstractAntlrTokenToAttributeIdMapper mapper = injector.getInstance(AbstractAntlrTokenToAttributeIdMapper.class);
		StringBuilder styles = new StringBuilder();
		for (ILexerTokenRegion token : FftVhdlHost.tokens(injector, "entity a is end; // note"))
			styles.append(mapper.getId(token.getLexerTokenType())).append(' ');
		// Ten tokens: entity, space, a, space, is, space, end, ";", space and "// note".
		// Whitespace and the identifier get the default style.
		assertEquals("keyword default default default keyword default keyword punctuation default comment ", styles.toString());
	}

	@Test
	public void taskTagsGetTaskMarkerType() throws Exception {
		IResourceServiceProvider provider = IResourceServiceProvider.Registry.INSTANCE.getResourceServiceProvider(FILE);
		List<Task> tasks = provider.get(ITaskFinder.class).findTasks(load("entity a is end; // TODO ports"));
		assertEquals(1, tasks.size());
		assertEquals("TODO", tasks.get(0).getTag().getName());
		assertEquals(IMarker.TASK, provider.get(TaskMarkerTypeProvider.class).getMarkerType(tasks.get(0)));
		// A comment without a task tag must yield no tasks.
		assertTrue(provider.get(ITaskFinder.class).findTasks(load("entity a is end; // ports")).isEmpty());
	}

	@Test
	public void proposalConflictsWithLastIdentifier() throws Exception {
		ContentAssistContext context = FftVhdlHost.contextAfterLastToken(injector, load("entity a is end; entity x"));
		IProposalConflictHelper helper = injector.getInstance(IProposalConflictHelper.class);
		// "is" typed right after "x" would lex as the single identifier "xis", so it conflicts;
		// ";" stays a separate token.
		assertTrue(helper.existsConflict("is", context));
		assertFalse(helper.existsConflict(";", context));
	}
}
