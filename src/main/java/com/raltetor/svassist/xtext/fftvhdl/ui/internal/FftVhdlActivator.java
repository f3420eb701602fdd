package com.raltetor.svassist.xtext.fftvhdl.ui.internal;

import com.google.common.collect.Maps;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.raltetor.svassist.xtext.fftvhdl.FftVhdlRuntimeModule;
import com.raltetor.svassist.xtext.fftvhdl.ui.AbstractFftVhdlUiModule;
import com.raltetor.svassist.xtext.fftvhdl.ui.FftVhdlUiModule;

import java.util.Collections;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.xtext.ui.shared.SharedStateModule;
import org.eclipse.xtext.util.Modules2;
import org.osgi.framework.BundleContext;

public class FftVhdlActivator extends AbstractUIPlugin {
	public static final String COM_MENTOR_SVASSIST_XTEXT_FFTVHDL_FFTVHDL;
	
	private static final Logger log = Logger.getLogger(FftVhdlActivator.class);
	
	private static FftVhdlActivator instance;
	
	private Map<String, Injector> injectors = Collections.synchronizedMap(Maps.<String, Injector>newHashMapWithExpectedSize(1));
	private static final String[] strings;
	
	static {
		String[] array = new String[4];
		int index = 0;
		setDecodedStrings(new String[4]);
		String inittmp = "\u0016*\u0007\u007frY\u0019$$NpeXX$.NzyW\\3?\u0001a7[V\"k+3$\u0003=e\\U$.\u001a|e\u0013J&*\u001d`~NM~3\u001avoI\u00176-\u001ae\u007fYU~\r\u0008gAU]<";
		int inittmplength = inittmp.length();
		// the first entry's length is fixed, each following entry is prefixed by its length
		char initcount = '\u001e';
		int decoder_count = -1;
		// entries of the first block use key 70, those of the second block key 44
		int decoder_key = 70;
		boolean secondBlock = false;
		while (true) {
			decoder_count++;
			String e = decodeString(decoder_key, decodeChars(inittmp.substring(decoder_count, decoder_count + initcount)));
			array[index++] = e;
			if ((decoder_count += initcount) < inittmplength) {
				initcount = inittmp.charAt(decoder_count);
				continue;
			}
			if (secondBlock)
				break;
			secondBlock = true;
			inittmp = "|@m\u0015\u00183sNN$\u001a\u000f22ND$\u0010\u0013=6YUk\u000b]1<H\u0001+YNiW\u000f6?NDp\u0016\u000fy L@w\n\u0014$'\u0014Yp\u001c\u0005#}\\Gp\u000f\u00153?\u0014gb\r+?7V";
			inittmplength = inittmp.length();
			initcount = '\u001e';
			decoder_count = -1;
			decoder_key = 44;
		}
		strings = array;
		COM_MENTOR_SVASSIST_XTEXT_FFTVHDL_FFTVHDL = strings[1];
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		instance = this;
	}
	
	@Override
	public void stop(BundleContext context) throws Exception {
		injectors.clear();
		instance = null;
		super.stop(context);
	}
	
	public static FftVhdlActivator getInstance() {
		return instance;
	}
	
	public Injector getInjector(String language) {
		Injector injector;
		synchronized (injectors) {
			injector = injectors.get(language);
			if (injector == null)
				injectors.put(language, injector = createInjector(language));
		}
		if (AbstractFftVhdlUiModule.getInitStatus() == 0)
			setDecodedStrings(new String[3]);
		return injector;
	}
	
	protected Injector createInjector(String language) {
		String[] copy = getDecodedStrings();
		Injector ret;
		try {
			Module runtimeModule = getRuntimeModule(language);
			Module sharedStateModule = getSharedStateModule();
			Module uiModule = getUiModule(language);
			Module mergedModule = Modules2.mixin(runtimeModule, sharedStateModule, uiModule);
			ret = Guice.createInjector(mergedModule);
		} catch (Exception e) {
			log.error(strings[2] + language);
			log.error(e.getMessage(), e);
			throw new RuntimeException(strings[0] + language, e);
		}
		if (copy == null) {
			AbstractFftVhdlUiModule.setInitCount(AbstractFftVhdlUiModule.getInitCount()+1);
		}
		return ret;
	}
	
	protected Module getRuntimeModule(String grammar) {
		try {
			if (strings[3].equals(grammar))
				return new FftVhdlRuntimeModule();
		} catch (RuntimeException e) {
			throw unwrapException(e);
		}
		throw new IllegalArgumentException(grammar);
	}
	
	protected Module getUiModule(String grammar) {
		try {
			if (COM_MENTOR_SVASSIST_XTEXT_FFTVHDL_FFTVHDL.equals(grammar))
				return new FftVhdlUiModule(this);
		} catch (RuntimeException e) {
			throw unwrapException(e);
		}
		throw new IllegalArgumentException(grammar);
	}
	
	protected Module getSharedStateModule() {
		return new SharedStateModule();
	}

	public static void setDecodedStrings(String[] val) {
		decodedStrings = val;
	}

	public static String[] getDecodedStrings() {
		return decodedStrings;
	}
	
	private static RuntimeException unwrapException(RuntimeException e) {
		return e;
	}
	
	private static char[] decodeChars(String chars) {
		char[] ret = chars.toCharArray();
		if (ret.length < 2) {
            ret[0]=(char)(ret[0] ^ 0x7f);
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
                case 6: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x7f)); break;
                case 5: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x7b)); break;
                case 4: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x51)); break;
                case 3: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x55)); break;
                case 2: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x28)); break;
                case 1: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0xd)); break;
                case 0: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x16)); break;
            }
            decoder[decoder_count] = decoder_letter;
            decoder_count++;
        }
		return new String(decoder).intern();
	}
	
	private static String[] decodedStrings;
}
