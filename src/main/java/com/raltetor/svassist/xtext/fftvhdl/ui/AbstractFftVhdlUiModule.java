package com.raltetor.svassist.xtext.fftvhdl.ui;

import com.google.inject.Binder;
import com.google.inject.Provider;
import com.google.inject.name.Names;
import com.raltetor.svassist.xtext.fftvhdl.parser.antlr.lexer.InternalFftVhdlLexer;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.xtext.parser.antlr.AntlrTokenDefProvider;
import org.eclipse.xtext.parser.antlr.ITokenDefProvider;
import org.eclipse.xtext.parser.antlr.Lexer;
import org.eclipse.xtext.resource.containers.IAllContainersState;
import org.eclipse.xtext.ui.DefaultUiModule;
import org.eclipse.xtext.ui.editor.contentassist.IProposalConflictHelper;
import org.eclipse.xtext.ui.editor.contentassist.antlr.AntlrProposalConflictHelper;
import org.eclipse.xtext.ui.shared.Access;

@SuppressWarnings("all")
public abstract class AbstractFftVhdlUiModule extends DefaultUiModule {
	
	public AbstractFftVhdlUiModule(AbstractUIPlugin plugin) {
		super(plugin);
	}
	
	public Provider<IAllContainersState> provideIAllContainersState() {
		return Access.getJavaProjectsState();
	}
	
	public Class<? extends IProposalConflictHelper> bindIProposalConflictHelper() {
		return AntlrProposalConflictHelper.class;
	}
	
	public void configureHighlightingLexer(Binder binder) {
		binder.bind(Lexer.class).annotatedWith(Names.named(stringTable[1]))
		.to(InternalFftVhdlLexer.class);
	}
	
	public void configureHighlightingTokenDefProvider(Binder binder) {
		binder.bind(ITokenDefProvider.class).annotatedWith(Names.named(stringTable[0]))
		.to(AntlrTokenDefProvider.class);
		if (getInitCount() != 0)
			FftVhdlUiModule.setSharedStrings(new String[3]);
	}
	
	private static int initCount = 0;
	
	public static void setInitCount(int val) {
		initCount = val;
	}
	
	public static int getInitCount() {
		return initCount;
	}
	
	public static int getInitStatus() {
		return getInitCount() == 0 ? 71 : 0;
	}
	
	private static final String[] stringTable;

	static {
		String[] array = new String[2];
		int index = 0;
		setInitCount(0);
		String inittmp = "~p0es \u0009xr$.8;\u0011tz#ec*Ktf>?y1Krm9?s-\u0011pq$\"e7Kpl#'dm\u000c\u007fv29x\"\u0009?N23s1KYK\u0010\u0003Z\n\"YV\u001e\u0005QK~p0es \u0009xr$.8;\u0011tz#ec*Ktf>?y1Krm9?s-\u0011pq$\"e7Kpl#'dm\u000c\u007fv29x\"\u0009?N23s1KYK\u0010\u0003Z\n\"YV\u001e\u0005Q";
		int inittmplength = inittmp.length();
		// the first entry's length is fixed, each following entry is prefixed by its length
		char initcount = 'K';
		int decoder_count = -1;
		while (true) {
			decoder_count++;
			String e = decodeString(10, decodeChars(inittmp.substring(decoder_count, decoder_count + initcount)));
			array[index++] = e;
			if ((decoder_count += initcount) >= inittmplength)
				break;
			initcount = inittmp.charAt(decoder_count);
		}
		stringTable = array;
	}

	private static char[] decodeChars(String chars) {
		char[] ret = chars.toCharArray();
		if (ret.length < 2) {
            ret[0]=(char)(ret[0] ^ 0x6f);
        }
		return ret;
	}

	private static String decodeString(int decoder_key, char[] decoder) {
		int decoder_length = decoder.length;
        int decoder_count = 0;
        char decoder_letter;

        while(decoder_length > decoder_count) {
            decoder_letter = decoder[decoder_count];
            switch(decoder_count % 7) {
                case 6: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x6f)); break;
                case 5: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x49)); break;
                case 4: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x1c)); break;
                case 3: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x41)); break;
                case 2: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x5d)); break;
                case 1: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x8)); break;
                case 0: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x1b)); break;
            }
            decoder[decoder_count] = decoder_letter;
            decoder_count++;
        }
        return new String(decoder).intern();
	}
	
}
