/*
 * Builds an Xtext generator setup in plain Java and runs it once. The runtime project, the code
 * settings and one language with its ANTLR parser fragment are wired into a generator module. The
 * generator then runs its three lifecycle calls in order.
 */
import org.eclipse.emf.mwe2.runtime.workflow.WorkflowContextImpl;
import org.eclipse.xtext.xtext.generator.CodeConfig;
import org.eclipse.xtext.xtext.generator.DefaultGeneratorModule;
import org.eclipse.xtext.xtext.generator.StandardLanguage;
import org.eclipse.xtext.xtext.generator.XtextGenerator;
import org.eclipse.xtext.xtext.generator.model.project.StandardProjectConfig;
import org.eclipse.xtext.xtext.generator.parser.antlr.XtextAntlrGeneratorFragment2;

/**
 * Generates the FftVhdl language (runtime module, parser, lexer, grammar access) from FftVhdl.xtext
 * into target/generated-sources; args[0] is the project root.
 */
public class GenerateFftVhdl {
	public static void main(String[] args) {
		// No length check: run without arguments, this throws ArrayIndexOutOfBoundsException
		// before anything is configured.
		String root = args[0];
		StandardProjectConfig project = new StandardProjectConfig();
		project.setBaseName("fftvhdl");
		project.setRootPath(root);
		project.getRuntime().setRoot(root);
		project.getRuntime().setSrc(root + "/target/generated-sources/xtext");
		// src and src-gen name the same folder, so hand-written stubs and generated code end up
		// side by side.
		project.getRuntime().setSrcGen(root + "/target/generated-sources/xtext");
		project.getRuntime().setEcoreModel(root + "/target/generated-sources/model");
		// Null manifest and plugin.xml locations leave the generator no place configured to write
		// either file.
		project.getRuntime().setManifest(null);
		project.getRuntime().setPluginXml(null);
		CodeConfig code = new CodeConfig();
		code.setPreferXtendStubs(false);
		DefaultGeneratorModule module = new DefaultGeneratorModule();
		module.setProject(project);
		module.setCode(code);

		XtextAntlrGeneratorFragment2 parser = new XtextAntlrGeneratorFragment2();
		// False makes the fragment emit separate lexer and parser grammars instead of one combined
		// grammar.
		parser.setCombinedGrammar(false);
		StandardLanguage language = new StandardLanguage();
		language.setName("com.raltetor.svassist.xtext.fftvhdl.FftVhdl");
		language.setFileExtensions("fftvhdl");
		language.setGrammarUri(root + "/src/main/java/com/raltetor/svassist/xtext/fftvhdl/FftVhdl.xtext");
		language.setParserGenerator(parser);

		XtextGenerator generator = new XtextGenerator();
		generator.setConfiguration(module);
		generator.addLanguage(language);
		// preInvoke must come first: it readies the configured languages and project that invoke
		// then generates from.
		generator.preInvoke();
		generator.invoke(new WorkflowContextImpl());
		generator.postInvoke();
	}
}
