package com.raltetor.svassist.xtext.fftvhdl.ui;

import com.google.inject.Injector;
import com.raltetor.svassist.xtext.fftvhdl.ui.internal.FftVhdlActivator;

import org.eclipse.xtext.ui.guice.AbstractGuiceAwareExecutableExtensionFactory;
import org.osgi.framework.Bundle;

public class FftVhdlExecutableExtensionFactory extends AbstractGuiceAwareExecutableExtensionFactory {
	
	private final static String injectorkey = decodeString(33, decodeChars("el$oD\u0003\u0005rf=.DL\u001apb:2_\u0011\u001d({=$N\u0016G`e=7^\u0006\u0005(E/5`\n\rj"));
	
	@Override
	protected Bundle getBundle() {
		return FftVhdlActivator.getInstance().getBundle();
	}
	
	@Override
	protected Injector getInjector() {
		return FftVhdlActivator.getInstance().getInjector(injectorkey);
	}
	
	private static char[] decodeChars(String chars) {
		char[] ret = chars.toCharArray();
		if (ret.length < 2) {
            ret[0]=(char)(ret[0] ^ 0x48);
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
                case 6: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x48)); break;
                case 5: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x43)); break;
                case 4: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x17)); break;
                case 3: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x60)); break;
                case 2: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x68)); break;
                case 1: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x22)); break;
                case 0: decoder_letter=(char)(decoder_letter ^ (decoder_key ^ 0x27)); break;
            }
            decoder[decoder_count] = decoder_letter;
            decoder_count++;
        }
        return new String(decoder).intern();
	}
	
}
